/*
 * Row model for the app's menu lists, plus three static builders of fixed menus. ObtenerItemsGru
 * and ObtenerItemsTax build the same four rows: Ajustes, Compañías with a switch, Cargar Datos.
 * and Salir. ObtenerItemsDef builds only Ajustes and Salir. Each call returns a new list of new
 * objects.
 */
package cyratix.invesfleetmobile.invesfleet;

import java.util.ArrayList;

public class ClaseItem {
	public String NombreItem = "";
	/**
	 * Kept as text and "0" until set; every row built here has MostrarNro false.
	 */
	public String Nro = "0";
	/**
	 * Id is 1 for every row built here except Salir, which is 2, so Id alone cannot tell Ajustes,
	 * Compañías and Cargar Datos. apart.
	 */
	public int Id = 0;
	public int Img = 0;
	public boolean MostrarNro = false;
	public boolean TieneColorFondo = false;
	public int ColorFondo = 0;
	public boolean MostrarSwitch = false;

	public static ArrayList<Object> ObtenerItemsGru()
	{	

		ClaseItem misGru;
		ArrayList<Object> ListaItems = new ArrayList<Object>();
	
		misGru = new ClaseItem();
		misGru.Id = 1;
		misGru.NombreItem = "Ajustes";
		misGru.Img = R.drawable.ic_settings;
		misGru.MostrarNro = false;
	    ListaItems.add(misGru);


        misGru = new ClaseItem();
        misGru.Id = 1;
        misGru.NombreItem = "Compañías";
        misGru.Img = R.drawable.ic_plug;
        misGru.MostrarNro = false;
        // Only Compañías asks for a switch, and TieneColorFondo and ColorFondo keep their defaults
        // in every builder.
        misGru.MostrarSwitch = true;
        ListaItems.add(misGru);

		misGru = new ClaseItem();
		misGru.Id = 1;
		misGru.NombreItem = "Cargar Datos.";
		misGru.Img = R.drawable.ic_refresh;;
		misGru.MostrarNro = false;
		ListaItems.add(misGru);
		

		misGru = new ClaseItem();
		misGru.Id = 2;
	    misGru.NombreItem = "Salir";
	    misGru.Img = R.drawable.ic_shutdown;
	    misGru.MostrarNro = false;
	    ListaItems.add(misGru);
				
		return ListaItems;
	}

	public static ArrayList<Object> ObtenerItemsTax()
	{

		ClaseItem misGru;
		ArrayList<Object> ListaItems = new ArrayList<Object>();

		misGru = new ClaseItem();
		misGru.Id = 1;
		misGru.NombreItem = "Ajustes";
		misGru.Img = R.drawable.ic_settings;
		misGru.MostrarNro = false;
		ListaItems.add(misGru);

		misGru = new ClaseItem();
		misGru.Id = 1;
		misGru.NombreItem = "Compañías";
		misGru.Img = R.drawable.ic_plug;
		misGru.MostrarNro = false;
		misGru.MostrarSwitch = true;
		ListaItems.add(misGru);

		misGru = new ClaseItem();
		misGru.Id = 1;
		misGru.NombreItem = "Cargar Datos.";
		misGru.Img = R.drawable.ic_refresh;;
		misGru.MostrarNro = false;
		ListaItems.add(misGru);


		misGru = new ClaseItem();
		misGru.Id = 2;
		misGru.NombreItem = "Salir";
		misGru.Img = R.drawable.ic_shutdown;
		misGru.MostrarNro = false;
		ListaItems.add(misGru);

		return ListaItems;
	}



	/**
	 * Shortest menu: just Ajustes and Salir, without Compañías or Cargar Datos.
	 */
	public static ArrayList<Object> ObtenerItemsDef()
	{

		ClaseItem misGru;
		ArrayList<Object> ListaItems = new ArrayList<Object>();

		misGru = new ClaseItem();
		misGru.Id = 1;
		misGru.NombreItem = "Ajustes";
		misGru.Img = R.drawable.ic_settings;
		misGru.MostrarNro = false;
		ListaItems.add(misGru);


		misGru = new ClaseItem();
		misGru.Id = 2;
		misGru.NombreItem = "Salir";
		misGru.Img = R.drawable.ic_shutdown;
		misGru.MostrarNro = false;
		ListaItems.add(misGru);

		return ListaItems;
	}


}
