package cyratix.invesfleetmobile.invesfleet.xsds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoblacionResponse {

    @SerializedName("items")
    @Expose
    private List<Poblacion> items;

    public List<Poblacion> getItems() {
        return items;
    }
}
