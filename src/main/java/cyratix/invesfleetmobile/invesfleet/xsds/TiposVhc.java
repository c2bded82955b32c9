/*
 * Holds a hard-coded catalogue of 21 vehicle types, built fresh by ObtenerListaTiposVhc through
 * the AddTipoVhc factory. Each entry has a numeric-string key, a short code and a description.
 * BuscarTipoVhc and BuscarPosTipoVhc search by the short code (id), not by tipovhcId, and return
 * the entry or its position.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

public class TiposVhc {
	public String tipovhcId = ""; 
	public String id = "";
	public String descripcion = "";
	/**
	 * No initializer, so this is null on a default instance and on the fallback that BuscarTipoVhc
	 * returns; catalogue entries set it to "".
	 */
	public String empresaMasterId;
	
	public static TiposVhc[] ObtenerListaTiposVhc(){
		// Keys run from "1" to "20" and then "22", so tipovhcId equals position+1 only up to index
		// 19. Some descriptions keep trailing spaces, which appear in any text built from them.
		TiposVhc[] tipos = new TiposVhc[21];
		
		tipos[0] = AddTipoVhc("1", "M1", "Ciclomotor", "");
		tipos[1] = AddTipoVhc("2", "M4", "Moto (superior a 1000cc)", "");
		tipos[2] = AddTipoVhc("3", "M2", "Moto (hasta 250cc)", "");
		tipos[3] = AddTipoVhc("4", "M3", "Moto (hasta 1000cc)", "");
		tipos[4] = AddTipoVhc("5", "F3", "Furgoneta (hasta 3500Kg)", "");
		tipos[5] = AddTipoVhc("6", "TT", "4X4", "");
		tipos[6] = AddTipoVhc("7", "C2", "Camión (de 5001-10000Kg)", "");
		tipos[7] = AddTipoVhc("8", "F4", "Furgoneta (hasta 3500Kg con rueda gemela)", "");
		tipos[8] = AddTipoVhc("9", "FU", "Furgoneta", "");
		tipos[9] = AddTipoVhc("10", "C1", "Camión (de 3501-5000Kg)", "");
		tipos[10] = AddTipoVhc("11", "F1", "Furgoneta (hasta 2000Kg)   ", "");
		tipos[11] = AddTipoVhc("12", "TU", "Turismo", "");
		tipos[12] = AddTipoVhc("13", "C9", "Camión (más de 18000Kg)", "");
		tipos[13] = AddTipoVhc("14", "C7", "Cabeza tractora    ", "");
		tipos[14] = AddTipoVhc("15", "C8", "Autocar  ", "");
		tipos[15] = AddTipoVhc("16", "C4", "Camión (de 14001-18000Kg)", "");
		tipos[16] = AddTipoVhc("17", "C5", "Camión (3 ejes)                 ", "");
		tipos[17] = AddTipoVhc("18", "F2", "Furgoneta (hasta 2000Kg con rueda gemela)", "");
		tipos[18] = AddTipoVhc("19", "C6", "Camión (4 ejes)   ", "");
		tipos[19] = AddTipoVhc("20", "C3", "Camión (de 10001-14000Kg)", "");
		tipos[20] = AddTipoVhc("22", "MV", "Monovolúmen", "");
		
		return tipos;
	}
	
	public static TiposVhc AddTipoVhc(String tipovhcId, String id, String descripcion, String empresamasterId){
		TiposVhc t =new TiposVhc(); 
		
		t.tipovhcId = tipovhcId;
		t.id = id; 
		t.descripcion = descripcion; 
		t.empresaMasterId = empresamasterId;
		
		return t;
	}
	
	/**
	 * A miss returns a new TiposVhc with empty strings. The comparison is exact and
	 * case-sensitive, so "tu" does not find "TU".
	 */
	public static TiposVhc BuscarTipoVhc(String id){
		TiposVhc tipoResp = new TiposVhc();
		
		for (TiposVhc tipo : ObtenerListaTiposVhc()) {
			if (tipo.id.equals(id)){				
				tipoResp =tipo;
				break;
			}
		}
		return tipoResp;
	}
	
	/**
	 * i advances in step with the for-each loop, so "TU" gives 11. Any unmatched code gives 0,
	 * which is the position of "M1".
	 */
	public static int BuscarPosTipoVhc(String id){
		TiposVhc[] ltipos = ObtenerListaTiposVhc();
		int pos = 0; 
		int i=0;		
		
		for (TiposVhc tipo :ltipos )
		{ 
			if (tipo.id.equals(id)) { 
				pos = i; 
				break; 
			} 
			i++;			
		} 		
		return pos;
	}
	
	
	
}
