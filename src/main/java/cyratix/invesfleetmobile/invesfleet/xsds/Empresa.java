/*
 * Parses company records from JSON, builds arrays of them and finds one by id. Each key is read in
 * its own try block, so a bad key affects only its own field. listaClientes is never set by this
 * class and stays null unless other code assigns it.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Empresa {
    public String id = "";
    public String nombre = "";
    public String nif = "";
    public String telefono = "";
    public String fax = "";
    public String email = "";
    public String web = "";
    public Cliente[] listaClientes = null;
    /**
     * Null after the no-argument constructor, and after the JSON constructor when direccionFiscal
     * is absent or not an object, so readers need a null check.
     */
    public tipoDireccion direccionFiscal;

    public Empresa() {
    }

    public Empresa(JSONObject oData) {
        try {
            id = oData.getString("id");
        } catch (JSONException e) {
        }
        try {
            nombre = oData.getString("nombre");
        } catch (JSONException e) {
        }
        try {
            nif = oData.getString("nif");
        } catch (JSONException e) {
        }
        try {
            direccionFiscal = new tipoDireccion(oData.getJSONObject("direccionFiscal"));
        } catch (JSONException e) {
            e.printStackTrace();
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
     * Returns null for an empty array; an element that is not an object leaves a null slot.
     */
    public static Empresa[] ObtenerListaEmpresas(JSONArray oDataArray) {
        Empresa[] listEmpresas = null;

        if (oDataArray.length() != 0) {

            listEmpresas = new Empresa[oDataArray.length()];
            for (int i = 0; i < oDataArray.length(); i++) {
                try {
                    listEmpresas[i] = new Empresa(oDataArray.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }

        return listEmpresas;
    }

    /**
     * Both ids are trimmed before comparing, so "E1 " matches "E1". The emptiness test runs on the
     * untrimmed idEmpresa, so a blank "  " passes it and can match a stored id that is blank after
     * trimming. Returns null when nothing matches.
     */
    public static Empresa BuscarEmpresa(String idEmpresa, Empresa[] listEmpresas) {
        if (listEmpresas != null) {
            if (idEmpresa.length() != 0) {
                for (int j = 0; j < listEmpresas.length; j++) {
                    if (listEmpresas[j].id.trim().equals(idEmpresa.trim())) {
                        return listEmpresas[j];
                    }
                }
            }
        }
        return null;
    }
}
