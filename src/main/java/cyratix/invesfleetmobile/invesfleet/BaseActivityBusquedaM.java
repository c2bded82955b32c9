/*
 * Base screen for picking one entry from a searchable list. It reads two string extras from the
 * launching intent, fills a ListView from ObtenerItemsBusqueda, and rebuilds the list every time
 * the text in the search field changes. The base ObtenerItemsBusqueda returns an empty list, so
 * subclasses override it to supply ClaseItemBusqueda entries, and may set IndSelActual to scroll
 * to one of them. Tapping a row puts its CodigoItem into the launching intent as the "Seleccion"
 * extra, returns RESULT_OK and finishes. Subclasses can also post ACTUALIZAR_LISTA to mHandler to
 * rebuild the list with the current trimmed search text.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BaseActivityBusquedaM extends AppCompatActivityB{
	
	 /**
	  * Message code that mHandler answers by rebuilding the list from the current search text.
	  */
	 public static int ACTUALIZAR_LISTA 	= 1;
	
	 /**
	  * Items currently shown; EjecutarSeleccion indexes into this list by row position, so it must
	  * be the same list the adapter holds.
	  */
	 private ArrayList<Object> Array_Items = new ArrayList<Object>();
	 private EditText et;
	 protected Intent intent;
	 /**
	  * getStringExtra returns null when an extra is absent, and that null replaces these empty
	  * defaults in onCreate.
	  */
	 protected String Parametro1 = "";
	 protected String Parametro2 = "";
     int textlength = 0;
	 public ListView oListView;
     public AdapterBusquedas m_adapter;
     private Context mContext;
     /**
      * Row to scroll to after the list is built, or -1 for none; subclasses set it inside
      * ObtenerItemsBusqueda, before the adapter is attached.
      */
     public int IndSelActual = -1;

	 
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // The layout must contain the lista ListView and the EditText01 field looked up below.
	        setContentView(R.layout.activity_search_con_filtro_c);
            DesactivarEdgeToEdge(getWindow());
	        intent = getIntent();
	        mContext = this;

            Parametro1 = intent.getStringExtra("Parametro1");
            Parametro2 = intent.getStringExtra("Parametro2");


            // The first fill uses an empty filter, which BuscarTalleresM and ListaBases treat as
            // matching every entry.
            Array_Items = ObtenerItemsBusqueda("");
            m_adapter =  new AdapterBusquedas(BaseActivityBusquedaM.this,R.layout.list_itembusqueda, Array_Items);

            oListView = findViewById(R.id.lista);
            oListView.setAdapter(m_adapter);
            // Checked after ObtenerItemsBusqueda, because that call is where a subclass sets the
            // index.
            if ( IndSelActual != -1 )
                oListView.setSelection (IndSelActual);
            oListView.setTextFilterEnabled(true);
            oListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    EjecutarSeleccion(position);
                }
            });

            // Obtenemos el componente
            et = findViewById(R.id.EditText01);

            // Introducimos un observer
            et.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Every keystroke rebuilds the whole list with the untrimmed text, while the
                    // handler path trims it first.
                    ActualizarLista(s.toString());
                }
            });
	        
	    }


    
    /**
     * Builds a new adapter over the new list, so Array_Items and the adapter keep pointing at the
     * same list that EjecutarSeleccion reads.
     */
    private void ActualizarLista(String Filtro) {

        Array_Items = ObtenerItemsBusqueda(Filtro);

        m_adapter =  new AdapterBusquedas(mContext,R.layout.list_itembusqueda, Array_Items);
        oListView.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        if ( IndSelActual != -1 )
            oListView.setSelection (IndSelActual);

    }

    /**
     * Hook for subclasses that returns the entries matching Filtro; each element must be a
     * ClaseItemBusqueda, because the adapter and EjecutarSeleccion cast to it.
     */
    public ArrayList<Object> ObtenerItemsBusqueda(String Filtro)
    {
        ArrayList<Object> oReturn = new ArrayList<Object>() ;

        return oReturn;
    }

    private class AdapterBusquedas extends ArrayAdapter<Object> implements Filterable {

        private ArrayList<Object> items;

        public AdapterBusquedas(Context context1, int textviewid,
                                      ArrayList<Object> list) {
            super(context1, textviewid, list);
            items = list;

        }

        /**
         * Reuses convertView when Android passes a recycled row and inflates list_itembusqueda
         * otherwise, then fills name, code and icon from the item at position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_itembusqueda, null);
            }
            final ClaseItemBusqueda o = (ClaseItemBusqueda) items.get(position);
            if (o != null) {
                final TextView itemName = v
                        .findViewById(R.id.NombreItem);
                final TextView itemCode = v
                        .findViewById(R.id.CodigoItem);
                final ImageView Icono = v
                        .findViewById(R.id.Icono);


                itemName.setText(o.NombreItem);
                itemCode.setText(o.CodigoItem);

                // Img 0 means no icon, so the view is hidden; other items make it visible again,
                // because a recycled row may have been hidden before.
                if (o.Img == 0)
                    Icono.setVisibility(View.GONE);
                else {
                    Icono.setVisibility(View.VISIBLE);
                    Icono.setImageResource(o.Img);
                }

            }
            return v;
        }
    }

    /**
     * Shows code and name in a toast, then returns the code through the same intent that started
     * the screen, so the caller's extras come back with it.
     */
    private void EjecutarSeleccion(int posicion) {

        ClaseItemBusqueda oItem = (ClaseItemBusqueda)Array_Items.get(posicion);

        Toast.makeText(getBaseContext(), oItem.CodigoItem.trim() + "-" + oItem.NombreItem, Toast.LENGTH_LONG).show();

        intent.putExtra("Seleccion", oItem.CodigoItem);

        setResult(RESULT_OK,intent);
        finish();

    }
    /**
     * Created on the thread that builds the activity, normally the main one, so handleMessage can
     * touch the views; et is only set once onCreate has run.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what ==ACTUALIZAR_LISTA) {

                ActualizarLista  ( et.getText().toString().trim()); }

        }
    };
} // Clase Principal
