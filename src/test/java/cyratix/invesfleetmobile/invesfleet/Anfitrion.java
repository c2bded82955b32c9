package cyratix.invesfleetmobile.invesfleet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import fleetserver.FleetServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part for the app under Robolectric: starts the fleet server stand-in and
 * points the app at it, launches the manifest's launcher, creates the service it starts and
 * keeps the main looper running while background work goes on. As a test rule it starts before
 * each test and closes everything after it.
 */
public class Anfitrion extends ExternalResource {

    public FleetServer servidor;
    public ServiceController<InvesFleetService> servicio;
    private ActivityController<? extends Activity> lanzada;

    @Override
    protected void before() throws Exception {
        reiniciarServicio();
        servidor = FleetServer.start(0, FleetServer.DEFAULT_SOCKET_PORT, FleetServer.DEFAULT_SEED);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("UrlMobile", "http://localhost:" + servidor.httpPort() + "/invesfleetmobile/ws").commit();
    }

    /**
     * Launches the activity the manifest names as launcher and creates the service it starts.
     */
    public Activity abrir() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        lanzada = Robolectric.buildActivity(clase, lanzador).setup();
        Activity actividad = lanzada.get();
        Intent inicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (inicio != null)
            servicio = Robolectric.buildService(InvesFleetService.class, inicio).create().startCommand(0, 1);
        return actividad;
    }

    /**
     * Types the credentials into the login form and presses its button, as a user would.
     */
    public void escribirCredenciales(Activity actividad, String usuario, String password) {
        ((EditText) actividad.findViewById(R.id.EdtUsuario)).setText(usuario);
        ((EditText) actividad.findViewById(R.id.EdtPassword)).setText(password);
        actividad.findViewById(R.id.BtnEntrar).performClick();
    }

    /**
     * Logs in through the form and waits until the reference tables have loaded and the first
     * poll has brought the orders and the fleet.
     */
    public Activity entrar(String usuario, String password) throws Exception {
        Activity actividad = abrir();
        escribirCredenciales(actividad, usuario, password);
        esperar("el login y las tablas", () -> InvesFleetService.LogadoEnSistema && InvesFleetService.GesTablas != null
                && !InvesFleetService.GesTablas.ComprobandoTablas && InvesFleetService.GesTablas.ListaVehiculos != null
                && InvesFleetService.listaordenActive != null && InvesFleetService.ListaVehiculos != null
                && !InvesFleetService.ActualizacionEnCurso, 90);
        return actividad;
    }

    /**
     * A second dispatcher logged in to the same server through the app's own client, to change
     * the store behind the app's back.
     */
    public static WsCall otroDespachador(String usuario) {
        WsCall otro = new WsCall(RuntimeEnvironment.getApplication(), null);
        otro.Set_UrlCalls(InvesFleetService.mConfig, "M");
        otro.LoginUsuarioCalls(usuario, usuario + "123", BuildConfig.VERSION_CODE);
        return otro;
    }

    /**
     * Runs the main looper (and its clock) until the condition holds.
     */
    public static void esperar(String que, BooleanSupplier condicion, int segundos) {
        long fin = System.currentTimeMillis() + segundos * 1000L;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin)
                throw new AssertionError("Sin respuesta a tiempo: " + que);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        try {
            cerrar();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stops the app's background work and the server.
     */
    public void cerrar() throws Exception {
        InvesFleetService.LogadoEnSistema = false;
        InvesFleetService.MainActivityVisible = false;
        InvesFleetService.DetenerTimer();
        if (InvesFleetService.mGesScket != null)
            InvesFleetService.mGesScket.Detener();
        try {
            esperar("el fin de las llamadas en curso", () -> !InvesFleetService.ActualizacionEnCurso && !InvesFleetService.ActualizandoTabOrdenes
                    && (InvesFleetService.GesTablas == null || !InvesFleetService.GesTablas.ComprobandoTablas), 60);
            if (lanzada != null)
                lanzada.pause().stop().destroy();
            if (servicio != null)
                servicio.destroy();
        } finally {
            servidor.stop();
            reiniciarServicio();
        }
    }

    /**
     * Puts the service's static state back to its start values, since it outlives one test.
     */
    private static void reiniciarServicio() throws IllegalAccessException {
        for (Field campo : InvesFleetService.class.getDeclaredFields()) {
            int mod = campo.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod))
                continue;
            campo.setAccessible(true);
            Class<?> tipo = campo.getType();
            campo.set(null, tipo == boolean.class ? (Object) false : tipo == int.class ? (Object) 0 : null);
        }
        InvesFleetService.DestinoWeb = "M";
        InvesFleetService.TIPO_SERVIDOR = "FE01";
        InvesFleetService.FiltroActual = InvesFleetService.ACTIVAS;
        InvesFleetService.UltErrorCode = 5555;
        InvesFleetService.VehiculoSeleccionado = -1;
        InvesFleetService.SectorId = "NAD";
        InvesFleetService.descripcionEmpresaMaster = "";
        InvesFleetService.UltimaPosicionTiempoDemora = 5;
        InvesFleetService.listProvinciasAsitur = new ArrayList<>();
    }
}
