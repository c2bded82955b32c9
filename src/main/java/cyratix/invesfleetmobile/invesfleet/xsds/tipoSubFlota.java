/*
 * Reads tipoSubFlota records (id, tipoFlotaId, tipoSubFlotaId, urliconbase) from JSON and finds
 * them in an array. ObtenerListaTipoSubFlota builds the array, BuscartipoSubFlota returns the
 * match, and BuscarPostipoSubFlota returns its index. Both lookups key on tipoSubFlotaId.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tipoSubFlota 
{
	public tipoSubFlota ()
	{
		 this.id = "";
	     this.tipoFlotaId = "";
	     this.tipoSubFlotaId = "";
	     this.urliconbase = "";
	}
	
	public tipoSubFlota (JSONObject JSONobjeto)
	{
		try {this.id = JSONobjeto.getString("id");} catch (JSONException e) {};
		try {this.tipoFlotaId = JSONobjeto.getString("tipoFlotaId");} catch (JSONException e) {};
		try {this.tipoSubFlotaId = JSONobjeto.getString("tipoSubFlotaId");} catch (JSONException e) {};
		try {this.urliconbase = JSONobjeto.getString("urliconbase");} catch (JSONException e) {};
	}
    public String id = "";
    public String tipoFlotaId = "";
    public String tipoSubFlotaId = "";
    public String urliconbase = "";
				
/*Metodos estaticos*/

	public static tipoSubFlota [] ObtenerListaTipoSubFlota(JSONArray  JSONarray )
	{
		 // Null for an empty array; an entry that isn't an object leaves a null slot.
		 tipoSubFlota [] resultado = null;
		 if (JSONarray.length() != 0  ) 
		 {
		   resultado = new tipoSubFlota[JSONarray.length()];
		   for (int nCont = 0; nCont < JSONarray.length(); nCont++) {
			 try {
				 resultado[nCont] = new tipoSubFlota(JSONarray.getJSONObject(nCont));
	         } catch (JSONException e) {}
		   }
		 }
		 return resultado;
	}

	/**
	 * Compares only tipoSubFlotaId, not id or tipoFlotaId, and the first exact match wins. It
	 * returns null when the array is null, the id is empty or nothing matches.
	 */
	public static tipoSubFlota BuscartipoSubFlota(String tipoSubFlotaId, tipoSubFlota [] tipoSubFlota)
	{
		tipoSubFlota objeto=null;
		
		if (tipoSubFlota!=null && tipoSubFlotaId.length()!=0)
		{	
        	for (int nCont=0; nCont<=tipoSubFlota.length-1; nCont++)
        	{
        		if (tipoSubFlota[nCont].tipoSubFlotaId.equals(tipoSubFlotaId)==true)
        		{
        			objeto=tipoSubFlota[nCont];
        			break;
        		}
        	}
		}
		return objeto;
	}
	
	/**
	 * Runs the same scan but returns the position. For ids ["X","Y"] and "Y" it gives 1; it gives
	 * -1 when the array is null, the id is empty or nothing matches.
	 */
	public static int BuscarPostipoSubFlota(String tipoSubFlotaId, tipoSubFlota [] tipoSubFlota)
	{
		int pos = -1;
		
		if (tipoSubFlota!=null && tipoSubFlotaId.isEmpty()==false)
		{	
        	for (int nCont=0; nCont<=tipoSubFlota.length-1; nCont++)
        	{
        		if (tipoSubFlota[nCont].tipoSubFlotaId.equals(tipoSubFlotaId)==true)
        		{
        			pos=nCont;
        			break;
        		}
        	}
		}
		
		return pos;
	}

}
