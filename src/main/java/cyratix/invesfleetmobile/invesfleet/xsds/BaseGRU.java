/*
 * Extends Base with an integer tipo read from the same JSON object. It repeats Base's list
 * building and id search typed as BaseGRU, and adds a variant that returns the index of the match.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseGRU extends Base {
    public int tipo = 0;

    public BaseGRU() {
    }

    /**
     * Base's constructor fills the inherited fields first. tipo stays 0 when the key is missing or
     * not an integer.
     */
    public BaseGRU(JSONObject oData) {
        super(oData);

        try {
            tipo = oData.getInt("tipo");
        } catch (JSONException e) {
        }

    }

    public static BaseGRU[] ObtenerListaBases(JSONArray oDataArray) {
        BaseGRU[] listBases = null;

        if (oDataArray.length() != 0) {

            listBases = new BaseGRU[oDataArray.length()];
            for (int i = 0; i < oDataArray.length(); i++) {
                try {
                    listBases[i] = new BaseGRU(oDataArray.getJSONObject(i));
                } catch (JSONException e) {
                }
            }
        }

        return listBases;
    }

    public static BaseGRU BuscarBase(String idBase, BaseGRU[] listBases) {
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

    /**
     * Same scan as BuscarBase, but it yields the position. It returns 0 when the list is null,
     * idBase is empty or no id matches, which is also the result for a match in slot 0.
     */
    public static int BuscarPosBase(String idBase, BaseGRU[] listBases) {
        if (listBases != null) {
            if (idBase.length() != 0) {
                for (int j = 0; j < listBases.length; j++) {
                    if (listBases[j].id.equals(idBase)) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }
}
