/*
 * Loads the app's reference tables (operators, vehicles, companies with their clients, operator
 * states, state colours, bases, insurer rejections, fleet types and sub-types, provinces) into
 * public arrays that other code reads through the Buscar and Obtener lookup methods.
 * ActualizarTablas starts a background thread that posts a start message to the handler, runs
 * ActTablas in a fixed order, then dismisses the progress dialog and posts an end message. Most
 * tables are parsed from a raw JSON string cached in SharedPreferences and are fetched through
 * InvesFleetService.mWsCall only when that cache is blank. Operators, vehicles and clients are
 * fetched on every run. Provinces come from a Retrofit call that completes on its own, after the
 * others.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cyratix.invesfleetmobile.invesfleet.xsds.BaseGRU;
import cyratix.invesfleetmobile.invesfleet.xsds.Cliente;
import cyratix.invesfleetmobile.invesfleet.xsds.Empresa;
import cyratix.invesfleetmobile.invesfleet.xsds.Operario;
import cyratix.invesfleetmobile.invesfleet.xsds.Provincia;
import cyratix.invesfleetmobile.invesfleet.xsds.ProvinciaResponse;
import cyratix.invesfleetmobile.invesfleet.xsds.Taller;
import cyratix.invesfleetmobile.invesfleet.xsds.colorEstado;
import cyratix.invesfleetmobile.invesfleet.xsds.estadoOperario;
import cyratix.invesfleetmobile.invesfleet.xsds.rechazoAseguradora;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoFlota;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoSubFlota;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one shared copy of each reference table. The arrays stay null until their Comprobar method
 * has parsed a response, so lookups made before the first load find nothing.
 */
public class GesTablasCalls
{
	/**
	 * ComprobarClientes fills listaClientes on each element, so the clients live inside this array
	 * rather than in a field of their own.
	 */
	public Empresa[] ListaEmpresas=null;
	public Operario[] ListaOperarios=null;
	public Vehiculo[] ListaVehiculos=null;
	public estadoOperario[] ListaestadoOperarios=null;
	public colorEstado[] ListacolorEstados=null;
	public BaseGRU[] ListaBasesGRU=null;
	public rechazoAseguradora[] ListaRechazoAseguradora=null;
	public Taller[] ListaTalleres=null;
	public tipoFlota[] ListtipoFlota=null;
	public tipoSubFlota[] ListtipoSubFlota=null;
	/**
	 * Set once ActTablas has run its synchronous loads, and never reset here, so it stays true
	 * after later refreshes.
	 */
	public boolean TablasComprobadas=false;
	/**
	 * True from the moment ActualizarTablas starts the thread until that thread finishes, whether
	 * ActTablas succeeds or throws.
	 */
	public boolean ComprobandoTablas=false;
	public Context mContext = null;
	public boolean ForzarActualizar=false;

	/**
	 * Starts empty rather than null, so the province lookups can iterate before the first
	 * response. The Retrofit callback replaces the whole list instead of adding to it.
	 */
	public List<Provincia> ListProvincia=new ArrayList<Provincia>();
	/**
	 * Order matters: the destination requests send the spinner position plus one, so "TALLER" is
	 * sent as "1" and "SIN DESTINO. ES RIS" as "7".
	 */
	public String[] TiposDestinoAxa= {"TALLER", "DOMICILIO", "DESGUACE", "BASE", "NO SABE", "TALLER CONCERTADO",
			"SIN DESTINO. ES RIS"};
	/**
	 * Positions match the delivery types D, B, T, G, D, D that BuscardireccionActivity selects for
	 * them.
	 */
	public String[] TiposDestinoAsitur= {"DOMICILIO", "BASE", "TALLER", "DESGUACE", "NO SABE", "SIN DESTINO"};
	/**
	 * Created in ActualizarTablas, so ComprobarProvincia needs ActualizarTablas to have run first
	 * or it dereferences null.
	 */
	public APIInterface apiInterface;
	public SharedPreferences settings;
	public Handler gHandler;
	public ProgressDialog Dialogo = null;

	/**
	 * Only stores the collaborators. No table is loaded until ActualizarTablas is called.
	 */
	public GesTablasCalls(Context pContext,SharedPreferences pSettings,Handler pgHandler)
	{
		settings = pSettings;
		mContext = pContext;
		gHandler = pgHandler;
	}

