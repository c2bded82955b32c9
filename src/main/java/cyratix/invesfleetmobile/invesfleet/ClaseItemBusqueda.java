/*
 * One search-list row: the shown name, the code returned on selection, and an icon resource.
 */
package cyratix.invesfleetmobile.invesfleet;

public class ClaseItemBusqueda {
	public String NombreItem = "";
	public String CodigoItem = "0";
	public int Img = 0;
}
