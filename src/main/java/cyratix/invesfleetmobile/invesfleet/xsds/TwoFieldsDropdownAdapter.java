/*
 * Feeds a dropdown with Poblacion items, each shown as a two-line row with the town description
 * above the province description. getView inflates the row layout only when no recycled view is
 * passed. It caches the two TextViews in a ViewHolder stored as the view tag, so reused rows skip
 * the findViewById lookups.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cyratix.invesfleetmobile.invesfleet.R;

import java.util.List;

public class TwoFieldsDropdownAdapter extends ArrayAdapter<Poblacion> {
	private Activity activity;
	private LayoutInflater mInflater = null;


	public TwoFieldsDropdownAdapter(Activity _activity, List<Poblacion> _items) {
		// Resource id 0 is passed because getView inflates its own layout instead of one held by
		// ArrayAdapter.
		super(_activity, 0, _items);
		this.activity = _activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Poblacion pob;

		pob = getItem(position);

		if (convertView == null) {
			//inflamos la vista con el layout
			holder = new ViewHolder();
			// attachToRoot is false because the list view adds the row itself; parent still
			// supplies the layout params.
			convertView = mInflater.inflate(R.layout.dropdown_text_twoline, parent, false);
			
			holder.txtPoblacion = convertView.findViewById(R.id.txtPoblacion);	
			holder.txtProvincia = convertView.findViewById(R.id.txtProvincia);
			
			//asociamos el layout con la clase
			convertView.setTag(holder);
		} else {
			//si ya estaba inflado (por scroll) recuperamos la vista
			holder = (ViewHolder) convertView.getTag();

		}

		// With a null item, a recycled row keeps the texts of whatever item it showed before.
		if (pob != null) {
			holder.txtPoblacion.setText(pob.getDescripcion());
			holder.txtProvincia.setText(pob.getDescripcionProvincia());
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView txtPoblacion;
		public TextView txtProvincia;		
	}

}
