/*
 * Parses the full user login response: the nested respuesta object, four arrays built by the list
 * builders of Vehiculo, Operario, mensajePredef and Empresa, and a set of top-level strings plus
 * an int. Each key is read in its own try block, so a missing key prints a stack trace and leaves
 * that member at its default while the rest still load.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultUsuario {

    /**
     * Stays null when its key is missing. listOperarios and listEmpresas are also null when their
     * JSON arrays are empty, because those builders return null for empty input.
     */
    public TipoRespuesta respuesta = null;
    public Vehiculo[] ListVehiculos = null;
    public Empresa[] listEmpresas = null;
    public mensajePredef[] listMensajesPredef = null;
    public Operario[] listOperarios = null;

    public String empresaMasterId = "";
    public String NombreEmpresa = "";
    public String sectorId = "";
    public String NombreUsuario = "";
    public String apellidosUsuario = "";
    public String UsuarioId = "";
    public String currentVersion = "";
    /**
     * Unlike the other strings, it has no default, so it is null when fechaSistema is missing.
     */
    public String fechaSistema;
    /**
     * Stays 0 when result is missing or not an integer.
     */
    public int Result = 0;

    public LoginResultUsuario(JSONObject oData) {
        DesSerializar(oData);
    }

    /**
     * The JSON keys are literals and differ in case from several field names (usuarioId fills
     * UsuarioId, result fills Result), so renaming a field does not change which key is read.
     */
    public void DesSerializar(JSONObject oData) {
        try {
            respuesta = new TipoRespuesta(oData.getJSONObject("respuesta"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ListVehiculos = Vehiculo.ObtenerListaVehiculos(oData.getJSONArray("listVehiculos"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            listOperarios = Operario.ObtenerListaOperarios(oData.getJSONArray("listOperarios"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            listMensajesPredef = mensajePredef.ObtenerListaMensajesPredef(oData.getJSONArray("listMensajesPredef"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            listEmpresas = Empresa.ObtenerListaEmpresas(oData.getJSONArray("listEmpresas"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            sectorId = oData.getString("sectorId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fechaSistema = oData.getString("fechaSistema");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            UsuarioId = oData.getString("usuarioId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Result = oData.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            NombreEmpresa = oData.getString("nombreEmpresa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            NombreUsuario = oData.getString("nombreUsuario");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            empresaMasterId = oData.getString("empresaMasterId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apellidosUsuario = oData.getString("apellidosUsuario");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            currentVersion = oData.getString("currentVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
