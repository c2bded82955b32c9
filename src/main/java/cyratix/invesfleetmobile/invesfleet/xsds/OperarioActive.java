/*
 * Parses live status records for workers from JSON (an online flag, a status code and the time
 * each was set) and finds one by id. Date strings go through StringToDate on a Varios instance
 * that each object creates. List building and lookup follow the same pattern as Operario.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import cyratix.invesfleetmobile.invesfleet.Varios;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperarioActive {
    public String id = "";
    public boolean isOnline = false;
    /**
     * Null until a fecIsOnline string is read; the same holds for fecEstadoOperario.
     */
    public Date fecIsOnline;
    public int estadoOperarioId = 0;
    public Date fecEstadoOperario;

    public Varios mVar = new Varios();

    public OperarioActive() {
    }

    public OperarioActive(JSONObject oData) {
        try {
            id = oData.getString("id");
        } catch (JSONException e) {
        }
        try {
            isOnline = oData.getBoolean("isOnline");
        } catch (JSONException e) {
        }
        // A missing key leaves the date null; this block catches only JSONException.
        try {
            fecIsOnline = mVar.StringToDate(oData.getString("fecIsOnline"));
        } catch (JSONException e) {
        }
        try {
            estadoOperarioId = oData.getInt("estadoOperarioId");
        } catch (JSONException e) {
        }
        try {
            fecEstadoOperario = mVar.StringToDate(oData.getString("fecEstadoOperario"));
        } catch (JSONException e) {
        }

    }

    /**
     * Returns null for an empty array; elements that are not objects leave null slots.
     */
    public static OperarioActive[] ObtenerListaOperarioActive(JSONArray oDataArray) {
        OperarioActive[] listOperarioActive = null;

        if (oDataArray.length() != 0) {

            listOperarioActive = new OperarioActive[oDataArray.length()];
            for (int i = 0; i < oDataArray.length(); i++) {
                try {
                    listOperarioActive[i] = new OperarioActive(oDataArray.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }

        return listOperarioActive;
    }

    /**
     * Never returns null. On a null list or no match, it returns a new OperarioActive with an
     * empty id, isOnline false and estadoOperarioId 0.
     */
    public static OperarioActive BuscarOperarioActive(OperarioActive[] listOperarioActive, String idOperario) {
        OperarioActive mOperarioActive = new OperarioActive();

        if (listOperarioActive != null) {
            for (int j = 0; j <= listOperarioActive.length - 1; j++) {
                if (listOperarioActive[j].id.equals(idOperario)) {
                    return listOperarioActive[j];
                }
            }
        }
        return mOperarioActive;
    }

}
