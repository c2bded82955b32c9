package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address read from JSON. Any key that is absent or unreadable keeps its default.
 */
public class tipoDireccion 
{
	public tipoDireccion ()
	{
		   this.direccion = "";
		   this.poblacion = "";
		   this.cp = "";
		   this.provincia = "";
		   this.pais = "";
		   this.observaciones = "";
		   this.latitud = 0.0;
		   this.longitud = 0.0;
		   this.idPoblacion = "";
		   this.idProvincia = "";
		   this.idPais = "";
		   
	}
	
	public tipoDireccion (JSONObject JSONobjeto)
	{
		try {this.direccion = JSONobjeto.getString("direccion");} catch (JSONException e) {};
		try {this.poblacion = JSONobjeto.getString("poblacion");} catch (JSONException e) {};
		try {this.cp = JSONobjeto.getString("cp");} catch (JSONException e) {};
		try {this.provincia = JSONobjeto.getString("provincia");} catch (JSONException e) {};
		// This key is all lower case ("idpoblacion"), unlike "idProvincia" and "idPais". Keep the
		// keys as they are when renaming fields.
		try {this.idPoblacion = JSONobjeto.getString("idpoblacion");} catch (JSONException e) {};
		try {this.idProvincia = JSONobjeto.getString("idProvincia");} catch (JSONException e) {};
		try {this.idPais = JSONobjeto.getString("idPais");} catch (JSONException e) {};
		try {this.pais = JSONobjeto.getString("pais");} catch (JSONException e) {};
		try {this.observaciones = JSONobjeto.getString("observaciones");} catch (JSONException e) {};
		// Missing coordinates stay 0.0, so a position of 0,0 cannot be told apart from no
		// position.
		try {this.latitud = JSONobjeto.getDouble("latitud");} catch (JSONException e) {};
		try {this.longitud = JSONobjeto.getDouble("longitud");} catch (JSONException e) {};
	}
	
	   public String direccion = "";
	   public String poblacion = "";
	   public String cp = "";
	   public String provincia = "";
	   public String pais = "";
	   public String observaciones = "";
	   public double latitud = 0.0;
	   public double longitud = 0.0;
	   public String idPoblacion = "";
	   public String idProvincia = "";
	   public String idPais = "";
}
