/*
 * Plain data holder: a set of fixed Integer codes plus four string fields that default to empty
 * strings, with no parsing or behavior of its own.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

public class Aseguradora {
    /**
     * The codes are not declared in numeric order and the value 9 is not used, so refer to them by
     * name rather than by position or range.
     */
    final public static Integer RACC = 1;
    final public static Integer MAPFRE = 2;
    final public static Integer EUROP = 3;
    final public static Integer ASITUR = 0;
    final public static Integer MUTUA_MADRILEÑA = 4;
    final public static Integer PELAYO = 7;
    final public static Integer RACE = 5;
    final public static Integer ALLIANZ = 6;
    final public static Integer LINEA_DIRECTA = 8;
    final public static Integer IMA_IBERICA = 11;
    final public static Integer AXA = 10;
    final public static Integer COLABORADOR = 12;


    public String Id = "";

    public String Nombre = "";

    public String TimeoutAsignacion = "";

    public String AseguradoraId = "";

}
