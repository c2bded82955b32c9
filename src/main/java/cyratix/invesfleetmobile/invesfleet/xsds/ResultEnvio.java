/*
 * Reads errorCode and message from a send result. Missing keys leave errorCode at -1 and message
 * empty, without logging.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultEnvio {
    public int errorCode = -1;
    public String message = "";

    public ResultEnvio(){
    }

    public ResultEnvio(JSONObject oData) {

        try {
            errorCode = oData.getInt("errorCode");
        } catch (JSONException e) {
        }
        try {
            message = oData.getString("message");
        } catch (JSONException e) {
        }
    }
}
