/*
 * Keeps a fleet-tracking session running in the background as an Android service that activities
 * can start or bind to. On start it builds the configuration and web-service caller, takes a
 * partial wake lock and, on request, goes to the foreground. Once jHandler receives
 * FIN_ACUTALIZACION_TABLAS, IniciarLecturas starts a fixed-rate timer and the socket. Each tick
 * posts TIMER_TICK back to jHandler, which runs ActualizarDatos on a worker thread to fetch active
 * data, recount orders, sound alerts and refresh fleet positions, then schedules the timer again.
 * Almost all state lives in static fields that activities read directly, and they receive
 * forwarded message codes through mainHandler, PosHandler and OrdenesHandler.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cyratix.invesfleetmobile.invesfleet.xsds.ConfigActive;
import cyratix.invesfleetmobile.invesfleet.xsds.OperarioActive;
import cyratix.invesfleetmobile.invesfleet.xsds.Provincia;
import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;
import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenActive;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenTax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is static so that activities and the static handler code can read it without holding the
 * service instance; much of it is only valid after onCreate and onStartCommand have run.
 */
public class InvesFleetService extends Service  {
	private static final String TAG = "InvesfleetFleetService";
	
	//Mensajes hacia la aplicacion 
	public static final int HAY_MENSAJES_PENDIENTES = 0;
	public static final int CONECTADO = 1;
	public static final int NO_CONECTADO = 2;
	public static final int TIMER_TICK = 3;
	public static final int INICIO_ACTUALIZACION = 4;
	public static final int FIN_ACTUALIZACION = 5;
	public static final int FORM_AJUSTES = 6;
	public static final int LOGIN_CORRECTO = 7;
	public static final int LOGIN_INCORRECTO = 7;
	public static final int FIN_ACUTALIZACION_TABLAS = 8;
	public static final int SELECCION_VEHICULO = 9;
	public static final int CENTRAR_TODOS_LOS_VEHICULOS = 10;
	public static final int INICIO_ACTUALIZACION_ORDENES = 11;
	public static final int FIN_ACTUALIZACION_ORDENES = 12;
	public static final int ACTIVAS = 13;
	public static final int NUEVAS = 14;
	public static final int PROGRAMADAS = 15;
	
	public static final int INICIO_ACUTALIZACION_TABLAS = 16;
	public static final int ACTIVITY_SERVICIO = 17;
	public static final int ACTIVITY_SELECCION_VEHICULO_CHOFER = 18;
	public static final int ULTIMO_ENVIO_CORRECTO = 19;
	public static final int ULTIMO_ENVIO_ERRONEO = 20;
	public static final int ULTIMO_ENVIO_ESTADO_CORRECTO = 21;
	public static final int ULTIMO_ENVIO_ESTADO_ERRONEO = 22;
	public static final int ACTUALIZAR_CONTADORES_TABS_SERVICIO = 24;
	public static final int ACTUALIZAR_TAB_ORDENES = 25;
	public static final int GET_ORDEN_CORRECTA = 26;
	public static final int ACTIVITY_BUSCAR_CLIENTE = 27;
	public static final int TIPO_EDICION_EDIT_MODE = 29;
	public static final int TIPO_EDICION_VIEW_MODE = 30;
	public static final int TIPO_EDICION_NEW_MODE = 31;
	public static final int ACTIVITY_BUSCAR_TALLER = 32;
	public static final int ACTUALIZAR_CONTADORES_TABS_SERVICIO_Y_HAY_NUEVAS = 37;
	public static final int ACTUALIZAR_TAB_ORDENES_SELECCIONAR_NUEVAS = 39;
	public static final int CAMBIO_CONEXION_COMPANIA = 38;
	
	public static final int FORM_LOGIN = 40;
	public static final int FORM_LOGIN_WS = 41;
	public static final int FORM_PANTALLAINICIO = 42;
	public static final int FINALIZAR_APP = 43;
	
	public static final int ENVIADO_TR = 44;
	public static final int NO_ENVIADO_TR = 45;
	public static final int PRESENTAR_MENU_AXA = 46;
	public static final int ENVIADA_CANCELACION = 47;
	public static final int NO_ENVIADA_CANCELACION = 48;
	public static final int MODIFICAR_DIRECCION_REC = 49;
	public static final int MODIFICAR_DIRECCION_ENT = 50;
	public static final int MODIFICAR_DIRECCION_LEJ = 51;
	public static final int MODIFICAR_DIRECCION = 52;
	
	public static final int AVISAR_CAMPOS_OBLIGATORIOS = 53;
	
	public static final int CREACION_ORDEN = 34;
	public static final int MODIFICACION_ORDEN = 33;
	public static final int ELIMINACION_ORDEN = 32;
	public static final int ENVIO_CONFIRMACION_DEMORA_CORRECTO = 33;
	
	public static final int ERROR_AUTENTICACION_YA_LOGADO = 34;
	public static final int SOCKET_CONECTADO = 35;
	public static final int SOCKET_DESCONECTADO = 36;
	
	public static final int DATE_PICKER_ID = 27;
    public static final int TIME_PICKER_ID = 28;
	
	/**
	 * Parameter lists for the getMethod lookups in onCreate; they must match the platform method
	 * signatures exactly or the lookup throws NoSuchMethodException.
	 */
	private static final Class<?>[] mSetForegroundSignature = new Class[] {boolean.class};
	private static final Class<?>[] mStartForegroundSignature = new Class[] {int.class, Notification.class};
	private static final Class<?>[] mStopForegroundSignature = new Class[] {boolean.class};
	/**
	 * Passed both to the Config constructor and to WsCall.Set_UrlCalls in IniciarmWsCall.
	 */
	public static String DestinoWeb = "M";
	public static String TIPO_SERVIDOR = "FE01";
	
