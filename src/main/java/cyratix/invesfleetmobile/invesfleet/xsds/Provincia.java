/*
 * Gson model for a province. @SerializedName maps each private field to its JSON key, and @Expose
 * marks it for Gson setups that only handle exposed fields. The rest of the class is getters and
 * setters.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Provincia {

    @SerializedName("idpais")
    @Expose
    private String idpais;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("idaseguradora")
    @Expose
    private String idaseguradora;

    public String getDescripcion() {
        return descripcion;
    }


    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getIdpais() {
        return idpais;
    }


    public void setIdpais(String idpais) {
        this.idpais = idpais;
    }


    public String getIdaseguradora() {
        return idaseguradora;
    }


    public void setIdaseguradora(String idaseguradora) {
        this.idaseguradora = idaseguradora;
    }

    /**
     * Returns descripcion, so the object prints as its description text. This is null if Gson
     * found no descripcion key.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
