/*
 * Workshop picker that reloads the workshop table when it is missing or empty, then lists it. The
 * list builder starts ActualizarTalleres, which shows a non-cancellable progress dialog and
 * refreshes the table on a new thread. It then waits, checking ComprobandoTabla every 2 seconds
 * until that thread clears it. Matching is case-insensitive on the name or the id.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.ProgressDialog;

import java.util.ArrayList;

public class BuscarTalleres extends BaseActivityBusqueda {
	public ProgressDialog Dialogo = null;
	/**
	 * Volatile so the waiting thread sees the worker's false once the refresh ends, whether it
	 * failed or not.
	 */
	public volatile boolean ComprobandoTabla = false;

	@Override
	public ArrayList<Object> ObtenerItemsBusqueda(String TextoBuscado)
	{	
		ClaseItemBusqueda misGru;
		ArrayList<Object> ListaItems = new ArrayList<Object>();
		
		if ( InvesFleetService.GesTablas != null )
		{

			// Runs on each call while the table is still empty, including on every keystroke if
			// the refresh brought nothing.
			if ( InvesFleetService.GesTablas.ListaTalleres == null || (InvesFleetService.GesTablas.ListaTalleres != null && InvesFleetService.GesTablas.ListaTalleres.length == 0))
			{
				ActualizarTalleres();
				while ( ComprobandoTabla )
				{
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			if ( InvesFleetService.GesTablas.ListaTalleres != null && InvesFleetService.GesTablas.ListaTalleres.length != 0) 
			{
				for(int m=0,cm=InvesFleetService.GesTablas.ListaTalleres.length; m<cm; m++)
				{
					misGru = new ClaseItemBusqueda();
				    misGru.NombreItem = InvesFleetService.GesTablas.ListaTalleres[m].nombre;
				    misGru.CodigoItem = InvesFleetService.GesTablas.ListaTalleres[m].id;
				    misGru.Img =  R.drawable.ic_menu_manage;
				    
	                if (TextoBuscado.trim().length()  == 0 ) {
	                	ListaItems.add(misGru);
	                } else {
	                    if (TextoBuscado.trim().length() != 0) {
	                        // Name and id are tested in turn, so a row that matches both is still
	                        // added only once.
	                        if (misGru.NombreItem.toLowerCase().contains(TextoBuscado.toLowerCase())) {
	                        	ListaItems.add(misGru);
	                        }
	                        else if (misGru.CodigoItem.toLowerCase().contains(TextoBuscado.toLowerCase())) {
	                        	ListaItems.add(misGru);
	                        }
	                        
	                    }
	                }
				}
			}
		}

		return ListaItems;
	}

	public void ActualizarTalleres()
	{
		ComprobandoTabla = true;
		Dialogo = new ProgressDialog(this);
		Dialogo.setTitle("Espere por favor");
		Dialogo.setMessage("Actualizando Talleres...");
		Dialogo.setCancelable(false);
		Dialogo.setCanceledOnTouchOutside(false);
		Dialogo.show();
		new Thread(){
			public void run() {
				try {

					InvesFleetService.GesTablas.ComprobarTalleres(true);
							
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Set after the try, so an exception in ComprobarTalleres also releases the
				// waiting loop.
				ComprobandoTabla = false;
				
				if (Dialogo != null )
					Dialogo.dismiss();
			}
		}.start();
			

	}
}
