/*
 * Maps a vehicle record from JSON into public fields (plate, make, model, seats, mileage, licence
 * data and service flags). A static builder turns a JSONArray into an array of these, and a static
 * lookup finds one by id. A null JSON object leaves every field at its default; otherwise each key
 * is read on its own, and a missing one prints its stack trace and keeps the default.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vehiculo {
	public String id = "";
	public String matricula = "";
	public String tipolocalizacion = "";
	public String marca = "";
	public String modelo = "";
	public String version = "";
	public int numplazas = 0;
	public boolean adaptado = false;
	public boolean aceptamascotas = false;
	public boolean aceptatarjeta = false;
	public int kilometros = 0;
	public String urliconbase = "";
	public String numLicencia = "";
	public String fcadlicencia = ""; 
	
	public Vehiculo(){
	}
	
	/**
	 * Keys are read one at a time with no dependence between them, so a bad value in one, such as
	 * a non-numeric "kilometros", affects only that field.
	 */
	public Vehiculo(JSONObject json){
		if (json != null){
			try {
				numplazas = json.getInt("numplazas");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				fcadlicencia = json.getString("fcadlicencia"); 
			} catch (JSONException e) {
				e.printStackTrace();
			}			
	
			try {
				numLicencia = json.getString("numLicencia"); 
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			try {
				kilometros = json.getInt("kilometros");
			} catch (JSONException e) {
				e.printStackTrace();
			}						

			try {
				adaptado = json.getBoolean("adaptado");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				aceptamascotas = json.getBoolean("aceptamascotas");
			} catch (JSONException e) {
				e.printStackTrace();
			}						

			try {
				aceptatarjeta = json.getBoolean("aceptatarjeta");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				urliconbase = json.getString("urliconbase");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				marca = json.getString("marca");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				modelo = json.getString("modelo");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				version = json.getString("version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				id = json.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			try {
				matricula = json.getString("matricula");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				tipolocalizacion = json.getString("tipolocalizacion");
			} catch (JSONException e) {
				e.printStackTrace();
			}						

		}
	}
	
	
	/**
	 * Always returns a non-null Vehiculo: either the match or a fresh default with empty strings
	 * when the list is null or nothing matches. Callers can read fields without a null check but
	 * must compare id to detect a miss. Null slots are skipped, and ids are compared exactly,
	 * without trimming.
	 */
	public static Vehiculo BuscarVehiculo(Vehiculo[] lista, String id_v){
		Vehiculo v = new Vehiculo();
		
		if (lista != null){
			for (int i=0;i<=lista.length-1;i++){
				if (lista[i] != null && lista[i].id.equals(id_v))
				{
					v = lista[i]; 
					break;
				}
			}
		}
		else
			return new Vehiculo();
		
		return v;		
	}
	
	/**
	 * An empty array gives null rather than an empty result. An element that is not a JSON object
	 * prints its trace and leaves a null slot, which BuscarVehiculo skips.
	 */
	public static Vehiculo[] ObtenerListaVehiculos(JSONArray jsonA){
		Vehiculo[] lista; 
		if (jsonA.length() != 0){
			lista = new Vehiculo[jsonA.length()];
			for (int i=0;i<jsonA.length();i++){
				try {
					lista[i] = new Vehiculo(jsonA.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		}
		else{
			lista = null; 
		}

		return lista;
	}
}
