/*
 * Builds vehicle position records from server JSON. Most values sit under a nested
 * "datosLocalizador" object; only id, idOperario and descripcion are top-level keys. The static
 * ListaOperarios and ListaVehiculos arrays are shared by every instance: when set, the constructor
 * takes the operator name and the plate and type from them instead of the JSON. The list builder
 * with an orden argument stores those arrays first, parses each element, and then reorders the
 * result by sorted id through ObtenerListaOrden and BuscarUV0.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UbicacionVehiculos {
	public String id="";
	public String descripcion = "";
	public String estado = "";
	public String fecha = "";
	public String fecultpos = "";
	public String fecinistop = "";
	public boolean gpio1 = false;
	public boolean gpio2 = false;
	public boolean gpio3 = false;
	public boolean gpio4 = false;
	public int grados = 0;
	public double latitud = 0;
	public double longitud = 0;
	public double nivel1 = 0;
	public int satelites = 0; 
	public double velocidad = 0;
	public int cobertura = 0; 
	public String idOperario = "";
	public String nombreOperario = "";
	public String urlIconBase = ""; 
	public String tipoVehiculo = "";
	public boolean alimentacion = false;
	/**
	 * Starts as an empty object, so when "datosLocalizador" is missing the reads below still run
	 * and each falls back to its default.
	 */
	public JSONObject loDatosLoc = new JSONObject(); 
	
	/**
	 * Static and shared: the arrays last stored here, by either the two-array constructor or the
	 * four-argument list builder, decide how every later record is filled, including records built
	 * by the one-argument list builder.
	 */
	public static Operario[] ListaOperarios = null;
	public static cyratix.invesfleetmobile.invesfleet.Vehiculo[] ListaVehiculos = null; 
	
	public UbicacionVehiculos(JSONObject json){
		
		try {
			loDatosLoc = json.getJSONObject("datosLocalizador");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			id = json.getString("id"); 			
		} catch (JSONException e) {}
		

		try {
			fecha = loDatosLoc.getString("fecha"); 
		} catch (JSONException e) {}
		
		try {
			fecultpos = loDatosLoc.getString("fecUltPos"); 
		} catch (JSONException e) {}
			
		try {
			gpio1 = loDatosLoc.getBoolean("gpio1"); 
		} catch (JSONException e) {}

		try {
			gpio2 = loDatosLoc.getBoolean("gpio2"); 
		} catch (JSONException e) {}
		
		try {
			gpio3 = loDatosLoc.getBoolean("gpio3"); 
		} catch (JSONException e) {}
		
		try {
			gpio4 = loDatosLoc.getBoolean("gpio4"); 
		} catch (JSONException e) {}	

		try {
			grados = loDatosLoc.getInt("grados"); 
		} catch (JSONException e) {}
		

		try {
			latitud = loDatosLoc.getDouble("latitud"); 
		} catch (JSONException e) {}
		
		try {
			longitud = loDatosLoc.getDouble("longitud");
		} catch (JSONException e) {}
		
		try {
			nivel1 = loDatosLoc.getDouble("nivel1");
		} catch (JSONException e) {}
		
		try {
			satelites = loDatosLoc.getInt("satelites");
		} catch (JSONException e) {}
		
		try {
			cobertura = loDatosLoc.getInt("cobertura");
		} catch (JSONException e) {}
		
		try {
			velocidad = loDatosLoc.getDouble("velocidad");
		} catch (JSONException e) {}

		try {
			idOperario = json.getString("idOperario");
		} catch (JSONException e) {}
		
		try {
			urlIconBase = loDatosLoc.getString("urlIconBase");
		} catch (JSONException e) {}	
		
		try {
			fecinistop = loDatosLoc.getString("fecIniStop");
		} catch (JSONException e) {}
		
		try {
			alimentacion = loDatosLoc.getBoolean("alimentacion");
		} catch (JSONException e) {}
		
		// With no operator list stored, the name comes from the JSON. Otherwise it is looked up by
		// the trimmed idOperario, and the JSON value is ignored.
		if (ListaOperarios == null)
		{
			try {
				nombreOperario = loDatosLoc.getString("nombreOperario");
			} catch (JSONException e) {}
		}	
		else
		{
			nombreOperario = Operario.BuscarOperario(ListaOperarios, idOperario.trim()).nombre.trim();
		}			

		// The same switch for vehicles: with a list stored, descripcion becomes the plate and
		// tipoVehiculo the fleet type id of the vehicle found for this id.
		if (ListaVehiculos == null)
		{
			try {
				descripcion = json.getString("descripcion");
			} catch (JSONException e) {}
			
			try {
				tipoVehiculo = loDatosLoc.getString("tipoVehiculo");
			} catch (JSONException e) {}	
		}	
		else
		{
			cyratix.invesfleetmobile.invesfleet.Vehiculo vhc = cyratix.invesfleetmobile.invesfleet.Vehiculo.BuscarVehiculo(ListaVehiculos, id);
			descripcion = vhc.matricula; 
			tipoVehiculo = vhc.idTipoFlota; 
		}
		
	}
	
	public UbicacionVehiculos(){
		
	}
	
	/**
	 * Only stores the two arrays into the static fields; the instance itself keeps all its
	 * defaults.
	 */
	public UbicacionVehiculos(Operario[] listaOperarios, cyratix.invesfleetmobile.invesfleet.Vehiculo[] listaVehiculos)
	{
		ListaOperarios = listaOperarios;
		ListaVehiculos = listaVehiculos;
	}
	
	/**
	 * Uses whatever lookup arrays are currently stored and applies no ordering; returns null for
	 * an empty array.
	 */
	public static UbicacionVehiculos[] ObtenerListaUbicacionVehiculos(JSONArray jsonA){
		UbicacionVehiculos[] loUbicaciones = null; 

		if (jsonA.length() != 0){
			loUbicaciones = new UbicacionVehiculos[jsonA.length()];
			for (int i=0;i<jsonA.length();i++){
				try {
					loUbicaciones[i] = new UbicacionVehiculos(jsonA.getJSONObject(i));
				} catch (JSONException e) {}			
			}
		}

		return loUbicaciones;
	}



	/**
	 * Replaces both static lookup arrays before parsing, so every record in this batch is resolved
	 * against them. orden picks the sort key.
	 */
	public static UbicacionVehiculos[] ObtenerListaUbicacionVehiculos(JSONArray jsonA, Operario[] listaOperarios, cyratix.invesfleetmobile.invesfleet.Vehiculo[] listaVehiculos, int orden){
		UbicacionVehiculos[] loUbicaciones = null; 

		//Almacenamos los array de operarios y vehiculos en las variables globales
		ListaOperarios = listaOperarios;
		ListaVehiculos = listaVehiculos;		

		if (jsonA.length() != 0){
			loUbicaciones = new UbicacionVehiculos[jsonA.length()];
			for (int i=0;i<jsonA.length();i++){
				try {
					loUbicaciones[i] = new UbicacionVehiculos(jsonA.getJSONObject(i));
				} catch (JSONException e) {}			
			}
			loUbicaciones = OrdenarLista(loUbicaciones, orden);
		}

		return loUbicaciones;
	}

	
	/**
	 * Rebuilds the array by looking up each sorted id. For example, records with ids "B7" and "A2"
	 * give cs = ["A2","B7"], and listaOrd holds the A2 record and then the B7 record.
	 */
	public static UbicacionVehiculos[] OrdenarLista(UbicacionVehiculos[] lista, int orden){
		UbicacionVehiculos[] listaOrd = new UbicacionVehiculos[lista.length];
		String[] cs = ObtenerListaOrden(lista, orden);
	
		for (int i=0;i<lista.length;i++)
		{
			listaOrd[i] = BuscarUV0(lista, cs[i]); 	
		}
		
		return listaOrd;
	}

	
	/**
	 * Returns the first record whose id equals the argument exactly, or null if none does.
	 */
	public static UbicacionVehiculos BuscarUV0(UbicacionVehiculos[] lista, String id){
		UbicacionVehiculos uvOk = null; 
		
		for (UbicacionVehiculos u : lista)
			if (u.id.equals(id))
			{
				uvOk = u; 
				break;
			}
				
		return uvOk; 
	}
	
	
		
	/**
	 * Only orden 0 (id) fills the keys. Arrays.sort uses natural String order, which is
	 * case-sensitive and character by character, so "10" sorts before "9".
	 */
	public static String[] ObtenerListaOrden(UbicacionVehiculos[] lista, int orden){
		String[] listaOrdenV = new String[lista.length];
		int i=0;
		
		for (UbicacionVehiculos uv : lista)
		{
			switch (orden){				
				case 0: listaOrdenV[i] = uv.id;
						break;
			}
			
			i++;
		}
		
		Arrays.sort(listaOrdenV);
				
		return listaOrdenV;
	}

}
