/*
 * Holds an operator state read from JSON, turns a JSON array into an array of them and finds one
 * by its numeric id.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class estadoOperario {
	/**
	 * -1 remains when the JSON has no integer estadoOperarioId, so a search for -1 returns the
	 * first such entry.
	 */
	public int estadoOperarioId = -1;
	public String descripcion = "";	
	public String descripcionOperario = "";
	public String idColorEstado = "";

	public estadoOperario(){}
	
	public estadoOperario(JSONObject obj) {
		try {estadoOperarioId = obj.getInt("estadoOperarioId");} catch (JSONException e) {}		  
		try {descripcion = obj.getString("descripcion");} catch (JSONException e) {}
		try {descripcionOperario = obj.getString("descripcionOperario");} catch (JSONException e) {}
		try {idColorEstado = obj.getString("idColorEstado");} catch (JSONException e) {}	
	}	
	
	public static estadoOperario[] ObtenerListaestadoOperarios(JSONArray jSONArray) {
		estadoOperario[] mleOperarios = null;
		// An empty array yields null; slots whose element is not a JSON object stay null.
		if (jSONArray.length() != 0) {
			mleOperarios = new estadoOperario[jSONArray.length()];
			for (int i = 0; i<jSONArray.length();i++) {
				try {mleOperarios[i] =  new estadoOperario(jSONArray.getJSONObject(i));} catch (JSONException e) {}
			}
		}
		return mleOperarios;
	}
	
	/**
	 * Linear scan that returns the first match, or null for a null array or when nothing matches.
	 */
	public static estadoOperario BuscarestadoOperario(int id, estadoOperario[] estados)
	{
		if (estados==null) return null;		
		for (int i=0;i<estados.length;i++)
			if (estados[i].estadoOperarioId == id) return estados[i];			
		return null;
	}
}
