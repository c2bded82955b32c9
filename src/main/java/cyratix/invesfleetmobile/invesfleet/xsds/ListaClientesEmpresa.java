/*
 * Plain data holder for idEmpresa, a Cliente array, and CadenaJSON, which starts empty.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

public class ListaClientesEmpresa {

    public String CadenaJSON="";
    public String idEmpresa;
    public Cliente[] Clientes;

    public ListaClientesEmpresa() {

    }
}
