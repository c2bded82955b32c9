package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notifications the service keeps up after login, against the fleet server stand-in (sector
 * TAX: 30001 new with time to answer, 30010 pending, 30011 with a delay not yet seen), while
 * another dispatcher works the orders.
 */
@RunWith(RobolectricTestRunner.class)
public class AvisoTest {

    private static final String TAX = "7c2a9e4d-5b02-4d22-8b20-0000000";

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();
    private ShadowNotificationManager avisos;

    @Before
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private boolean mostrado(int aviso) {
        return avisos.getNotification(aviso) != null;
    }

    @Test
    public void cadaAvisoDuraLoQueSuCausaYLosAjustesDecidenCuales() throws Exception {
        // Settings: a change to "aceptado" sounds; delays keep their default, silent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("SonarAceptado", true).commit();
        anfitrion.entrar("taxi", "taxi123");
        Anfitrion.esperar("el aviso de nuevas", () -> mostrado(R.string.NotifiNuevaOrden), 15);

        WsCall otro = Anfitrion.otroDespachador("taxi");
        otro.deleteOrdenCalls(TAX + "30001");
        Anfitrion.esperar("el aviso de pendientes en lugar del de nuevas",
                () -> !mostrado(R.string.NotifiNuevaOrden) && mostrado(R.string.NotifiOrdenesPendientes), 30);
        // The rotation reaches the delays (30011) before the pending ones, had they been on.
        assertFalse(mostrado(R.string.NotifiDemoras));

        otro.cambiarEstadoOrdenCalls(TAX + "30010", 2);
        otro.EstablecerDemoraVistaCalls(TAX + "30011");
        Anfitrion.esperar("el aviso del cambio de estado", () -> mostrado(R.string.NotifiCambioEstado), 30);
        Anfitrion.esperar("el fin de los avisos", () -> !mostrado(R.string.NotifiOrdenesPendientes)
                && !mostrado(R.string.NotifiCambioEstado), 15);
    }
}