	/**
	 * With a null context it returns at once, sends no handler messages and leaves
	 * ComprobandoTablas false.
	 */
	public void ActualizarTablas(boolean pForzar)
	{
		// Rebuilt on every refresh, so the province call always uses the client APIClient returns
		// at that moment.
		apiInterface = APIClient.getClient().create(APIInterface.class);
		ForzarActualizar = pForzar;

		if(mContext!=null)
		{
			Dialogo = new ProgressDialog(mContext);
			Dialogo.setTitle("Espere por favor");
			Dialogo.setMessage("Recuperando información..");
			Dialogo.setCancelable(false);
			Dialogo.setCanceledOnTouchOutside(false);

			// Set before the thread starts so a caller that checks it right after this method
			// returns already sees the refresh as running.
			ComprobandoTablas = true;

			Thread nThr = new Thread()
			{
				public void run()
				{
					// The start message is sent before the tables load and the end message after,
					// even if ActTablas throws.
					gHandler.obtainMessage(InvesFleetService.INICIO_ACUTALIZACION_TABLAS, -1,-1).sendToTarget();
					try {ActTablas(ForzarActualizar);}
					catch (Exception e){e.printStackTrace();}

					// Reset here as well because an exception inside ActTablas skips its own
					// reset.
					ComprobandoTablas = false;
					if(Dialogo!=null)Dialogo.dismiss();
					gHandler.obtainMessage(InvesFleetService.FIN_ACUTALIZACION_TABLAS, -1,-1).sendToTarget();
				}
			};
			nThr.start();
		}

	}

	/**
	 * Order matters: ComprobarEmpresas must run before ComprobarClientes, which walks
	 * ListaEmpresas. Swapped, the first run would find ListaEmpresas null and load no clients.
	 */
	private void ActTablas(boolean pForzar)
	{
		ComprobarOperarios(pForzar);
		ComprobarVehiculos(pForzar);
		ComprobarEmpresas(pForzar);
		ComprobarClientes(pForzar);
		ComprobarestadoOperarios(pForzar);
		ComprobarcolorEstado(pForzar);
		ComprobarBases(pForzar);
		ComprobarListaRechazoAseguradora(pForzar);
		ComprobarTipoFlota(pForzar);
		ComprobarTipoSubFlota(pForzar);
		// Provinces load asynchronously, so TablasComprobadas becomes true and the end message can
		// be sent before ListProvincia is filled.
		ComprobarProvincia(pForzar);

		TablasComprobadas = true;
		ComprobandoTablas = false;
	}

