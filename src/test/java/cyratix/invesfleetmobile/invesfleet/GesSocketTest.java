package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import cyratix.invesfleetmobile.invesfleet.xsds.ordenActive;

import fleetserver.FleetServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.SocketException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The socket link to the fleet server stand-in, as the service opens it once the tables are in.
 */
@RunWith(RobolectricTestRunner.class)
public class GesSocketTest {

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();

    private boolean oido(String texto) {
        return anfitrion.servidor.socketReceived().contains(texto);
    }

    private static boolean demoraVista(String ordenId) {
        for (ordenActive o : InvesFleetService.listaordenActive)
            if (o.ordenId.equals(ordenId))
                return o.demoraVista;
        return false;
    }

    @Test
    public void seIdentificaAvisaDeLosCambiosSeMantieneYSeRecupera() throws Exception {
        AppCompatActivity actividad = (AppCompatActivity) anfitrion.entrar("grua", "grua123");
        String identificacion = "#004,grua," + InvesFleetService.mConfig.IdTerminal + ",";
        Anfitrion.esperar("la identificación", () -> oido(identificacion) && InvesFleetService.SocketConectado, 15);
        assertTrue(actividad.getSupportActionBar().getSubtitle().toString().endsWith("Conectado"));

        // The timer's polling stops, so that only the server's #001 can start a reading.
        do {
            Anfitrion.esperar("el fin del sondeo", () -> !InvesFleetService.ActualizacionEnCurso, 30);
            InvesFleetService.DetenerTimer();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } while (InvesFleetService.ActualizacionEnCurso);
        String orden = "0b6f2c1e-1a01-4c11-9a10-000000020011";
        Anfitrion.otroDespachador("grua").EstablecerDemoraVistaCalls(orden);
        Anfitrion.esperar("la lectura que pide el aviso", () -> demoraVista(orden), 15);

        Anfitrion.esperar("el mantenimiento", () -> oido("#002"), 45);

        // The server goes away and comes back on the same ports: the link is made again.
        FleetServer anterior = anfitrion.servidor;
        int puerto = anterior.httpPort();
        anterior.stop();
        for (int intento = 1; anfitrion.servidor == anterior; intento++) {
            try {
                anfitrion.servidor = FleetServer.start(puerto, FleetServer.DEFAULT_SOCKET_PORT, FleetServer.DEFAULT_SEED);
            } catch (BindException e) {
                // The old listener lets go of its port a moment after stop returns.
                if (intento == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
        Anfitrion.esperar("la nueva identificación", () -> oido(identificacion) && InvesFleetService.SocketConectado, 30);
        assertTrue(actividad.getSupportActionBar().getSubtitle().toString().endsWith("Conectado"));
    }

    @Test
    public void unaLecturaFallidaTerminaElEnlaceYLoDaPorPerdido() throws Exception {
        InvesSocket enlace = new InvesSocket();
        enlace.SetDatosConexion(new Handler(Looper.getMainLooper()), "grua", "terminal-1");
        enlace.start();
        Anfitrion.esperar("la identificación", () -> oido("#004,grua,terminal-1,"), 15);
        // From here on every read fails, as when the server resets the connection.
        enlace.nis = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new SocketException("Connection reset");
            }
        };
        // The answer wakes a read still waiting on the old stream.
        enlace.Enviar("#002");
        Anfitrion.esperar("el fin del enlace", () -> !enlace.isAlive(), 15);
        assertFalse(InvesFleetService.SocketConectado);
    }
}
