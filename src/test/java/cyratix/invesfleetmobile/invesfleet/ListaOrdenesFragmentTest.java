/*
 * Drives the Órdenes tab of MainActivity through Robolectric against a running FleetServer that
 * holds the orders. Each test logs in through the Anfitrion rule, selects tab 1, presses buttons
 * or rows, answers the resulting AlertDialogs, and then polls either the server's JSON copy of an
 * order or the fragment's adapter until the expected value appears. The helpers share one pattern:
 * every wait goes through Anfitrion.esperar with a timeout, because order reads and state changes
 * finish on background work and on the service's own poll. Rows are found by adapter position and
 * read by child index, so these helpers only work while every row is laid out at once.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of the orders tab, from MainActivity's Órdenes tab, against the fleet server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ListaOrdenesFragmentTest {

    /**
     * Server ids are this prefix plus a five-digit suffix. For example, "20011" gives
     * "0b6f2c1e-1a01-4c11-9a10-000000020011", the same order GesSocketTest uses.
     */
    private static final String GRU = "0b6f2c1e-1a01-4c11-9a10-0000000";

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();
    private AppCompatActivity actividad;
    private ListaOrdenesFragment fragmento;

    @Before
    public void iniciar() throws Exception {
        // Every test begins logged in as "grua" with the orders tab open and its list settled.
        actividad = (AppCompatActivity) anfitrion.entrar("grua", "grua123");
        ActionBar barra = actividad.getSupportActionBar();
        // Tab 1 is the orders tab. Its fragment is the second one in the fragment manager, which
        // is why the wait is for a size of 2 and the fragment is taken from index 1.
        barra.selectTab(barra.getTabAt(1));
        Anfitrion.esperar("la pestaña de órdenes", () -> actividad.getSupportFragmentManager().getFragments().size() == 2, 5);
        fragmento = (ListaOrdenesFragment) actividad.getSupportFragmentManager().getFragments().get(1);
        esperarLista();
    }

    private void esperarLista() {
        // The list counts as settled only when no tab update is running in the fragment or in the
        // service and every adapter item has a row on screen. The tall qualifier on the class
        // makes that last condition reachable.
        Anfitrion.esperar("la lista", () -> fragmento.getListAdapter() != null && !fragmento.ActualizandoTabOrdenes
                && !InvesFleetService.ActualizandoTabOrdenes && fragmento.getListView().getChildCount() == fragmento.getListAdapter().getCount(), 30);
    }

    private void filtro(int boton) {
        fragmento.getView().findViewById(boton).performClick();
        // Waiting first for an update flag to go up keeps esperarLista from passing on the old
        // list before the reload has begun.
        Anfitrion.esperar("el filtro", () -> InvesFleetService.ActualizandoTabOrdenes || fragmento.ActualizandoTabOrdenes, 5);
        esperarLista();
    }

    /** The row on screen that shows the order with this id. */
    private View fila(String id) {
        // This assumes the first child is adapter position 0, which holds because the whole list
        // fits on the screen.
        ListView lista = fragmento.getListView();
        for (int i = 0; i < lista.getChildCount(); i++)
            if (((orden) fragmento.getListAdapter().getItem(i)).id.equals(id))
                return lista.getChildAt(i);
        throw new AssertionError("Sin fila para " + id);
    }

    private int posicion(String id) {
        for (int i = 0; i < fragmento.getListAdapter().getCount(); i++)
            if (((orden) fragmento.getListAdapter().getItem(i)).id.equals(id))
                return i;
        // A return of -1 means the order is not in the adapter; the delete test relies on this.
        return -1;
    }

    private JsonObject enServidor(String id) {
        return anfitrion.servidor.orden(GRU + id);
    }

    private void esperarEnServidor(String id, String campo, int valor) {
        // Polls the server's JSON for the order until the integer field reaches the expected
        // value. A null order or a missing field would throw inside the wait rather than return
        // false.
        Anfitrion.esperar(campo + " de " + id, () -> enServidor(id).get(campo).getAsInt() == valor, 30);
    }

    private static AlertDialog dialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void pulsar(int boton) {
        pulsar(dialogo(), boton);
    }

    private static void pulsar(AlertDialog dialogo, int boton) {
        // Idling the main looper runs whatever the click handler posted, such as a follow-up
        // dialog or the start of a request.
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losFiltrosMuestranSusListasYContadores() {
        // The counters come with the service's next poll.
        Button nuevas = fragmento.getView().findViewById(R.id.BtnNuevas);
        // The button label carries its count in parentheses, filled in after the service's next
        // poll.
        Anfitrion.esperar("los contadores", () -> nuevas.getText().toString().equals("Nuevas(5)"), 30);
        // The Activas label is expected to exclude finished orders. For example, NroActivas 6 with
        // 1 finished would show "Activas(5)".
        assertEquals("Activas(" + (InvesFleetService.NroActivas - InvesFleetService.NroFinalizadas) + ")",
                ((Button) fragmento.getView().findViewById(R.id.BtnActivas)).getText().toString());
        assertEquals("Programadas(2)", ((Button) fragmento.getView().findViewById(R.id.BtnProgramadas)).getText().toString());
        // The tab badge counts the new orders that still have time to answer.
        TextView insignia = actividad.getSupportActionBar().getTabAt(1).getCustomView().findViewById(R.id.textOne);
        assertEquals(String.valueOf(InvesFleetService.NroNuevasConTiempo), insignia.getText().toString());

        filtro(R.id.BtnNuevas);
        // The Nuevas list holds the 5 orders its button counts, and the Programadas list holds 2.
        assertEquals(5, fragmento.getListAdapter().getCount());
        filtro(R.id.BtnProgramadas);
        assertEquals(2, fragmento.getListAdapter().getCount());
    }

    @Test
    public void laListaSeRecargaCuandoElSondeoEncuentraUnCambio() throws Exception {
        // Another dispatcher marks the delay as seen on the server, so only the service's poll can
        // bring the change to this device.
        Anfitrion.otroDespachador("grua").EstablecerDemoraVistaCalls(GRU + "20011");

        // The row is looked up by id again on every check, since a reload can change its position.
        Anfitrion.esperar("la recarga", () -> ((orden) fragmento.getListAdapter().getItem(posicion("20011"))).demoraVista, 40);
    }

    @Test
    public void tocarUnaOrdenLaLeeYAbreSuFormulario() {
        int pos = posicion("20013");
        shadowOf(fragmento.getListView()).performItemClick(pos);
        Anfitrion.esperar("el formulario", () -> shadowOf(actividad).peekNextStartedActivity() != null, 30);
        Intent abierta = shadowOf(actividad).getNextStartedActivity();
        // The form opened is ActivityServicio, and the extra "Position" carries the adapter
        // position of the tapped row.
        assertEquals(ActivityServicio.class.getName(), abierta.getComponent().getClassName());
        assertEquals(pos, abierta.getIntExtra("Position", -1));
        // The order read with getOrden replaced the list entry, with the fields the list lacks.
        assertEquals("AXA", ((ordenGru) InvesFleetService.ListaOrdenesActivas[pos]).expediente.substring(0, 3));
    }

    @Test
    public void aceptarUnaOfertaConLaDemoraElegida() {
        filtro(R.id.BtnNuevas);
        fila("20001").findViewById(R.id.BotonAsignar).performClick();
        // NumberPicker.setValue does not notify the listener, so the test calls the listener taken
        // by reflection, with the old and new values, as a user's scroll would.
        NumberPicker minutos = dialogo().findViewById(R.id.NumberPickerMinutos);
        // As a user's scroll does: the picker moves on one step and tells its listener.
        minutos.setValue(minutos.getValue() + 1);
        ((NumberPicker.OnValueChangeListener) ReflectionHelpers.getField(minutos, "mOnValueChangeListener"))
                .onValueChange(minutos, minutos.getValue() - 1, minutos.getValue());
        pulsar(DialogInterface.BUTTON_POSITIVE);
        esperarEnServidor("20001", "estadoAsignacion", 1);
        // After the one-step move, the delay sent to the server is expected to be 35 minutes.
        assertEquals(35, enServidor("20001").get("tiempoDemora").getAsInt());
    }

    @Test
    public void rechazarUnaOfertaConUnMotivoDeSuAseguradora() {
        filtro(R.id.BtnNuevas);
        fila("20002").findViewById(R.id.BotonRechazar).performClick();
        // Picks the second reason in the list, so the server must hold the id of element [1] of
        // ObtenerListaRechazoAseguradora(0).
        shadowOf(dialogo()).clickOnItem(1);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        esperarEnServidor("20002", "estadoAsignacion", 2);
        assertEquals(InvesFleetService.GesTablas.ObtenerListaRechazoAseguradora(0)[1].id, enServidor("20002").get("idRechazo").getAsString());
    }

    @Test
    public void aceptarUnaOfertaEnEstado7() {
        filtro(R.id.BtnNuevas);
        // In state 7 the assign button needs no dialog: one press takes the order straight to
        // estadoAsignacion 100.
        fila("20004").findViewById(R.id.BotonAsignar).performClick();
        esperarEnServidor("20004", "estadoAsignacion", 100);
    }

    @Test
    public void eliminarUnaOfertaEnEstado8TrasConfirmar() {
        filtro(R.id.BtnNuevas);
        // In state 8 the reject button deletes the order after one confirmation. The order must
        // then be gone from the server and, once the list reloads, from the adapter.
        fila("20005").findViewById(R.id.BotonRechazar).performClick();
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("el borrado", () -> "Orden eliminada...".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertNull(enServidor("20005"));
        esperarLista();
        assertEquals(-1, posicion("20005"));
    }

    @Test
    public void reintentarUnaOfertaEnEstado4YVerElMensajeDeLaAseguradora() {
        filtro(R.id.BtnNuevas);
        // The extra-info button shows the insurer's message exactly as the server stores it.
        fila("20003").findViewById(R.id.BtnMasInfo).performClick();
        assertEquals(enServidor("20003").get("mensajeAseguradora").getAsString(),
                shadowOf(dialogo()).getMessage().toString());

        fila("20003").findViewById(R.id.BotonAsignar).performClick();
        // Pressing the button again (labelled Reintentar in state 4) sends the order back to
        // estadoAsignacion 0.
        esperarEnServidor("20003", "estadoAsignacion", 0);
    }

    @Test
    public void cadaTrabajoCierraElDialogoQueAbrio() {
        filtro(R.id.BtnNuevas);
        fila("20004").findViewById(R.id.BotonAsignar).performClick();
        // ListaOrdenesFragment.Dialogo is static and is overwritten by the next job, so each
        // dialog is captured as soon as it is shown.
        ProgressDialog cambio = ListaOrdenesFragment.Dialogo;
        // While the state change is on its way, reading an order shows a dialog of its own.
        shadowOf(fragmento.getListView()).performItemClick(posicion("20001"));
        // The read's dialog has replaced the state change's one in the static field, yet both must
        // close once their jobs end.
        ProgressDialog lectura = ListaOrdenesFragment.Dialogo;
        esperarEnServidor("20004", "estadoAsignacion", 100);
        Anfitrion.esperar("los dos diálogos cerrados", () -> !cambio.isShowing() && !lectura.isShowing(), 30);
    }

    /** The ids that open the rows of one tab of the selection screen, once its list is in. */
    private static String[] filasSeleccion(ListView lista) {
        // Waits until the list has items and all of them are laid out as rows.
        Anfitrion.esperar("la lista de prioritarios", () -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0
                && lista.getChildCount() == lista.getAdapter().getCount(), 30);
        String[] ids = new String[lista.getChildCount()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = ((TextView) lista.getChildAt(i).findViewById(R.id.LineaListaVehiculosVehiculo)).getText().toString().split("-")[0];
        return ids;
    }

    @Test
    public void elegirUnOperarioEntreLosPrioritariosLeAsignaLaOrden() {
        fila("20010").findViewById(R.id.BotonAsignar).performClick();
        Intent abierta = shadowOf(actividad).getNextStartedActivity();
        // The selection screen is built from the intent the assign button started, so it receives
        // the same extras MainActivity sent.
        AppCompatActivity seleccion = Robolectric.buildActivity(SeleccionVehiculoChofer.class, abierta).setup().get();
        ActionBar pestanas = seleccion.getSupportActionBar();
        assertEquals(2, pestanas.getTabCount());
        // Nearest first to the pickup point; G05 has no position.
        ListView vehiculos = ((ListaOrdenesPreferentesFragment) SeleccionVehiculoChofer.FragmentVehiculos).lv;
        // Vehicles are expected in order of distance to the pickup point, with G05 last and its
        // distance shown as "??? Mts".
        assertArrayEquals(new String[] {"G01", "G03", "G02", "G04", "G05"}, filasSeleccion(vehiculos));
        assertEquals("??? Mts", ((TextView) vehiculos.getChildAt(4).findViewById(R.id.LineaListaVehiculosDistancia)).getText().toString());

        pestanas.selectTab(pestanas.getTabAt(1));
        ListView operarios = ((ListaOrdenesPreferentesCFragment) SeleccionVehiculoChofer.FragmentChoferes).lv;
        assertArrayEquals(new String[] {"OP01", "OP03", "OP02", "OP04"}, filasSeleccion(operarios));
        // Taps the third operator row, OP02. The assignment then sets both the operator and the
        // vehicle G02 on the server.
        operarios.getChildAt(2).findViewById(R.id.BtnSeleccionar).performClick();
        Anfitrion.esperar("la asignación", seleccion::isFinishing, 30);
        assertEquals("OP02", enServidor("20010").get("idOperario").getAsString());
        assertEquals("G02", enServidor("20010").get("idFlota").getAsString());

        // Hands the selection screen's result back to MainActivity, as the system would once it
        // finishes.
        shadowOf(actividad).receiveResult(abierta, shadowOf(seleccion).getResultCode(), shadowOf(seleccion).getResultIntent());
        Anfitrion.esperar("la orden con su vehículo", () -> posicion("20010") >= 0
                && ((orden) fragmento.getListAdapter().getItem(posicion("20010"))).idFlota.equals("G02"), 30);
        esperarLista();
        assertEquals("G02", ((TextView) fila("20010").findViewById(R.id.TxtGrua)).getText().toString());
        assertEquals("OP02", ((TextView) fila("20010").findViewById(R.id.TxtChofer)).getText().toString());
    }

    @Test
    public void desasignarElVehiculoTrasConfirmar() {
        // The unassign button is expected to be visible on this order's row before it is used.
        View boton = fila("20011").findViewById(R.id.BotonDesasignarVehiculo);
        assertEquals(View.VISIBLE, boton.getVisibility());
        boton.performClick();
        pulsar(DialogInterface.BUTTON_POSITIVE);
        esperarEnServidor("20011", "estado", 0);
        // Unassigning is expected to put estado back to 0 and clear idFlota to an empty string.
        assertEquals("", enServidor("20011").get("idFlota").getAsString());
    }

    @Test
    public void tocarUnaDemoraLaMarcaComoVista() {
        fila("20011").findViewById(R.id.LineaListaOrdenDemoraTiempo).performClick();
        Anfitrion.esperar("la demora vista", () -> enServidor("20011").get("demoraVista").getAsBoolean(), 30);
    }

    @Test
    public void axaCancelarConUnMotivo() {
        fila("20012").findViewById(R.id.ImgAxa).performClick();
        // The first item of the insurer menu leads to a second dialog of reasons, recognised by
        // its SpTipoDestino view.
        shadowOf(dialogo()).clickOnItem(0);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("el diálogo de motivos", () -> dialogo().findViewById(R.id.SpTipoDestino) != null, 5);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("la cancelación", () -> "Se ha realizado la cancelación de la orden.".equals(ShadowToast.getTextOfLatestToast()), 30);
        // After the cancellation, estadoAsignacion is expected to be 105 on the server.
        assertEquals(105, enServidor("20012").get("estadoAsignacion").getAsInt());
    }

    @Test
    public void axaKilometrosExtraSoloDesdeEstado5YConKilometros() {
        fila("20012").findViewById(R.id.ImgAxa).performClick();
        // For order 20012 the second menu item ends with a refusal toast and no kilometres dialog.
        shadowOf(dialogo()).clickOnItem(1);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("la negativa", () -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se puede realizar solicitud de Kms."));

        fila("20013").findViewById(R.id.ImgAxa).performClick();
        shadowOf(dialogo()).clickOnItem(1);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("el diálogo de kilómetros", () -> dialogo().findViewById(R.id.TxtKms) != null, 5);
        // The dialog is kept in a variable so that later presses reach it even if another dialog
        // becomes the latest.
        AlertDialog kms = dialogo();
        pulsar(kms, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Debe indicar Kilómetros.", ShadowToast.getTextOfLatestToast());
        ((EditText) kms.findViewById(R.id.TxtKms)).setText("0");
        pulsar(kms, DialogInterface.BUTTON_POSITIVE);
        // "0" is refused with the same toast as an empty field, and the dialog stays usable for
        // the next try.
        assertEquals("Debe indicar Kilómetros.", ShadowToast.getTextOfLatestToast());

        ((EditText) kms.findViewById(R.id.TxtKms)).setText("25");
        pulsar(kms, DialogInterface.BUTTON_POSITIVE);
        Anfitrion.esperar("la petición", () -> "Se ha realizado la petición de kms. extra".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertEquals(50, enServidor("20013").get("estado").getAsInt());
        // The state 50 must show both on the server and in InvesFleetService.OrdenActual, the
        // order held by the service.
        assertEquals(50, ((orden) InvesFleetService.OrdenActual).estado);
    }

    /**
     * The Nuevas rows offer the buttons each assignment state allows.
     */
    @Test
    public void cadaEstadoDeAsignacionMuestraSusBotones() throws Exception {
        filtro(R.id.BtnNuevas);
        // Ten synthetic offers. Only the first has a non-zero timeoutAsignacion (600), so the two
        // state-0 offers differ only in whether time is left.
        int[] estados = {0, 0, 7, 8, 9, 3, 5, 6, 102, 4};
        Object[] ofertas = new Object[estados.length];
        for (int i = 0; i < estados.length; i++)
            ofertas[i] = new ordenGru(new JSONObject().put("id", "X" + i).put("estadoAsignacion", estados[i])
                    .put("timeoutAsignacion", i == 0 ? 600 : 0).put("direccionRecogida", new JSONObject()));
        InvesFleetService.ListaOrdenesNuevas = ofertas;
        // Replaces the Nuevas list in the service and refreshes the fragment without a poll.
        fragmento.ActualizarLista();

        String aceptar = actividad.getString(R.string.Aceptar);
        String eliminar = actividad.getString(R.string.Eliminar);
        for (int i = 0; i < estados.length; i++) {
            // A null convertView makes the adapter build a fresh row for each offer, independent
            // of what is on screen.
            View v = fragmento.getListAdapter().getView(i, null, fragmento.getListView());
            Button asignar = v.findViewById(R.id.BotonAsignar);
            Button rechazar = v.findViewById(R.id.BotonRechazar);
            boolean botones = v.findViewById(R.id.LayoutBoton).getVisibility() == View.VISIBLE;
            String caso = "estado " + estados[i] + " (" + i + ")";
            if (i == 0) {
                // With time left, the accept label is expected to begin with "Aceptar" followed by
                // a space and more text.
                assertTrue(caso, botones && asignar.getText().toString().startsWith(aceptar + " "));
                assertEquals(caso, actividad.getString(R.string.Rechazar), rechazar.getText().toString());
            } else if (i == 1) {
                // A state-0 offer with no time left shows no buttons, only the
                // RechazandoPlazoAgotado text.
                assertFalse(caso, botones);
                assertEquals(caso, actividad.getString(R.string.RechazandoPlazoAgotado),
                        ((TextView) v.findViewById(R.id.LineaListaOrdenEstadoLiteral)).getText().toString());
            } else if (estados[i] == 7 || estados[i] == 8 || estados[i] == 9) {
                assertTrue(caso, botones && rechazar.getVisibility() == View.VISIBLE);
                assertEquals(caso, aceptar, asignar.getText().toString());
                assertEquals(caso, eliminar, rechazar.getText().toString());
            } else if (estados[i] == 4) {
                // State 4 offers one Reintentar button, hides the reject button and shows the
                // extra-info button.
                assertTrue(caso, botones && rechazar.getVisibility() == View.GONE);
                assertEquals(caso, actividad.getString(R.string.Reintentar), asignar.getText().toString());
                assertEquals(caso, View.VISIBLE, v.findViewById(R.id.BtnMasInfo).getVisibility());
            } else {
                // States 3, 5, 6 and 102 are expected to show no buttons at all.
                assertFalse(caso, botones);
            }
        }
    }
}
