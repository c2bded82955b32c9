/*
 * Shows a two-tab screen of vehicles and operators for the order whose id arrives in the "OrdenId"
 * extra. On creation it wires the tabs and a ViewPager so they stay in step. ActualizarListas then
 * fetches both lists from the web service on a background thread and parses them into static
 * arrays. It signals completion through mHandler, which forwards FIN_ACTUALIZACION to
 * HandlerVehiculo and HandlerChofer when they are set. State lives in static fields, so it can be
 * reached without an instance of this activity.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cyratix.invesfleetmobile.invesfleet.xsds.VehiculoPrioritario;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeleccionVehiculoChofer extends AppCompatActivity implements ActionBar.TabListener {
    private Intent Intent;
    /**
     * Static, so each launch of this screen overwrites the order id left by the previous one.
     */
    public static String lsOrdenId= "";
    public static int TabActual;
    /**
     * Parsed lists: G holds vehicles (type 0) and C holds operators (type 1). Both start empty and
     * keep their previous contents when a fetch returns a blank response or fails to parse.
     */
    public static VehiculoPrioritario[] ListaVehiculoPrioritarioG=new VehiculoPrioritario[0];
    public static VehiculoPrioritario[] ListaVehiculoPrioritarioC=new VehiculoPrioritario[0];
    public static ProgressDialog Dialogo;

    public static Handler HandlerVehiculo= null;
    public static Handler HandlerChofer=null;

    SectionsPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;

    public static FragmentManager fragmentManager;
    public static Fragment FragmentVehiculos;
    public static Fragment FragmentChoferes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion_grua_chofer);
        Intent= getIntent();
        lsOrdenId= Intent.getStringExtra("OrdenId");
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swiping selects the matching tab, and onTabSelected moves the pager, so the two stay in
        // step in both directions.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Both fragments are created once here, and SectionsPagerAdapter.getItem hands them out
        // for pages 0 and 1.
        FragmentVehiculos= new ListaOrdenesPreferentesFragment();
        FragmentChoferes= new ListaOrdenesPreferentesCFragment();

        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }

        ActualizarListas();
    }
    /**
     * The progress dialog cannot be cancelled, so the screen stays blocked until the thread
     * dismisses it after both fetches. The lists load one after the other on the same thread,
     * vehicles first. mHandler acts only on FIN_ACTUALIZACION, and its switch ignores the
     * INICIO_ACTUALIZACION message.
     */
    public void ActualizarListas(){
        Dialogo = new ProgressDialog(this);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Obteniendo lista....");
        Dialogo.setCancelable(false);
        Dialogo.show();
        new Thread() {
            public void run() {
                mHandler.obtainMessage(InvesFleetService.INICIO_ACTUALIZACION, -1, -1).sendToTarget();

                ActualizarLista(0);
                ActualizarLista(1);

                Dialogo.dismiss();

                mHandler.obtainMessage(InvesFleetService.FIN_ACTUALIZACION, -1, -1).sendToTarget();
            }
        }.start();
    }
    /**
     * Runs on the worker thread and blocks on the web service call. HandlerVehiculo receives the
     * start message for both list types. A parse failure is printed and leaves the matching array
     * unchanged.
     */
    public void ActualizarLista(int TipoLista)
    //Tipolista: 0=Vehiculo 1=Chofer
    {
        if(HandlerVehiculo!=null)
            HandlerVehiculo.obtainMessage(InvesFleetService.INICIO_ACTUALIZACION, -1, -1).sendToTarget();
        String s=InvesFleetService.mWsCall.listarVehiculosPrioritariosCalls(lsOrdenId, TipoLista);

        // A blank response skips parsing entirely.
        if(s.trim().length()!=0) {

            JSONObject j = null;

            try {
                j = new JSONObject(s);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (j != null) {
                JSONArray j2 = null;
                try {
                    j2 = j.getJSONArray("items");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (j2 != null) {
                    if (TipoLista == 0)
                        ListaVehiculoPrioritarioG = VehiculoPrioritario.ObtenerListaVehiculoPrioritarios(j2);
                    else
                        ListaVehiculoPrioritarioC = VehiculoPrioritario.ObtenerListaVehiculoPrioritarios(j2);
                }
            }
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Stores the tab position in a static field before moving the pager to it.
        TabActual= tab.getPosition();
        mViewPager.setCurrentItem(TabActual);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Fixed two-page adapter: position 0 is vehicles and position 1 is operators, with titles
     * taken from string resources and upper-cased in the default locale.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return FragmentVehiculos;
                case 1:
                    return FragmentChoferes;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.Vehiculo).toUpperCase(l);
                case 1:
                    return getString(R.string.Operario).toUpperCase(l);
                default:
                    return null;
            }
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button closes this screen.
        if (id == android.R.id.home) {
                finish();
                return super.onOptionsItemSelected(item);
            }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there even when the worker thread sends the messages.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case InvesFleetService.FIN_ACTUALIZACION:
                    if(HandlerVehiculo!=null)
                        HandlerVehiculo.obtainMessage(InvesFleetService.FIN_ACTUALIZACION, -1, -1).sendToTarget();
                    if(HandlerChofer!=null)
                        HandlerChofer.obtainMessage(InvesFleetService.FIN_ACTUALIZACION, -1, -1).sendToTarget();
                    break;
            }
        }
    };
}
