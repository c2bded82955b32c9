/*
 * Holds a reduced form of an order read from JSON, covering ids, state, delay flags and the
 * latitudRec/longitudRec pair, and turns a JSON array into an array of them. Unlike orden, it
 * keeps no addresses, no per-state dates and no arrival time, and it is not marked Serializable.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import cyratix.invesfleetmobile.invesfleet.Varios;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ordenActive {
	public String ordenId = "";	
	public String id = "";
	public String idEmpresa = "";
	public String idCliente = "";
	public int estado = 0;
	public int secsEstado = 0;
	public int estadoAsignacion = 0;
	public int tiempoDemora = 0;
	public boolean demoraVista = false;	
	public boolean demora = false;

	/**
	 * Both stay 0 when their keys are absent, which looks the same as a real zero value.
	 */
	public double latitudRec = 0;
	public double longitudRec = 0;
	
	public String mensajeAseguradora = "";
	public String idOperario = "";
	public String idFlota = "";
	public boolean programada = false;	
	public int idAseguradora = 0;	
	public String rowver = "";	
	/**
	 * In this class the helper is used only to parse the fecha string.
	 */
	public Varios mVar = new Varios();
	public Date fecha;

	public ordenActive(){}
	
	/**
	 * Keys are read one at a time with failures swallowed, so absent keys keep their defaults;
	 * only idAseguradora prints a stack trace when it is missing.
	 */
	public ordenActive(JSONObject obj) {		
		try {rowver = obj.getString("rowver");} catch (JSONException e) {}
		try {idAseguradora = obj.getInt("idAseguradora");} catch (JSONException e) {e.printStackTrace();}
		try {ordenId = obj.getString("ordenId");} catch (JSONException e) {}		  
		try {id = obj.getString("id");} catch (JSONException e) {}
		try {idEmpresa = obj.getString("idEmpresa");} catch (JSONException e) {}		  
		try {idCliente = obj.getString("idCliente");} catch (JSONException e) {}
		try {fecha = mVar.StringToDate(obj.getString("fecha"));} catch (JSONException e) {}
		try {estado = obj.getInt("estado");} catch (JSONException e) {}
		try {secsEstado = obj.getInt("secsEstado");} catch (JSONException e) {}
		try {estadoAsignacion = obj.getInt("estadoAsignacion");} catch (JSONException e) {}
		try { tiempoDemora = obj.getInt("tiempoDemora");} catch (JSONException e) {}		  
		try {demoraVista = obj.getBoolean("demoraVista");} catch (JSONException e) {}
		try {demora = obj.getBoolean("demora");} catch (JSONException e) {}		  
		try {latitudRec = obj.getDouble("latitudRec");} catch (JSONException e) {}
		try {longitudRec = obj.getDouble("longitudRec");} catch (JSONException e) {}
		try {mensajeAseguradora = obj.getString("mensajeAseguradora");} catch (JSONException e) {}
		try {idOperario = obj.getString("idOperario");} catch (JSONException e) {}
		try {idFlota = obj.getString("idFlota");} catch (JSONException e) {}
		// The JSON key here is esProgramada, while orden reads programada, so the two classes
		// expect different payload names for the same flag.
		try {programada = obj.getBoolean("esProgramada");} catch (JSONException e) {}		  
	}	
	
	public static ordenActive[] ObtenerListaordenActive(JSONArray jSONArray) {
		ordenActive[] mlordenes = null;
		// An empty array gives null, and an element that is not a JSON object leaves a null slot,
		// so callers must check for both.
		if (jSONArray.length() != 0) {
			mlordenes = new ordenActive[jSONArray.length()];
			for (int i = 0; i < jSONArray.length(); i++) {
				try {mlordenes[i] =  new ordenActive(jSONArray.getJSONObject(i));} catch (JSONException e) {}
			}
		}
		return mlordenes;
	}
}