	public static final String GRUPO_NOTIFICACIONES_CYRATIX = "cyratix.invesfleetmobile.invesfleet.NOTIFICACIONES";
	/**
	 * Period in milliseconds of the position timer, and also the delay before the next tick once a
	 * round finishes.
	 */
	public static final int INTERVALO_POSICIONES=10000;
	public static final int INTERVALO_TIMERNUEVAS=1000;
	/**
	 * Set by a map screen; it receives INICIO_ACTUALIZACION and FIN_ACTUALIZACION only on rounds
	 * run while tab 0 is selected.
	 */
	public static Handler PosHandler ;
	
	/**
	 * Application context stored in onCreate; isInternetOn and ActualizarTablas use it, so they
	 * need onCreate to have run first.
	 */
	public static Context _context;
	public static Intent _intent;
	
	/**
	 * Set true at the end of onStartCommand and false in onDestroy; a TIMER_TICK does nothing
	 * unless both this and LogadoEnSistema are true.
	 */
	public static boolean ServicioIniciado = false;
	public static boolean LogadoEnSistema = false;
	public static int PaginaActiva = 0;
	
	/**
	 * Volatile because the worker thread in ActualizarDatos clears it while other threads check
	 * it; while it is true, new rounds are skipped.
	 */
	public static volatile boolean ActualizacionEnCurso = false;
	public static boolean LecturaInicial = false;
	public static int TabSeleccionada = 0;
	public static int VehiculoSeleccionado = -1;
	
	public static int FiltroActual = ACTIVAS;
	/**
	 * 5555 marks a response with no readable errorCode. A value of -2 makes ProcesarTimer skip
	 * every later round until something else changes it.
	 */
	public static int UltErrorCode = 5555;
	
	/**
	 * Each of these arrays is replaced as a whole on a successful round, never edited in place, so
	 * readers see either the old or the new array.
	 */
	public static UbicacionVehiculos [] ListaVehiculos;
	public static ordenActive [] listaordenActive;
	public static OperarioActive [] listaOperarioActive;
	/**
	 * Copy of the previous round's order list. Comparing against it by ordenId is how state and
	 * scheduling changes are detected for sounds.
	 */
	public static ordenActive [] listaordenActiveAnt;
	
	/**
	 * Recomputed from scratch by ComprobarListaOrdenActive on every round that brings an orders
	 * table.
	 */
	public static int NroNuevas = 0;
	public static int NroNuevasConTiempo = 0;
	public static int NroNuevasSinTiempo = 0;
	public static int NroFinalizadas = 0;
	public static int NroActivas = 0;
	public static int NroProgramadas = 0;
	public static int NroDemoras = 0;
	public static int NroPendientes = 0;
	/**
	 * Set when the server answers with errorCode -2; while true, ControlarSonidos keeps the alarm
	 * on.
	 */
	public static boolean SonarCambioPassword = false;
    
    /**
     * Filled by ActualizarTabOrdenes with ordenGru or ordenTax elements. BuscarOrden casts each
     * element to orden, so only subclasses of orden may be stored here.
     */
    public static Object[] ListaOrdenesNuevas=null;
    public static Object[] ListaOrdenesProgramadas=null;
    public static Object[] ListaOrdenesActivas=null;
    /**
     * The order last selected in the orders tab (an ordenGru or ordenTax).
     */
    public static Object OrdenActual;
    public static List<Provincia> listProvinciasAsitur = new ArrayList<Provincia>();
	
    //Para comprobar si es necesario actualizar las tabs
    public static int NroNuevasAnt = 0;
	public static int NroNuevasConTiempoAnt = 0;
	public static int NroNuevasSinTiempoAnt = 0;
	public static int NroFinalizadasAnt = 0;
	public static int NroActivasAnt = 0;
	public static int NroProgramadasAnt = 0;
	public static int NroDemorasAnt = 0;
	public static int NroPendientesAnt = 0;
	
	public static Handler OrdenesHandler;
	/**
	 * Gates both the counter messages and ActualizarTabOrdenes; while false, no tab refresh is
	 * done.
	 */
	public static boolean MainActivityVisible= false;
	/**
	 * Reentry guard for ActualizarTabOrdenes: set on entry and cleared at the end.
	 */
	public static boolean ActualizandoTabOrdenes=false;
	
	public static boolean MostrarProgressBar=false;
	
	public static boolean SocketConectado=false;
	
	/**
	 * Stamped at the end of every round, including rounds whose request or parsing failed.
	 */
	public static Date fecUltActOrdenes;
	
	/**
	 * "GRU" or "TAX" makes rounds request the orders table. In ActualizarTabOrdenes, "TAX" selects
	 * ordenTax parsing and any other value selects ordenGru.
	 */
	public static String SectorId="NAD";
	
	/**
	 * Compared with each round's config; when the value flips, CAMBIO_CONEXION_COMPANIA goes to
	 * mainHandler.
	 */
	public static boolean conexionAseguradoraOn = false;
	
	public static String descripcionEmpresaMaster = "";
	
	public static int UltimaPosicionTiempoDemora = 5;
	
	private final IBinder mBinder = new MiBinder();
	
	/**
	 * Handed to bound clients. getService has package access, so only callers in this package can
	 * reach the service instance through it.
	 */
	public class MiBinder extends Binder {
		InvesFleetService getService() {
            return InvesFleetService.this;
        }
    }
	
	public static Config mConfig;
	public static GesTablasCalls GesTablas;
	public static WsCall mWsCall;
	public static GesSocket mGesScket;
	public static Notificaciones AppNotificaciones;
	private static NotificationManager mNM;
	public static Aviso aviso;
	public class Sonidos 
	{      
	    public boolean CambioEstado = false; 
	    public boolean CambioProgramada= false;
	};
	public static ConfigSonidos mConfigSonidos;
	
	/**
	 * Replaced, never reused: a java.util.Timer cannot schedule tasks once cancelled, so every
	 * restart goes through InicializarTimer.
	 */
	private static Timer timer;
	/**
	 * Loaded in onStartCommand. ActualizarTablas passes it to GesTablasCalls, so tables cannot be
	 * built before the first start command.
	 */
	public static SharedPreferences settings;
	public SharedPreferences.Editor editor;
	
	private boolean debug = false;
	
	public static Handler mainHandler;

