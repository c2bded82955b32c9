/*
 * Calls WsCall's web-service methods directly and parses their JSON with the xsds classes, outside
 * any activity. iniciar builds the client on a main-looper Handler and sets its URLs with
 * Set_UrlCalls from a Config. Each test logs in first, as the app does, and only then asks for
 * data. The order tests check that the per-tab lists and getActiveData agree order by order, and
 * that an assignment change made through the client shows up, with a new row version, on the next
 * list read.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cyratix.invesfleetmobile.invesfleet.xsds.Empresa;
import cyratix.invesfleetmobile.invesfleet.xsds.LoginResultCalls;
import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenActive;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's web-service client and parsers against the fleet server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WsCallTest {

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();
    private WsCall ws;

    @Before
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ws = new WsCall(app, new Handler(Looper.getMainLooper()));
        // The Config is built with mode M, and the same M is passed to Set_UrlCalls.
        ws.Set_UrlCalls(new Config(app, "http://www.servidor-flota.example", "M"), "M");
    }

    @Test
    public void loginConLaContrasenaCorrectaYConOtra() {
        // taxi/taxi123 logs in with errorCode 0 and sector TAX.
        LoginResultCalls correcto = ws.LoginUsuarioCalls("taxi", "taxi123", BuildConfig.VERSION_CODE);
        assertEquals(0, correcto.errorCode);
        assertEquals("TAX", correcto.sectorId);

        // A wrong password returns null, yet Get_LoginResultCalls still holds the server's
        // non-zero code and its message.
        assertNull(ws.LoginUsuarioCalls("taxi", "otra", BuildConfig.VERSION_CODE));
        assertTrue(ws.Get_LoginResultCalls().errorCode != 0);
        assertFalse(ws.Get_LoginResultCalls().message.isEmpty());
    }

    @Test
    public void unaTablaDeReferenciaSeLee() throws Exception {
        ws.LoginUsuarioCalls("grua", "grua123", BuildConfig.VERSION_CODE);
        // listEmpresas returns JSON text, and ObtenerListaEmpresas turns its items array into
        // Empresa objects.
        Empresa[] empresas = Empresa.ObtenerListaEmpresas(new JSONObject(ws.listEmpresas()).getJSONArray("items"));
        assertTrue(empresas.length > 0);
        assertFalse(empresas[0].nombre.isEmpty());
    }

    /**
     * Each tab's list holds the orders that getActiveData reports, with the same row versions, so
     * polling does not reload a tab for nothing.
     */
    @Test
    public void lasListasDeCadaPestanaCoincidenConLasOrdenesActivas() throws Exception {
        ws.LoginUsuarioCalls("grua", "grua123", BuildConfig.VERSION_CODE);
        Map<String, String> activas = new HashMap<>();
        // Every active order is mapped from its id to its row version.
        for (ordenActive o : ordenActive.ObtenerListaordenActive(ws.getActiveDataP("", true, false, true, false, false, false)
                .getJSONObject("data").getJSONArray("ordenes")))
            activas.put(o.ordenId, o.rowver);

        int total = 0;
        // Views 1, 2 and 6 are the tabs' lists, and their sizes must add up to the number of
        // active orders.
        for (int vista : new int[] {1, 2, 6}) {
            ordenGru[] lista = ordenGru.ObtenerListaOrdenGru(ws.listOrdenesGRUPJSON(vista, "", "", "", "", "Estado", "", "").getJSONArray("items"));
            assertTrue("vista " + vista, lista.length > 0);
            for (ordenGru o : lista)
                assertEquals(activas.get(o.ordenId), o.rowver);
            total += lista.length;
        }
        assertEquals(activas.size(), total);
    }

    @Test
    public void unCambioSeVeEnLaListaSiguiente() throws Exception {
        ws.LoginUsuarioCalls("grua", "grua123", BuildConfig.VERSION_CODE);
        orden oferta = null;
        // Keeps the last order in view 1 that is pending acceptance.
        for (ordenGru o : ordenGru.ObtenerListaOrdenGru(ws.listOrdenesGRUPJSON(1, "", "", "", "", "Estado", "", "").getJSONArray("items")))
            if (o.estadoAsignacion == orden.ESTADOASIGNACIONORDEN_PENDIENTE_ACEPTACION)
                oferta = o;
        assertNotNull(oferta);

        // The answer is a JSON string, read into ResultEnvio, and errorCode 0 means the change was
        // accepted.
        ResultEnvio resultado = new ResultEnvio(new JSONObject(ws.cambiarEstadoAsignacionOrdenCalls(oferta.ordenId, 1, "", 30)));
        assertEquals(0, resultado.errorCode);

        orden aceptada = null;
        for (ordenGru o : ordenGru.ObtenerListaOrdenGru(ws.listOrdenesGRUPJSON(1, "", "", "", "", "Estado", "", "").getJSONArray("items")))
            if (o.ordenId.equals(oferta.ordenId))
                aceptada = o;
        // The next read shows the order as accepted and pending confirmation, and a changed rowver
        // is what lets polling notice it.
        assertEquals(orden.ESTADOASIGNACIONORDEN_ACEPTADO_PTE_CONFIRMACION, aceptada.estadoAsignacion);
        assertFalse(aceptada.rowver.equals(oferta.rowver));
    }
}
