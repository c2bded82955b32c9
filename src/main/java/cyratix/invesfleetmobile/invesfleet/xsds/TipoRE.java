/*
 * Provides two fixed catalogues of code/description pairs, built as new arrays on every call: four
 * pickup kinds and three delivery kinds. Lookups search these by code and return either the entry
 * or its index. The ...S methods copy the descriptions in the same order, so an index from
 * BuscarPosTipoR or BuscarPosTipoE selects the matching item in the corresponding string array.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

public class TipoRE {
	public String id=""; 
	public String descripcion="";
	
	/**
	 * Searches only the pickup list and falls back to a fresh TipoRE with empty id and description
	 * when no code matches.
	 */
	public static TipoRE BuscarTipo(String id){
		TipoRE tipo = new TipoRE();
		TipoRE[] tipos = ListaTiposRecogida();
		for (int i=0;i<tipos.length;i++)
			if (tipos[i].id.equals(id)){
				tipo = tipos[i];
				break;
			}
		
		return tipo;
	}
	
	/**
	 * The argument is trimmed, so "P " gives 2. An unknown code gives 0, the same result as a
	 * match on "D".
	 */
	public static int BuscarPosTipoR(String id){
		int pos = 0;
		for (int i=0;i<ListaTiposRecogida().length;i++)
			if (ListaTiposRecogida()[i].id.equals(id.trim())){
				pos = i; 
				break; 
			}
		
		return pos;
	}

	/**
	 * Same lookup over the delivery list, so "T" gives 2 here, while it gives 3 in the pickup
	 * list.
	 */
	public static int BuscarPosTipoE(String id){
		int pos = 0;
		for (int i=0;i<ListaTiposEntrega().length;i++)
			if (ListaTiposEntrega()[i].id.equals(id.trim())){
				pos = i; 
				break; 
			}
		
		return pos;
	}	
	
	public static String[] ListaTiposRecogidaS(){
		// Size 4 matches ListaTiposRecogida, giving Dirección, Base, Parking, Taller.
		String[] cs = new String[4];
		for (int i=0;i<ListaTiposRecogida().length;i++)
			cs[i] = ListaTiposRecogida()[i].descripcion;
		
		return cs;
	}

	public static String[] ListaTiposEntregaS(){
		// Size 3 matches ListaTiposEntrega, giving Dirección, Base, Taller.
		String[] cs = new String[3];
		for (int i=0;i<ListaTiposEntrega().length;i++)
			cs[i] = ListaTiposEntrega()[i].descripcion; 
		
		return cs;
	}	
	
	public static TipoRE[] ListaTiposRecogida(){
		TipoRE[] listaTipos = new TipoRE[4];
		listaTipos[0] = new TipoRE();
		listaTipos[1] = new TipoRE();
		listaTipos[2] = new TipoRE();
		listaTipos[3] = new TipoRE();
		
		listaTipos[0].id = "D";
		listaTipos[0].descripcion = "Dirección"; 
		
		listaTipos[1].id = "B";
		listaTipos[1].descripcion = "Base"; 

		listaTipos[2].id = "P";
		listaTipos[2].descripcion = "Parking"; 
		
		listaTipos[3].id = "T";
		listaTipos[3].descripcion = "Taller"; 
		
		return listaTipos;
	}
	
	public static TipoRE[] ListaTiposEntrega(){
		TipoRE[] listaTipos = new TipoRE[3];
		listaTipos[0] = new TipoRE();
		listaTipos[1] = new TipoRE();
		listaTipos[2] = new TipoRE();
				
		listaTipos[0].id = "D";
		listaTipos[0].descripcion = "Dirección"; 

		listaTipos[1].id = "B";
		listaTipos[1].descripcion = "Base"; 
		
		listaTipos[2].id = "T";
		listaTipos[2].descripcion = "Taller"; 
		
		return listaTipos;
	}	
	
}
