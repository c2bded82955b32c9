/*
 * Parses client records from JSON, builds arrays of them and finds one by id. Every field is read
 * independently, so absent keys leave defaults. BuscarCliente works over the array produced by
 * ObtenerListaClientes and, unlike the other lookups here, always returns an object.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cliente {
    public String id = "";
    public String nombre = "";
    public String nif = "";
    public String telefono = "";
    public String fax = "";
    public String email = "";
    public String web = "";
    public String idAseguradora = "";
    public boolean registroComunicaciones = false;
    /**
     * Not initialized at declaration. The no-argument constructor creates an empty address, while
     * the JSON constructor leaves it null when direccionFiscal is missing or not an object.
     */
    public tipoDireccion direccionFiscal;

    public Cliente() {
        direccionFiscal = new tipoDireccion();
    }

    public Cliente(JSONObject oData) {
        try {
            registroComunicaciones = oData.getBoolean("registroComunicaciones");
        } catch (JSONException e) {
        }
        try {
            idAseguradora = oData.getString("idAseguradora");
        } catch (JSONException e) {
        }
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
            // Only this field's failure is printed; failures on the other keys are ignored without
            // output.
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
     * Returns null for an empty JSON array; elements that are not objects leave null slots.
     */
    public static Cliente[] ObtenerListaClientes(JSONArray oDataArray) {
        Cliente[] listClientes = null;

        if (oDataArray.length() != 0) {

            listClientes = new Cliente[oDataArray.length()];
            for (int i = 0; i < oDataArray.length(); i++) {
                try {
                    listClientes[i] = new Cliente(oDataArray.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }

        return listClientes;
    }

    /**
     * Never returns null. When the list is null, idCliente is empty or no id matches, it returns a
     * fresh Cliente whose nombre is "Cliente no encontrado" and whose id is still empty. A match
     * returns the stored instance itself, so changes made by the caller show in the array.
     */
    public static Cliente BuscarCliente(String idCliente, Cliente[] listClientes) {
        boolean bEncontrado = false;
        Cliente mCliente = new Cliente();

        if (listClientes != null) {
            if (idCliente.length() != 0) {
                for (int j = 0; j <= listClientes.length - 1; j++) {
                    if (listClientes[j].id.equals(idCliente)) {
                        mCliente = listClientes[j];
                        bEncontrado = true;
                        break;
                    }
                }
            }
        }
        if (!bEncontrado) {
            mCliente.nombre = "Cliente no encontrado";
        }
        return mCliente;
    }
}
