/*
 * Holds the app's connection settings, credentials and a per-device terminal ID, loaded from the
 * default SharedPreferences. The Context constructors read each field from preferences, falling
 * back to field defaults or host-derived URLs. The no-argument constructor keeps the field
 * initializers and never touches storage. LoadConfig picks the base host from static
 * InvesFleetService state before building URL defaults, and both loaders create and persist
 * IdTerminal on first use. SalvarCambios writes a subset of the fields back to the same preference
 * store.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class Config{

    public String Usuario = "";
    public String Password = "";
    public String UsuarioWs = "";
    public String PasswordWs = "";
    /**
     * Path suffixes joined to a host to build the service URLs below; wsTest has the same value as
     * wsProduccion.
     */
    public String wsProduccion = "/invesfleet/ws";
    public String wsMobile = "/invesfleetmobile/ws";
    public String wsAlpha = "/invesfleetalpha/ws";
    public String wsTest = "/invesfleet/ws";
    public String wsBeta = "/invesfleetbeta/ws";
    public String wsJMP = "/invesfleetjmp/ws";

    public String HostLocal = "http://192.168.1.60:45457";
    public String Host = "http://www.vendor-main.example";
    public String HostTest = "http://dev.fleet-service.example";
   
    /**
     * Field initializers run in declaration order, so Host must stay declared above these lines;
     * with the values shown, Url becomes Host followed by "/invesfleet/ws".
     */
    public String Url = Host+wsProduccion;
    public String UrlMobile = Host+wsMobile;
    public String UrlAlpha = Host+wsAlpha;
    public String UrlTest = Host+wsTest;
    public String UrlBeta = Host+wsBeta;
    public String UrlJmp = Host+wsJMP;

    public String NameSpace = "http://www.fleet-service.example";

    public boolean GuardarDatos = false;
    public boolean EnviarPosicion = true;
    
    public boolean ConectarAlIniciar = false;
    public String UltimoVehiculoUtilizado = "";
    public String DestinoWeb = "P";
    public String IdTerminal = "";
    public String SectorId = "";
    public String descripcionEmpresaMaster = "";

    // Reference to the default shared preferences
    public SharedPreferences settings;

    /**
     * Keeps every field at its initializer and leaves settings null, so nothing here reads or
     * writes preferences.
     */
    public Config(){
    }
    
    public Config(Context pContext){
        //Obtener el objeto donde estan los datos
        settings = PreferenceManager.getDefaultSharedPreferences(pContext);
        //Recuperar valores
        GuardarDatos = settings.getBoolean("GuardarDatos", false);
        // A missing key falls back to false here, even though the field initializer for
        // EnviarPosicion is true.
        EnviarPosicion = settings.getBoolean("EnviarPosicion", false);
        ConectarAlIniciar= settings.getBoolean("ConectarAlIniciar", false);
        Usuario = settings.getString("Usuario","");
        Password = settings.getString("Password","");
        UsuarioWs = settings.getString("UsuarioWs","");
        PasswordWs = settings.getString("PasswordWs","");
        // SectorId becomes "DEF" when it was never saved.
        SectorId = settings.getString("SectorId","DEF");
        descripcionEmpresaMaster = settings.getString("descripcionEmpresaMaster", "");
        // A stored URL always wins; the Host-based value is used only when the key is absent.
        Url = settings.getString("Url", Host+wsProduccion);
        UrlMobile = settings.getString("UrlMobile", Host+wsMobile);
        UrlAlpha = settings.getString("UrlAlpha", Host+wsAlpha);
        UrlTest = settings.getString("UrlTest", Host+wsTest);
        UrlBeta = settings.getString("UrlBeta", Host+wsBeta);
        UrlJmp = settings.getString("UrlJmp", Host+wsJMP);
        UltimoVehiculoUtilizado = settings.getString("UltimoVehiculoUtilizado","");
        //Generar ID Terminal si es primera vez
        IdTerminal = settings.getString("IdTerminal","");

        // A blank or whitespace-only ID counts as missing, so a random UUID is created and stored.
        // commit writes synchronously, so every later Config on this device reads the same ID.
        if(IdTerminal.trim().length() == 0){
            IdTerminal = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("IdTerminal", IdTerminal);
            // Commit the edits
            editor.commit();
        }
    }

    public Config(Context pContext, String Destino){
    	 LoadConfig(pContext, Destino);
    }
    
    /**
     * DestinoWeb is assigned only after LoadConfig, and LoadConfig branches on
     * InvesFleetService.DestinoWeb, so this argument does not affect which host is picked.
     */
    public Config(Context pContext, String Destino, String pDestinoWeb){
        LoadConfig(pContext, Destino);
        DestinoWeb = pDestinoWeb;
    }
    
    /**
     * Picks the base host in this order: the test host when InvesFleetService.TIPO_SERVIDOR is
     * "FE03", otherwise the local host when InvesFleetService.DestinoWeb is "L", otherwise the
     * Destino argument. Each URL is still read from preferences first, so the chosen host only
     * shapes the defaults.
     */
    public void LoadConfig(Context pContext, String Destino){
        //Obtener el objeto donde estan los datos
        settings = PreferenceManager.getDefaultSharedPreferences(pContext);
        //Recuperar valores
        GuardarDatos = settings.getBoolean("GuardarDatos", false);
        EnviarPosicion = settings.getBoolean("EnviarPosicion", false);
        ConectarAlIniciar= settings.getBoolean("ConectarAlIniciar", false);
        Usuario = settings.getString("Usuario","");
        Password = settings.getString("Password","");
        UsuarioWs = settings.getString("UsuarioWs","");
        PasswordWs = settings.getString("PasswordWs","");

        if(InvesFleetService.TIPO_SERVIDOR == "FE03"){
            Host = HostTest;
            NameSpace = Host;
            Url = settings.getString("Url", Host+"/invesfleet/ws");
            UrlMobile = settings.getString("UrlMobile", Host+"/invesfleetmobile/ws");
            UrlAlpha = settings.getString("UrlAlpha", Host+"/invesfleetalpha/ws");
            UrlTest = settings.getString("UrlTest", Host+"/invesfleet/ws");
            UrlBeta = settings.getString("UrlBeta", Host+"/invesfleetbeta/ws");
            UrlJmp = settings.getString("UrlJmp", Host+"/invesfleetjmp/ws");
        }
        else {
            // Local mode gives all six URLs the same Host+"/ws" default.
            if(InvesFleetService.DestinoWeb.equals("L")){
                Host = HostLocal;
                NameSpace = Host;
                
                Url = settings.getString("Url", Host+"/ws");
                UrlMobile = settings.getString("UrlMobile", Host+"/ws");
                UrlAlpha = settings.getString("UrlAlpha", Host+"/ws");
                UrlTest = settings.getString("UrlTest", Host+"/ws");
                UrlBeta = settings.getString("UrlBeta", Host+"/ws");
                UrlJmp = settings.getString("UrlJmp", Host+"/ws");
                
            }else{
            	// NameSpace keeps its previous value in this branch. For example, with a Destino
            	// value H and no stored keys, Url becomes H+"/invesfleet/ws" and UrlTest becomes
            	// H+"/invesfleettest/ws", a different suffix from wsTest.
            	Host = Destino;
                Url = settings.getString("Url", Host+"/invesfleet/ws");
                UrlMobile = settings.getString("UrlMobile", Host+"/invesfleetmobile/ws");
                UrlAlpha = settings.getString("UrlAlpha", Host+"/invesfleetalpha/ws");
                UrlTest = settings.getString("UrlTest", Host+"/invesfleettest/ws");
                UrlBeta = settings.getString("UrlBeta", Host+"/invesfleetbeta/ws");
                UrlJmp = settings.getString("UrlJmp", Host+"/invesfleetjmp/ws");
            }
        }
	
        UltimoVehiculoUtilizado = settings.getString("UltimoVehiculoUtilizado","");
        SectorId = settings.getString("SectorId","DEF");
        descripcionEmpresaMaster = settings.getString("descripcionEmpresaMaster", "");

        //Generar ID Terminal si es primera vez
        IdTerminal = settings.getString("IdTerminal","");

        // Uses the same first-use ID generation as the Context constructor, so whichever loader
        // runs first on a device fixes the ID.
        if(IdTerminal.trim().length() == 0){
            IdTerminal = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("IdTerminal", IdTerminal);
            // Commit the edits
            editor.commit();
        }
    }
    
    /**
     * Saves only these seven fields. EnviarPosicion, ConectarAlIniciar, the URLs, SectorId and
     * descripcionEmpresaMaster keep whatever is already stored. commit blocks until the write is
     * done.
     */
    public void SalvarCambios(Context pContext){
        //Obtener el objeto donde estan los datos
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        // Editor for the preferences to be updated
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GuardarDatos", GuardarDatos);
        editor.putString("Usuario", Usuario );
        editor.putString("Password", Password);
        editor.putString("UsuarioWs", UsuarioWs);
        editor.putString("PasswordWs", PasswordWs);
        editor.putString("UltimoVehiculoUtilizado", UltimoVehiculoUtilizado);
        editor.putString("DestinoWeb", DestinoWeb);
        editor.commit();

    }

}
