/*
 * Wraps each operation of a SOAP web service behind one blocking Java method. Every method builds
 * a ksoap2 request in NAMESPACE named by the operation and, except login, adds the stored username
 * and password. It puts the request in a SOAP 1.1 envelope and hands it, with SOAP_ACTION plus the
 * operation name and URL, to a GestorEnviosWebServices worker thread. The caller then polls until
 * that thread ends and returns its JsonResult or StringResult. Set_UrlCalls, Set_Credenciales and
 * a successful LoginUsuarioCalls change the shared endpoint and credential fields, so they must
 * run before the calls that rely on them.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cyratix.invesfleetmobile.invesfleet.xsds.LoginResultCalls;
import cyratix.invesfleetmobile.invesfleet.xsds.LoginResultUsuario;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Holds the endpoint and credential state shared by every call; methods read these fields at call
 * time, so a change through Set_UrlCalls or a login affects every later request made on the same
 * instance.
 */
public class WsCall {
	/**
	 * Prefix joined with each operation name to form the SOAPAction header; Set_UrlCalls replaces
	 * it with the configured host followed by a slash.
	 */
	public String SOAP_ACTION = "http://www.fleetservice.example/fleet/ws/";
	/**
	 * Namespace given to every SoapObject request; Set_UrlCalls overwrites it with the configured
	 * namespace.
	 */
	public String NAMESPACE = "http://www.fleetservice.example/fleet/ws";
	/**
	 * Endpoint the worker thread posts to; this initial value targets invesfleetmobile.asmx, while
	 * Set_UrlCalls points it at invesfleetcalls.asmx on the chosen server.
	 */
	public String URL = "http://www.fleetservice.example/fleet/ws/invesfleetmobile.asmx";
	/**
	 * Username and password (next field) sent as the username and password properties of every
	 * request except login; set by Set_Credenciales or by a successful LoginUsuarioCalls.
	 */
	public String _Usuario = "";
	public String _Password = "";

	/**
	 * Handler and context received from the caller; the context is also used to open the
	 * preferences below.
	 */
	public Handler mHandler;
	public Context _Context;
	/**
	 * Private "Config" preferences and an editor over them, both obtained once in the constructor.
	 */
	public SharedPreferences settings;
	public SharedPreferences.Editor editor;

