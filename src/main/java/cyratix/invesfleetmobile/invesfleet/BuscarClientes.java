/*
 * Client picker: lists the clients of the company found by Parametro1, matching the query
 * case-insensitively anywhere in the name or the id.
 */
package cyratix.invesfleetmobile.invesfleet;

import cyratix.invesfleetmobile.invesfleet.xsds.Cliente;

import java.util.ArrayList;

public class BuscarClientes extends BaseActivityBusqueda {

	@Override
	public ArrayList<Object> ObtenerItemsBusqueda(String TextoBuscado)
	{	
		ClaseItemBusqueda misGru;
		ArrayList<Object> ListaItems = new ArrayList<Object>();
		
		if ( InvesFleetService.GesTablas != null )
		{
			if ( InvesFleetService.GesTablas.ListaEmpresas != null && InvesFleetService.GesTablas.ListaEmpresas.length != 0) 
			{
				// Only reached when ListaEmpresas is non-empty; a null client array yields an
				// empty list.
				Cliente[] Clientes = InvesFleetService.GesTablas.BuscarEmpresa(Parametro1).listaClientes;

				 if (Clientes != null) {
			        for (int m = 0, cm = Clientes.length; m < cm; m++) {
			            misGru = new ClaseItemBusqueda();
			            Cliente Cli = Clientes[m];
			            misGru.NombreItem = Cli.nombre;
			            misGru.CodigoItem = Cli.id;
			            misGru.Img = R.drawable.ic_menu_friendslist;

			            // A blank or whitespace-only query keeps every client.
			            if (TextoBuscado.trim().length() == 0) {
			                ListaItems.add(misGru);
			            }
			            else if (TextoBuscado.trim().length() != 0) {
			                // E.g. the query "ab" keeps a client named "Lab Norte" or one whose id
			                // is "AB12".
			                if (misGru.NombreItem.toLowerCase().contains(TextoBuscado.toLowerCase()) || misGru.CodigoItem.toLowerCase().contains(TextoBuscado.toLowerCase())) {
			                    ListaItems.add(misGru);
			                }

			            }
			        }
			    }
			}
		}

		return ListaItems;
	}
}