	/**
	 * Cache-or-fetch pattern shared by most tables. Key "tipoFlota" holds the raw JSON. When it is
	 * blank the web service is called, "FechaTablaTipoFlota" is stamped with the current date and
	 * comprobar marks the response as new. The response is written to the cache only after its
	 * "items" array parses. Example: with an empty cache, a reply holding items builds
	 * ListtipoFlota and is saved, so the next call parses the saved copy without any network
	 * request.
	 */
	public void ComprobarTipoFlota(Boolean pForzar)
	{
		boolean comprobar;
		Date nF;
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nTipoFlota = settings.getString("tipoFlota", "");
		if(nTipoFlota.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listTipoFlotaCalls();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			// The date is stored before the reply is checked, so it changes even when the fetch
			// returns nothing usable.
			EditorSettings.putString("FechaTablaTipoFlota", nFecha);
			EditorSettings.commit();
			comprobar = true;
		}
		else responsews = nTipoFlota;

		// An empty response leaves ListtipoFlota at its previous value and writes nothing to the
		// cache, so the next call tries the web service again.
		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				// Without an "items" array, getJSONArray throws, Items stays null and the table is
				// not updated.
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListtipoFlota=tipoFlota.ObtenerListaTipoFlota(Items);
					if(comprobar)
					{
						EditorSettings.putString("tipoFlota",responsews);
						EditorSettings.commit();
					}
				}
			}
		}
	}

	public void ComprobarProvincia(Boolean pForzar)
	{

		// Sends the same user and password held by InvesFleetService.mWsCall. enqueue returns at
		// once, and the list is set later on the callback thread.
		Call<ProvinciaResponse> call=apiInterface.ListarProvincias(InvesFleetService.mWsCall._Usuario,InvesFleetService.mWsCall._Password);
		call.enqueue(new Callback<ProvinciaResponse>() {
			@Override
			public void onResponse(Call<ProvinciaResponse> call, Response<ProvinciaResponse> response) {
				ProvinciaResponse provinciaResponse=response.body();
				//Sin cuerpo (respuesta de error) se mantiene la lista actual
				if(provinciaResponse!=null)
					ListProvincia=provinciaResponse.getItems();
			}
			@Override
			public void onFailure(Call<ProvinciaResponse> call, Throwable t) {
				// On a network failure ListProvincia keeps whatever it held before.
				call.cancel();
			}
		});
	}
	/**
	 * Returns the description of the first province whose trimmed id equals the trimmed argument.
	 * Example: " 28" matches an id of "28 ". It returns an empty string when the provinces are not
	 * loaded yet or nothing matches.
	 */
	public String BuscarProvinciaPorId(String pIdProvincia){
		String respuesta="";
		if(ListProvincia==null || ListProvincia.size()==0){
			return respuesta;
		}

		for (Provincia nProvincia:ListProvincia) {
			if(nProvincia.getId().trim().equals(pIdProvincia.trim())){
				respuesta=nProvincia.getDescripcion();
				return respuesta;
			}
		}
		return respuesta;
	}

	/**
	 * Same cache-or-fetch steps as ComprobarTipoFlota, using the keys "tipoSubFlota" and
	 * "FechaTablaTipoSubFlota" and filling ListtipoSubFlota.
	 */
	public void ComprobarTipoSubFlota(Boolean pForzar)
	{
		boolean comprobar;
		Date nF;
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nTipoSubFlota = settings.getString("tipoSubFlota", "");
		if(nTipoSubFlota.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listTipoSubFlotaCalls();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablaTipoSubFlota", nFecha);
			EditorSettings.commit();
			comprobar = true;
		}
		else responsews = nTipoSubFlota;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListtipoSubFlota=tipoSubFlota.ObtenerListaTipoSubFlota(Items);
					if(comprobar)
					{
						EditorSettings.putString("tipoSubFlota",responsews);
						EditorSettings.commit();
					}
				}
			}
		}
	}

	/**
	 * Returns null while the fleet types are unloaded or empty. Otherwise
	 * tipoFlota.BuscartipoFlota does the search.
	 */
	public tipoFlota BuscarTipoDeMedio(String pTipoDeMedioId)
	{
		if(ListtipoFlota == null)return null;
		if(ListtipoFlota .length==0)return null;

		return tipoFlota.BuscartipoFlota(pTipoDeMedioId, ListtipoFlota);
	}

	/**
	 * Returns null while the sub-types are unloaded or empty. Otherwise
	 * tipoSubFlota.BuscartipoSubFlota does the search.
	 */
	public tipoSubFlota BuscarMedioUtilizado(String pMedioUtilizadoId)
	{
		if(ListtipoSubFlota == null)return null;
		if(ListtipoSubFlota .length==0)return null;

		return tipoSubFlota.BuscartipoSubFlota(pMedioUtilizadoId, ListtipoSubFlota);
	}

	/**
	 * Two-step lookup: the sub-type id finds a tipoSubFlota, whose tipoFlotaId then finds its
	 * parent fleet type. It returns null if either step finds nothing.
	 */
	public tipoFlota ObtenerTipoDeMedioDesdeTipoSubFlota(String pMedioUtilizado)
	{
		tipoSubFlota nMU = BuscarMedioUtilizado(pMedioUtilizado);
		if(nMU!=null)return BuscarTipoDeMedio(nMU.tipoFlotaId);
		return null;
	}


	/**
	 * Same cache-or-fetch steps with the keys "Talleres" and "FechaTablaTalleres". ActTablas does
	 * not call it, so ListaTalleres stays null until some caller invokes this method.
	 */
	public void ComprobarTalleres(Boolean pForzar)
	{
		boolean comprobar;
		Date nF;
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nTalleres = settings.getString("Talleres", "");
		if(nTalleres.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listTalleresCalls();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablaTalleres", nFecha);
			EditorSettings.commit();
			comprobar = true;
		}
		else responsews = nTalleres;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaTalleres=Taller.ObtenerListaTallers(Items);
					if(comprobar)
					{
						EditorSettings.putString("Talleres",responsews);
						EditorSettings.commit();
					}
				}
			}
		}
	}

	/**
	 * Same cache-or-fetch steps with the keys "RechazosAseguradoras" and
	 * "FechaTablaRechazosAseguradoras". It feeds ObtenerListaRechazoAseguradora, which filters the
	 * rejections by insurer.
	 */
	private void ComprobarListaRechazoAseguradora(Boolean pForzar)
	{
		boolean comprobar;
		Date nF;
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nRechazos = settings.getString("RechazosAseguradoras", "");
		if(nRechazos.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listRechazosAseguradoras();
			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablaRechazosAseguradoras", nFecha);
			EditorSettings.commit();
			comprobar = true;
		}
		else responsews = nRechazos;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaRechazoAseguradora=rechazoAseguradora.ObtenerListarechazoAseguradoras(Items);
					if(comprobar)
					{
						EditorSettings.putString("RechazosAseguradoras",responsews);
						EditorSettings.commit();
					}
				}
			}
		}
	}



	/**
	 * Same cache-or-fetch steps with the keys "Bases" and "FechaTablaBases", filling
	 * ListaBasesGRU.
	 */
	private void ComprobarBases(Boolean pForzar)
	{
		boolean comprobar;
		Date nF;
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nBases = settings.getString("Bases", "");
		if(nBases.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listBases();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablaBases", nFecha);
			EditorSettings.commit();

			nVarios.StringToDate(nFecha);
			comprobar = true;
		}
		else responsews = nBases;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaBasesGRU=BaseGRU.ObtenerListaBases(Items);
					if(comprobar)
					{
						EditorSettings.putString("Bases",responsews);
						EditorSettings.commit();
					}
				}
			}
		}
	}


	/**
	 * Same cache-or-fetch steps with the keys "colorEstados" and "FechaTablacolorEstados", filling
	 * ListacolorEstados.
	 */
	private void ComprobarcolorEstado(Boolean pForzar)
	{
		boolean comprobar;
		Date nF;
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nBases = settings.getString("colorEstados", "");
		if(nBases.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listColoresEstado();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablacolorEstados", nFecha);
			EditorSettings.commit();

			nVarios.StringToDate(nFecha);
			comprobar = true;
		}
		else responsews = nBases;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListacolorEstados=colorEstado.ObtenerListacolorEstados(Items);
					if(comprobar)
					{
						EditorSettings.putString("colorEstados",responsews);
						EditorSettings.commit();
					}
				}
			}
		}
	}

	/**
	 * Uses the key "estadoOperarios" and the date key "FechaTablaestadoOperarios", then parses the
	 * states into ListaestadoOperarios.
	 */
	private void ComprobarestadoOperarios(Boolean pForzar)
	{
		boolean comprobar,comprobarAct;
		Date nF;

		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;
		comprobarAct=false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nestadoOperarios = settings.getString("estadoOperarios", "");
		if(nestadoOperarios.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listEstadosOperario();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablaestadoOperarios", nFecha);
			EditorSettings.commit();

			nVarios.StringToDate(nFecha);
			comprobar = true;
			comprobarAct = true;
		}
		else responsews = nestadoOperarios;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaestadoOperarios=estadoOperario.ObtenerListaestadoOperarios(Items);
					if(comprobar)
					{
						if(!comprobarAct)
						{
							EditorSettings.putString("estadoOperarios",responsews);
							EditorSettings.commit();
						}
					}

				}
			}
		}
	}

	/**
	 * Replaces each company's client list with a fresh fetch. A company whose fetch yields nothing
	 * gets a null listaClientes instead of keeping its old clients.
	 */
	private void ComprobarClientes(Boolean pForzar)
	{

		if(ListaEmpresas!=null)
			for(int nEmp=0; nEmp<ListaEmpresas.length;nEmp++){
				// The company id is trimmed before use, because it is both the request argument
				// and part of the per-company cache name.
				ListaEmpresas[nEmp].listaClientes = ActClientesEmpresa(ListaEmpresas[nEmp].id.trim(),pForzar);
			}
	}

	/**
	 * Always calls the web service for the given company and never reads the cache. It returns
	 * null when the reply is empty, is not JSON, or has no "items" array.
	 */
	private Cliente[] ActClientesEmpresa(String pEmpresa,Boolean pForzar)
	{
		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;
		Cliente[] result=null;

		JSONArray Items=null;
		JSONObject Json=null;

		String ncampoLista = "TablaCliente"+pEmpresa;
		responsews = InvesFleetService.mWsCall.listClientes(pEmpresa);
		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					result= Cliente.ObtenerListaClientes(Items);
				}
			}
		}

		return result;
	}

	/**
	 * Same cache-or-fetch steps with the keys "Empresas" and "FechaTablaEmpresas". comprobarAct
	 * stays false here, so a freshly fetched reply that parses is saved.
	 */
	private void ComprobarEmpresas(Boolean pForzar)
	{
		boolean comprobar,comprobarAct;
		Date nF;

		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		comprobar = false;
		comprobarAct=false;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		String nEmpresas = settings.getString("Empresas", "");
		if(nEmpresas.trim().length()==0){
			responsews = InvesFleetService.mWsCall.listEmpresas();

			nF = new Date();
			nFecha = nVarios.DateToString(nF);
			EditorSettings.putString("FechaTablaEmpresas", nFecha);
			EditorSettings.commit();

			nVarios.StringToDate(nFecha);
			comprobar = true;
		}
		else responsews = nEmpresas;

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaEmpresas=Empresa.ObtenerListaEmpresas(Items);
					if(comprobar)
					{
						if(!comprobarAct)
						{
							EditorSettings.putString("Empresas",responsews);
							EditorSettings.commit();
						}
					}

				}
			}
		}
	}

	/**
	 * Fetches the vehicles on every run, passing 0, whatever the cache holds. The date key is
	 * stamped before the reply is checked, and "Vehiculos" is overwritten only when an "items"
	 * array parses.
	 */
	private void ComprobarVehiculos(Boolean pForzar)
	{
		Date nF;

		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		settings.getString("Vehiculos", "");
		responsews = InvesFleetService.mWsCall.listarVehiculosCalls(0);

		nF = new Date();
		nFecha = nVarios.DateToString(nF);
		EditorSettings.putString("FechaTablaVehiculos", nFecha);
		EditorSettings.commit();
		nVarios.StringToDate(nFecha);

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaVehiculos=Vehiculo.ObtenerListaVehiculos(Items);
					EditorSettings.putString("Vehiculos",responsews);
					EditorSettings.commit();

				}
			}
		}
	}

	/**
	 * Same always-fetch steps as ComprobarVehiculos, for operators, with the keys "Operarios" and
	 * "FechaTablaOperarios".
	 */
	private void ComprobarOperarios(Boolean pForzar)
	{
		Date nF;

		Varios nVarios = new Varios(mContext);
		SharedPreferences.Editor EditorSettings = settings.edit();
		String responsews;

		String nFecha ="";
		JSONArray Items=null;
		JSONObject Json=null;

		settings.getString("Operarios", "");
		responsews = InvesFleetService.mWsCall.listarOperariosCalls(0);

		nF = new Date();
		nFecha = nVarios.DateToString(nF);
		EditorSettings.putString("FechaTablaOperarios", nFecha);
		EditorSettings.commit();

		nVarios.StringToDate(nFecha);

		if(responsews.length()!=0)
		{
			try{Json = new JSONObject(responsews);}
			catch(JSONException e){e.printStackTrace();Json=null;}
			if(Json!= null)
			{
				try{Items =Json.getJSONArray("items");}
				catch(JSONException e){e.printStackTrace();}
				if(Items != null)
				{
					ListaOperarios=Operario.ObtenerListaOperarios(Items);
					EditorSettings.putString("Operarios",responsews);
					EditorSettings.commit();
				}
			}
		}
	}

	/**
	 * Finds the company first and then searches only that company's listaClientes. It therefore
	 * depends on ComprobarClientes having filled that list.
	 */
	public Cliente BuscarCliente(String pEmpresa,String pIdCliente)
	{
		Cliente nCliente = new Cliente();
		Empresa nEmp = BuscarEmpresa(pEmpresa);
		nCliente = Cliente.BuscarCliente(pIdCliente,nEmp.listaClientes);
		return nCliente;
	}

	public Empresa BuscarEmpresa(String pEmpresa)
	{
		Empresa nEmpresa = new Empresa();
		nEmpresa = Empresa.BuscarEmpresa(pEmpresa,ListaEmpresas);
		return nEmpresa;
	}

	/**
	 * ListaTalleres is filled only by ComprobarTalleres, so this lookup searches a null array
	 * until that method has run.
	 */
	public Taller BuscarTaller(String pTaller)
	{
		Taller nTaller = new Taller();
		nTaller = Taller.BuscarTaller(pTaller,ListaTalleres);
		return nTaller;
	}

	public estadoOperario BuscarestadoOperario(int pDescripcion)
	{
		estadoOperario nestadoOperario = new estadoOperario();
		nestadoOperario = estadoOperario.BuscarestadoOperario(pDescripcion,ListaestadoOperarios);
		return nestadoOperario;
	}

	public colorEstado BuscarcolorEstado(String pDescripcion)
	{
		colorEstado ncolorEstado = new colorEstado();
		ncolorEstado = colorEstado.BuscarcolorEstado(pDescripcion,ListacolorEstados);
		return ncolorEstado;
	}

	public BaseGRU BuscarBaseGRU(String pBaseGRU)
	{
		BaseGRU nBaseGRU = new BaseGRU();
		nBaseGRU = BaseGRU.BuscarBase(pBaseGRU,ListaBasesGRU);
		return nBaseGRU;
	}

	/**
	 * Two passes over the rejection list: the first counts matches so the result array has the
	 * exact size, and the second copies them in their original order. Example: insurer ids [3, 5,
	 * 3] with pAseguradoraId 3 give a count of 2 and return the first and third entries. The
	 * rejection table must already be loaded.
	 */
	public rechazoAseguradora[] ObtenerListaRechazoAseguradora(int pAseguradoraId)
	{
		int nc = 0;
		for(int na=0;na<ListaRechazoAseguradora.length;na++)
		{
			if(ListaRechazoAseguradora[na].idAseguradora==pAseguradoraId) nc++;
		}
		rechazoAseguradora[] result= new rechazoAseguradora[nc];
		nc=0;
		for(int na=0;na<ListaRechazoAseguradora.length;na++)
		{
			if(ListaRechazoAseguradora[na].idAseguradora==pAseguradoraId)
			{
				result[nc] = ListaRechazoAseguradora[na];
				nc++;
			}
		}
		return result;
	}


	/**
	 * Builds one "id-name" label per operator at the same index as ListaOperarios, so a chosen
	 * position maps back to the same operator. Example: an id of " 7 " contributes "7-" followed
	 * by the trimmed name.
	 */
	public String[] ObtenerListaStringOperarios()
	{
		String[] result = new String[ListaOperarios.length];
		for(int nOpe=0; nOpe<ListaOperarios.length;nOpe++)
		{
			result[nOpe] = ListaOperarios[nOpe].id.trim()+"-"+ListaOperarios[nOpe].nombre.trim();
		}
		return result;
	}

	/**
	 * Same label building for vehicles. Example: id " 7" and plate "1234ABC " give "7-1234ABC".
	 */
	public String[] ObtenerListaStringVehiculos()
	{
		String[] result = new String[ListaVehiculos.length];
		for(int nvehi=0; nvehi<ListaVehiculos.length;nvehi++)
		{
			result[nvehi] = ListaVehiculos[nvehi].id.trim()+"-"+ListaVehiculos[nvehi].matricula.trim();
		}
		return result;
	}

	/**
	 * Returns the provinces tagged with this insurer if there is at least one. Otherwise, and also
	 * for an empty id, it returns the untagged provinces whose insurer id is null. Example: for
	 * insurer "4" with no tagged rows, the result is the generic list.
	 */
	public List<Provincia> ObtenerListaProvinciasPorAseguradora(String idAseguradora) {
		List<Provincia> lista= new ArrayList<Provincia>();
		boolean hayProvinciasAseguradora=false;
		if(!idAseguradora.isEmpty()){
			hayProvinciasAseguradora=HayProvinciasAseguradora(idAseguradora);
		}

		for (Provincia nProvincia:ListProvincia) {
			if(hayProvinciasAseguradora==true){
				if(nProvincia.getIdaseguradora()!=null && nProvincia.getIdaseguradora().trim().equals(idAseguradora.trim())) {
					lista.add(nProvincia);
				}
			}else{
				if(nProvincia.getIdaseguradora()==null){
					lista.add(nProvincia);
				}
			}
		}

		return lista;
	}

	/**
	 * Stops at the first province whose trimmed insurer id equals the argument. Untagged provinces
	 * never count as a match.
	 */
	public boolean HayProvinciasAseguradora(String idAseguradora){
		boolean respuesta=false;
		for (Provincia nProvincia:ListProvincia) {
			if(nProvincia.getIdaseguradora()!=null && nProvincia.getIdaseguradora().trim().equals(idAseguradora.trim())) {
				respuesta=true;
				break;
			}

		}

		return respuesta;
	}
}
