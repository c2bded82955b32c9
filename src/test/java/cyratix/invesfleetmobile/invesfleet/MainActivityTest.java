package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Anfitrion anfitrion;

    @Before
    public void iniciar() throws Exception {
        anfitrion = new Anfitrion();
    }

    @After
    public void terminar() throws Exception {
        anfitrion.cerrar();
    }

    @Test
    public void loginCorrectoCargaLasTablasYMuestraLaPantallaPrincipal() throws Exception {
        Activity actividad = anfitrion.entrar("grua", "grua123");
        assertEquals(View.GONE, actividad.findViewById(R.id.LayoutLogin).getVisibility());
        assertEquals("GRU", InvesFleetService.SectorId);
        assertTrue(InvesFleetService.GesTablas.ListaEmpresas.length > 0);
    }
}
