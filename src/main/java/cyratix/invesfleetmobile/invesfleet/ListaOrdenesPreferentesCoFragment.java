/*
 * Fragment listing the collaborators in SeleccionVehiculoChofer.ListaVehiculoPrioritarioCo; each
 * row shows a name, an id, the connection state and a select button. Pressing the button shows a
 * progress dialog and, on a worker thread, calls
 * InvesFleetService.mWsCall.asignarVehiculoOrdenCalls to assign SeleccionVehiculoChofer.lsOrdenId
 * to that collaborator. The JSON reply is parsed into a ResultEnvio, and its errorCode is reported
 * to mHandler. On success mHandler shows a toast and finishes the activity with RESULT_OK; on
 * failure it shows the message in a toast. mHandler is also stored in
 * SeleccionVehiculoChofer.HandlerColaboradores, so a FIN_ACTUALIZACION message rebuilds the list
 * from the shared array.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.VehiculoPrioritario;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaOrdenesPreferentesCoFragment extends Fragment  {


    private Context mContext;
    public Intent intent;

    /**
     * Static, so every instance of the fragment shares it; ActualizarVista replaces it.
     */
    public static AsignacionAdapter o_adapter;

    public ResultEnvio oResultEnvio = new ResultEnvio();
    public ListView lv = null;

    public static ProgressDialog Dialogo  = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        intent = getActivity().getIntent();

        // Context taken from the parent container; the adapter and the progress dialog use it.
        mContext = container.getContext();
        // Lets other code post to this fragment's mHandler through SeleccionVehiculoChofer.
        SeleccionVehiculoChofer.HandlerColaboradores = mHandler;

        View rootView = inflater.inflate(R.layout.listavehiculos_operarios_preferentes, container, false);

        lv = rootView.findViewById(R.id.list);

        // The adapter wraps the shared array directly; getView inflates its own row layout, so the
        // layout id passed here is not used for rows.
        o_adapter 	=  new	AsignacionAdapter(mContext,	R.layout.listavehiculos_operarios_preferentes,	SeleccionVehiculoChofer.ListaVehiculoPrioritarioCo);
        lv.setAdapter(o_adapter);

        return rootView;
    }

    /**
     * Rebuilds the adapter over the current SeleccionVehiculoChofer array, so a replaced array is
     * picked up, not just changed elements.
     */
    public void ActualizarVista() {

        o_adapter 	=  new	AsignacionAdapter(mContext,	R.layout.listavehiculos_operarios_preferentes,	SeleccionVehiculoChofer.ListaVehiculoPrioritarioCo);
        lv.setAdapter(o_adapter);

        o_adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing; Salir calls it before finishing.
     */
    public void ForzarActualizar() {
    }

    private class AsignacionAdapter extends ArrayAdapter<Object> {

        private VehiculoPrioritario items[];

        public AsignacionAdapter(Context context1, int textviewid, VehiculoPrioritario[] list) {
            super(context1, textviewid, list);
            items = list;
        }

        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.linealistaseleccion_colaborador, null);
            }
            // A null entry leaves the row as inflated or recycled, with no new text.
            final VehiculoPrioritario o = items[position];
            if (o != null) {
                final LinearLayout _Datos = v.findViewById(R.id.Datos);
                final TextView lblVehiculo = v.findViewById(R.id.LineaListaVehiculosVehiculo);
                final TextView lblChofer = v.findViewById(R.id.LineaListaVehiculosNombreChofer);
                final ImageView lblIcono = v.findViewById(R.id.LineaListaVehiculosIcono);
                    String sEstado = "";
                    // estadoActividad 3 is shown as connected with a green background; any other
                    // value is shown as disconnected on white, also in a recycled row.
                    if ( o.estadoActividad == 3 ){
                        sEstado = " (Conectado)";
                        _Datos.setBackgroundColor(ListaOrdenesPreferentesCoFragment.this.getResources().getColor(R.color.quantum_googgreenA200));
                    }else {
                        sEstado = " (Desconectado)";
                        _Datos.setBackgroundColor(ListaOrdenesPreferentesCoFragment.this.getResources().getColor(R.color.Blanco));
                    }

                    lblVehiculo.setText(o.nombreColaborador);
                    lblChofer.setText(o.idColaborador.trim() + sEstado);


                // The click finds its row through getPositionForView when it happens, not through
                // position, so a recycled row acts on the entry it currently shows.
                Button btnSeleccionar = v.findViewById(R.id.BtnSeleccionar);

                btnSeleccionar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mSeleccionarOrden(view);

                    }
                });

            }
            return v;
        }

    }

    /**
     * Returns the launching intent unchanged with RESULT_OK and closes the host activity.
     */
    public void Salir(){

        ForzarActualizar();

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    /**
     * The network call runs on a worker thread, and its results reach the screen only through
     * mHandler messages.
     */
    private void mSeleccionarOrden(final View v) {
        Dialogo = new ProgressDialog(mContext);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Asignando servicio");
        Dialogo.show();

        // Start a separate thread to do the work.
        Thread t = new Thread(){
            public void run() {

                SeleccionarOrden(v);

                // Dismissed from the worker thread after SeleccionarOrden returns, including after
                // its early returns.
                Dialogo.dismiss();
            }
        };
        t.start();
    }

    /**
     * Finds the row of the pressed button, calls the web service with 2 and two empty strings as
     * the other arguments, and posts ULTIMO_ENVIO_CORRECTO when errorCode is 0, or
     * ULTIMO_ENVIO_ERRONEO otherwise.
     */
    public void SeleccionarOrden( View sender) {

        int itemPosition = lv.getPositionForView(sender);
        VehiculoPrioritario oVP = SeleccionVehiculoChofer.ListaVehiculoPrioritarioCo[itemPosition];

        String result = InvesFleetService.mWsCall.asignarVehiculoOrdenCalls( SeleccionVehiculoChofer.lsOrdenId, 2, "", "", oVP.colaboradorId );

        // An empty reply ends here without a message, so the dialog closes and no toast appears.
        if (result.length() == 0)
            return;

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that cannot be parsed also ends without a message.
            jsonObject = null;
        }

        if (jsonObject != null) {

            // Kept in the field so the error branch of mHandler can read its message on the
            // handler's thread.
            oResultEnvio = new ResultEnvio( jsonObject );
            if ( oResultEnvio.errorCode == 0 )
                mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_CORRECTO, -1, -1).sendToTarget();
            else
                mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ERRONEO, -1, -1).sendToTarget();
        }



    }


    /**
     * Created together with the fragment, so it runs on that thread's looper, normally the main
     * one; INICIO_ACTUALIZACION is accepted and ignored.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

           if ( msg.what == InvesFleetService.INICIO_ACTUALIZACION ) {
            }
            else if(msg.what == InvesFleetService.FIN_ACTUALIZACION) {

                ActualizarVista();

            } else if(msg.what == InvesFleetService.ULTIMO_ENVIO_CORRECTO) {

                Toast.makeText( getActivity()  , "Asignación realizada.. ", Toast.LENGTH_LONG).show();
                Salir();

            } else if(msg.what == InvesFleetService.ULTIMO_ENVIO_ERRONEO) {

                Toast.makeText( getActivity()  , "Error: " + oResultEnvio.message , Toast.LENGTH_LONG).show();

            }

        }
    };

}
