/*
 * Keeps the app's standing notifications in step with the order counters held statically in
 * InvesFleetService. Constructing an Aviso starts a background thread that, every 5 seconds, turns
 * each warning on or off from those counters and the optional sound settings, then asks
 * AppNotificaciones to check its state. Detener ends that loop and asks for every notification to
 * be deactivated, while the two Sonido methods raise their notification types directly. The loop
 * flag is volatile so a stop request made from another thread is seen.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.os.Vibrator;

public class Aviso {

    public volatile boolean Avisar = false;
    public volatile boolean NoSalir = true;
    public Vibrator vibrador;
    public Context Cont;


    /**
     * The polling thread starts here and runs until Detener; each new Aviso starts one more such
     * thread.
     */
    public Aviso(Context context) {
        Cont = context;
        
        Repetir Service = new Repetir();
        Service.start();

    }
    
    /**
     * Clearing NoSalir lets the loop exit after its current pass and sleep, up to about 5 s later.
     */
    public void Detener() {
    	Avisar = false;  
    	NoSalir = false;
        InvesFleetService.AppNotificaciones.DesActivarTodasNotificaciones();
    }

    public void SonidoCambioProgramada() {
        InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.PasaaProgramada);
    }

    public void SonidoCambioEstado() {
        InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.CambioEstado);
    }

    public class Repetir extends Thread {

    	public void Comprobar() {
    	}
        
        public void run() {
            while (NoSalir) {
	            // Every pass, not only while Avisar: Activar also clears the warnings whose cause
	            // is gone and posts the one-off ones (state change, order leaving "scheduled").
	            Activar(Cont);
                try {
                    // An interrupt only cuts this sleep short; the loop keeps going while NoSalir
                    // holds.
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * With sound settings loaded, a warning is shown only when its counter is non-zero and its
         * setting is on; e.g. NroDemoras = 3 with SonidoOrdenesDemora false clears Demoras.
         * Without settings, the counters alone decide.
         */
        public void Activar(Context context) {
            
        	try
        	{
        		if ( InvesFleetService.mConfigSonidos != null )
        		{
        		  if (InvesFleetService.NroPendientes != 0 && InvesFleetService.mConfigSonidos.SonidoOrdenesPendientes ) {
                      InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.Pendientes);
                  } else 
                  {
                      InvesFleetService.AppNotificaciones.DesActivarNotificacion(Notificaciones.TipoNotificacion.Pendientes);
                  }  		  
        			
        		  if (InvesFleetService.NroDemoras!=0 && InvesFleetService.mConfigSonidos.SonidoOrdenesDemora ) {
        		         InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.Demoras);

        		  } else {
                      InvesFleetService.AppNotificaciones.DesActivarNotificacion(Notificaciones.TipoNotificacion.Demoras);
                  }    		  	

                  if (InvesFleetService.NroNuevasConTiempo != 0 && InvesFleetService.mConfigSonidos.SonidoOrdenesNuevas ) {
                      InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.Nuevas);
                  } else {
                      InvesFleetService.AppNotificaciones.DesActivarNotificacion(Notificaciones.TipoNotificacion.Nuevas);
                  }

        		}
        		else 
        		{
                    if (InvesFleetService.NroPendientes != 0) {
                        InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.Pendientes);
                    } else {
                        InvesFleetService.AppNotificaciones.DesActivarNotificacion(Notificaciones.TipoNotificacion.Pendientes);
                    }

                    if (InvesFleetService.NroDemoras != 0) {
                        InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.Demoras);

                    } else {
                        InvesFleetService.AppNotificaciones.DesActivarNotificacion(Notificaciones.TipoNotificacion.Demoras);
                    }

                    if (InvesFleetService.NroNuevasConTiempo != 0) {
                        InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.Nuevas);
                    } else {
                        InvesFleetService.AppNotificaciones.DesActivarNotificacion(Notificaciones.TipoNotificacion.Nuevas);
                    }

        		}
        		// This pass raises ErrorAutenticar while the flag is set but never clears it.
        		if (InvesFleetService.SonarCambioPassword)
            	{
            		InvesFleetService.AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.ErrorAutenticar);                  			
            	}

                InvesFleetService.AppNotificaciones.ComprobarNotificaciones();
                
        	}
        	catch(IllegalStateException e )
        	{
        		// Both catches only print, so one failing pass does not end the polling thread
        		// before the next one.
        		e.printStackTrace();
        	}
        	catch(Exception e )
        	{
        		e.printStackTrace();
        	}
       
            
        }
        
    }
}
