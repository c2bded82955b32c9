package cyratix.invesfleetmobile.invesfleet.xsds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProvinciaResponse {

    @SerializedName("items")
    @Expose
    private List<Provincia> items;

    public List<Provincia> getItems() {
        return items;
    }
}
