/*
 * Shows a filterable picker list and returns the chosen item's code to the activity that started
 * it. onCreate reads Parametro1 and Parametro2 from the launching intent and fills the list with
 * ObtenerItemsBusqueda(""). On every keystroke in the search box it calls that method again with
 * the box's text and installs a fresh adapter. Subclasses override ObtenerItemsBusqueda to choose
 * the source data and matching rule, and a tap hands the row's code back through the "Seleccion"
 * extra with RESULT_OK.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class BaseActivityBusqueda extends ListActivity {
	/**
	 * Always the list currently shown, so a tapped position indexes the same rows the user sees.
	 */
	private ArrayList<Object> Array_Items = new ArrayList<Object>();
	private AdapterBusquedas m_adapter;
	private EditText et;
	private Context mContext;
	/**
	 * Reused as the result intent, so the caller gets back its own extras plus "Seleccion".
	 */
	protected Intent intent;
	protected String Parametro1 = "";
	protected String Parametro2 = "";

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_con_filtro);
		intent = getIntent();
		mContext = this;

		// Read before the first ObtenerItemsBusqueda call because overrides use them; e.g.
		// BuscarClientes looks up the company by Parametro1.
		Parametro1 = intent.getStringExtra("Parametro1");
		Parametro2 = intent.getStringExtra("Parametro2");

		Array_Items = ObtenerItemsBusqueda("");

		m_adapter = new AdapterBusquedas(this, R.layout.list_itembusqueda, Array_Items);
		setListAdapter(m_adapter);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    EjecutarSeleccion(position);
			    
			  }
			});

        et = findViewById(R.id.EditText01);
        et.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
 int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        	// Rebuilding both the list and the adapter keeps Array_Items and the adapter's rows
        	// the same object, which EjecutarSeleccion relies on.
        	Array_Items = ObtenerItemsBusqueda(s.toString());
     
        	m_adapter = new AdapterBusquedas(mContext, R.layout.list_itembusqueda, Array_Items);
    	    setListAdapter(m_adapter);

    	    m_adapter.notifyDataSetChanged();
        }
      });
			
	}

	/**
	 * Base rule: workshops from ListaTalleres, kept when the trimmed query is empty or when the
	 * name starts with the untrimmed query, case-sensitive. E.g. "Ta" keeps "Taller Sur" but not
	 * "taller norte", and " " keeps everything. Returns an empty list when the tables are not
	 * loaded.
	 */
	public ArrayList<Object> ObtenerItemsBusqueda(String TextoBuscado)
	{	
		ClaseItemBusqueda misGru;
		ArrayList<Object> ListaItems = new ArrayList<Object>();
		
		if ( InvesFleetService.GesTablas != null )
		{
			if ( InvesFleetService.GesTablas.ListaTalleres != null && InvesFleetService.GesTablas.ListaTalleres.length != 0) 
			{
				for(int m=0,cm=InvesFleetService.GesTablas.ListaTalleres.length; m<cm; m++)
				{
					misGru = new ClaseItemBusqueda();
				    misGru.NombreItem = InvesFleetService.GesTablas.ListaTalleres[m].nombre;
				    misGru.CodigoItem =InvesFleetService.GesTablas.ListaTalleres[m].id;
				    misGru.Img = R.drawable.ic_menu_friendslist;
				    
	                    if (TextoBuscado.trim().length()  == 0   ) {
	                        ListaItems.add(misGru);
	                    }
	                    else if (TextoBuscado.trim().length()  != 0) {
	                        if (misGru.NombreItem.startsWith(TextoBuscado)) {
	                            ListaItems.add(misGru);
	                        }
	                    }
				}
			}
		}

		return ListaItems;
	}
	
	/**
	 * Shows the code and name in a toast, then ends the activity with the code as the result.
	 */
	private void EjecutarSeleccion(int ItemSeleccionado) {
		ClaseItemBusqueda elemento = (ClaseItemBusqueda) Array_Items.get(ItemSeleccionado);
		
		
    	Toast.makeText(getBaseContext(),
    			elemento.CodigoItem.trim() + "-"+ elemento.NombreItem, Toast.LENGTH_LONG).show();
		
		intent.putExtra("Seleccion", elemento.CodigoItem);
		setResult(RESULT_OK, intent);
		finish();

	}

	int textlength = 0;



	private class AdapterBusquedas extends ArrayAdapter<Object> implements Filterable {
		private ArrayList<Object> items;

		public AdapterBusquedas(Context context, int textViewResourceId, ArrayList<Object> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Recycles convertView when one is given and otherwise inflates the row layout; each row
		 * shows the name, code and icon of the ClaseItemBusqueda at that position.
		 */
		@Override
		public View getView(int posicion, View convertView, ViewGroup padre) {
		    View v = convertView;
		    if (v == null) {
		        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.list_itembusqueda, null);
		    }
		    ClaseItemBusqueda elemento = (ClaseItemBusqueda) items.get(posicion);
		    if (elemento != null) {	        
		        TextView NombreItem = v.findViewById(R.id.NombreItem);
		        TextView CodigoItem = v.findViewById(R.id.CodigoItem);
		        ImageView Icono = v.findViewById(R.id.Icono);
   
		    	    					    
		        NombreItem.setText(elemento.NombreItem);
		        CodigoItem.setText(elemento.CodigoItem);
		        Icono.setImageResource(elemento.Img);
		    	    
		    }
		    return v;
		}
		
		
		
		
	}


	/**
	 * The home button finishes the activity and still passes the item to the superclass; with no
	 * result set, the caller receives RESULT_CANCELED and no "Seleccion".
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	         case android.R.id.home:
	               finish();
	   }
	   return super.onOptionsItemSelected(item);

	}
}
