package cyratix.invesfleetmobile.invesfleet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields keep their empty or zero defaults unless the JSON constructor overwrites them.
 */
public class Vehiculo 
{
	/**Identificador del Vehiculo
	 */
    public String 	id = "";
    
    /**Matricula del Vehiculo
     */
    public String 	matricula ="";
    
    /**Tipo de Localizacion del Vehiculo
     */
    public String 	tipolocalizacion ="";
    /**Marca del Vehiculo
     */
    public String 	marca ="";
    
    /**Modelo del Vehiculo
     */
    public String	modelo ="";
    
    /**Version del Vehiculo
     */
    public String 	version ="";
    
    
    /**Numero de Plazas
     */
    public int		numplazas = 0; 
    
    /**Indica si es adaptado para minusvalidos
     */
    public boolean 	adaptado =  false; 
    
    /**Estado Acepta Mascotas
     */
    public boolean 	aceptamascotas = false;
	
    /**Indica si se acepta el pago mediante tarjeta
     */
    public boolean 	aceptatarjeta =  false; 
    	
    /** Kilometros
     */
    public int		kilometros = 0;
    
    /**Pagina web para obtener el Icono del Vehiculo
     */
    public String 	urliconbase= "";
    
    public String	idTipoFlota="";
    
    
	/**Constructor de la clase Vehiculo
	 */
	public Vehiculo()
	{
		
    
	}
	
	/**Constructor de la clase Vehiculo
	 * @param	pDatosJson JSONObject con los datos del Vehiculo
	 */
	public Vehiculo(JSONObject pDatosJson)
	{
	
		// Each key is read in its own try, so a missing or mistyped key keeps that field's default
		// while the others still load. A null object leaves every default in place.
		if (pDatosJson!=null)
		{
			try 
			{
				this.numplazas = pDatosJson.getInt("numplazas");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.kilometros = pDatosJson.getInt("kilometros");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.adaptado = pDatosJson.getBoolean("adaptado");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.aceptamascotas = pDatosJson.getBoolean("aceptamascotas");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
								
			}
			
			try 
			{
				this.aceptatarjeta = pDatosJson.getBoolean("aceptatarjeta");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.urliconbase = pDatosJson.getString("urliconbase");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.marca = pDatosJson.getString("marca");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}
			
			try 
			{
				this.modelo = pDatosJson.getString("modelo");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.version = pDatosJson.getString("version");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.id = pDatosJson.getString("id");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.matricula = pDatosJson.getString("matricula");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.tipolocalizacion = pDatosJson.getString("tipolocalizacion");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
			
			try 
			{
				this.idTipoFlota = pDatosJson.getString("idTipoFlota");
			} 
			
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				
			}
		}
	}
	

	 /** Buscar un Vehiculo dado su identificador
	 * 
	 * @param listaVehiculos: Array con todos los Vehiculos 
 	 * @param strlVehiculo: Identificador del Vehiculo
	 * @return Vehiculo con los datos del Vehiculo seleccionado
     */
	public static Vehiculo BuscarVehiculo(Vehiculo[] listaVehiculos,String strlVehiculo) 	
	{
		// Never returns null. When nothing matches, including a null id or null list, the result
		// is an empty Vehiculo with id "". The first match by exact, case-sensitive id wins.
		Vehiculo vehiculoaux =  new Vehiculo(); //Vehiculo Vacio
		
		if (listaVehiculos!=null)
		{
			for (int indice = 0; indice <= (listaVehiculos.length - 1); indice++) 
			{
				if (listaVehiculos[indice]!=null && listaVehiculos[indice].id.equals(strlVehiculo)) 
				{
					return listaVehiculos[indice];
				}
			}
		}
		
		return vehiculoaux;
	}
	
	/**Obtiene un Array de Vehiculos con cada uno de los Vehiculos.
     * @param jsonloadUpdate : JsonArray con los datos de todos Vehiculos.
     * @return Array de Vehiculos con todos los Vehiculos.
     */
	public static Vehiculo[] ObtenerListaVehiculos(JSONArray jsonloadUpdate)
	{
		Vehiculo[] listaVehiculos=null;
		
		// jsonloadUpdate must not be null. An empty array returns null, not an empty array.
		if (jsonloadUpdate.length()!=0)
		{
			listaVehiculos = new Vehiculo[jsonloadUpdate.length()];
			
			for (int i = 0; i < jsonloadUpdate.length(); i++) 
			{
				
				try 
				{
					listaVehiculos[i]= new Vehiculo(jsonloadUpdate.getJSONObject(i));
					
				} 
				
				catch (JSONException e) 
				{
					// A failed element leaves its slot null, and the array keeps its full length.
					e.printStackTrace();
					
				}
				
			}
		}
		
		return listaVehiculos;
		
	}
    
}
