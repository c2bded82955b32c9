/*
 * Models an order read from JSON: the constructor copies each key into a field, and the integer
 * constants name the values held in estado and estadoAsignacion. ObtenerLiteralTipoAsignacion
 * turns an assignment code into display text. The Serializable marker lets orders, including the
 * ordenGru subclass, go through Java serialization as one object.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import cyratix.invesfleetmobile.invesfleet.Varios;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class orden implements Serializable {

	/**
	 * The plain outcomes use 100 to 105; the _PTE_CONFIRMACION, _SIN_CONFIRMACION, pending and
	 * error forms use 0 to 9, so a code below 100 belongs to one of those forms.
	 */
	public final static int ESTADOASIGNACIONORDEN_ACEPTADO = 100;
	public final static int ESTADOASIGNACIONORDEN_ACEPTADO_PTE_CONFIRMACION = 1;
	public final static int ESTADOASIGNACIONORDEN_ACEPTADO_SIN_CONFIRMACION = 7;
	public final static int ESTADOASIGNACIONORDEN_BAJA = 105;
	public final static int ESTADOASIGNACIONORDEN_BAJA_SIN_CONFIRMACION = 9;
	public final static int ESTADOASIGNACIONORDEN_ERROR_NOREINTENTAR = 5;
	public final static int ESTADOASIGNACIONORDEN_ERROR_REINTENTAR = 4;
	public final static int ESTADOASIGNACIONORDEN_MODIFICADO = 104;
	public final static int ESTADOASIGNACIONORDEN_MODIFICADO_SIN_CONFIRMACION = 8;
	public final static int ESTADOASIGNACIONORDEN_PENDIENTE_ACEPTACION = 0;
	public final static int ESTADOASIGNACIONORDEN_RECHAZADO = 101;
	public final static int ESTADOASIGNACIONORDEN_RECHAZADO_COLABORADOR_DESCONECTADO = 103;
	public final static int ESTADOASIGNACIONORDEN_RECHAZADO_COLABORADOR_DESCONECTADO_PTE_CONFIRMACION = 6;
	public final static int ESTADOASIGNACIONORDEN_RECHAZADO_PTE_CONFIRMACION = 2;
	public final static int ESTADOASIGNACIONORDEN_RECHAZADO_TIMEOUT = 102;
	public final static int ESTADOASIGNACIONORDEN_RECHAZADO_TIMEOUT_PTE_CONFIRMACION = 3;

	/**
	 * Progress codes are not contiguous: 7 to 9 are unused here, and the kilometre states sit
	 * apart at 50 to 52.
	 */
	public final static int ESTADO_ACEPTADO = 2;
	public final static int ESTADO_ASIGNADO = 1;
	public final static int ESTADO_ENTREGADO = 6;
	public final static int ESTADO_FINALIZADO = 10;
	public final static int ESTADO_INICIADO = 4;

	public final static int ESTADO_KMS_CONFIRMADOS = 51;
	public final static int ESTADO_KMS_DENEGADOS = 52;
	public final static int ESTADO_KMS_SOLICITADO = 50;

	public final static int ESTADO_LOCALIZADO = 5;
	public final static int ESTADO_PENDIENTE = 0;

	public final static int ESTADO_RECHAZADO = 3;
	private static final long serialVersionUID = 1L;

	public String ordenId = "";
	public String id = "";	
	public String idEmpresa = "";
	public String idCliente = "";
	public int secsFecha = 0;
	public int secsEstado = 0;
	public int timeoutAsignacion = 0;
	public int demoraConf = 0;
	public boolean programada = false;
	public int estado = 0;
	public int estadoFac = 0;
	public int estadoAsignacion = 0;		
	public String idTipoFinOrden = "";

	public String origenOrden = "";
	public String tfnoOrigenOrden = "";
	public String nomContacto = "";
	public String apeContacto = "";
	public String tfnoContacto = "";
	public String observaciones = "";
	public String idOperario = "";
	public String idFlota = "";
	public String observacionesOp = "";
	public float baseImponible = 0;
	public String rowver = "";
	public int tipoAsignacion = 0;
	public int idAseguradora = 0;
	public String mensajeAseguradora = "";
	public boolean demoraVista = false;
	public boolean demora = false;
	public String descColectivo = "";
	public String tipoSubFlotaId = "";
	public String tipofinId = "";

	/**
	 * Each order holds its own Varios instance, which the constructor uses to turn date strings
	 * into Date values.
	 */
	public Varios mVar = new Varios();
	/**
	 * Set to the parse time by the JSON constructor; the no-argument constructor leaves it null.
	 */
	public Date FechaRecibidoPda;
	/**
	 * These dates stay null when their key is absent or not a string.
	 */
	public Date fecha;
	public Date fecAsignado;
	public Date fecAceptado;
	public Date fecRechazado;
	public Date fecIniciado;
	public Date fecLocalizado;
	public Date fecFinalizado;
	public String idTipoOrden;
	/**
	 * Both stay null when the JSON has no object under the matching key.
	 */
	public tipoDireccion direccionRecogida;
	public tipoDireccion direccionEntrega;

	public orden(){}
	
	/**
	 * Each key is read in its own try, so a missing or mistyped key keeps that field's default and
	 * does not stop the rest. Only the six integer reads from secsFecha to timeoutAsignacion print
	 * a stack trace when they fail.
	 */
	public orden(JSONObject obj) {		
		// Stamped before any parsing, so it holds the moment of arrival even when every key is
		// missing.
		FechaRecibidoPda = new Date();
		try {tipoSubFlotaId = obj.getString("tipoSubFlotaId");} catch (JSONException e) {}
		try {tipofinId = obj.getString("tipofinId");} catch (JSONException e) {}
		try {mensajeAseguradora = obj.getString("mensajeAseguradora");} catch (JSONException e) {}
		try {ordenId = obj.getString("ordenId");} catch (JSONException e) {}	
		try {id = obj.getString("id");} catch (JSONException e) {}	
		try {idEmpresa = obj.getString("idEmpresa");} catch (JSONException e) {}	
		try {idCliente = obj.getString("idCliente");} catch (JSONException e) {}
		try {fecha = mVar.StringToDate(obj.getString("fecha"));} catch (JSONException e) {}
		try {secsFecha = obj.getInt("secsFecha");} catch (JSONException e) {e.printStackTrace();}
		try {idAseguradora = obj.getInt("idAseguradora");} catch (JSONException e) {e.printStackTrace();}
		try {tipoAsignacion = obj.getInt("tipoAsignacion");} catch (JSONException e) {e.printStackTrace();}
		try {estadoAsignacion = obj.getInt("estadoAsignacion");} catch (JSONException e) {e.printStackTrace();}
		try {secsEstado = obj.getInt("secsEstado");} catch (JSONException e) {e.printStackTrace();}
		try {timeoutAsignacion = obj.getInt("timeoutAsignacion");} catch (JSONException e) {e.printStackTrace();}
		try {fecAsignado = mVar.StringToDate(obj.getString("fecAsignado"));} catch (JSONException e) {}
		try {fecAceptado = mVar.StringToDate(obj.getString("fecAceptado"));} catch (JSONException e) {}
		try {fecRechazado = mVar.StringToDate(obj.getString("fecRechazado"));} catch (JSONException e) {}
		try {fecIniciado = mVar.StringToDate(obj.getString("fecIniciado"));} catch (JSONException e) {}
		try {fecLocalizado = mVar.StringToDate(obj.getString("fecLocalizado"));} catch (JSONException e) {}
		try {fecFinalizado = mVar.StringToDate(obj.getString("fecFinalizado"));} catch (JSONException e) {}
		try {demoraConf = obj.getInt("demoraConf");} catch (JSONException e) {}
		try {programada = obj.getBoolean("programada");} catch (JSONException e) {}
		try {estado = obj.getInt("estado");} catch (JSONException e) {}
		try {estadoFac = obj.getInt("estadoFac");} catch (JSONException e) {}
		try {idTipoOrden = obj.getString("idTipoOrden");} catch (JSONException e) {}
		try {idTipoFinOrden = obj.getString("idTipoFinOrden");} catch (JSONException e) {}	
		try {origenOrden = obj.getString("origenOrden");} catch (JSONException e) {}
		try {tfnoOrigenOrden = obj.getString("tfnoOrigenOrden");} catch (JSONException e) {}
		try {nomContacto = obj.getString("nomContacto");} catch (JSONException e) {}
		try {apeContacto = obj.getString("apeContacto");} catch (JSONException e) {}
		try {tfnoContacto = obj.getString("tfnoContacto");} catch (JSONException e) {}
		try {observaciones = obj.getString("observaciones");} catch (JSONException e) {}
		try {idOperario = obj.getString("idOperario");} catch (JSONException e) {}
		try {idFlota = obj.getString("idFlota");} catch (JSONException e) {}
		try {observacionesOp = obj.getString("observacionesOp");} catch (JSONException e) {}
		try {direccionRecogida =  new tipoDireccion(obj.getJSONObject("direccionRecogida"));} catch (JSONException e) {}
		try {direccionEntrega =  new tipoDireccion(obj.getJSONObject("direccionEntrega"));} catch (JSONException e) {}
		// getDouble is narrowed to float, which keeps about seven significant digits, so large
		// amounts can lose their last decimals.
		try {baseImponible = (float) obj.getDouble("baseImponible");} catch (JSONException e) {}
		try {rowver = obj.getString("rowver");} catch (JSONException e) {}	
		try {demoraVista = obj.getBoolean("demoraVista");} catch (JSONException e) {}
		try {demora = obj.getBoolean("demora");} catch (JSONException e) {}	
		try {descColectivo = obj.getString("descColectivo");} catch (JSONException e) {}
	}
	/**
	 * Maps an assignment code passed as a parameter, not read from estadoAsignacion, to display
	 * text. Confirmed and unconfirmed forms share a label: 7 and 100 both give "Aceptado", and 9
	 * and 105 both give "Anulado". Both error codes give "Error", 3 gives "Rechazando...(Plazo
	 * agotado)", and any unlisted value gives "No definido".
	 */
	public String ObtenerLiteralTipoAsignacion(int tipoAsig)
	{
		if (tipoAsig == ESTADOASIGNACIONORDEN_PENDIENTE_ACEPTACION) return "Pte.Aceptacion";
		if (tipoAsig == ESTADOASIGNACIONORDEN_ACEPTADO) return "Aceptado";
		if (tipoAsig == ESTADOASIGNACIONORDEN_RECHAZADO) return "Rechazado";
		if (tipoAsig == ESTADOASIGNACIONORDEN_RECHAZADO_TIMEOUT) return "Rechazado(Plazo agotado)";
		if (tipoAsig == ESTADOASIGNACIONORDEN_ACEPTADO_PTE_CONFIRMACION) return "Aceptando...";
		if (tipoAsig == ESTADOASIGNACIONORDEN_ACEPTADO_SIN_CONFIRMACION) return "Aceptado";
		if (tipoAsig == ESTADOASIGNACIONORDEN_MODIFICADO_SIN_CONFIRMACION) return "Modificado";
		if (tipoAsig == ESTADOASIGNACIONORDEN_BAJA_SIN_CONFIRMACION) return "Anulado";
		if (tipoAsig == ESTADOASIGNACIONORDEN_RECHAZADO_PTE_CONFIRMACION) return "Rechazando...";		
		if (tipoAsig == ESTADOASIGNACIONORDEN_RECHAZADO_TIMEOUT_PTE_CONFIRMACION) return "Rechazando...(Plazo agotado)";
		if (tipoAsig == ESTADOASIGNACIONORDEN_ERROR_REINTENTAR) return "Error";
		if (tipoAsig == ESTADOASIGNACIONORDEN_ERROR_NOREINTENTAR) return "Error";
		if (tipoAsig == ESTADOASIGNACIONORDEN_RECHAZADO_COLABORADOR_DESCONECTADO_PTE_CONFIRMACION) return "Rechazando...(Desconectado)";
		if (tipoAsig == ESTADOASIGNACIONORDEN_RECHAZADO_COLABORADOR_DESCONECTADO) return "Rechazado(Desconectado)";
		if (tipoAsig == ESTADOASIGNACIONORDEN_MODIFICADO) return "Modificado";
		if (tipoAsig == ESTADOASIGNACIONORDEN_BAJA) return "Anulado";
		
		return "No definido";
	}
}