	/**
	 * Last login answer parsed from the server, kept whether or not its error code reported
	 * success.
	 */
	private LoginResultCalls _LoginResultCalls = null;
	/**
	 * Becomes true only when a login answer carries errorCode 0.
	 */
	private boolean _LogadoEnSistema = false;
	private LoginResultUsuario _LoginResultUsuario = null;

	 
	/**
	 * Stores the handler and context, then opens the "Config" shared preferences in private mode
	 * and takes an editor from them; the context must not be null or getSharedPreferences fails.
	 */
	public WsCall(Context contexto, Handler mHandler) {
		this.mHandler = mHandler;
		_Context = contexto;
		 settings = _Context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	/**
	 * Replaces the credentials sent by later calls without contacting the server, so no check is
	 * made that they are valid.
	 */
	public void Set_Credenciales(String Usuario, String Psw) {
		_Usuario = Usuario;
		_Password = Psw;
	}

	 
	/**
	 * Returns the result of the most recent login that produced a JSON answer, including failed
	 * logins; it stays null until such an answer arrives.
	 */
	public LoginResultCalls Get_LoginResultCalls() {
		return _LoginResultCalls;
	}

	 
	/**
	 * Points the client at the calls service of the server picked by Tipo and takes the host and
	 * namespace from oConfig; Tipo must not be null because it is compared with equals.
	 */
	public void Set_UrlCalls(Config oConfig, String Tipo) {
		// The action prefix becomes the host plus a slash, so with a host of h a login is sent
		// with SOAPAction h/loginPJSON.
		SOAP_ACTION = oConfig.Host + "/";

		// P and L share the main Url; T, B, A, J and M pick the test, beta, alpha, Jmp and mobile
		// URLs, each with /invesfleetcalls.asmx appended. Any other code leaves URL as it was,
		// either the initial value or the one from an earlier call.
		if (Tipo.equals("P") || Tipo.equals("L")) {
			URL = oConfig.Url + "/invesfleetcalls.asmx";
		} else if (Tipo.equals("T")) {
			URL = oConfig.UrlTest + "/invesfleetcalls.asmx";
		} else if (Tipo.equals("B")) {
			URL = oConfig.UrlBeta + "/invesfleetcalls.asmx";
		} else if (Tipo.equals("A")) {
			URL = oConfig.UrlAlpha + "/invesfleetcalls.asmx";
		} else if (Tipo.equals("J")) {
			URL = oConfig.UrlJmp + "/invesfleetcalls.asmx";
		} else if (Tipo.equals("M")) {
			URL = oConfig.UrlMobile + "/invesfleetcalls.asmx";
		}

		// The namespace is replaced whatever Tipo is, even when no URL branch matched.
		NAMESPACE = oConfig.NameSpace;
	}

	 /**
	  * Requests the active data for a company, with each boolean asking for one group (orders,
	  * fleet, operators, messages, alarms, notifications); the answer is returned as the worker's
	  * parsed JSONObject rather than as a string.
	  */
	 public JSONObject getActiveDataP(String idCompany, boolean orders, boolean fleet, boolean operators, boolean messages, boolean alarms, boolean notifications)
    {
		 String ACTION_NAME = "getActiveDataPJSON";
        SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
        request.addProperty("username", _Usuario);
        request.addProperty("password", _Password);
        request.addProperty("idCompany", idCompany);
        request.addProperty("orders", orders);
        request.addProperty("fleet", fleet);
        request.addProperty("operators", operators);
        request.addProperty("messages", messages);
        request.addProperty("alarms", alarms);
        request.addProperty("notifications", notifications);

        // SOAP 1.1 envelope; every method in this class uses the same version, so the service must
        // accept 1.1 requests.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // dotNet mode makes ksoap2 write the body in the style ASP.NET .asmx services read,
        // without xsi type attributes on the parameters.
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);
    	// The worker receives its action, URL and envelope through public fields, so all three
    	// must be assigned before start() or it runs with missing values.
    	GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		// The request runs on the worker thread; this method then waits for it, so the overall
		// call still blocks the caller until the reply or failure arrives.
		oHiloWS.start();

		// Polls every 500 ms, so the method returns up to about half a second after the worker
		// actually finishes; an interrupt is only printed and the wait goes on, so interrupting
		// the caller does not cut the call short.
		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
        // The worker has ended when this line runs, so reading its result field here does not race
        // with the worker writing it.
        return oHiloWS.JsonResult;
   }
	 

	 
	/**
	 * Asks the server to delete the order with this id through deleteOrdenPJSON and returns the
	 * raw text answer from StringResult.
	 */
	public String deleteOrdenCalls(String idOrden)
	{
		String ACTION_NAME = "deleteOrdenPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("ordenId", idOrden);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;
	}
	/**
	 * Sends an order serialized as JSON to updateOrdenGRUPJSON for updating, tagged with the
	 * current sector; the server's reply is returned as text.
	 */
	public String ActualizarOrdenCalls(String ordenJSON)
	{
		String ACTION_NAME = "updateOrdenGRUPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		// The sector id is read from InvesFleetService's static field at call time, so it must be
		// set before this call.
		request.addProperty("sectorId", InvesFleetService.SectorId);
		request.addProperty("ordenJSON", ordenJSON);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;
	}

	/**
	 * Creates an order from its JSON text through createOrdenPJSON, sending the current sector
	 * from InvesFleetService alongside it, and returns the text answer.
	 */
	public String CrearOrdenCalls(String ordenJSON)
	{
		String ACTION_NAME = "createOrdenPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("sectorId", InvesFleetService.SectorId);
		request.addProperty("ordenJSON", ordenJSON);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;
	}
	 
