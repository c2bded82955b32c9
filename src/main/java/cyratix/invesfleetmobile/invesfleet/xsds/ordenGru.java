/*
 * Extends orden with extra string, kilometre and flag fields such as expediente, matricula, kms
 * and repInsitu, all read from the same JSON object. The constructor runs the orden constructor
 * first, so the base fields and FechaRecibidoPda are filled before the subclass keys are read.
 * ObtenerListaOrdenGru builds arrays of these objects from a JSON array.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ordenGru extends orden implements Serializable { 
	/**
	 * Declared separately from orden's value, so this subclass's serialized form has its own fixed
	 * version number.
	 */
	private static final long serialVersionUID = 1L;
	
	public String expediente  = "";
	public String nomLlama  = "";
	public String nomLlamaFin  = "";
	public String marca  = "";
	public String modelo  = "";
	public String version  = "";
	public String color  = "";
	public String idTipovhc  = "";
	public String matricula  = "";
	
	public String idAveria  = "";
	public String idAveriafin  = "";
	public String idTipoIncidencia  = "";
	public String descAveria  = "";
	public String descAveriaFin  = "";
	/**
	 * These default to 0 and are filled from the capitalised keys KmsCia, Kms and KmsExt, unlike
	 * the lower-case field names.
	 */
	public double kmsCia = 0;
	public double kms = 0;
	public double kmsExt = 0;
	public boolean repInsitu = false;
	
	public String tipoRecogida  = "";
	public String tipoEntrega  = "";
	public String idBaserec  = "";
	public String idBaseent  = "";
	public String idBasesal  = "";
	public String idTallerrec  = "";
	public String idTallerent  = "";
	public String tallerRecogida  = "";
	public String tallerEntrega  = "";	

	public ordenGru(){super();}
	
	public ordenGru(JSONObject obj) {
		// This call must come first, as Java requires, and it fills every orden field from the
		// same object before the subclass keys are read.
		super(obj);		
		try {expediente = obj.getString("expediente");} catch (JSONException e) {}
		try {nomLlama = obj.getString("nomLlama");} catch (JSONException e) {}
		try {nomLlamaFin = obj.getString("nomLlamaFin");} catch (JSONException e) {}	
		try {marca = obj.getString("marca");} catch (JSONException e) {}
		try {modelo = obj.getString("modelo");} catch (JSONException e) {}
		try {version = obj.getString("version");} catch (JSONException e) {}
		try {color = obj.getString("color");} catch (JSONException e) {}
		try {idTipovhc = obj.getString("idTipovhc");} catch (JSONException e) {}	  
		try {matricula = obj.getString("matricula");} catch (JSONException e) {}  	  
		try {idAveria = obj.getString("idAveria");} catch (JSONException e) {}  			  
		try {idAveriafin = obj.getString("idAveriafin");} catch (JSONException e) {}  	
		try {idTipoIncidencia = obj.getString("idTipoIncidencia");} catch (JSONException e) {}  
		try {descAveria = obj.getString("descAveria");} catch (JSONException e) {}
		try {descAveriaFin = obj.getString("descAveriaFin");} catch (JSONException e) {}
		// org.json key lookups are case-sensitive, so a payload that uses kmsCia leaves this field
		// at 0.
		try {kmsCia = obj.getDouble("KmsCia");} catch (JSONException e) {}
		try {kms = obj.getDouble("Kms");} catch (JSONException e) {} 		  
		try {kmsExt = obj.getDouble("KmsExt");} catch (JSONException e) {}
		try {repInsitu = obj.getBoolean("repInsitu");} catch (JSONException e) {}
		try {tipoRecogida = obj.getString("tipoRecogida");} catch (JSONException e) {}
		try {tipoEntrega = obj.getString("tipoEntrega");} catch (JSONException e) {}  	  
		try {idBaserec = obj.getString("idBaserec");} catch (JSONException e) {}
		try {idBaseent = obj.getString("idBaseent");} catch (JSONException e) {}
		try {idBasesal = obj.getString("idBasesal");} catch (JSONException e) {}
		try {idTallerrec = obj.getString("idTallerrec");} catch (JSONException e) {}
		try {idTallerent = obj.getString("idTallerent");} catch (JSONException e) {}
		try {tallerRecogida = obj.getString("tallerRecogida");} catch (JSONException e) {}
		try {tallerEntrega = obj.getString("tallerEntrega");} catch (JSONException e) {}
	}	
	
	public static ordenGru[] ObtenerListaOrdenGru(JSONArray jSONArray) {
		ordenGru[] ordenGrulist = null;
		// Follows the same contract as the other list builders: an empty array gives null, and an
		// element that is not an object leaves a null slot. Each element also goes through the
		// orden constructor.
		if (jSONArray.length() != 0) {
			ordenGrulist = new ordenGru[jSONArray.length()];
			for (int i = 0; i < jSONArray.length(); i++) {
				try {ordenGrulist[i] =  new ordenGru(jSONArray.getJSONObject(i));} catch (JSONException e) {}
			}
		}
		return ordenGrulist;
	}
}
