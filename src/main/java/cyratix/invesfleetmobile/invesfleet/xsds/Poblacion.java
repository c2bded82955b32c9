package cyratix.invesfleetmobile.invesfleet.xsds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Town as returned by listPoblacionesPJSON, with the province it belongs to.
 */
public class Poblacion {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("idprovincia")
    @Expose
    private String idProvincia;
    @SerializedName("descripcionprovincia")
    @Expose
    private String descripcionProvincia;

    public String getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getIdProvincia() {
        return idProvincia;
    }

    public String getDescripcionProvincia() {
        return descripcionProvincia;
    }

    /**
     * The autocomplete fields filter and fill in by this text.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
