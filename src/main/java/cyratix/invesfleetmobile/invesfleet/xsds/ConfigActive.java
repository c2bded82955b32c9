package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stays false when the JSON has no boolean "conexionAseguradoraOn".
 */
public class ConfigActive {
    public boolean conexionAseguradoraOn = false;

    public ConfigActive() {}

    public ConfigActive(JSONObject oData) {
        try {
            conexionAseguradoraOn = oData.getBoolean("conexionAseguradoraOn");
        } catch (JSONException e) {
        }
    }

}
