/*
 * Builds id/descripcion records from org.json objects. Each field defaults to an empty string when
 * its key is missing or unreadable. The static method maps a JSONArray to an array of these
 * records.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotivoTiempoEstimadoMaximoSuperadoAseguradora {

    public String id;
    public String descripcion;

    public MotivoTiempoEstimadoMaximoSuperadoAseguradora() {
        id = "";
        descripcion = "";
    }

    /**
     * Each field is read in its own try, so a missing id still lets descripcion load.
     */
    public MotivoTiempoEstimadoMaximoSuperadoAseguradora(JSONObject o) {
        id = "";
        descripcion = "";
        try {
            id = o.getString("id");
        } catch (JSONException je) {

        }
        try {
            descripcion = o.getString("descripcion");
        } catch (JSONException je) {

        }
    }

    public MotivoTiempoEstimadoMaximoSuperadoAseguradora(String id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public static MotivoTiempoEstimadoMaximoSuperadoAseguradora[] ObtenerListaMotivoTiempoEstimadoMaximoSuperadoAseguradora(JSONArray array) {
        MotivoTiempoEstimadoMaximoSuperadoAseguradora[] lista = null;

        // An empty array yields null rather than a zero-length array, so callers must check for
        // null.
        if (array.length() != 0) {
            lista = new MotivoTiempoEstimadoMaximoSuperadoAseguradora[array.length()];

            for (int i = 0; i < array.length(); i++) {

                // An element that is not an object leaves its slot null while the rest still fill.
                // For example, [object, 5] gives [record, null].
                try {
                    lista[i] = new MotivoTiempoEstimadoMaximoSuperadoAseguradora(array.getJSONObject(i));
                } catch (JSONException je) {

                }
            }
        }
        return lista;
    }
}
