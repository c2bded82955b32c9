/*
 * Builds order objects from server JSON by extending orden with 25 more fields, all strings except
 * the number kmsCia. The JSON constructor passes the object to orden first, then reads each extra
 * key on its own, so a missing or unreadable key affects only its own field. ObtenerListaOrdenTax
 * converts a whole JSONArray into an array of these objects, one element per entry.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ordenTax extends orden implements Serializable  {

	  public ordenTax(JSONObject JSONobjeto) 
	  {
	      // Java runs the field initializers below after this super call returns, so every field
	      // already holds its declared default before the reads that follow.
	      super(JSONobjeto);
		  // A key that is absent or can't be read as the requested type throws JSONException. The
		  // empty catch then keeps the default and moves on to the next key.
		  try {this.expediente = JSONobjeto.getString("expediente");} catch (JSONException e) {};
		  try {this.matricula = JSONobjeto.getString("matricula");} catch (JSONException e) {};
		  try {this.kmsCia = JSONobjeto.getDouble("kmsCia");} catch (JSONException e) {};
	      try {this.nomLlama  = JSONobjeto.getString("nomLlama");} catch (JSONException e) {};
		  try {this.idBasesal  = JSONobjeto.getString("idBasesal");} catch (JSONException e) {};
		  try {this.nomLlamaFin  = JSONobjeto.getString("nomLlamaFin");} catch (JSONException e) {};
		  try {this.numVuelo  = JSONobjeto.getString("numVuelo");} catch (JSONException e) {};
		  try {this.pax  = JSONobjeto.getString("pax");} catch (JSONException e) {};
		  try {this.equipajeL  = JSONobjeto.getString("equipajeL");} catch (JSONException e) {};
		  try {this.equipajeM  = JSONobjeto.getString("equipajeM");} catch (JSONException e) {};
		  try {this.equipajeS  = JSONobjeto.getString("equipajeS");} catch (JSONException e) {};
		  try {this.numSillasGrupo1  = JSONobjeto.getString("numSillasGrupo1");} catch (JSONException e) {};
		  try {this.numSillasGrupo2  = JSONobjeto.getString("numSillasGrupo2");} catch (JSONException e) {};
		  try {this.numSillasGrupo3  = JSONobjeto.getString("numSillasGrupo3");} catch (JSONException e) {};
		  try {this.numBolsasGolf  = JSONobjeto.getString("numBolsasGolf");} catch (JSONException e) {};
		  try {this.numTransportines  = JSONobjeto.getString("numTransportines");} catch (JSONException e) {};
		  try {this.numBicicletas  = JSONobjeto.getString("numBicicletas");} catch (JSONException e) {};
		  // JSON keys are case-sensitive, so these two read the lower-case names "nomaseg" and
		  // "apeaseg", even though the fields are spelled in camel case.
		  try {this.nomAseg  = JSONobjeto.getString("nomaseg");} catch (JSONException e) {};
		  try {this.apeAseg  = JSONobjeto.getString("apeaseg");} catch (JSONException e) {};
	      // The key is "idpoblacionLej", starting with a lower-case i, while the field is
	      // IdpoblacionLej; the two following keys follow the same pattern.
	      try {this.IdpoblacionLej  = JSONobjeto.getString("idpoblacionLej");} catch (JSONException e) {};
		  try {this.IdprovinciaLej  = JSONobjeto.getString("idprovinciaLej");} catch (JSONException e) {};
		  try {this.IdpaisLej  = JSONobjeto.getString("idpaisLej");} catch (JSONException e) {};
		  try {this.estadoRegistroComunicaciones  = JSONobjeto.getString("estadoRegistroComunicaciones");} catch (JSONException e) {};
		  try {this.mensajeRegistroComunicaciones  = JSONobjeto.getString("mensajeRegistroComunicaciones");} catch (JSONException e) {};
		  try {this.poblacionLej  = JSONobjeto.getString("poblacionLej");} catch (JSONException e) {};
	  }

	  public String  expediente = "";
	  public String matricula = "";
	  public double kmsCia = 0;
	  public String nomLlama = "";
	  public String idBasesal = "";
	  public String nomLlamaFin = "";
	  public String numVuelo = "";
	  public String pax = "";
	  public String equipajeL = "";
	  public String equipajeM = "";
	  public String equipajeS = "";
	  public String numSillasGrupo1 = "";
	  public String numSillasGrupo2 = "";
	  public String numSillasGrupo3 = "";
	  public String numBolsasGolf = "";
	  public String numTransportines = "";
	  public String numBicicletas = "";
	  public String nomAseg = "";
	  public String apeAseg = "";
	  public String IdpoblacionLej = "";
	  public String IdprovinciaLej = "";
	  public String IdpaisLej = "";
	  /**
	   * Defaults to "0" rather than empty, here and in the no-argument constructor, so an order
	   * whose JSON lacks this key still carries "0".
	   */
	  public String estadoRegistroComunicaciones = "0";
	  public String mensajeRegistroComunicaciones = "";
	  public String poblacionLej = "";
	   
	  /**
	   * Sets the same values as the field initializers, so a changed default must be made in both
	   * places.
	   */
	  public ordenTax()
	  {
		  this.expediente = "";
		  this.matricula = "";
		  this.kmsCia = 0;
		  this.nomLlama = "";
		  this.idBasesal = "";
		  this.nomLlamaFin = "";
		  this.numVuelo = "";
		  this.pax = "";
		  this.equipajeL = "";
		  this.equipajeM = "";
		  this.equipajeS = "";
		  this.numSillasGrupo1 = "";
		  this.numSillasGrupo2 = "";
		  this.numSillasGrupo3 = "";
		  this.numBolsasGolf = "";
		  this.numTransportines = "";
		  this.numBicicletas = "";
		  this.nomAseg = "";
		  this.apeAseg = "";
		  this.IdpoblacionLej = "";
		  this.IdprovinciaLej = "";
		  this.IdpaisLej = "";
		  this.estadoRegistroComunicaciones = "0";
		  this.mensajeRegistroComunicaciones = "";
		  this.poblacionLej = "";
	  }

/*Metodos estaticos*/

		public static ordenTax [] ObtenerListaOrdenTax(JSONArray  JSONarray )
		{
			 // Stays null for an empty array, so callers get null rather than a zero-length array.
			 ordenTax [] resultado = null;
			 if (JSONarray.length() != 0  )
			 {
			   resultado = new ordenTax[JSONarray.length()];
			   for (int nCont = 0; nCont < JSONarray.length(); nCont++) {
				 try {
					 // An entry that isn't a JSON object makes getJSONObject throw, and its slot
					 // is left null. For example, [{...}, 5, {...}] gives an array of length 3
					 // with null at index 1.
					 resultado[nCont] = new ordenTax(JSONarray.getJSONObject(nCont));
		         } catch (JSONException e) {}
			   }
			 }
			 return resultado;
		}
}
