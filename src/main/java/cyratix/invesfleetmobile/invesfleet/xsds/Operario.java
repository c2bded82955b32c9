/*
 * Parses worker records from JSON, builds arrays of them and finds one by id. The list builder
 * feeds BuscarOperario, which returns an empty Operario instead of null when nothing matches.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operario {
    public String id = "";
    public String nombre = "";
    public String apellidos = "";
    /**
     * telefono and movil have no default, so they are null when their keys are absent, unlike the
     * other strings.
     */
    public String telefono;
    public String movil;
    public int estado = 0;

    public Operario() {
    }

    /**
     * A null oData yields an object with all defaults instead of throwing.
     */
    public Operario(JSONObject oData) {
        if (oData != null) {
            try {
                id = oData.getString("id");
            } catch (JSONException e) {
            }
            try {
                nombre = oData.getString("nombre");
            } catch (JSONException e) {
            }
            try {
                apellidos = oData.getString("apellidos");
            } catch (JSONException e) {
            }
            try {
                telefono = oData.getString("telefono");
            } catch (JSONException e) {
            }
            try {
                movil = oData.getString("movil");
            } catch (JSONException e) {
            }
            try {
                estado = oData.getInt("estado");
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns the stored instance on a match. With a null list or no match, it returns a new
     * Operario with an empty id and estado 0, never null. There is no emptiness check on
     * idOperario, so an empty id matches the first record whose id is empty.
     */
    public static Operario BuscarOperario(Operario[] listOperarios, String idOperario) {
        Operario mOperario = new Operario();
        if (listOperarios != null) {
            for (int j = 0; j <= listOperarios.length - 1; j++) {
                if (listOperarios[j].id.equals(idOperario)) {
                    return listOperarios[j];
                }
            }
        }
        return mOperario;
    }

    /**
     * Returns null for an empty array; elements that are not objects leave null slots.
     */
    public static Operario[] ObtenerListaOperarios(JSONArray oDataArray) {
        Operario[] listOperarios = null;
        if (oDataArray.length() != 0) {
            listOperarios = new Operario[oDataArray.length()];
            for (int i = 0; i < oDataArray.length(); i++) {
                try {
                    listOperarios[i] = new Operario(oDataArray.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }
        return listOperarios;
    }


}