	/**
	 * Static so that a later start command can release the lock taken by an earlier one.
	 */
	public static PowerManager.WakeLock mWakeLock;
			
	//Notificacion de android 
	public Notification notification;
	
	/**
	 * Intent actions that handleCommand compares with the start intent to switch foreground mode
	 * on or off.
	 */
	static final String ACTION_FOREGROUND = "com.example.android.apis.FOREGROUND";
    static final String ACTION_BACKGROUND = "com.example.android.apis.BACKGROUND";
		
	private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * Argument arrays reused on every reflective call; each caller fills them just before
     * invokeMethod.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

 	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same binder instance.
		return mBinder;
	}
	
    /**
     * Built with no Looper argument during static initialisation, so it binds to the looper of the
     * thread that first initialises this class. Each message goes through ProcesarMensaje first;
     * FIN_ACUTALIZACION_TABLAS then also starts the timer and the socket.
     */
    public static final Handler jHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           ProcesarMensaje(msg);

		   if(msg.what == FIN_ACUTALIZACION_TABLAS){
        	   IniciarLecturas();
           }
        }
    };

	public void onCreate() {
		Log.d(TAG, "Servicio se crea");
		// Stored before anything else because the static helpers and Notificaciones need a context
		// that outlives any activity.
		_context = getApplicationContext();
		AppNotificaciones = new Notificaciones(getApplicationContext());
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	    
		// startForeground and stopForeground are looked up by reflection. When they are absent,
		// both are set to null and the setForeground path is used instead, so only then is a
		// missing setForeground an error.
		try {
            mStartForeground = getClass().getMethod("startForeground",mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
        }
        try {
            mSetForeground = getClass().getMethod("setForeground",mSetForegroundSignature);
        } catch (NoSuchMethodException e) {
            if (mStartForeground == null)
                throw new IllegalStateException(
                    "OS doesn't have Service.startForeground OR Service.setForeground!");
        }
	}


	   @Override
	   public int onStartCommand(Intent intent, int flags, int startId) {
		   
		// Rebuilt on every start command, while mConfigSonidos is created only once and kept
		// across restarts.
		aviso = new Aviso(getApplicationContext());
		if(mConfigSonidos == null){
			mConfigSonidos = new ConfigSonidos(getApplicationContext());
		}
			
           Log.i(TAG, "Service onStartCommand");
           Log.d(TAG, "Servicio arrancado");
           settings = getSharedPreferences("Config", Context.MODE_PRIVATE);
           editor = settings.edit();
           
           // Built only once. IniciarmWsCall also copies SectorId and descripcionEmpresaMaster
           // from the configuration, so rounds depend on this having run.
           if(mWsCall== null){
        	   IniciarmWsCall();
           }
          
           // Runs after AppNotificaciones exists (built in onCreate), because the foreground path
           // builds its notification from it.
           handleCommand(intent);
    
           ServicioIniciado = true;
           
           //Bloqueo dispositivo para evitar que se vaya a dormir.
           PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
           // The partial wake lock keeps the CPU running with the screen off, so the timer and the
           // socket keep working. A lock held from an earlier start is let go first; onDestroy
           // releases the last one.
           if (mWakeLock != null && mWakeLock.isHeld())
        	   mWakeLock.release();
           mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
        		     "InvesFleetService");
           mWakeLock.acquire();
           
           // START_STICKY asks the system to recreate the service after it is killed; the intent
           // may then be null, which handleCommand ignores.
           return START_STICKY;
	   }
	   
	   /**
	    * Returns true only when the active network is Wi-Fi or mobile and connected; any other
	    * network type, or no active network, gives false.
	    */
	   public final boolean isInternetOn() 
		{
		    Context context =   _context ;

		    ConnectivityManager connec = (ConnectivityManager) context
		            .getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

		    if (activeNetworkInfo != null)
		    { // connected to the internet
		        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		        {
		            return activeNetworkInfo.isConnected();
		        } 
		        else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
		        {
		        	return activeNetworkInfo.isConnected();
		        }
		    }
			return false;
		}
	   
       /**
        * Needs mConfig to be set. With Reconexion true and a socket not yet Iniciado, the existing
        * object is restarted. Otherwise a socket that is not Running is replaced by a fresh one
        * with the same user, terminal and handler, and start is called only when isAlive reports
        * false.
        */
       public static void IniciarSocketDespuesTablas(Boolean Reconexion)
       {                                                                                             
                if (mGesScket == null )
                {
                	mGesScket = new GesSocket();
                	mGesScket.SetHandler(jHandler);
	           	}
                
                // Connection data is refreshed on every call, so a change of user or terminal in
                // mConfig reaches an existing socket before it restarts.
                mGesScket.SetDatosConexion( mConfig.Usuario , mConfig.IdTerminal);
                
                if(mGesScket.Running)
                	Log.i("mGesScket","mGesScket marca como running.");
                else
                	Log.i("mGesScket","mGesScket marca como NO running.");
           
           		if (Reconexion && mGesScket.Iniciado == false)
                {
        	   		mGesScket.Reiniciar();
                }
           		else
           		{
           			if(mGesScket.Running == false)
           			{
           				mGesScket = new GesSocket();
           				mGesScket.SetDatosConexion( mConfig.Usuario , mConfig.IdTerminal);
           				mGesScket.SetHandler(jHandler);	
           			}
           			if(mGesScket.isAlive()== false){
           				mGesScket.start();
           			}
           		}
       }
	   
	   /**
	    * Keeps a socket that is still running and makes a new one otherwise; in both cases
	    * jHandler is attached.
	    */
	   private void IniciarmGesScket()
       {
           if (mGesScket == null || (mGesScket != null && mGesScket.Running == false))
           {
               mGesScket = new GesSocket();
           }
           
           mGesScket.SetHandler(jHandler);
           
       }
	   
	   @Override
	    public void onDestroy() {
	        Log.d(TAG, "Servicio se detiene");
          
	       DetenerTimer();
	       if (mGesScket != null)
	    	   mGesScket.Detener();
	       if (aviso != null)
	    	   aviso.Detener();
	       
	       if(AppNotificaciones!=null){
	    	   AppNotificaciones.DesActivarTodasNotificaciones();
	       }
	       if (mWakeLock != null && mWakeLock.isHeld())
	    	   mWakeLock.release();
	       
           ServicioIniciado = false;
	    }
	   
	   /**
	    * Builds GesTablasCalls lazily with jHandler as its callback. When jHandler later receives
	    * FIN_ACUTALIZACION_TABLAS, IniciarLecturas starts the readings.
	    */
	   public static void ActualizarTablas(boolean Forzar){
			
		   if(GesTablas == null){
			   GesTablas = new GesTablasCalls(_context , settings , jHandler);
		   }
		   GesTablas.ActualizarTablas(Forzar);
	   
	   }
	   
	   /**
	    * A zero delay makes the first tick fire at once. The socket then starts without the
	    * reconnection path.
	    */
	   public static void IniciarLecturas(){
		   InicializarTimer();
		  	IniciarTimer(0);
		  	
		  	IniciarSocketDespuesTablas(false);
	   }
	  
	   
	     //////Timer de las lecturas de posicion //////
	   // The handler thread and a finishing round both replace the timer, so these three methods
	   // are synchronized: each replacement cancels the timer before it.
	   public static synchronized void InicializarTimer(){
		   // The old timer is cancelled before it is replaced; otherwise its task would keep
		   // firing alongside the new one.
		   if (timer != null) 
		   {
		        	DetenerTimer();
		   }
		  	timer = new Timer();
		  	
	   }
	   
	   public static synchronized void IniciarTimer(int TiempoEspera){
		   // Needs a timer from InicializarTimer: scheduling on a cancelled timer throws
		   // IllegalStateException. The first tick comes after TiempoEspera ms and then one every
		   // 10000 ms; for example, IniciarTimer(0) ticks at 0, 10000, 20000 ms.
		   timer.scheduleAtFixedRate(new TimerTask() {
		        @Override
		        public void run() 
		        {
		        	onTimerTick();
		        }
		    }, TiempoEspera, INTERVALO_POSICIONES);
	   }
	   
	   /**
	    * Every exception is swallowed, including the one thrown when no timer has been created
	    * yet.
	    */
	   public static synchronized void DetenerTimer(){
		   try
		   {
			   timer.cancel();
			   timer.purge();
		   }
		   catch (Exception e){} 
	   }

	    /**
	     * Runs on the timer's thread and only posts a message, so the real work happens on
	     * jHandler's looper thread.
	     */
	    private static void onTimerTick() {
	        jHandler.obtainMessage(TIMER_TICK, -1, -1).sendToTarget();
	    }
	    
	    ////////////////////////////////////////////Llamadas al Web Service/////////////////////////////
	    
	    
	    private void IniciarmWsCall() 
	    {
	    	if(mConfig==null){
	    		// The configuration is created once and shared through the static mConfig, which
	    		// the socket setup also reads.
	    		mConfig = new Config(getApplicationContext(), "http://www.servidor-flota.example", DestinoWeb);
	    	}
	    	SectorId = mConfig.SectorId;
	    	descripcionEmpresaMaster = mConfig.descripcionEmpresaMaster;
	    	mWsCall = new WsCall(this, jHandler);
	    	mWsCall.Set_UrlCalls(mConfig , DestinoWeb);
	    }
	    
	    /**
	     * The running timer is stopped before the round. After errorCode -2 no round starts, but
	     * the caller in ProcesarMensaje still schedules the timer again.
	     */
	    public static void ProcesarTimer()
	    {
	        DetenerTimer();
	        if(UltErrorCode != -2){
	        	ActualizarDatos();
	        }
	    }

	    
	    /**
	     * Starts at most one worker thread at a time, guarded by ActualizacionEnCurso. The thread
	     * fetches data, updates the lists and counters, posts progress messages and finally
	     * schedules the next tick itself.
	     */
	    public static void ActualizarDatos()
	    {
	        if (ActualizacionEnCurso == false)
	        {
	            Log.d(TAG, "Inicio Actualización");
	            ActualizacionEnCurso = true;
	            
	            new Thread() {
	                @Override
	                public void run() 
	                {
	                	
	                	// Si estamos en la pestaña del mapa se leen también las posiciones de la flota.
	                	boolean tabMapa = false;
	                	// Tab 0 is the map, and only then are fleet positions and operators parsed
	                	// and the map handlers notified.
	                	if(TabSeleccionada == 0){
	                		tabMapa = true;
	                	}
	                	
	                	boolean TablaOrdenes = false;
	                	
	                	if(SectorId.equals("GRU") || SectorId.equals("TAX")) //Para bajarse la tabla de órdenes, si corresponde.
	                        TablaOrdenes = true;
	                    
	                	
	                	JSONObject objeto = null;
	                	
	                	    try {
	                	    	JSONObject respuesta = mWsCall.getActiveDataP("",TablaOrdenes,tabMapa,true,false,false,false);
	                            // For example, a response without an errorCode field leaves 5555,
	                            // and the round then parses nothing.
	                            UltErrorCode = 5555; //De entrada lo deslegitimo
			                    try{
			                    	UltErrorCode = respuesta.getInt("errorCode");
			                    }catch(JSONException e) {
			                        
			                    }

			                    if(UltErrorCode != 5555 ){
			                    	if(UltErrorCode == 0 )	{	// Vamos a parsear las info en caso de que el código de error sea que todo fué bien
			    	                	  // objeto is assigned only when errorCode is 0. In any
			    	                	  // other case the map block below fails on the null
			    	                	  // objeto, and its catch leaves the vehicle and operator
			    	                	  // lists as they were.
			    	                	  objeto = respuesta.getJSONObject("data");
					                      JSONObject jsonConf = objeto.getJSONObject("config");  
					                      ConfigActive mConfigActive = new ConfigActive(jsonConf);
					                      // control de errores en conexion con aseguradora
					                      if(mConfigActive.conexionAseguradoraOn != conexionAseguradoraOn){
					                    	  conexionAseguradoraOn = mConfigActive.conexionAseguradoraOn;
					                    	  if(mainHandler != null){
					                    		  mainHandler.obtainMessage(CAMBIO_CONEXION_COMPANIA, -1, -1).sendToTarget();
					                    	  }
					                      }
					                      
				                    	  if(TablaOrdenes){
				                    		  ordenActive [] tmpListaordenActive;
			                                  tmpListaordenActive = ordenActive.ObtenerListaordenActive(objeto.getJSONArray("ordenes"));
			                                  if(listaordenActive != null){
			                                	  //Se guarda la lista anterior para comprobar si ha cambiado alguna orden.
			                                	  listaordenActiveAnt = new ordenActive[listaordenActive.length];
			                                	  System.arraycopy(listaordenActive,0,listaordenActiveAnt,0,listaordenActive.length);
			                                  }
			                                  listaordenActive = tmpListaordenActive;
			                                  // Runs on the worker thread, so the counters and
			                                  // sounds are updated there, and ActualizarTabOrdenes
			                                  // may also run there.
			                                  ComprobarListaOrdenActive();
				                    	  }
			                    	}else if(UltErrorCode < 0){ //Control de error de autenticación
			                    		// -2 is the only negative code acted on; other negative
			                    		// codes change nothing apart from UltErrorCode.
			                    		if(UltErrorCode == -2)
			                    		{ //Hace sonar el aviso de cambio de contraseña
			                    			SonarCambioPassword = true;
			                    			if(mainHandler != null){
			                    				mainHandler.obtainMessage(ERROR_AUTENTICACION_YA_LOGADO, -1, -1).sendToTarget();
			                    			}
			                    		}
			                    	}
			                    }
                        } catch (Exception e) 
	                	{
                            e.printStackTrace();
	                	}
                       
                       if (tabMapa)
                       {
                    	   try
                    	   {
                    		   UbicacionVehiculos [] tmpListaVehiculos; 
                    		   OperarioActive [] tmpListaOperarios;
                    		   		   
                    		   			if (PosHandler != null)
                    		   			{
                    		   				PosHandler.obtainMessage(INICIO_ACTUALIZACION, -1, -1).sendToTarget();
                    		   			}
                    		   			if (mainHandler != null)
                    		   			{
                    		   				mainHandler.obtainMessage(INICIO_ACTUALIZACION, -1, -1).sendToTarget();
                    		   			}
                    		   			MostrarProgressBar=true;
			                    		// Needs GesTablas to have been built by ActualizarTablas;
			                    		// otherwise the exception is caught and the positions are
			                    		// not updated this round.
			                    		tmpListaVehiculos = UbicacionVehiculos.ObtenerListaUbicacionVehiculos(objeto.getJSONArray("flota"),GesTablas.ListaOperarios,GesTablas.ListaVehiculos,0);
			                    		tmpListaOperarios = OperarioActive.ObtenerListaOperarioActive(objeto.getJSONArray("operarios"));
			                    		
			                    		ListaVehiculos = tmpListaVehiculos;
			                    		listaOperarioActive = tmpListaOperarios;
                    	   } catch(Exception e)
                    	   {
                               e.printStackTrace();
                    	   }
                       }
                       
                       MostrarProgressBar=false;
                       fecUltActOrdenes = new Date();
                       if(tabMapa && PosHandler != null){
                    	   PosHandler.obtainMessage(FIN_ACTUALIZACION, -1, -1).sendToTarget();
                       }
                       if(tabMapa && mainHandler != null){
                    	   mainHandler.obtainMessage(FIN_ACTUALIZACION, -1, -1).sendToTarget();
                       }
                       
                       Log.d(TAG, "Fin Actualización");
                       // The flag is cleared before the timer is scheduled again, so the next tick
                       // can start a new round.
                       ActualizacionEnCurso = false;
                       InicializarTimer();
                       IniciarTimer(INTERVALO_POSICIONES);
                    }
	            }.start();
	            
	        }

	    }//FIN de la funcion ActualizarDatos
	    
	    /**
	     * Sorts every order into exactly one of three groups and recounts them. Assigned orders
	     * (estadoAsignacion >= 100) that are programada or have no real date count as programadas.
	     * Orders below 100 are nuevas. The remaining assigned orders are activas. Orders of the
	     * selected filter are collected for the change check.
	     */
	    public static void ComprobarListaOrdenActive(){
	    	ArrayList<ordenActive> IDsOrdBuscar;
	    	IDsOrdBuscar = new ArrayList<ordenActive>();
	    	NroNuevasAnt = NroNuevas;
    		NroNuevasConTiempoAnt = NroNuevasConTiempo;
    		NroNuevasSinTiempoAnt = NroNuevasSinTiempo;
    		NroActivasAnt = NroActivas;
    		NroFinalizadasAnt = NroFinalizadas;
    		NroProgramadasAnt = NroProgramadas;
    		NroDemorasAnt = NroDemoras;
    		NroPendientesAnt = NroPendientes;
	    	
	    	if(listaordenActive != null){
				NroNuevas=0;
				NroNuevasConTiempo=0;
				NroNuevasSinTiempo=0;
				NroActivas=0;
				NroFinalizadas=0;
				NroProgramadas=0;
				NroDemoras=0;
				NroPendientes=0;
				
				// Each flag stops being checked once it turns true, so each kind of sound plays at
				// most once per round however many orders changed.
				boolean CambioEstado = false;
				boolean CambioProg = false;
				
				for (ordenActive objOrden : listaordenActive){
					//Comprobar si ha cambiado alguna orden y en tal caso lanzar un aviso sonoro.
					if(!CambioEstado){
						CambioEstado = ComprobarSonidoCambioEstado(objOrden);
					}
					if(!CambioProg){
						CambioProg = ComprobarSonidoCambioProgramada(objOrden);
					}

 					//Verificar demoras
					if (objOrden.demora && !objOrden.demoraVista ){
						NroDemoras++;
					}
					
					// Programadas: ya asignadas que están programadas o no tienen fecha
					if( (objOrden.programada || objOrden.fecha.getYear() <= 0 ) && objOrden.estadoAsignacion >= 100)
					{
						if(FiltroActual == PROGRAMADAS){
							IDsOrdBuscar.add(objOrden);
						}
						NroProgramadas++;
					}
					else
					{
						if(objOrden.estadoAsignacion < 100)
						{
							if(FiltroActual == NUEVAS){
								IDsOrdBuscar.add(objOrden);
								
							}
							//Si es nueva
							NroNuevas++;
					
							// Example: estadoAsignacion 7 with idAseguradora 1 counts as nueva con
							// tiempo; estadoAsignacion 7 with idAseguradora 2 counts as sin
							// tiempo.
							if(objOrden.estadoAsignacion == 0 || (objOrden.estadoAsignacion == 7 && objOrden.idAseguradora == 1))
							{
								NroNuevasConTiempo++;
							}
							else
							{
								NroNuevasSinTiempo++;
							}
						}
						else
						{
							//Activa
							if(FiltroActual == ACTIVAS){
								IDsOrdBuscar.add(objOrden);
							}
							NroActivas++;							
							// Finalizadas and pendientes are subsets of activas: an active order
							// with estado 10 adds to both NroActivas and NroFinalizadas.
							if(objOrden.estado == 10)
							{
								NroFinalizadas++;
							}
							if(objOrden.estado == 0 || objOrden.estado == 1 || objOrden.estado == 6)
							{
								NroPendientes++;
							}
						}
					}
				}
				if(CambioEstado){
					aviso.SonidoCambioEstado();
				}
				if(CambioProg){
					aviso.SonidoCambioProgramada();
				}
			}
	    	else{
	    		NroNuevas=0;
				NroNuevasConTiempo=0;
				NroNuevasSinTiempo=0;
				NroActivas=0;
				NroFinalizadas=0;
				NroProgramadas=0;
				NroDemoras=0;
				NroPendientes=0;
	    	}
			// Runs after the recount so the alarm reflects this round's counters, or zeros when
			// there is no list.
			ControlarSonidos();
	    	
	    	if(MainActivityVisible){
	    		// The variant announcing new orders is sent only when the count goes from zero to
	    		// non-zero, e.g. 0 to 2; a change from 2 to 3 sends the plain counter update.
	    		if(NroNuevasAnt  == 0  && NroNuevas !=0){
	    			if(OrdenesHandler  != null){
	    				OrdenesHandler.obtainMessage(ACTUALIZAR_CONTADORES_TABS_SERVICIO_Y_HAY_NUEVAS , -1, -1).sendToTarget();
	    			}
	    			if(mainHandler !=null){
	    				mainHandler.obtainMessage(ACTUALIZAR_CONTADORES_TABS_SERVICIO_Y_HAY_NUEVAS, -1, -1).sendToTarget();
	    			}
	    		}else{
	    			if(OrdenesHandler  != null){
    					OrdenesHandler.obtainMessage(ACTUALIZAR_CONTADORES_TABS_SERVICIO, -1, -1).sendToTarget();
    				}
    				if(mainHandler  != null){
    					mainHandler.obtainMessage(ACTUALIZAR_CONTADORES_TABS_SERVICIO, -1, -1).sendToTarget();
    				}
	    		}
	    		
	    	}
	    	 // Tab 1 is the orders tab. The refresh runs synchronously on the calling thread, here
	    	 // the worker thread.
	    	 if (TabSeleccionada == 1 && ComprobarSiActualizoTabs(FiltroActual, IDsOrdBuscar))
	    	 {
	       		ActualizarTabOrdenes();
	    	 }
	    }
	    
	    //Comprueba si debe sonar el aviso por pasar una orden de programada a normal
		public static boolean ComprobarSonidoCambioProgramada(ordenActive objOrden)
		{
			boolean CambioProg=false;
			if(listaordenActiveAnt != null){
           	  for(ordenActive objOrdenAnt : listaordenActiveAnt){
           		  if(objOrden.ordenId.equals(objOrdenAnt.ordenId)){
           			  //Es la misma orden
           			  if(mConfigSonidos != null){
           				if(!objOrden.programada && objOrdenAnt.programada && mConfigSonidos.SonidoOrdenesProgramadas)
           					CambioProg= true;
           			  }
           			  else{
           				 if(objOrden.programada != objOrdenAnt.programada){
    	           				CambioProg=true;
               			 } 
           			  }
           			  break;
           		  }
           	  }
           	}
			return CambioProg;
		}
	    
	    /**
	     * Returns true on the first order id whose estado differs from the previous round and
	     * whose new estado is one of 1, 2, 3, 4, 5, 6 or 10. With settings loaded, the flag
	     * matching that estado must also be on. Any other estado is silent.
	     */
	    public static boolean ComprobarSonidoCambioEstado(ordenActive objOrden){
	    	if(listaordenActiveAnt != null){
           	  for(ordenActive objOrdenAnt : listaordenActiveAnt){
           		  if(objOrden.ordenId.equals(objOrdenAnt.ordenId)){
           			if(objOrden.estado != objOrdenAnt.estado){
           				//Manda sonido o no segun la configuracion
           				if(mConfigSonidos != null)
       			   		{
           					if((objOrden.estado == 1 && mConfigSonidos.SonarAsignado) || (objOrden.estado == 6 && mConfigSonidos.SonarEntregado) 
           						|| (objOrden.estado == 2 && mConfigSonidos.SonarAceptado) || (objOrden.estado == 3 && mConfigSonidos.SonarRechazado) 
           						|| (objOrden.estado == 4 && mConfigSonidos.SonarIniciado)	|| (objOrden.estado == 5 && mConfigSonidos.SonarLocalizado) 
           						|| (objOrden.estado == 10 && mConfigSonidos.SonarFinalizado)){
           						
           						return true;
           					}
           				}else{
           					if((objOrden.estado == 1) || (objOrden.estado == 6) || (objOrden.estado == 2) || (objOrden.estado == 3)
           					|| (objOrden.estado == 4) ||(objOrden.estado == 5)
           					|| (objOrden.estado == 10)){
           						
           						return true;
           					}
           				}
           			}
           		  }
           	  }
           	}
	    	return false;
	    }
	    
	    /**
	     * Only sets the flag on aviso, so aviso must already exist from onStartCommand. Example:
	     * NroDemoras 1 with everything else 0 keeps the alarm on.
	     */
	    public static void ControlarSonidos(){
			if(NroNuevasConTiempo==0 && NroDemoras==0 && NroPendientes==0 && SonarCambioPassword==false){
				//No hay nada que avisar detenemos sonido
				DetenerSonidoAviso();
			}else{
				//Hay algo que avisar iniciamos sonido de aviso.
				IniciarSonidoAviso();
			}							
		}
		//metodo para conocer si se debe actualizar el tab de órdenes
	    public static boolean ComprobarSiActualizoTabs(int Filtro,ArrayList<ordenActive> IDsOrdBuscar){
	    	boolean resultado = false;
	    	if(Filtro == ACTIVAS && (NroActivas != NroActivasAnt  || hayDiferencias(ListaOrdenesActivas, IDsOrdBuscar,Filtro))){
	    		resultado = true;
	    	}else if(Filtro == NUEVAS  && (NroNuevasConTiempoAnt != NroNuevasConTiempo || NroNuevasSinTiempoAnt != NroNuevasSinTiempo || hayDiferencias(ListaOrdenesNuevas, IDsOrdBuscar,Filtro))){
	    		resultado = true;
	    	}
	    	else if(Filtro == PROGRAMADAS && (NroProgramadas != NroProgramadasAnt || hayDiferencias(ListaOrdenesProgramadas, IDsOrdBuscar,Filtro))){
	    		resultado = true;
	    	}
	    	return resultado;
	    }
	    
	    //Buscar por los IDs en la lista y comparar los RowVer
	    public static boolean hayDiferencias(Object[] listaOrig,ArrayList<ordenActive> IDsOrdBuscar,int IdLista){
	    	boolean resultado = false;
	    	
	    	for(ordenActive objBuscarOrden: IDsOrdBuscar){
				orden objBuscadaOrig = (orden) BuscarOrden(objBuscarOrden.ordenId,IdLista);
				if(objBuscadaOrig == null || !objBuscarOrden.rowver.equals(objBuscadaOrig.rowver)){
					resultado = true;
					break;
				}
			}
	    	return resultado;
	    }
	    
	    
	    /**
	     * An unknown IdLista searches an empty array and returns null, as does a list that has not
	     * been fetched yet.
	     */
	    public static Object BuscarOrden(String IdOrd,int IdLista){
	    	Object [] listaOrig = new Object [0];
	    	if(IdLista==ACTIVAS)
	    		listaOrig = ListaOrdenesActivas ;
	    	else if(IdLista==NUEVAS)
	    		listaOrig = ListaOrdenesNuevas;
	    	else if(IdLista==PROGRAMADAS)
	    		listaOrig = ListaOrdenesProgramadas;
	    	
	    	Object objResultadoOrden =null;	
	    	if(listaOrig != null){
	    		for(int i = 0; i < listaOrig.length; i++){
	    			if(((orden) listaOrig[i]).ordenId.equals(IdOrd)){
	    				objResultadoOrden = listaOrig[i];
	    				break;
	    			}
	    		}
	    	}
			return objResultadoOrden;
	    }
	    
	    
	  //metodo que hace sonar la notificación
		  public static void IniciarSonidoAviso(){
			  aviso.Avisar=true;
		  }
		  //metodo que detiene el sonido de notificación
	  	  public static void DetenerSonidoAviso(){
			  aviso.Avisar=false;
		  }		  
	    //Métodos para la edición de órdenes
		  public static ResultEnvio EliminarOrden(String mIdOrden){
			  	String resultInfo = null;
			  	JSONObject objeto = null;
			  	ResultEnvio objResultadoEnvio= null;
				resultInfo = mWsCall.deleteOrdenCalls(mIdOrden);
				
				try {
					objeto = new JSONObject(resultInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				if(objeto != null){
					objResultadoEnvio = new ResultEnvio(objeto);
				}
				return objResultadoEnvio;
} 
		  
		  /**
		   * Same flow as EliminarOrden, but it sends the order JSON to the update call.
		   */
		  public static ResultEnvio ModificarOrden(String JSonOrden){
			  	String resultInfo = null;
			  	JSONObject objeto = null;
			  	ResultEnvio objResultadoEnvio= null;
				resultInfo = mWsCall.ActualizarOrdenCalls(JSonOrden);
				
					try {
						objeto = new JSONObject(resultInfo);
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				if(objeto != null){
					objResultadoEnvio = new ResultEnvio(objeto);
				}
				return objResultadoEnvio;
}
		  
		  	static public ResultEnvio CrearOrdenTax(String JSonOrden)
		  	{
		  		return null;
		  	}
		  
		  /**
		   * Same flow as EliminarOrden, but it sends the order JSON to the create call.
		   */
		  public static ResultEnvio CrearOrden(String JSonOrden)
		  {
			  	String resultInfo = null;
			  	JSONObject objeto = null;
			  	ResultEnvio objResultadoEnvio= null;
				resultInfo = mWsCall.CrearOrdenCalls(JSonOrden);
				
					try {
						objeto = new JSONObject(resultInfo);
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				if( objeto != null){
					objResultadoEnvio = new ResultEnvio(objeto);
				}
				
				return objResultadoEnvio;
}
		  /**
		   * Runs only when the main screen is visible, the orders tab is selected and no refresh
		   * is already running. It fetches just the list for FiltroActual, with a different list
		   * code for each filter, and on failure keeps the previous list. Start and end messages
		   * frame the fetch for both handlers.
		   */
		  public static void ActualizarTabOrdenes(){
		if(MainActivityVisible && TabSeleccionada == 1 &&  ActualizandoTabOrdenes==false ){
			MostrarProgressBar=true;
			ActualizandoTabOrdenes=true;	
						if(OrdenesHandler != null){
							OrdenesHandler.obtainMessage(INICIO_ACTUALIZACION_ORDENES, -1, -1).sendToTarget();
						}
						if(mainHandler != null){
	 			   			  mainHandler.obtainMessage(INICIO_ACTUALIZACION_ORDENES, -1, -1).sendToTarget();
	 			      }
						
						if(FiltroActual == ACTIVAS)
						{
							try
							{
								ListaOrdenesActivas = (SectorId.equals("TAX")) ? ordenTax.ObtenerListaOrdenTax(mWsCall.listOrdenesTAXPJSON(2, "", "", "", "", "Estado", "", "").getJSONArray("items")) :
									ordenGru.ObtenerListaOrdenGru(mWsCall.listOrdenesGRUPJSON(2, "", "", "", "", "Estado", "", "").getJSONArray("items"));
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(FiltroActual == NUEVAS)
						{
							try
							{
								ListaOrdenesNuevas = (SectorId.equals("TAX")) ? ordenTax.ObtenerListaOrdenTax(mWsCall.listOrdenesTAXPJSON(1, "", "", "", "", "Estado", "", "").getJSONArray("items")) :
									ordenGru.ObtenerListaOrdenGru(mWsCall.listOrdenesGRUPJSON(1, "", "", "", "", "Estado", "", "").getJSONArray("items"));
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(FiltroActual == PROGRAMADAS)
						{
							try
							{
								ListaOrdenesProgramadas = (SectorId.equals("TAX")) ? ordenTax.ObtenerListaOrdenTax(mWsCall.listOrdenesTAXPJSON(6, "", "", "", "", "Estado", "", "").getJSONArray("items")) :
									ordenGru.ObtenerListaOrdenGru(mWsCall.listOrdenesGRUPJSON(6, "", "", "", "", "Estado", "", "").getJSONArray("items"));
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
						MostrarProgressBar = false;
						if(mainHandler != null){
							mainHandler.obtainMessage(FIN_ACTUALIZACION_ORDENES, -1, -1).sendToTarget();
						}

						if(OrdenesHandler != null)
							OrdenesHandler.obtainMessage(FIN_ACTUALIZACION_ORDENES, -1, -1).sendToTarget();
				ActualizandoTabOrdenes=false;
		}
		  }
		

		  
	    /**
	     * Only TIMER_TICK is handled here. Every other code is forwarded as a new message with
	     * both args set to -1, so the original args and obj do not reach mainHandler.
	     */
	    public static void ProcesarMensaje(Message msg) 
		{
			if (msg.what == TIMER_TICK)
			{
				if (ServicioIniciado && LogadoEnSistema )
		        { 
		            // The timer is stopped before the round and scheduled again right after it;
		            // ActualizarDatos also reschedules when its thread ends, and the synchronized
		            // timer methods make each replacement cancel the previous timer.
		            DetenerTimer();
		            ProcesarTimer();
		            InicializarTimer();
		            IniciarTimer(INTERVALO_POSICIONES);                          
		        }
			}
	        else
	        {
	            if(mainHandler != null)
				{
					mainHandler.obtainMessage(msg.what, -1, -1).sendToTarget();
				}
	        }
			
			if (msg.what != HAY_MENSAJES_PENDIENTES && msg.what != SOCKET_CONECTADO)
			{
				int what = msg.what;
			}
		}
		
		void handleCommand(Intent intent) 
		{
			
			// A null intent, as after a START_STICKY restart, leaves the foreground state
			// unchanged.
			if (intent != null) 
			{
            	if (ACTION_FOREGROUND.equals(intent.getAction())) 
            	{
	            	// The notification must exist before startForegroundCompat, which passes it to
	            	// the platform or posts it itself.
	            	notification = AppNotificaciones.ActivarNotificacion(Notificaciones.TipoNotificacion.InicioAplicacion);
		  
	                PendingIntent.getActivity(this, 0, _intent, 0);

	                startForegroundCompat(R.string.foreground_service_started, notification);
	            } 
            	else if (ACTION_BACKGROUND.equals(intent.getAction())) 
            	{
	            	stopForegroundCompat(R.string.foreground_service_started);
	            
	            } 
			}
		}
		
		/**
		 * Invocation failures are only logged, so a failed foreground switch does not stop the
		 * service.
		 */
		void invokeMethod(Method method, Object[] args)
		{

	        try {
	            method.invoke(this, args);
	        } catch (InvocationTargetException e) {
	            // Should not happen.
	            Log.w("ApiDemos", "Unable to invoke method", e);
	        } catch (IllegalAccessException e) {
	            // Should not happen.
	            Log.w("ApiDemos", "Unable to invoke method", e);
	        }
		}
		
	    /**
	     * On the fallback path setForeground(true) is called, then the notification is posted by
	     * hand under the same id, which stopForegroundCompat later cancels.
	     */
	    void startForegroundCompat(int id, Notification notification) {
	        // If we have the new startForeground API, then use it.
	        if (mStartForeground != null) {
	            mStartForegroundArgs[0] = Integer.valueOf(id);
	            mStartForegroundArgs[1] = notification;
	            invokeMethod(mStartForeground, mStartForegroundArgs);
	            return;
	        }

	        // Fall back on the old API.
	        mSetForegroundArgs[0] = Boolean.TRUE;
	        invokeMethod(mSetForeground, mSetForegroundArgs);
	        mNM.notify(id, notification);
	    }

	    /**
	     * This is a wrapper around the new stopForeground method, if it is available
	     * (otherwise it calls the old API).
	     */
	    void stopForegroundCompat(int id) {
	        // If we have the new stopForeground API, then use it.
	        if (mStopForeground != null) {
	            // The true argument asks the platform to remove the foreground notification as
	            // well.
	            mStopForegroundArgs[0] = Boolean.TRUE;
	            invokeMethod(mStopForeground, mStopForegroundArgs);
	            return;
	        }

	        // Fall back on the old API.
	        mNM.cancel(id);
	        mSetForegroundArgs[0] = Boolean.FALSE;
	        invokeMethod(mSetForeground, mSetForegroundArgs);
	    }
	}
