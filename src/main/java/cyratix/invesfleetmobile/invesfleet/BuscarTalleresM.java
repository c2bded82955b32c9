/*
 * Search screen over the workshop list held in InvesFleetService.GesTablas.ListaTalleres. When
 * that list is null or empty, ObtenerItemsBusqueda starts ActualizarTalleres, which shows a
 * progress dialog and calls ComprobarTalleres(true) on a worker thread. It then sleeps in
 * two-second steps until the worker clears ComprobandoTabla. Each workshop becomes a row with its
 * nombre, its id and a fixed icon.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.ProgressDialog;

import java.util.ArrayList;

public class BuscarTalleresM extends BaseActivityBusquedaM{

    public ProgressDialog Dialogo =  null;
    /**
     * Set by ActualizarTalleres and cleared by its worker thread; volatile so the waiting loop
     * sees the change.
     */
    public volatile boolean ComprobandoTabla = false;

    @Override
    public ArrayList<Object> ObtenerItemsBusqueda(String Filtro)
    {
        ArrayList<Object> oReturn = new ArrayList<Object>() ;
        ClaseItemBusqueda oItem;

        if ( InvesFleetService.GesTablas != null ) {
            if (InvesFleetService.GesTablas.ListaTalleres == null) {
                ActualizarTalleres();
                // Polls every 2000 ms and leaves only after the worker thread has finished
                // ComprobarTalleres.
                while (ComprobandoTabla) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (InvesFleetService.GesTablas.ListaTalleres != null)
            {
                if(InvesFleetService.GesTablas.ListaTalleres.length == 0)
                {
                    ActualizarTalleres();
                    while (ComprobandoTabla)
                    {
                        try
                        { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
                    }
                }
            }


            if (InvesFleetService.GesTablas != null) {
                if (InvesFleetService.GesTablas.ListaTalleres != null) {
                    // A list that is still empty after the refresh gives an empty result.
                    if (InvesFleetService.GesTablas.ListaTalleres.length == 0) return oReturn;
                    int max = InvesFleetService.GesTablas.ListaTalleres.length;
                    for (int i = 0; i < max; i++) {
                        oItem = new ClaseItemBusqueda();
                        oItem.NombreItem = InvesFleetService.GesTablas.ListaTalleres[i].nombre;
                        oItem.CodigoItem = InvesFleetService.GesTablas.ListaTalleres[i].id;
                        oItem.Img = R.drawable.ic_menu_manage;

                        // A blank filter keeps every workshop; otherwise name or id must contain
                        // it, ignoring case, so the filter "nor" keeps a workshop named "Taller
                        // Norte".
                        if (Filtro.trim().length() == 0)
                            oReturn.add(oItem);
                        else if (Filtro.trim().length() != 0 && oItem.NombreItem.toLowerCase().contains(Filtro.toLowerCase()))
                            oReturn.add(oItem);
                        else if(oItem.CodigoItem.toLowerCase().contains(Filtro.toLowerCase()))
                            oReturn.add(oItem);

                    }
                }
            }
        }

        return oReturn;
    }

    public void ActualizarTalleres() {

        ComprobandoTabla = true;

        Dialogo = new ProgressDialog(this);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Actualizando Talleres...");
        Dialogo.setCancelable(false);
        Dialogo.setCanceledOnTouchOutside(false);

        Dialogo.show();

        // Start a separate thread to do the work.
        Thread t = new Thread() {
            public void run() {

                try {

                    InvesFleetService.GesTablas.ComprobarTalleres(true);



                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when ComprobarTalleres threw an Exception, so the waiting loop
                // stops.
                ComprobandoTabla = false;

                if( Dialogo != null ) Dialogo.dismiss();

            }
        };
        t.start();
    }
} // Clase Principal
