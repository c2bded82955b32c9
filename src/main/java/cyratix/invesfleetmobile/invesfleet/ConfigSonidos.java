/*
 * Loads eleven on/off switches for sound alerts from the default SharedPreferences when it is
 * constructed; it only reads them and never writes them back.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigSonidos{

     /**
      * The constructor always replaces these initializers, so the values that take effect when
      * nothing is saved are the defaults passed to getBoolean below.
      */
     public boolean SonidoOrdenesNuevas = false;
     public boolean SonidoOrdenesPendientes = false;
     public boolean SonidoOrdenesDemora = false;
     public boolean SonidoOrdenesProgramadas = false;
     public boolean SonarAsignado = false;
     public boolean SonarEntregado = false;
     public boolean SonarAceptado = false;
     public boolean SonarRechazado = false;
     public boolean SonarIniciado = false;
     public boolean SonarLocalizado = false;
     public boolean SonarFinalizado = false;
    
    // Reference to the default shared preferences
    public SharedPreferences settings;
    
    public ConfigSonidos(Context pContext){
        //Obtener el objeto donde estan los datos
        settings = PreferenceManager.getDefaultSharedPreferences(pContext);
        
        // With no saved value, sounds for new, pending and scheduled orders start on, while the
        // delay alert and every status alert (assigned, delivered, accepted, rejected, started,
        // located, finished) start off.
        SonidoOrdenesNuevas = settings.getBoolean("SonidoOrdenesNuevas", true);
        SonidoOrdenesPendientes = settings.getBoolean("SonidoOrdenesPendientes", true);
        SonidoOrdenesDemora = settings.getBoolean("SonidoOrdenesDemora", false);
        SonidoOrdenesProgramadas = settings.getBoolean("SonidoOrdenesProgramadas", true);
        SonarAsignado = settings.getBoolean("SonarAsignado", false);
        SonarEntregado = settings.getBoolean("SonarEntregado",false);
        SonarAceptado = settings.getBoolean("SonarAceptado", false);
        SonarRechazado = settings.getBoolean("SonarRechazado", false);
        SonarIniciado = settings.getBoolean("SonarIniciado",false);
        SonarLocalizado = settings.getBoolean("SonarLocalizado",false);
        SonarFinalizado = settings.getBoolean("SonarFinalizado",false);

    }
}
