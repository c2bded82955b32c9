/*
 * Maps a workshop-like record from a JSON object into public string fields plus a nested
 * tipoDireccion. It also offers two static helpers: ObtenerListaTallers turns a JSONArray into an
 * array of these records, and BuscarTaller scans such an array for a matching id. Each key is read
 * in its own try block, so a missing or mistyped key leaves only that field at its default.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Taller {
	public String id; 
	public String nombre;
	public String nif;
	public tipoDireccion direccionFiscal; 
	public String telefono; 
	public String fax; 
	public String email; 
	public String web;
	
	public Taller(){
		id = ""; 
		nombre = "";
		nif = "";
		telefono = ""; 
		fax = ""; 
		email = ""; 
		web = "";
	}
	
	/**
	 * Strings start as "" so an absent key gives an empty value rather than null. direccionFiscal
	 * has no default and stays null when "direccionFiscal" is missing or not an object; only that
	 * failure prints a stack trace.
	 */
	public Taller(JSONObject json){
		
		id = ""; 
		nombre = "";
		nif = "";
		telefono = ""; 
		fax = ""; 
		email = ""; 
		web = "";

		
		try {
			id = json.getString("id");
		} catch (JSONException e) {}			
		try {
			nombre = json.getString("nombre");
		} catch (JSONException e) {}			
		try {
			nif = json.getString("nif");
		} catch (JSONException e) {}			
		try {
			direccionFiscal = new tipoDireccion(json.getJSONObject("direccionFiscal"));
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		try {
			telefono = json.getString("telefono");
		} catch (JSONException e) {}			
		try {
			fax = json.getString("fax");
		} catch (JSONException e) {}			
		try {
			email = json.getString("email");
		} catch (JSONException e) {}			
		try {
			web = json.getString("web");
		} catch (JSONException e) {}							

	}
	
	/**
	 * Returns null, not an empty array, for an empty JSON array; an element that is not a JSON
	 * object leaves its slot null.
	 */
	public static Taller[] ObtenerListaTallers(JSONArray jsonA){
		Taller[] listatalleres = null;
		
		if (jsonA.length() != 0){
			listatalleres = new Taller[jsonA.length()];
			for (int i=0;i<jsonA.length();i++){
				try {
					listatalleres[i] = new Taller(jsonA.getJSONObject(i));
				} catch (JSONException e) {					
				}			
			}
		}

		return listatalleres;		
	}
	
	public static Taller BuscarTaller(String id, Taller[] listaTalleres){
		Taller taller = null;
		 
		// A null array or an empty id returns null at once. Stored ids are trimmed but the
		// argument is not, so " 5" never matches "5".
		if (listaTalleres != null && id.length() !=0){
			for (int i=0;i<listaTalleres.length;i++){
				if (listaTalleres[i].id.trim().equals(id))
					return listaTalleres[i];
			}
		}
		return taller;		
	}	
	
	
}
