/*
 * Reads a server response from JSON into a nested ItemDetalle, a number, a message and two extra
 * info strings. Each key is read separately; a missing one prints its stack trace and keeps the
 * default, so numero stays -1 and detalles stays null when absent.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoRespuesta {
	public ItemDetalle detalles = null;
	public int numero = -1; 
	public String mensaje = ""; 
	public String extrainfo = ""; 
	public String extrainfo2 = "";
	
	public TipoRespuesta(JSONObject json){
		try {
			detalles = new ItemDetalle(json.getJSONObject("detalles"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		try {
			numero = json.getInt("numero");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		try {
			mensaje = json.getString("mensaje"); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		try {
			extrainfo = json.getString("extrainfo");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		try {
			extrainfo2 = json.getString("extrainfo2");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
			
	}

}
