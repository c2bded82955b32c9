/*
 * Reads predefined messages and their orden value from JSON into single objects or arrays,
 * printing the stack trace of any read that fails.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mensajePredef {
	public String mensaje = "";
	public String orden = "";

	public mensajePredef(){}
	
	public mensajePredef(JSONObject obj) {
		// A null object leaves both fields as empty strings.
		if (obj != null){
			try {mensaje = obj.getString("mensaje");} catch (JSONException e) {e.printStackTrace();}
			try {orden = obj.getString("orden");} catch (JSONException e) {e.printStackTrace();}	  		
		}
	}
	
	public static mensajePredef[] ObtenerListaMensajesPredef(JSONArray jSONArray) {
		mensajePredef[] mensPredefs = null;
		// A null or empty array yields null.
		if (jSONArray != null)
			if (jSONArray.length() != 0) {
				mensPredefs = new mensajePredef[jSONArray.length()];
				for (int i = 0; i<jSONArray.length();i++) {
					try {mensPredefs[i] =  new mensajePredef( jSONArray.getJSONObject(i));} catch (JSONException e) {e.printStackTrace();}
				}
			}
		return mensPredefs;
	}
}
