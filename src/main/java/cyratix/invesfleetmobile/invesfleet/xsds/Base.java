/*
 * Turns JSON objects into Base records and looks them up by id. Each field is read in its own try
 * block, so a missing or mistyped key leaves only that field at its default while the other keys
 * are still read. ObtenerListaBases builds the array that BuscarBase later scans.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Base {
    public String id = "";
    public String nombre = "";
    public String telefono = "";
    public String fax = "";
    public String email = "";
    public String web = "";
    public tipoDireccion direccionFiscal = new tipoDireccion();

    public Base() {}

    /**
     * When direccionFiscal is absent or not an object, the field keeps the empty tipoDireccion
     * from its initializer, so it stays non-null after this constructor.
     */
    public Base(JSONObject oData) {
        try {
            id = oData.getString("id");
        } catch (JSONException e) {
        }

        try {
            nombre = oData.getString("nombre");
        } catch (JSONException e) {
        }

        try {
            direccionFiscal = new tipoDireccion(oData.getJSONObject("direccionFiscal"));
        } catch (JSONException e) {
        }
        try {
            telefono = oData.getString("telefono");
        } catch (JSONException e) {
        }
        try {
            fax = oData.getString("fax");
        } catch (JSONException e) {
        }
        try {
            email = oData.getString("email");
        } catch (JSONException e) {
        }
        try {
            web = oData.getString("web");
        } catch (JSONException e) {
        }
    }

    /**
     * Returns null, not an empty array, when the JSON array is empty. An element that is not a
     * JSON object leaves a null slot at its index: for example, [{...}, 5] gives a two-slot array
     * whose slot 1 is null.
     */
    public static Base[] ObtenerListaBases(JSONArray oDataArray) {
        Base[] listBases = null;

        if (oDataArray.length() != 0) {

            listBases = new Base[oDataArray.length()];
            for (int i = 0; i < oDataArray.length(); i++) {
                try {
                    listBases[i] = new Base(oDataArray.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }

        return listBases;
    }

    /**
     * Linear search by exact id that returns the first match. It returns null when the list is
     * null, idBase is empty or nothing matches. idBase must not be null, and every slot scanned
     * must be non-null.
     */
    public static Base BuscarBase(String idBase, Base[] listBases) {
        if (listBases != null) {
            if (idBase.length() != 0) {
                for (int j = 0; j < listBases.length; j++) {
                    if (listBases[j].id.equals(idBase)) {
                        return listBases[j];
                    }
                }
            }
        }
        return null;
    }
}
