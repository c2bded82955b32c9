/*
 * Copies the five string fields of an error detail from JSON. A missing key prints its stack trace
 * and leaves that field empty, and the remaining keys are still read.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetalle {
    public String message  = "";
    public String helplink  = "";
    public String source  = "";
    public String stacktrace  = "";
    public String targetsite  = "";

    /**
     * oData is not checked for null. A null argument throws NullPointerException at the first
     * read, which the JSONException handlers do not catch.
     */
    public ItemDetalle(JSONObject oData) {
        try {
            message = oData.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            helplink = oData.getString("helplink");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            source = oData.getString("source");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            stacktrace = oData.getString("stacktrace");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            targetsite = oData.getString("targetsite");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
