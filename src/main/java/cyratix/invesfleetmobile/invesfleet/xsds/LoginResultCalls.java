/*
 * Parses a login response: errorCode and message at the top level, and four settings from the
 * nested data object. DesSerializar can also be called directly on an instance built with the
 * no-argument constructor.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultCalls {

    /**
     * Stays -999 when the key is missing or not an integer.
     */
    public int errorCode = -999;
    public String message = "";

    public String descripcionEmpresaMaster = "";
    public String sectorId = "";
    public boolean conexionAseguradoraOn = false;
    public String destinoWebApp = "";

    /**
     * Kept as a field rather than a local. If a later DesSerializar call gets JSON without a data
     * key, the object from the previous call is read again.
     */
    private JSONObject mData = null;

    public LoginResultCalls(){
    }

    public LoginResultCalls(JSONObject oData) {
        DesSerializar(oData);
    }

    public void DesSerializar(JSONObject oData) {

        try {
            errorCode = oData.getInt("errorCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            message = oData.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mData = oData.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a data object, the four nested fields keep their defaults or earlier values.
        if (mData != null) {
            try {
                descripcionEmpresaMaster = mData.getString("descripcionEmpresaMaster");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                sectorId = mData.getString("sectorId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                conexionAseguradoraOn = mData.getBoolean("conexionAseguradoraOn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                destinoWebApp = mData.getString("destinoWebApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
