/*
 * Value object for one state that pairs an int code from the constants below with a label and two
 * colors. toString yields the label, so the object can be shown directly as text.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

public class EstadosRVTC {
    public final static int NoComunicar = 0;
    public final static int PendienteComunicacion = 1;
    public final static int Comunicado = 2;
    public final static int Confirmado = 3;
    public final static int Anulado = 4;
    public final static int ErrorComunicacion = 5;

    public int Id = 0;
    public String Descripcion = "";
    /**
     * EstadosRVTCCollection fills both color fields with Android color resource identifiers, not
     * resolved color values.
     */
    public Integer ColorFondo = 0;
    public Integer ColorTexto = 0;

    public EstadosRVTC() {
    }

    public EstadosRVTC(int id, String descripcion, int colorFondo, int colorTexto) {
        Id = id;
        Descripcion = descripcion;
        ColorFondo = colorFondo;
        ColorTexto = colorTexto;
    }

    @Override
    public String toString() {
        return Descripcion;
    }

}
