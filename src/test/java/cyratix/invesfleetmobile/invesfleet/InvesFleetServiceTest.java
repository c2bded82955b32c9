/*
 * Tests the static order-sorting and warning rules of InvesFleetService directly, with no server
 * or activity. Each test fills the static lists (listaordenActive for the current poll,
 * listaordenActiveAnt for the previous one, ListaOrdenesActivas for what a tab shows), calls one
 * check, and reads back the static counters, flags or notifications. Because all of this state is
 * static and outlives a test, iniciar resets it before each test and terminar clears NoSalir after
 * each. The last test is different: it starts and destroys the real service to check that no wake
 * lock is left held.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import cyratix.invesfleetmobile.invesfleet.xsds.ordenActive;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The rules the orders tab and the warnings rest on: how the polled orders fall into the three
 * tabs, the counters, when a shown tab must reload, and which changes sound.
 */
@RunWith(RobolectricTestRunner.class)
public class InvesFleetServiceTest {

    @Before
    public void iniciar() {
        // Fresh Notificaciones and Aviso objects for each test, so a warning flag raised by an
        // earlier test cannot leak into this one.
        InvesFleetService.AppNotificaciones = new Notificaciones(RuntimeEnvironment.getApplication());
        InvesFleetService.aviso = new Aviso(RuntimeEnvironment.getApplication());
        // A null previous list means no order has an earlier state, which the sound checks treat
        // as "no change".
        InvesFleetService.listaordenActive = null;
        InvesFleetService.listaordenActiveAnt = null;
        InvesFleetService.FiltroActual = InvesFleetService.ACTIVAS;
        // A null mConfigSonidos selects the no-settings sound rules asserted in
        // unCambioSuenaSegunLosAjustesDeSonido.
        InvesFleetService.mConfigSonidos = null;
    }

    @After
    public void terminar() {
        // NoSalir is cleared after each test; the service test also clears it before each start.
        InvesFleetService.aviso.NoSalir = false;
    }

    private static ordenActive orden(String id, int estadoAsignacion, int estado, boolean programada, Date fecha) {
        // Builds an order with only the fields the sorting and sound rules read. The fixed rowver
        // "1" keeps ComprobarSiActualizoTabs seeing equal versions unless a test changes it.
        ordenActive o = new ordenActive();
        o.ordenId = id;
        o.estadoAsignacion = estadoAsignacion;
        o.estado = estado;
        o.programada = programada;
        o.fecha = fecha;
        o.rowver = "1";
        return o;
    }

    @Test
    public void cadaOrdenCaeEnUnaPestanaYSeCuenta() {
        Date hoy = new Date();
        // The deprecated Date(int, int, int) counts years from 1900, so this is 1 January 1900.
        Date sinFecha = new Date(0, 0, 1);
        ordenActive conTiempo = orden("n1", 0, 0, false, hoy);
        ordenActive aceptadaRacc = orden("n2", 7, 0, false, hoy);
        aceptadaRacc.idAseguradora = 1;
        ordenActive aceptadaAxa = orden("n3", 7, 0, false, hoy);
        aceptadaAxa.idAseguradora = 10;
        ordenActive programadaNueva = orden("n4", 4, 0, true, hoy);
        ordenActive pendiente = orden("a1", 100, 1, false, hoy);
        ordenActive finalizada = orden("a2", 104, 10, false, hoy);
        ordenActive enCurso = orden("a3", 100, 4, false, hoy);
        enCurso.demora = true;
        ordenActive demoraVista = orden("a4", 100, 6, false, hoy);
        demoraVista.demora = true;
        demoraVista.demoraVista = true;
        ordenActive programada = orden("p1", 100, 0, true, hoy);
        ordenActive fechaVacia = orden("p2", 100, 0, false, sinFecha);
        // The id prefixes n, a and p follow the expected split of 4 Nuevas, 4 Activas and 2
        // Programadas, which accounts for all ten orders. Only n1 and n4 are expected among the 2
        // with time to answer.
        InvesFleetService.listaordenActive = new ordenActive[] {conTiempo, aceptadaRacc, aceptadaAxa, programadaNueva,
                pendiente, finalizada, enCurso, demoraVista, programada, fechaVacia};

        InvesFleetService.ComprobarListaOrdenActive();

        assertEquals(4, InvesFleetService.NroNuevas);
        assertEquals(2, InvesFleetService.NroNuevasConTiempo);
        assertEquals(2, InvesFleetService.NroNuevasSinTiempo);
        assertEquals(4, InvesFleetService.NroActivas);
        assertEquals(1, InvesFleetService.NroFinalizadas);
        assertEquals(2, InvesFleetService.NroPendientes);
        assertEquals(2, InvesFleetService.NroProgramadas);
        // Two orders carry demora, yet only one is expected to count; the other one also has
        // demoraVista set.
        assertEquals(1, InvesFleetService.NroDemoras);
        assertTrue(InvesFleetService.aviso.Avisar);

        // With only a finished order left, the same check must lower the warning flag that the
        // first pass raised.
        InvesFleetService.listaordenActive = new ordenActive[] {finalizada};
        InvesFleetService.ComprobarListaOrdenActive();
        assertFalse("nothing left to warn about", InvesFleetService.aviso.Avisar);
    }

