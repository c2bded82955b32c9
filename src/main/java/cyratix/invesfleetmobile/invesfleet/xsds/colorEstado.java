/*
 * Holds a state colour entry read from JSON, builds arrays of them from a JSON array and finds one
 * by its string id; each field keeps its empty-string default when its key is missing.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class colorEstado {
	public String id = "";
	public String descripcion = "";	
	public String color = "";
	public String selectedColor = "";

	public colorEstado(){}
	
	/**
	 * Each key is read in its own try, so one missing or mistyped key leaves only that field at
	 * its default.
	 */
	public colorEstado(JSONObject obj) {
		try {id = obj.getString("id");} catch (JSONException e) {}		  
		try {descripcion = obj.getString("descripcion");} catch (JSONException e) {}
		try {color = obj.getString("color");} catch (JSONException e) {}
		try {selectedColor = obj.getString("selectedColor");} catch (JSONException e) {}
	}	
	
	// Replaces the leading '#' of the color with '#' plus the given alpha prefix
	public String GetColorTransparente(String alfa)
	{
		// For color "#FF0000" and alfa "80" this gives "#80FF0000"; color needs at least one
		// character for substring(1) to work.
		return "#"+alfa+this.color.substring(1);
	}
	
	public static colorEstado[] ObtenerListacolorEstados(JSONArray jSONArray) {
		colorEstado[] mlcolorEstados = null;
		// An empty array gives null, not an empty array; an element that is not a JSON object
		// leaves its slot null.
		if (jSONArray.length() != 0) {
			mlcolorEstados = new colorEstado[jSONArray.length()];
			for (int i = 0; i < jSONArray.length(); i++) {
				try {mlcolorEstados[i] =  new colorEstado(jSONArray.getJSONObject(i));} catch (JSONException e) {}
			}
		}
		return mlcolorEstados;
	}
	
	public static colorEstado BuscarcolorEstado(String id, colorEstado[] estados)
	{
		if (estados==null) return null;
		// An empty id returns null without scanning.
		if (id.length()==0) return null;
		for (int i=0;i<estados.length;i++)
			if (estados[i].id.equals(id)) return estados[i];			
		return null;
	}
}
