/*
 * Parses a vehicle offer from JSON: fleet and operator ids, display data, distance as raw text,
 * online state, operator status and its timestamp, capacity and service flags, and the operator's
 * order count. Every key is read in its own try block with the exception swallowed, so a missing
 * key silently keeps its default. ObtenerListaVehiculoPrioritarios turns a JSONArray into an array
 * of these.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import cyratix.invesfleetmobile.invesfleet.Varios;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiculoPrioritario {
	public String idFlota = ""; 
	public String idOperario = ""; 	
	public String urlIconBase = "";
	public String descripcionFlota = ""; 
	public String distancia = "";
	public boolean isOnline = false; 
	public String nombreOperario = ""; 
	public int estadoOperarioId = 0; 
	/**
	 * Stays null when "fecEstadoOperario" is missing; otherwise it holds whatever
	 * Varios.StringToDate returns for that string.
	 */
	public Date fecEstadoOperario; 
	public int numPlazas = 0; 
	public boolean aceptaTarjeta = false; 
	public boolean aceptaMascotas = false; 
	public boolean adaptado = false;
	public int numOrdenesOperario = 0; 
	/**
	 * Each instance creates its own Varios helper, used here only to convert fecEstadoOperario.
	 */
	public Varios mVar = new Varios(); 

	
	public VehiculoPrioritario(){
	}
	
	public VehiculoPrioritario(JSONObject json){
		
		try {			
			idFlota = json.getString("idFlota"); 
		} catch (JSONException e) {}	
		
		try {			
			idOperario = json.getString("idOperario"); 
		} catch (JSONException e) {}	
		            
		try {			
			urlIconBase = json.getString("urlIconBase"); 
		} catch (JSONException e) {}	
		            
		try {			
			descripcionFlota = json.getString("descripcionFlota"); 
		} catch (JSONException e) {}	
		            
		try {			
			distancia = json.getString("distancia"); 
		} catch (JSONException e) {}	
		
		try {			
			isOnline = json.getBoolean("isOnline"); 
		} catch (JSONException e) {}							            
		            
		try {			
			nombreOperario = json.getString("nombreOperario"); 
		} catch (JSONException e) {}	
		            
		try {			
			estadoOperarioId = json.getInt("estadoOperarioId"); 
		} catch (JSONException e) {}	
		            
		// Only JSONException is caught, so any unchecked exception thrown by StringToDate reaches
		// the caller of the constructor.
		try {			
			fecEstadoOperario = mVar.StringToDate(json.getString("fecEstadoOperario")); 
		} catch (JSONException e) {}	
		            
		try {			
			numPlazas = json.getInt("numPlazas"); 
		} catch (JSONException e) {}	
		            
		try {			
			aceptaTarjeta = json.getBoolean("aceptaTarjeta"); 
		} catch (JSONException e) {}	
		            
		try {			
			aceptaMascotas = json.getBoolean("aceptaMascotas"); 
		} catch (JSONException e) {}	
		            
		try {			
			adaptado = json.getBoolean("adaptado"); 
		} catch (JSONException e) {}	
		            
		try {			
			numOrdenesOperario = json.getInt("numOrdenesOperario"); 
		} catch (JSONException e) {}	
	}
	
	/**
	 * Returns null for an empty array, as both branches ensure. An element that is not a JSON
	 * object leaves a null slot in the result.
	 */
	public static VehiculoPrioritario[] ObtenerListaVehiculoPrioritarios(JSONArray jsonA)
	{
		VehiculoPrioritario[] lista = null; 
		
		if (jsonA.length() != 0){
			lista = new VehiculoPrioritario[jsonA.length()];
			for (int i=0;i<jsonA.length();i++){
				try {
					lista[i] = new VehiculoPrioritario(jsonA.getJSONObject(i));
				} catch (JSONException e) {}			
			}
		}
		else{
			lista = null; 
		}		
		
		return lista;
	}
	
}