    @Test
    public void laPestanaVisibleSeRecargaSoloSiCambiaSuContenido() throws Exception {
        ordenGru mostrada = new ordenGru(new org.json.JSONObject().put("ordenId", "a1").put("rowver", "1"));
        // The tab is taken as showing one order, a1, at row version "1", with the count unchanged
        // (1 and 1).
        InvesFleetService.ListaOrdenesActivas = new Object[] {mostrada};
        InvesFleetService.NroActivas = InvesFleetService.NroActivasAnt = 1;
        ordenActive igual = orden("a1", 100, 1, false, new Date());

        // Same id and same rowver as the shown entry, and the same count, so no reload is
        // expected.
        assertFalse(InvesFleetService.ComprobarSiActualizoTabs(InvesFleetService.ACTIVAS, new ArrayList<>(Arrays.asList(igual))));

        igual.rowver = "2";
        assertTrue("another row version", InvesFleetService.ComprobarSiActualizoTabs(InvesFleetService.ACTIVAS, new ArrayList<>(Arrays.asList(igual))));

        ordenActive otra = orden("a9", 100, 1, false, new Date());
        assertTrue("an order not shown", InvesFleetService.ComprobarSiActualizoTabs(InvesFleetService.ACTIVAS, new ArrayList<>(Arrays.asList(otra))));

        // The count now differs from NroActivasAnt, so a reload is expected even when the list
        // passed in is empty.
        InvesFleetService.NroActivas = 2;
        assertTrue("another count", InvesFleetService.ComprobarSiActualizoTabs(InvesFleetService.ACTIVAS, new ArrayList<>()));
    }

    @Test
    public void unCambioSuenaSegunLosAjustesDeSonido() {
        Date hoy = new Date();
        ordenActive antes = orden("a1", 100, 0, true, hoy);
        ordenActive aceptada = orden("a1", 100, 2, false, hoy);
        ordenActive enPrograma = orden("a1", 100, 0, true, hoy);
        ordenActive otra = orden("a9", 100, 2, false, hoy);
        InvesFleetService.listaordenActiveAnt = new ordenActive[] {antes};

        // Without settings, any change into states 1 to 6 or 10, and any change of "programada".
        assertTrue(InvesFleetService.ComprobarSonidoCambioEstado(aceptada));
        assertTrue(InvesFleetService.ComprobarSonidoCambioEstado(orden("a1", 100, 10, true, hoy)));
        // State 50 lies outside 1 to 6 and 10, so it stays silent even though the state changed.
        assertFalse(InvesFleetService.ComprobarSonidoCambioEstado(orden("a1", 100, 50, true, hoy)));
        assertFalse("no earlier state", InvesFleetService.ComprobarSonidoCambioEstado(otra));
        assertTrue(InvesFleetService.ComprobarSonidoCambioProgramada(aceptada));

        // With the settings' defaults: no state sounds, leaving "programada" does, entering it does not.
        InvesFleetService.mConfigSonidos = new ConfigSonidos(RuntimeEnvironment.getApplication());
        // The defaults of a freshly built ConfigSonidos are read from the default shared
        // preferences, with no keys written yet at this point.
        assertFalse(InvesFleetService.ComprobarSonidoCambioEstado(aceptada));
        assertTrue(InvesFleetService.ComprobarSonidoCambioProgramada(aceptada));
        // The earlier copy is now the non-scheduled one, so enPrograma is a change into
        // "programada".
        InvesFleetService.listaordenActiveAnt = new ordenActive[] {aceptada};
        assertFalse(InvesFleetService.ComprobarSonidoCambioProgramada(enPrograma));

        // Switched: "aceptado" sounds, the scheduled orders do not.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("SonarAceptado", true).putBoolean("SonidoOrdenesProgramadas", false).commit();
        // ConfigSonidos is rebuilt after the commit so that the new preference values are picked
        // up.
        InvesFleetService.mConfigSonidos = new ConfigSonidos(RuntimeEnvironment.getApplication());
        InvesFleetService.listaordenActiveAnt = new ordenActive[] {antes};
        assertTrue(InvesFleetService.ComprobarSonidoCambioEstado(aceptada));
        assertFalse(InvesFleetService.ComprobarSonidoCambioProgramada(aceptada));
    }

    @Test
    public void unaOrdenQueDejaDeEstarProgramadaAvisaUnaVezAunqueNoQuedeNadaMas() {
        Date hoy = new Date();
        InvesFleetService.listaordenActiveAnt = new ordenActive[] {orden("p1", 100, 2, true, hoy)};
        InvesFleetService.listaordenActive = new ordenActive[] {orden("p1", 100, 2, false, hoy)};
        InvesFleetService.ComprobarListaOrdenActive();
        // No warning flag is left once the only order is no longer scheduled.
        assertFalse(InvesFleetService.aviso.Avisar);

        ShadowNotificationManager avisos = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // A notification under the NotifiOrdenProgramada id is still expected to appear once and
        // then be removed within ten seconds.
        Anfitrion.esperar("el aviso", () -> avisos.getNotification(R.string.NotifiOrdenProgramada) != null, 10);
        Anfitrion.esperar("su fin", () -> avisos.getNotification(R.string.NotifiOrdenProgramada) == null, 10);
    }

    @Test
    public void elServicioDestruidoNoDejaBloqueosDeSuspension() {
        // Each start makes its own Aviso; the ones replaced are stopped here, the last by onDestroy.
        InvesFleetService.aviso.NoSalir = false;
        // The first start runs with NoSalir cleared. Its wake lock is captured before the second
        // start, which replaces the Aviso and, by the test's expectation, stops the one it
        // replaces.
        ServiceController<InvesFleetService> servicio = Robolectric.buildService(InvesFleetService.class).create().startCommand(0, 1);
        PowerManager.WakeLock primero = ShadowPowerManager.getLatestWakeLock();
        InvesFleetService.aviso.NoSalir = false;
        servicio.startCommand(0, 2);
        servicio.destroy();

        assertFalse("the lock of the first start", primero.isHeld());
        // After destroy, the latest wake lock, which belongs to the second start, must be released
        // too.
        assertFalse("the lock of the last start", ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
