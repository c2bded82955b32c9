/*
 * Each test logs in as grua through the host rule. pantalla then reads one order from the server,
 * puts it in InvesFleetService.OrdenActual and starts BuscardireccionActivity with the Posicion
 * and FiltroActual extras. The helpers drive spinners, dialogs, the Places autocomplete and the
 * base and workshop pickers by hand. Results are checked in three places: the screen's fields, the
 * order held by the screen (oOrden) or the shared OrdenActual, and the order as the server stores
 * it, through enServidor. Dialog clicks and activity results only take effect once the main looper
 * runs, so every helper idles it after acting.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonObject;

import cyratix.invesfleetmobile.invesfleet.xsds.Poblacion;
import cyratix.invesfleetmobile.invesfleet.xsds.Provincia;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The destination change screen, started by the Intent its code reads (Posicion, FiltroActual and
 * the order selected in the orders tab), against the fleet server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BuscardireccionActivityTest {

    /**
     * This is the prefix of the order ids; each test appends the order number, so
     * pantalla("20013") asks for GRU + "20013".
     */
    private static final String GRU = "0b6f2c1e-1a01-4c11-9a10-0000000";

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();

    @Before
    public void iniciar() throws Exception {
        // entrar blocks until the tables, orders and fleet have loaded, so every pantalla call
        // finds the service ready.
        anfitrion.entrar("grua", "grua123");
    }

    /**
     * Selects the order as a tap in the orders tab does (the order read with getOrden) and starts
     * the screen with the Intent it reads.
     */
    private BuscardireccionActivity pantalla(String id) throws Exception {
        // The order is read again on every call, so a second pantalla call in one test replaces
        // OrdenActual with a new object.
        InvesFleetService.OrdenActual = new ordenGru(new JSONObject(InvesFleetService.mWsCall.getOrdenPCalls(GRU + id)).getJSONObject("ordenGRU"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuscardireccionActivity.class)
                .putExtra("Posicion", 0).putExtra("FiltroActual", InvesFleetService.ACTIVAS);
        // setup() runs create, start, resume and visible, so the views exist before the looper is
        // idled.
        BuscardireccionActivity a = Robolectric.buildActivity(BuscardireccionActivity.class, intent).setup().get();
        // The spinners tell their first selection once laid out, as before any user's tap.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ordenGru actual() {
        return (ordenGru) InvesFleetService.OrdenActual;
    }

    private JsonObject enServidor(String id) {
        // This is the order's JSON as the server now holds it, used to check what a request
        // actually stored.
        return anfitrion.servidor.orden(GRU + id);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void elegir(Activity a, int spinner, int posicion) {
        ((Spinner) a.findViewById(spinner)).setSelection(posicion);
        // Idling delivers the spinner's selection callback, which the screen needs in order to
        // react to the new position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pulsar(int boton) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mensaje() {
        // String.valueOf turns a null message into "null", so the comparison in solicitar keeps
        // polling instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
    }

    /** Presses Solicitar, confirms, and waits for the message that ends the request. */
    private static void solicitar(Activity a, String esperado) {
        a.findViewById(R.id.BotonGuardar).performClick();
        // This confirms the question that Solicitar opens; the request's outcome then shows up as
        // a newer dialog, which is polled for below.
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("el mensaje " + esperado, () -> mensaje().equals(esperado), 30);
    }

    /** Answers the Places search the screen started with this place. */
    private static void lugar(Activity a, LatLng coordenadas, String... nombreYTipo) {
        a.findViewById(R.id.ImageBotonBuscarDireccion).performClick();
        // Taking the start off the queue makes the next call to lugar see only the search that it
        // starts itself.
        Intent busqueda = shadowOf(a).getNextStartedActivity();
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, busqueda.getAction());
        List<AddressComponent> partes = new ArrayList<>();
        // Arguments are read in pairs, name then type, so ("Calle Mayor", "route", "7",
        // "street_number") gives two components; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nombreYTipo.length; i += 2)
            partes.add(AddressComponent.builder(nombreYTipo[i], List.of(nombreYTipo[i + 1])).build());
        // Coordinates may be null, as the RACC test passes, to give a place with no position.
        Place place = Place.builder().setName("Destino").setLatLng(coordenadas)
                .setAddressComponents(AddressComponents.newInstance(partes)).build();
        // The result goes to the screen's onActivityResult as if the autocomplete screen had
        // returned.
        shadowOf(a).receiveResult(busqueda, Activity.RESULT_OK, Autocomplete.createResultIntent(place));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker the button starts, with the Intent the screen gave it. */
    private static BaseActivityBusquedaM abrirLista(Activity a, int boton) throws Exception {
        a.findViewById(boton).performClick();
        // peek leaves the request queued, so escoger can later take it with
        // getNextStartedActivityForResult.
        Intent pedido = shadowOf(a).peekNextStartedActivityForResult().intent;
        Class<? extends Activity> clase = Class.forName(pedido.getComponent().getClassName()).asSubclass(Activity.class);
        // The picker is built from the exact Intent the screen sent, so that Intent's extras
        // decide what the list holds.
        return (BaseActivityBusquedaM) Robolectric.buildActivity(clase, pedido).setup().get();
    }

    /** Taps the picker's row with this code and hands its result back to the screen. */
    private static void escoger(Activity a, BaseActivityBusquedaM selector, String codigo) {
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        int pos = 0;
        // Rows are scanned until CodigoItem matches; a code that isn't listed runs past the end
        // and throws instead of failing an assertion.
        while (!((ClaseItemBusqueda) selector.oListView.getItemAtPosition(pos)).CodigoItem.equals(codigo))
            pos++;
        shadowOf(selector.oListView).performItemClick(pos);
        // A tap has to finish the picker, which leaves its result code and data already set.
        assertTrue(selector.isFinishing());
        // The picker's result goes back under the original request, as the system would deliver it
        // on return.
        shadowOf(a).receiveResult(pedido.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void muestraElDestinoSegunElTipoDeEntrega() throws Exception {
        BuscardireccionActivity axa = pantalla("20013");
        assertEquals("Indicar destino", axa.getSupportActionBar().getTitle());
        assertEquals("Talleres Hermanos Gómez", texto(axa, R.id.TxtTaller));
        assertEquals("Calle del Torno 5", texto(axa, R.id.TxtDireccion));
        assertEquals("LEGANES 28914 MADRID", texto(axa, R.id.TxtPoblacion) + " " + texto(axa, R.id.TxtDp) + " " + texto(axa, R.id.TxtProvincia));
        assertEquals(View.VISIBLE, axa.findViewById(R.id.LinearLayoutTaller).getVisibility());
        assertEquals(View.VISIBLE, axa.findViewById(R.id.ImageBotonBuscarDireccion).getVisibility());
        // AXA's DESGUACE is delivery type G: neither a base nor a workshop.
        elegir(axa, R.id.SpinnerTipoDestino, 2);
        assertEquals("G", axa.oOrden.tipoEntrega);
        assertEquals(View.GONE, axa.findViewById(R.id.LinearLayoutTaller).getVisibility());

        BuscardireccionActivity racc = pantalla("20016");
        // Order 20016 is shown with a base rather than a workshop.
        assertEquals(View.VISIBLE, racc.findViewById(R.id.LinearLayoutBase).getVisibility());
        assertEquals("Base Norte Alcobendas", texto(racc, R.id.TxtBase));
    }

    @Test
    public void asiturMuestraLasProvinciasYPoblacionesDelServidor() throws Exception {
        BuscardireccionActivity a = pantalla("20010");
        assertEquals("Indicar destino Asitur", a.getSupportActionBar().getTitle());
        AutoCompleteTextView provincia = a.findViewById(R.id.EdtaProvincia);
        AutoCompleteTextView poblacion = a.findViewById(R.id.EdtaPoblacion);
        assertEquals("LEGANES MADRID", poblacion.getText() + " " + provincia.getText());
        assertEquals(View.GONE, a.findViewById(R.id.ImageBotonBuscarDireccion).getVisibility());
        // The suggestions load after the screen opens, so both adapters are awaited before their
        // items are counted.
        Anfitrion.esperar("las sugerencias", () -> provincia.getAdapter() != null && poblacion.getAdapter().getCount() > 0, 30);
        // ASITUR's own provinces and towns, not the generic ones.
        assertEquals(4, provincia.getAdapter().getCount());
        // Item 0 is cast to the xsds types, so the adapters hold Provincia and Poblacion objects,
        // not strings.
        assertEquals("A28", ((Provincia) provincia.getAdapter().getItem(0)).getId());
        assertEquals("A280740", ((Poblacion) poblacion.getAdapter().getItem(0)).getId());
    }

    @Test
    public void laBaseYElTallerElegidosEnSusListasPasanAlFormulario() throws Exception {
        BuscardireccionActivity a = pantalla("20016");
        BaseActivityBusquedaM bases = abrirLista(a, R.id.ImageBotonBuscarBase);
        // The list opens filtered to two bases, and checking rbFiltroTodas widens it to all three.
        assertEquals(2, bases.oListView.getCount());
        ((RadioButton) bases.findViewById(R.id.rbFiltroTodas)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, bases.oListView.getCount());
        // BAS03 can be chosen only after the filter widens.
        escoger(a, bases, "BAS03");
        assertEquals("Depósito de Vehículos Henares", texto(a, R.id.TxtBase));
        assertEquals("GUADALAJARA", texto(a, R.id.TxtPoblacion));
        // The choice reaches the order as well as the labels.
        assertEquals("BAS03", a.oOrden.idBaseent);

        // Delivery is switched to position 2 before the workshop list is opened.
        elegir(a, R.id.SpinnerEntregadoEn, 2);
        escoger(a, abrirLista(a, R.id.ImageBotonBuscarTaller), "TAL02");
        assertEquals("Autoservicio Getafe", texto(a, R.id.TxtTaller));
        assertEquals("Avenida de los Ángeles 50", texto(a, R.id.TxtDireccion));
        assertEquals("TAL02", a.oOrden.idTallerent);
    }

    @Test
    public void unLugarDeLaBusquedaRellenaLaDireccionYSusCoordenadas() throws Exception {
        BuscardireccionActivity a = pantalla("20013");
        lugar(a, new LatLng(40.31, -3.73), "Calle Mayor", "route", "7", "street_number", "GETAFE", "locality",
                "28901", "postal_code", "MADRID", "administrative_area_level_2");
        // The key that Places was started with depends on the order: API_KEY here, API_KEY_RACC
        // for 20016 below.
        assertEquals(a.getString(R.string.API_KEY), Places.getApiKey());
        // Route and street number are joined with ", ".
        assertEquals("Calle Mayor, 7", texto(a, R.id.TxtDireccion));
        assertEquals("GETAFE 28901 MADRID", texto(a, R.id.TxtPoblacion) + " " + texto(a, R.id.TxtDp) + " " + texto(a, R.id.TxtProvincia));
        // A delta of 0 means the coordinates must pass through unchanged.
        assertEquals(40.31, a.oOrden.direccionEntrega.latitud, 0);
        assertEquals(-3.73, a.oOrden.direccionEntrega.longitud, 0);

        // A town the insurer's list lacks keeps the postcode that was sent.
        lugar(a, new LatLng(40.21, -3.69), "Calle Real", "route", "PINTO", "locality", "28320", "postal_code",
                "MADRID", "administrative_area_level_2");
        solicitar(a, "Solicitud de cambio de destino enviada a la aseguradora");
        // The server keeps 28320 as sent, even though the insurer's list lacks PINTO.
        assertEquals("28320", enServidor("20013").getAsJsonObject("direccionEntrega").get("cp").getAsString());
    }

    @Test
    public void solicitarEnviaElNuevoDestinoYLaOrdenLoToma() throws Exception {
        BuscardireccionActivity a = pantalla("20016");
        // Position 0 is BAS01, whose address is then expected on the order.
        elegir(a, R.id.SpinnerBase, 0);
        solicitar(a, "Solicitud de cambio de destino enviada a la aseguradora");
        // Accepting the success dialog closes the screen.
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // After the request, the same estado, 50, is held in memory and on the server.
        assertEquals(50, actual().estado);
        assertEquals("BAS01", actual().idBaseent);
        assertEquals("Calle de la Industria 14", actual().direccionEntrega.direccion);
        JsonObject servidor = enServidor("20016");
        assertEquals(50, servidor.get("estado").getAsInt());
        assertEquals("GETAFE", servidor.getAsJsonObject("direccionEntrega").get("poblacion").getAsString());
    }

    @Test
    public void asiturSoloSolicitaConUnaPoblacionElegidaDeLaLista() throws Exception {
        BuscardireccionActivity a = pantalla("20010");
        AutoCompleteTextView poblacion = a.findViewById(R.id.EdtaPoblacion);
        poblacion.setText("GETA");
        solicitar(a, "Debe seleccionar la población de la lista que aparece cuando escribe.");
        // Typing goes on filtering in the background; the wait ends once only one town is left.
        Anfitrion.esperar("las poblaciones", () -> poblacion.getAdapter().getCount() == 1, 30);
        poblacion.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown's popup is a private field, reached by reflection so that its first row can
        // be tapped like a user would.
        shadowOf(((ListPopupWindow) ReflectionHelpers.getField(poblacion, "mPopup")).getListView()).performItemClick(0);
        solicitar(a, "Solicitud de cambio de destino enviada a la aseguradora");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(50, actual().estado);
        assertEquals("GETAFE", actual().direccionEntrega.poblacion);
        JsonObject servidor = enServidor("20010");
        assertEquals(50, servidor.get("estado").getAsInt());
        // The id of the town picked from the list is what reaches the server.
        assertEquals("A280650", servidor.getAsJsonObject("direccionEntrega").get("idpoblacion").getAsString());
    }

    @Test
    public void raccPideUnaDireccionGeolocalizadaYUnRechazoDejaLaOrdenComoEstaba() throws Exception {
        BuscardireccionActivity a = pantalla("20016");
        // To an address: Robolectric's setSelection tells even an unchanged base, which refills its address.
        elegir(a, R.id.SpinnerEntregadoEn, 0);
        // With null coordinates the address has no position, so the request is refused with the
        // geolocation message.
        lugar(a, null, "Calle Mayor", "route", "GETAFE", "locality");
        assertEquals(a.getString(R.string.API_KEY_RACC), Places.getApiKey());
        solicitar(a, "Para poder realizar la solicitud a RACC el servicio tiene que estar geolocalizado, utilice la busqueda por favor.");
        // Geolocated but without a town, the server refuses it and says why.
        lugar(a, new LatLng(40.31, -3.73), "Calle Mayor", "route");
        solicitar(a, "Indique la población de destino");
        // A refusal keeps the screen open and leaves estado at 2 both in memory and on the server.
        assertFalse(a.isFinishing());
        assertEquals(2, actual().estado);
        assertEquals(2, enServidor("20016").get("estado").getAsInt());
    }

    @Test
    public void alRecrearseConUnEstadoGuardadoVuelveALeerLaOrden() throws Exception {
        // Only OrdenActual is wanted here; the screen this returns is discarded.
        pantalla("20013");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuscardireccionActivity.class)
                .putExtra("Posicion", 0).putExtra("FiltroActual", InvesFleetService.ACTIVAS);
        // As after a rotation: the state is saved and the screen is created again with it.
        BuscardireccionActivity a = Robolectric.buildActivity(BuscardireccionActivity.class, intent).setup().recreate().get();
        assertEquals("Calle del Torno 5", texto(a, R.id.TxtDireccion));
        assertEquals("TAL01", a.oOrden.idTallerent);
    }

    @Test
    public void salirConCambiosSinGuardarPreguntaAntes() throws Exception {
        BuscardireccionActivity sinCambios = pantalla("20013");
        // With nothing changed, Cancel closes the screen at once, with no question.
        sinCambios.findViewById(R.id.BotonCancelar).performClick();
        assertTrue(sinCambios.isFinishing());

        BuscardireccionActivity a = pantalla("20013");
        elegir(a, R.id.SpinnerTipoDestino, 1);
        a.findViewById(R.id.BotonCancelar).performClick();
        assertEquals("¿ESTA SEGURO DE DESCARTAR LOS CAMBIOS?", mensaje());
        // Negative keeps the screen open and the edits in place.
        pulsar(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.BotonCancelar).performClick();
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Discarding leaves the shared order's tipoEntrega at T, untouched by the spinner change.
        assertEquals("T", actual().tipoEntrega);
    }
}
