/*
 * Reads tipoFlota records (tipoFlotaId, tipo, descripcion, urliconbase) from JSON and looks them
 * up by tipoFlotaId in an array. ObtenerListaTipoFlota builds the array, BuscartipoFlota returns
 * the matching element, and BuscarPostipoFlota returns its index.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tipoFlota 
{
	public tipoFlota ()
	{
		 this.tipoFlotaId = "";
	     this.tipo = "";
	     this.descripcion = "";
	     this.urliconbase = "";
	}
	
	public tipoFlota (JSONObject JSONobjeto)
	{
		try {this.tipo = JSONobjeto.getString("tipo");} catch (JSONException e) {};
		try {this.tipoFlotaId = JSONobjeto.getString("tipoFlotaId");} catch (JSONException e) {};
		try {this.descripcion = JSONobjeto.getString("descripcion");} catch (JSONException e) {};
	    try {this.urliconbase = JSONobjeto.getString("urliconbase");} catch (JSONException e) {};
	}
	
	public String tipoFlotaId = "";
	public String tipo = "";
	public String descripcion = "";
    public String urliconbase = "";
				
/*Metodos estaticos*/

	public static tipoFlota [] ObtenerListaTipoFlota(JSONArray  JSONarray )
	{
		 // Null for an empty array; an entry that isn't an object leaves a null slot.
		 tipoFlota [] resultado = null;
		 if (JSONarray.length() != 0  ) 
		 {
		   resultado = new tipoFlota[JSONarray.length()];
		   for (int nCont = 0; nCont < JSONarray.length(); nCont++) {
			 try {
				 resultado[nCont] = new tipoFlota(JSONarray.getJSONObject(nCont));
	         } catch (JSONException e) {}
		   }
		 }
		 return resultado;
	}

	/**
	 * Scans the array in order and returns the first element whose tipoFlotaId equals the given id
	 * exactly. It returns null when the array is null, the id is empty or nothing matches. The
	 * parameter has the same name as the class, so inside the body tipoFlota means the array.
	 */
	public static tipoFlota BuscartipoFlota(String tipoFlotaId, tipoFlota [] tipoFlota)
	{
		tipoFlota objeto=null;
		
		if (tipoFlota!=null && tipoFlotaId.length()!=0)
		{	
        	for (int nCont=0; nCont<=tipoFlota.length-1; nCont++)
        	{
        		if (tipoFlota[nCont].tipoFlotaId.equals(tipoFlotaId)==true)
        		{
        			objeto=tipoFlota[nCont];
        			break;
        		}
        	}
		}
		return objeto;
	}
	
	/**
	 * Runs the same scan but returns the index. For ids ["A","B","B"] and "B" it gives 1; it gives
	 * -1 when the array is null, the id is empty or nothing matches.
	 */
	public static int BuscarPostipoFlota(String tipoFlotaId, tipoFlota [] tipoFlota)
	{
		int pos = -1;
		
		if (tipoFlota!=null && tipoFlotaId.isEmpty()==false)
		{	
        	for (int nCont=0; nCont<=tipoFlota.length-1; nCont++)
        	{
        		if (tipoFlota[nCont].tipoFlotaId.equals(tipoFlotaId)==true)
        		{
        			pos=nCont;
        			break;
        		}
        	}
		}
		
		return pos;
	}

}
