/*
 * Runs under Robolectric so that Android views and an Activity work on the plain JVM. Each test
 * feeds a small JSON literal to one record class, or to the town dropdown adapter, and asserts on
 * the public fields or views that result. No test depends on another, but the location test first
 * resets shared static lists.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import cyratix.invesfleetmobile.invesfleet.xsds.Poblacion;
import cyratix.invesfleetmobile.invesfleet.xsds.TwoFieldsDropdownAdapter;
import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;
import cyratix.invesfleetmobile.invesfleet.xsds.mensajePredef;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenActive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's records as the app reads them from JSON, and the town dropdown that shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class XsdsTest {

    @Test
    public void unaListaDeUnVehiculoLoTrae() throws Exception {
        // The fully qualified name selects the xsds Vehiculo, which is a different class from the
        // unqualified Vehiculo used further down.
        cyratix.invesfleetmobile.invesfleet.xsds.Vehiculo[] lista =
                cyratix.invesfleetmobile.invesfleet.xsds.Vehiculo.ObtenerListaVehiculos(new JSONArray("[{\"id\":\"V1\"}]"));
        assertEquals(1, lista.length);
        assertEquals("V1", lista[0].id);
    }

    @Test
    public void unaListaDeUnMensajeLoTrae() throws Exception {
        mensajePredef[] lista = mensajePredef.ObtenerListaMensajesPredef(new JSONArray("[{\"mensaje\":\"Voy\",\"orden\":\"1\"}]"));
        assertEquals(1, lista.length);
        assertEquals("Voy", lista[0].mensaje);
    }

    @Test
    public void laRecogidaGuardaLosDecimales() throws Exception {
        // The coordinates are JSON numbers rather than strings, and the 1e-9 tolerance requires
        // the decimals to survive the parse.
        ordenActive o = new ordenActive(new JSONObject("{\"latitudRec\":40.4168,\"longitudRec\":-3.7038}"));
        assertEquals(40.4168, o.latitudRec, 1e-9);
        assertEquals(-3.7038, o.longitudRec, 1e-9);
    }

    @Test
    public void unaUbicacionSinDatosDelLocalizadorQuedaConSusValoresPorDefecto() throws Exception {
        // Static fields keep their values between tests in the same JVM, so both lists are nulled
        // first to give the constructor a known starting point.
        UbicacionVehiculos.ListaOperarios = null;
        UbicacionVehiculos.ListaVehiculos = null;
        UbicacionVehiculos u = new UbicacionVehiculos(new JSONObject("{\"id\":\"T03\",\"descripcion\":\"1234ABC\"}"));
        assertEquals("T03", u.id);
        assertEquals("1234ABC", u.descripcion);
        // The input has no fecha key, so the field must keep its default of "".
        assertEquals("", u.fecha);
    }

    @Test
    public void laBusquedaDeVehiculoSaltaLosHuecosDeLaLista() throws Exception {
        // The first element is the number 1, not an object, so the list-building and search code
        // must step over it rather than fail.
        JSONArray json = new JSONArray("[1,{\"id\":\"T03\"}]");
        assertEquals("T03", Vehiculo.BuscarVehiculo(Vehiculo.ObtenerListaVehiculos(json), "T03").id);
        // An id that is not in the list still returns an object, whose id is "".
        assertEquals("", Vehiculo.BuscarVehiculo(Vehiculo.ObtenerListaVehiculos(json), "X99").id);
        // The same array is run through both Vehiculo classes, so they must agree on the gap.
        assertEquals("T03", cyratix.invesfleetmobile.invesfleet.xsds.Vehiculo.BuscarVehiculo(
                cyratix.invesfleetmobile.invesfleet.xsds.Vehiculo.ObtenerListaVehiculos(json), "T03").id);
    }

    @Test
    public void elDesplegableMuestraLasPoblacionesFiltradas() {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        List<Poblacion> poblaciones = new ArrayList<>();
        for (String nombre : new String[] {"Barcelona", "Madrid"})
            poblaciones.add(new Gson().fromJson("{\"descripcion\":\"" + nombre + "\",\"descripcionprovincia\":\"" + nombre + "\"}", Poblacion.class));
        TwoFieldsDropdownAdapter adaptador = new TwoFieldsDropdownAdapter(actividad, poblaciones);
        adaptador.getFilter().filter("Mad");
        // Filter.filter works asynchronously, so the count is polled until it becomes one instead
        // of being read straight after the call.
        Anfitrion.esperar("el filtro", () -> adaptador.getCount() == 1, 10);
        // A null convertView makes the adapter create a fresh row, and the FrameLayout serves as
        // its parent.
        TextView fila = adaptador.getView(0, null, new FrameLayout(actividad)).findViewById(R.id.txtPoblacion);
        assertEquals("Madrid", fila.getText().toString());
    }
}