	/**
	 * Lists orders through listOrdenesTAXPJSON filtered by view type, type, company, date range
	 * and a starting row version, with a sort field; the reply comes back already parsed as
	 * JSONObject.
	 */
	public JSONObject listOrdenesTAXPJSON(int idViewType, String idType, String IdCompany, String fromDate, String toDate, String sortField, String toRowVer, String fromRowVer)
	{
		String ACTION_NAME = "listOrdenesTAXPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("idViewType", idViewType);
		request.addProperty("idType", idType);
		request.addProperty("idCompany", IdCompany);
		request.addProperty("fromDate", fromDate);
		request.addProperty("toDate", toDate);
		request.addProperty("sortField", sortField);
		request.addProperty("fromRowVer", fromRowVer);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Returns JsonResult, so callers get a parsed object instead of the text most other
		// methods in this class return.
		return oHiloWS.JsonResult;

	}

	 
	/**
	 * Same filters and reply form as listOrdenesTAXPJSON, sent to listOrdenesGRUPJSON instead.
	 */
	public JSONObject listOrdenesGRUPJSON(int idViewType, String idType, String IdCompany, String fromDate, String toDate, String sortField, String toRowVer, String fromRowVer)
	{
		String ACTION_NAME = "listOrdenesGRUPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("idViewType", idViewType);
		request.addProperty("idType", idType);
		request.addProperty("idCompany", IdCompany);
		request.addProperty("fromDate", fromDate);
		request.addProperty("toDate", toDate);
		request.addProperty("sortField", sortField);
		request.addProperty("fromRowVer", fromRowVer);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return oHiloWS.JsonResult;

	}

	 
	/**
	 * Fetches one order; the operation is picked by the current sector, and the reply is returned
	 * as text.
	 */
	public String getOrdenPCalls(String idOrden)
	{
		String ACTION_NAME = "";
		// Only the exact sector id TAX uses getOrdenTAXPJSON; every other value, including a
		// different case such as tax, falls to getOrdenGRUPJSON. SectorId must not be null because
		// equals is called on it.
		if(InvesFleetService.SectorId.equals("TAX")){
			ACTION_NAME = "getOrdenTAXPJSON";
		}else{
			ACTION_NAME = "getOrdenGRUPJSON";
		}
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("ordenId", idOrden);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return oHiloWS.StringResult;

	}




	 
	/**
	 * Sends the order id to setDemoraVistaPJSON and returns the text answer.
	 */
	public String EstablecerDemoraVistaCalls(String idOrden)
	{
		String ACTION_NAME = "setDemoraVistaPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("ordenId", idOrden);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Sends the activar flag to setConexionAseguradoraOnPJSON; ksoap2 writes the boolean as a
	 * typed property, and the text answer is returned.
	 */
	public String setConexionAseguradoraOnPJSONCalls(boolean activar)
	{
		String ACTION_NAME = "setConexionAseguradoraOnPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("activar", activar);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Asks listarVehiculosPrioritariosPJSON for vehicles for an order under the given assignment
	 * type and returns the answer text.
	 */
	public String listarVehiculosPrioritariosCalls(String idOrden, int tipoAsignacion)
	{
		String ACTION_NAME = "listarVehiculosPrioritariosPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("ordenId", idOrden);
		request.addProperty("tipoAsignacion", tipoAsignacion);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	  
	/**
	 * Changes an order's assignment state through cambiarEstadoAsignacionOrdenPJSON, sending a
	 * rejection id and a delay time alongside the new state.
	 */
	public String cambiarEstadoAsignacionOrdenCalls(String idOrden, int estadoAsignacion, String idRechazo, int tiempoDemora)
	{
		String ACTION_NAME = "cambiarEstadoAsignacionOrdenPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("ordenId", idOrden);
		request.addProperty("estadoAsignacion", estadoAsignacion);
		request.addProperty("idRechazo", idRechazo);
		request.addProperty("tiempoDemora", tiempoDemora);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return oHiloWS.StringResult;

	}

	  
	/**
	 * Changes an order's state to the given integer through cambiarEstadoOrdenPJSON and returns
	 * the text answer.
	 */
	public String cambiarEstadoOrdenCalls(String idOrden, int estado)
	{
		String ACTION_NAME = "cambiarEstadoOrdenPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("ordenId", idOrden);
		request.addProperty("estado", estado);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return oHiloWS.StringResult;

	}

	   
	/**
	 * Logs in with the given credentials instead of the stored ones, and stores them only if the
	 * server accepts them, so a failed login keeps the previous credentials for later calls.
	 */
	public LoginResultCalls LoginUsuarioCalls(String Usuario, String Psw, int versionNumber) {
		LoginResultCalls RetLogin = null;
		String ACTION_NAME = "loginPJSON";

		SoapObject request = new SoapObject(NAMESPACE,ACTION_NAME);
		// Uses the parameters, not _Usuario and _Password, because the stored values are replaced
		// only after success.
		request.addProperty("username", Usuario);
		request.addProperty("password", Psw);
		// The version property is AND followed by the number, so versionNumber 42 is sent as
		// AND42.
		request.addProperty("version", "AND" + String.valueOf(versionNumber));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// GestorEnviosWebServices -> Extensión de Thread que se encarga de
		// llamar al servicio web

		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		// Same worker setup as the other calls; login has no other transport path.
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;

		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;

		oHiloWS.start();

		// Same 500 ms polling wait as the other calls, so login blocks the caller until the worker
		// ends.
		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// A null JsonResult is treated as no answer at all.
		JSONObject JsonResult = oHiloWS.JsonResult;

		// With an answer, the parsed result is stored for Get_LoginResultCalls before the error
		// code is checked, so a rejected login is still kept there.
		if (JsonResult != null) {
			// LoginResultCalls builds itself from the JSON object and exposes errorCode, which
			// decides the outcome below.
			LoginResultCalls Retorno = new LoginResultCalls(JsonResult);
			_LoginResultCalls = Retorno;

			// Only errorCode 0 counts as success; only then are the logged-in flag and credentials
			// updated and the result returned. Any other code returns null with the stored
			// credentials unchanged.
			if (Retorno.errorCode == 0) {
				_LogadoEnSistema = true;
				RetLogin = Retorno;
				_Usuario = Usuario;
				_Password = Psw;
			}
		} else {
			// With no answer, null is returned; _LoginResultCalls keeps whatever an earlier login
			// stored.
			RetLogin = null;
			_LoginResultUsuario = null;
		}

		// Null means either no answer or a rejected login; callers can tell them apart with
		// Get_LoginResultCalls, which holds the rejected answer only in the second case.
		return RetLogin;
	}

	 
	/**
	 * Lists operators for a view type through listOperariosPJSON; the view type is sent as
	 * idViewType.
	 */
	public String listarOperariosCalls(int tipoVista)
	{
		String ACTION_NAME = "listOperariosPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("idViewType", tipoVista);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists workshops through listTalleresPJSON, sending only the stored credentials, and returns
	 * the text answer.
	 */
	public String listTalleresCalls()
	{
		String ACTION_NAME = "listTalleresPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists fleet types through listTipoFlotaPJSON, with only the credentials as input.
	 */
	public String listTipoFlotaCalls()
	{
		String ACTION_NAME = "listTipoFlotaPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists provinces through listProvinciasPJSON, with only the credentials as input; the answer
	 * is returned as text.
	 */
	public String listProvincias()
	{
		String ACTION_NAME = "listProvinciasPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists fleet subtypes through listTipoSubFlotaPJSON, with only the credentials as input.
	 */
	public String listTipoSubFlotaCalls()
	{
		String ACTION_NAME = "listTipoSubFlotaPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Sends an extra-kilometre request for an order through PeticionKmExtraAxaPJSON, with
	 * kilometres, destination and destination type, all passed as text.
	 */
	public String PeticionKmExtraAxa(String ordenId, String tcKms, String tcDestino, String tcTipoDestino)
	{
		String ACTION_NAME = "PeticionKmExtraAxaPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		// Property names must match the service's parameter names exactly; here the order id goes
		// as tcordenId and the kilometres as tckms.
		request.addProperty("tcordenId", ordenId);
		request.addProperty("tckms", tcKms);
		request.addProperty("tcDestino", tcDestino);
		request.addProperty("tcTipoDestino", tcTipoDestino);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Variant of the extra-kilometre request that sends town, postal code, remarks and destination
	 * type instead of a kilometre figure, through PeticionKmExtraAxaNewPJSON.
	 */
	public String PeticionKmExtraAxaNew(String ordenId, String tcPoblacion, String tcCP, String tcObservaciones, String tcTipoDestino)
	{
		String ACTION_NAME = "PeticionKmExtraAxaNewPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("tcordenId", ordenId);
		request.addProperty("tcPoblacion", tcPoblacion);
		request.addProperty("tcCP", tcCP);
		request.addProperty("tcObservaciones", tcObservaciones);
		request.addProperty("tcTipoDestino", tcTipoDestino);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;
	}

	/**
	 * Requests a destination change for an order through solicitarCambioDestinoAsiturPJSON, with
	 * town name and id, remarks, destination type and address.
	 */
	public String solicitarCambioDestinoAsitur(String ordenId, String tcPoblacion, String tcIdPoblacion, String tcObservaciones, String tcTipoDestino, String tcDireccion)
	{
		String ACTION_NAME = "solicitarCambioDestinoAsiturPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("tcordenId", ordenId);
		request.addProperty("tcPoblacion", tcPoblacion);
		request.addProperty("tcIdPoblacion", tcIdPoblacion);
		request.addProperty("tcObservaciones", tcObservaciones);
		request.addProperty("tcTipoDestino", tcTipoDestino);
		request.addProperty("tcDireccion", tcDireccion);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;
	}

    /**
     * Cancels an order through CancelarOrdenPJSON with the given reason, sent as tcMotivo, and
     * returns the text answer.
     */
    public String CancelarOrden(String ordenId, String tcMotivo)
    {
        String ACTION_NAME = "CancelarOrdenPJSON";
        SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
        request.addProperty("username", _Usuario);
        request.addProperty("password", _Password);
        request.addProperty("tcordenId", ordenId);
        request.addProperty("tcMotivo", tcMotivo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);
        GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
        oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
        oHiloWS.pURL = URL;
        oHiloWS.lenvelope = envelope;
        oHiloWS.start();

        while (oHiloWS.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return oHiloWS.StringResult;

    }
    
    /**
     * Lists rejection reasons through listRechazosAseguradorasPJSON, with only the credentials as
     * input.
     */
    public String listRechazosAseguradoras()
    {
    	String ACTION_NAME = "listRechazosAseguradorasPJSON";
    	SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
    	request.addProperty("username", _Usuario);
 		request.addProperty("password", _Password);

 		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
 		envelope.dotNet=true;
 		envelope.setOutputSoapObject(request);
 		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
 		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
 		oHiloWS.pURL = URL;
 		oHiloWS.lenvelope = envelope;
 		oHiloWS.start();
    	 
 		while (oHiloWS.isAlive()) {
 			try {
 				Thread.sleep(500);
 			} catch (InterruptedException e) {
 				e.printStackTrace();
 			}
 		}

 	    return oHiloWS.StringResult;
    }

	// Obtenemos información de las bases definidas
	public String listBases()
	{
		// The operation takes only the credentials, so the answer depends on the logged-in user
		// alone.
		String ACTION_NAME = "listBasesPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	// Obtenemos información de los colores de los estados definidos
	public String listColoresEstado()
	{
		// Operation listColoresEstadoPJSON, with only the credentials as input; its text answer is
		// returned unparsed.
		String ACTION_NAME = "listColoresEstadoPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	// Obtenemos los estados de operario definidos
	public String listEstadosOperario()
	{
		// Operation listEstadosOperarioPJSON, with only the credentials as input; its text answer
		// is returned unparsed.
		String ACTION_NAME = "listEstadosOperarioPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists clients of one company through listClientesPJSON; the company id parameter is sent as
	 * idCompany.
	 */
	public String listClientes(String tcidEmpresa)
	{
		String ACTION_NAME = "listClientesPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		// Added after the credentials, as in the other calls, so the request properties keep the
		// same order.
		request.addProperty("idCompany", tcidEmpresa);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists companies through listEmpresasPJSON, with only the credentials as input.
	 */
	public String listEmpresas()
	{
		String ACTION_NAME = "listEmpresasPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Lists vehicles through listFlotaPJSON for a view type, sent as idViewType as in the operator
	 * listing.
	 */
	public String listarVehiculosCalls(int tipoVista)
	{
		String ACTION_NAME = "listFlotaPJSON";
		SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
		request.addProperty("username", _Usuario);
		request.addProperty("password", _Password);
		request.addProperty("idViewType",tipoVista);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
		oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
		oHiloWS.pURL = URL;
		oHiloWS.lenvelope = envelope;
		oHiloWS.start();

		while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}

	 
	/**
	 * Assigns a vehicle and operator to an order under the given assignment type through
	 * asignarVehiculoOrdenPJSON, and returns the text answer.
	 */
	public String asignarVehiculoOrdenCalls(String ordenId, int tipoAsignacion, String idFlota, String idOperario)
	{
		String ACTION_NAME = "asignarVehiculoOrdenPJSON";
			SoapObject request =    new SoapObject(NAMESPACE,ACTION_NAME);
			request.addProperty("username", _Usuario);
			request.addProperty("password", _Password);
			request.addProperty("ordenId", ordenId);
			request.addProperty("tipoAsignacion", tipoAsignacion);
			request.addProperty("idFlota", idFlota);
			request.addProperty("idOperario",idOperario);

		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			GestorEnviosWebServices oHiloWS = new GestorEnviosWebServices();
			oHiloWS.lsoapAction = SOAP_ACTION + ACTION_NAME;
			oHiloWS.pURL = URL;
			oHiloWS.lenvelope = envelope;
			oHiloWS.start();

		    // Same 500 ms polling as the other calls, so the assignment result is read only after
		    // the worker has ended.
		    while (oHiloWS.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return oHiloWS.StringResult;

	}




}
