/*
 * Offers a hard-coded list of four countries and a lookup by id over it.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

public class Pais {
    public String id = "";
    public String descripcion = "";

    public Pais() {
    }

    public Pais(String sId, String sDescripcion) {
        id = sId;
        descripcion = sDescripcion;
    }

    /**
     * A new array and new objects are built on each call, so changes to the result do not affect
     * later calls.
     */
    public static Pais[] ListarPaises() {

        Pais[] listaPaises = {
                new Pais("00000001", "ESPAÑA")
                , new Pais("00000002", "FRANCIA")
                , new Pais("00000003", "PORTUGAL")
                , new Pais("00000023", "ANDORRA")
        };
        return listaPaises;
    }

    /**
     * Exact string match on id; returns null for an unknown id.
     */
    public static Pais BuscarPais(String IdPais) {
        Pais[] listaPaises = ListarPaises();
        for (Pais mPais : listaPaises) {
            if (mPais.id.equals(IdPais)) {
                return mPais;
            }
        }
        return null;
    }
}
