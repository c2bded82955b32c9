/*
 * Drives MainActivity through the Anfitrion rule as a user would, then checks the static fields of
 * InvesFleetService that the activity and its service share. Most tests log in with entrar and
 * then act through the action-bar tabs, the left drawer's rows, the right vehicle list or menu
 * items. The two form tests use abrir and escribirCredenciales instead, so they stay on the login
 * screen. Results that come back later are awaited with Anfitrion.esperar, which takes a
 * description, a condition and a limit, so the assertions run only after the server answer has
 * been handled.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, run as a user runs it: MainActivity as the manifest starts it, against the fleet
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule supplies entrar, abrir and escribirCredenciales, which every test here uses to get
     * its MainActivity.
     */
    @Rule
    public final Anfitrion anfitrion = new Anfitrion();

    @Test
    public void loginCorrectoCargaLasTablasYMuestraLaPantallaPrincipal() throws Exception {
        // Valid credentials for the GRU sector; entrar returns the activity once it is logged in.
        AppCompatActivity actividad = (AppCompatActivity) anfitrion.entrar("grua", "grua123");
        // The login layout is hidden once the main screen has replaced the form.
        assertEquals(View.GONE, actividad.findViewById(R.id.LayoutLogin).getVisibility());
        assertEquals("GRU", InvesFleetService.SectorId);
        // Two tabs: index 0 is the map and index 1 the orders list, as the tab test below relies
        // on.
        assertEquals(2, actividad.getSupportActionBar().getTabCount());
        assertTrue(InvesFleetService.GesTablas.ListaEmpresas.length > 0);
        // After the tables the service polls by itself and the map gets the fleet.
        assertEquals(InvesFleetService.ListaVehiculos.length, MainActivity.mDrawerListRight.getAdapter().getCount());
    }

    @Test
    public void loginIncorrectoSeQuedaEnElFormulario() throws Exception {
        Activity actividad = anfitrion.abrir();
        anfitrion.escribirCredenciales(actividad, "grua", "otra");
        // The wrong password does reach the server, so the test waits for the toast that the
        // answer raises before reading it.
        Anfitrion.esperar("la respuesta del login", () -> ShadowToast.getTextOfLatestToast() != null, 30);
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.LayoutLogin).getVisibility());
        // LogadoEnSistema stays false when the credentials are rejected.
        assertFalse(InvesFleetService.LogadoEnSistema);
    }

    @Test
    public void loginConUnCampoVacioNoLlamaAlServidor() throws Exception {
        Activity actividad = anfitrion.abrir();
        anfitrion.escribirCredenciales(actividad, "grua", "");
        // An empty field is rejected locally, so the toast is already there without waiting.
        assertEquals("Introduzca usuario y contraseña", ShadowToast.getTextOfLatestToast());
        // A null login result shows that no request was sent.
        assertNull(InvesFleetService.mWsCall.Get_LoginResultCalls());
    }

    @Test
    public void laPestanaOrdenesCargaSuListaYLaDeMapaVuelveAlMapa() throws Exception {
        AppCompatActivity actividad = (AppCompatActivity) anfitrion.entrar("grua", "grua123");
        ActionBar barra = actividad.getSupportActionBar();
        // Selecting the second tab records 1 in TabSeleccionada and adds the orders fragment
        // beside the map's.
        barra.selectTab(barra.getTabAt(1));
        assertEquals(1, InvesFleetService.TabSeleccionada);
        // The fragment is added later, so the test waits until the manager holds two fragments;
        // the second one is the list.
        Anfitrion.esperar("la pestaña", () -> actividad.getSupportFragmentManager().getFragments().size() == 2, 5);
        ListFragment ordenes = (ListFragment) actividad.getSupportFragmentManager().getFragments().get(1);
        // The adapter is set only when the active orders arrive, and its row count must then match
        // ListaOrdenesActivas.
        Anfitrion.esperar("la lista de activas", () -> ordenes.getListAdapter() != null, 30);
        assertEquals(InvesFleetService.ListaOrdenesActivas.length, ordenes.getListAdapter().getCount());

        barra.selectTab(barra.getTabAt(0));
        assertEquals(0, InvesFleetService.TabSeleccionada);
        // Going back to the map hides the list fragment rather than removing it.
        Anfitrion.esperar("la lista oculta", ordenes::isHidden, 5);
    }

    @Test
    public void ajustesAbreLaConfiguracionYAplicaLaUrl() throws Exception {
        Activity actividad = anfitrion.entrar("grua", "grua123");
        // Drawer row 0 opens Ajustes; the result for that intent is fed back below.
        shadowOf((ListView) actividad.findViewById(R.id.left_drawer)).performItemClick(0);
        Intent abierta = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Ajustes.class.getName(), abierta.getComponent().getClassName());

        // The new base URL is stored in default preferences before the result arrives, because the
        // activity reads it from there when it gets RESULT_OK.
        PreferenceManager.getDefaultSharedPreferences(actividad).edit().putString("UrlMobile", "http://localhost:1/otra").commit();
        shadowOf(actividad).receiveResult(abierta, Activity.RESULT_OK, null);
        // The stored base with /invesfleetcalls.asmx appended becomes the service endpoint.
        assertEquals("http://localhost:1/otra/invesfleetcalls.asmx", InvesFleetService.mWsCall.URL);
    }

    @Test
    public void companiasCambiaLaConexionConLasAseguradoras() throws Exception {
        Activity actividad = anfitrion.entrar("grua", "grua123");
        // The starting value is kept so the test holds whichever way the switch was set.
        boolean antes = InvesFleetService.conexionAseguradoraOn;
        // Drawer row 1 flips the insurer connection on the server.
        shadowOf((ListView) actividad.findViewById(R.id.left_drawer)).performItemClick(1);
        Anfitrion.esperar("el cambio de conexión", () -> InvesFleetService.conexionAseguradoraOn != antes, 30);

        // The next poll reads the same value back from the server.
        InvesFleetService.ActualizarDatos();
        // Waiting for ActualizacionEnCurso to clear ensures that the value checked is the one the
        // poll read back, not only the local flip.
        Anfitrion.esperar("el sondeo", () -> !InvesFleetService.ActualizacionEnCurso, 30);
        assertEquals(!antes, InvesFleetService.conexionAseguradoraOn);
    }

    @Test
    public void cargarDatosVuelveALeerLasTablas() throws Exception {
        Activity actividad = anfitrion.entrar("grua", "grua123");
        // Clearing the list first means the assertion proves the tables were read again, rather
        // than left over from login.
        InvesFleetService.GesTablas.ListaEmpresas = null;
        shadowOf((ListView) actividad.findViewById(R.id.left_drawer)).performItemClick(2);
        // ComprobandoTablas stays true while the tables are being read, so its clearing marks the
        // end of the reload.
        Anfitrion.esperar("las tablas", () -> !InvesFleetService.GesTablas.ComprobandoTablas, 60);
        assertTrue(InvesFleetService.GesTablas.ListaEmpresas.length > 0);
    }

    @Test
    public void salirDetieneElServicioYCierraLaApp() throws Exception {
        Activity actividad = anfitrion.entrar("grua", "grua123");
        // Drawer row 3 finishes the activity and stops InvesFleetService; the stop is recorded on
        // the application, not on the activity.
        shadowOf((ListView) actividad.findViewById(R.id.left_drawer)).performItemClick(3);
        assertTrue(actividad.isFinishing());
        Intent parado = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(InvesFleetService.class.getName(), parado.getComponent().getClassName());
    }

    @Test
    public void elegirUnVehiculoEnLaListaDeLaDerechaLoCentraEnElMapa() throws Exception {
        Activity actividad = anfitrion.entrar("grua", "grua123");
        // One-element array so the lambda can hand back the map that getMapAsync delivers later.
        GoogleMap[] mapa = new GoogleMap[1];
        ((MapView) actividad.findViewById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        Anfitrion.esperar("el mapa", () -> mapa[0] != null, 5);

        // Picking row 1 sets VehiculoSeleccionado to that index and moves the camera to that
        // vehicle's coordinates.
        shadowOf(MainActivity.mDrawerListRight).performItemClick(1);
        // The condition is already true; the call serves as a pause so the centring is applied
        // before the camera is read.
        Anfitrion.esperar("el centrado", () -> true, 1);
        UbicacionVehiculos vehiculo = InvesFleetService.ListaVehiculos[1];
        CameraUpdate camara = mapa[0].getCameraUpdate();
        assertEquals(1, InvesFleetService.VehiculoSeleccionado);
        assertEquals(vehiculo.latitud, camara.getTarget().latitude, 1e-6);
        assertEquals(vehiculo.longitud, camara.getTarget().longitude, 1e-6);

        shadowOf(actividad).clickMenuItem(R.id.item_menuPrincipal_VerTodos);
        Anfitrion.esperar("el encuadre", () -> true, 1);
        assertNotNull(mapa[0].getCameraUpdate().getBounds());
    }

    @Test
    public void nuevaOrdenAbreElFormularioDelSectorEnModoCrear() throws Exception {
        // The taxi login gives the TAX sector, whose new-order form is ActivityServicioTax.
        Activity actividad = anfitrion.entrar("taxi", "taxi123");
        shadowOf(actividad).clickMenuItem(R.id.item_menuPrincipal_NuevaOrden);
        Intent abierta = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ActivityServicioTax.class.getName(), abierta.getComponent().getClassName());
        // The started intent is run into a real activity so TipoEdicion can be read, and it must
        // come out as CrearServicio.
        ActivityServicioTax formulario = Robolectric.buildActivity(ActivityServicioTax.class, abierta).setup().get();
        assertEquals(ActivityServicioBase.CommonStatusCodes.CrearServicio, formulario.TipoEdicion);
    }
}
