/*
 * Reads id, idAseguradora and descripcion from a JSON object, and a key that is missing or
 * unreadable keeps its field's default. ObtenerListarechazoAseguradoras maps a JSONArray into an
 * array of these objects.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rechazoAseguradora 
{
	public rechazoAseguradora ()
	{
		this.id = "";
		this.idAseguradora=0;
		this.descripcion="";
	}
	
	public rechazoAseguradora (JSONObject JSONobjeto)
	{
		try {this.id = JSONobjeto.getString("id");} catch (JSONException e) {};
		try {this.idAseguradora = JSONobjeto.getInt("idAseguradora");} catch (JSONException e) {};
		try {this.descripcion = JSONobjeto.getString("descripcion");} catch (JSONException e) {};
	}
	
	public String id = "";
	public int idAseguradora = 0;
	public String descripcion = "";
				
/*Metodos estaticos*/

	public static rechazoAseguradora [] ObtenerListarechazoAseguradoras(JSONArray  JSONarray )
	{
		 // Null when the array is empty; an entry that isn't an object leaves a null slot.
		 rechazoAseguradora [] resultado = null;
		 if (JSONarray.length() != 0  ) 
		 {
		   resultado = new rechazoAseguradora[JSONarray.length()];
		   for (int nCont = 0; nCont < JSONarray.length(); nCont++) {
			 try {
				 resultado[nCont] = new rechazoAseguradora(JSONarray.getJSONObject(nCont));
	         } catch (JSONException e) {}
		   }
		 }
		 return resultado;
	}

}
