/*
 * Search screen over InvesFleetService.GesTablas.ListaBasesGRU, with a radio group that switches
 * between all bases and only bases of tipo 0. A change in the radio group updates
 * lSoloBasesFisicas and posts ACTUALIZAR_LISTA, so the inherited handler rebuilds the list with
 * the current search text. While filling, it records the filtered position of the base whose id
 * matches Parametro1, so the list scrolls to that base.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

 public  class ListaBases extends BaseActivityBusquedaM {
 	public RadioGroup rgFiltro;
	public RadioButton rbFiltro2;

	/**
	 * Starts true, so the first fill, made in the base onCreate before the radio listener exists,
	 * shows only tipo 0 bases.
	 */
	public boolean lSoloBasesFisicas = true;

	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rgFiltro = findViewById(R.id.RgFiltro);
		rgFiltro.setVisibility(View.VISIBLE);

		// While it is checked, only tipo 0 bases are kept.
		rbFiltro2 = findViewById(R.id.rbFiltro2);

		rgFiltro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {

				lSoloBasesFisicas = rbFiltro2.isChecked();

				mHandler.obtainMessage(ACTUALIZAR_LISTA, -1,-1).sendToTarget();

			}
		});

	 }
    @Override
    public ArrayList<Object> ObtenerItemsBusqueda(String Filtro)
    {
        ArrayList<Object> oReturn = new ArrayList<Object>() ;
        ClaseItemBusqueda oItem;

        if (InvesFleetService.GesTablas == null || InvesFleetService.GesTablas.ListaBasesGRU == null)
            return oReturn;

        if (InvesFleetService.GesTablas.ListaBasesGRU.length == 0)
            return oReturn;
        int max = InvesFleetService.GesTablas.ListaBasesGRU.length;
        // Reset on each fill, so the index stays -1 when the base matching Parametro1 is filtered
        // out.
        IndSelActual = -1;

        for( int i = 0; i < max; i++ ){
            oItem = new ClaseItemBusqueda();
            oItem.NombreItem  = InvesFleetService.GesTablas.ListaBasesGRU[i].nombre;
            oItem.CodigoItem    = InvesFleetService.GesTablas.ListaBasesGRU[i].id;
            oItem.Img         = 0;

			// An entry is kept when the text test passes (blank filter, or name or id contains the
			// filter, ignoring case) and, while lSoloBasesFisicas is set, its tipo is 0.
			if ( ( Filtro.trim().length() == 0
					|| Filtro.trim().length() != 0 && oItem.NombreItem.toLowerCase().contains(Filtro.toLowerCase())
					|| oItem.CodigoItem.toLowerCase().contains(Filtro.toLowerCase()) )
					&& (lSoloBasesFisicas && InvesFleetService.GesTablas.ListaBasesGRU[i].tipo == 0 ||
					!lSoloBasesFisicas )
			){

				// Posición dentro de la lista filtrada
				if ( InvesFleetService.GesTablas.ListaBasesGRU[i].id.trim().equals( Parametro1.trim() ) )
					IndSelActual = oReturn.size();

				oReturn.add(oItem);
			}

        }

        return oReturn;
    }


} // Clase Principal
