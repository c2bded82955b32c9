/*
 * Reads a call result's errorCode and message from JSON when constructed. A field whose key is
 * missing or mistyped keeps its default value.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCalls {

    /**
     * -999 remains as the code when errorCode cannot be read from the JSON.
     */
    public int errorCode = -999;
    public String message = "";

    public ResultCalls(JSONObject ObjetoJSON) {
        DesSerializar(ObjetoJSON);
    }

    public void DesSerializar(JSONObject ObjetoJSON) {
        try {
            errorCode = ObjetoJSON.getInt("errorCode");
        } catch (JSONException je) {
            je.printStackTrace();
        }

        try {
            message = ObjetoJSON.getString("message");
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
