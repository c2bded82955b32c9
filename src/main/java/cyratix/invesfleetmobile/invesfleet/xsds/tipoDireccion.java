/*
 * Holds one address: street text, town, postcode, province, country, remarks, coordinates and the
 * ids for town, province and country. It can be built empty, from server JSON, as a field-by-field
 * copy of another address, or from a Google Places result. In the Places case, each address
 * component is sorted into a field by its type.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class tipoDireccion 
{
	public tipoDireccion ()
	{
		   this.direccion = "";
		   this.poblacion = "";
		   this.cp = "";
		   this.provincia = "";
		   this.pais = "";
		   this.observaciones = "";
		   this.latitud = 0.0;
		   this.longitud = 0.0;
		   this.idPoblacion = "";
		   this.idProvincia = "";
		   this.idPais = "";
		   
	}
	
	/**
	 * This constructor doesn't call this(); the field initializers still supply the defaults. Each
	 * key is read separately, so a missing or unreadable key leaves only its own field unchanged.
	 */
	public tipoDireccion (JSONObject JSONobjeto)
	{
		try {this.direccion = JSONobjeto.getString("direccion");} catch (JSONException e) {};
		try {this.poblacion = JSONobjeto.getString("poblacion");} catch (JSONException e) {};
		try {this.cp = JSONobjeto.getString("cp");} catch (JSONException e) {};
		try {this.provincia = JSONobjeto.getString("provincia");} catch (JSONException e) {};
		// Reads the all-lower-case key "idpoblacion", while the next two keys, "idProvincia" and
		// "idPais", are camel case. Keys must match exactly.
		try {this.idPoblacion = JSONobjeto.getString("idpoblacion");} catch (JSONException e) {};
		try {this.idProvincia = JSONobjeto.getString("idProvincia");} catch (JSONException e) {};
		try {this.idPais = JSONobjeto.getString("idPais");} catch (JSONException e) {};
		try {this.pais = JSONobjeto.getString("pais");} catch (JSONException e) {};
		try {this.observaciones = JSONobjeto.getString("observaciones");} catch (JSONException e) {};
		try {this.latitud = JSONobjeto.getDouble("latitud");} catch (JSONException e) {};
		try {this.longitud = JSONobjeto.getDouble("longitud");} catch (JSONException e) {};
	}
	
	/**
	 * Copies every field, ids included, so the new address starts equal to otra. The Strings are
	 * shared, but since they are immutable, reassigning a field on one object doesn't change the
	 * other.
	 */
	public tipoDireccion (tipoDireccion otra)
	{
		   this.direccion = otra.direccion;
		   this.poblacion = otra.poblacion;
		   this.cp = otra.cp;
		   this.provincia = otra.provincia;
		   this.pais = otra.pais;
		   this.observaciones = otra.observaciones;
		   this.latitud = otra.latitud;
		   this.longitud = otra.longitud;
		   this.idPoblacion = otra.idPoblacion;
		   this.idProvincia = otra.idProvincia;
		   this.idPais = otra.idPais;
	}

	/**
	 * Address chosen in the Places search: street and number, town, postcode, province, country
	 * and coordinates. The ids stay empty.
	 */
	public tipoDireccion (Place place)
	{
		   // Starts from the empty defaults, so observaciones and any field the Place doesn't
		   // supply stay empty.
		   this();
		   String calle = "";
		   String numero = "";
		   if (place.getAddressComponents() != null) {
			   // Each component fills at most one field: the first type that matches in this
			   // else-if chain. A later component of the same type overwrites an earlier one, and
			   // a component with none of these types is ignored.
			   for (AddressComponent componente : place.getAddressComponents().asList()) {
				   List<String> tipos = componente.getTypes();
				   if (tipos.contains("route")) calle = componente.getName();
				   else if (tipos.contains("street_number")) numero = componente.getName();
				   else if (tipos.contains("locality")) this.poblacion = componente.getName();
				   else if (tipos.contains("postal_code")) this.cp = componente.getName();
				   else if (tipos.contains("administrative_area_level_2")) this.provincia = componente.getName();
				   else if (tipos.contains("country")) this.pais = componente.getName();
			   }
		   }
		   // For example, route "Gran Via" with street_number "12" gives "Gran Via, 12"; with no
		   // number it gives just "Gran Via".
		   this.direccion = numero.isEmpty() ? calle : calle + ", " + numero;
		   // Uses the place's own name when neither a route nor a number was found.
		   if (this.direccion.isEmpty() && place.getName() != null)
			   this.direccion = place.getName();
		   // Without coordinates, latitud and longitud stay at 0.0.
		   if (place.getLatLng() != null) {
			   this.latitud = place.getLatLng().latitude;
			   this.longitud = place.getLatLng().longitude;
		   }
	}
	
	   public String direccion = "";
	   public String poblacion = "";
	   public String cp = "";
	   public String provincia = "";
	   public String pais = "";
	   public String observaciones = "";
	   public double latitud = 0.0;
	   public double longitud = 0.0;
	   public String idPoblacion = "";
	   public String idProvincia = "";
	   public String idPais = "";
}
