/*
 * Exercises Varios, the helper that the map, its list and the detail screen share, without logging
 * in. iniciar puts a GesTablasCalls holding one vehicle, T03 with fleet type taxi_adaptado, into
 * the static InvesFleetService.GesTablas, where the icon lookup by vehicle id finds the fleet
 * type; terminar clears it again so it does not leak into other tests. vehiculo builds positions
 * with dates counted back from now, so the eleven-minute cut-off is tested at 10 and 12 minutes,
 * one on each side. Direction icons land in an ImageView inside a FrameLayout, because
 * ObtenerIconoDireccion is given a parent view and finds its target there by id.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the map, its list and the vehicle detail rest on: the vehicle's icon by fleet type
 * and coverage, the direction icon, and the texts of times and coverage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VariosTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private final Varios varios = new Varios(contexto);
    private FrameLayout padre;
    private ImageView icono;

    @Before
    public void iniciar() {
        Vehiculo taxi = new Vehiculo();
        taxi.id = "T03";
        taxi.idTipoFlota = "taxi_adaptado";
        // GesTablas is static, so terminar has to reset it.
        InvesFleetService.GesTablas = new GesTablasCalls(null, null, null);
        // Only T03 is known, so an id such as X99 falls back to the car icon.
        InvesFleetService.GesTablas.ListaVehiculos = new Vehiculo[] {taxi};
        padre = new FrameLayout(contexto);
        icono = new ImageView(contexto);
        icono.setId(R.id.imgDireccion);
        padre.addView(icono);
    }

    @After
    public void terminar() {
        InvesFleetService.GesTablas = null;
    }

    /** A vehicle whose last report came minutosFecha ago, and its last position minutosPosicion ago. */
    private UbicacionVehiculos vehiculo(String id, int minutosFecha, int minutosPosicion, double velocidad, boolean motor) {
        UbicacionVehiculos v = new UbicacionVehiculos();
        v.id = id;
        // Dates go through DateToString so they are in the layout Varios parses back; minutes
        // times 60000L gives milliseconds in long arithmetic.
        v.fecha = varios.DateToString(new Date(System.currentTimeMillis() - minutosFecha * 60000L));
        v.fecultpos = varios.DateToString(new Date(System.currentTimeMillis() - minutosPosicion * 60000L));
        v.velocidad = velocidad;
        // gpio2 carries the motor argument, which decides between pause and stopped below.
        v.gpio2 = motor;
        // A fixed heading of 45 degrees, used by the rotated-arrow check.
        v.grados = 45;
        return v;
    }

    private int direccion(UbicacionVehiculos v, boolean marcador) {
        varios.ObtenerIconoDireccion(v, marcador, padre, R.id.imgDireccion);
        // Returns the drawable resource id that ObtenerIconoDireccion set on the ImageView.
        return shadowOf(icono.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void elIconoDelVehiculoSaleDeSuTipoYSeApagaTrasOnceMinutosSinInformar() {
        // The first type named in the fleet type wins; none known, or empty, is a car.
        assertEquals(R.drawable.ic_furgoneta_icon, varios.ObtenerIconoVehículo("furgoneta_taxi", false));
        // The boolean asks for the off variant of the type's icon.
        assertEquals(R.drawable.ic_grua_icon_off, varios.ObtenerIconoVehículo("grua", true));
        assertEquals(R.drawable.ic_turismo_icon, varios.ObtenerIconoVehículo("", false));
        assertEquals(R.drawable.ic_turismo_icon_off, varios.ObtenerIconoVehículo("barco", true));

        // A report 10 minutes old keeps T03's taxi icon lit, while 12 minutes turns it off.
        assertEquals(R.drawable.ic_taxi_icon, varios.ObtenerIconoVehiculo(vehiculo("T03", 10, 10, 0, false)));
        assertEquals(R.drawable.ic_taxi_icon_off, varios.ObtenerIconoVehiculo(vehiculo("T03", 12, 12, 0, false)));
        // X99 is not in the tables, so it gets the car icon.
        assertEquals(R.drawable.ic_turismo_icon, varios.ObtenerIconoVehiculo(vehiculo("X99", 1, 1, 0, false)));
    }

    @Test
    public void elIconoDeDireccionDiceSiSeMueveEstaAlRalentiOParado() {
        // A report 12 minutes old gives the alert icon even for a fast vehicle with its engine on.
        assertEquals(R.drawable.ic_alert_icon, direccion(vehiculo("T03", 12, 1, 30, true), false));
        // With a fresh report, a moving vehicle gets the arrow, engine on at speed 0 gets pause,
        // and engine off gets stopped.
        assertEquals(R.drawable.ic_arrow_icon, direccion(vehiculo("T03", 1, 1, 30, true), false));
        assertEquals(R.drawable.ic_pause_icon, direccion(vehiculo("T03", 1, 1, 0, true), false));
        assertEquals(R.drawable.ic_stopped_icon, direccion(vehiculo("T03", 1, 1, 0, false), false));
        // Reporting, but with an old position: the same icons, greyed.
        assertEquals(R.drawable.ic_arrow_icon_off, direccion(vehiculo("T03", 1, 12, 30, true), false));
        assertEquals(R.drawable.ic_pause_icon_off, direccion(vehiculo("T03", 1, 12, 0, true), false));
        assertEquals(R.drawable.ic_stopped_icon_off, direccion(vehiculo("T03", 1, 12, 0, false), false));
        // On the marker a moving vehicle shows the arrow turned to its heading (45 degrees).
        varios.ObtenerIconoDireccion(vehiculo("T03", 1, 1, 30, true), true, padre, R.id.imgDireccion);
        // The width of the bitmap is checked instead of a resource id, because the marker variant
        // sets a drawn bitmap rather than a resource.
        assertEquals(68, ((BitmapDrawable) icono.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void losTextosDeTiempoYCobertura() {
        // At most two units are kept: 90061 s is 1 d 1 h 1 min 1 s and prints as 1d 1h, and 3661 s
        // prints as 1h 1min.
        assertEquals("1d 1h ", varios.ObtenerTextoSegundos(90061, true));
        assertEquals("1h 1min ", varios.ObtenerTextoSegundos(3661, true));
        assertEquals("1seg ", varios.ObtenerTextoSegundos(1, true));
        // With the flag false, 30 seconds reads as Ahora.
        assertEquals("Ahora", varios.ObtenerTextoSegundos(30, false));
        // Zero seconds leaves only a space.
        assertEquals(" ", varios.ObtenerTextoSegundos(0, true));
        Date ahora = new Date();
        // 120000 ms before now is 2 minutes.
        assertEquals("2min ", varios.ObtenerTextoDiferenciaFechas(new Date(ahora.getTime() - 120000), ahora));
        assertEquals("a date ahead counts as none", " ", varios.ObtenerTextoDiferenciaFechas(ahora, new Date(ahora.getTime() - 120000)));

        // Dates are read from their first 19 characters, in the device's time zone.
        assertEquals("2024-03-05T07:08:09", varios.DateToString(varios.StringToDate("2024-03-05T07:08:09.123+01:00")));
        // DateToStringFormat writes the date as day/month/year.
        assertEquals("05/03/2024 07:08:09", varios.DateToStringFormat(varios.StringToDate("2024-03-05T07:08:09")));
        // A string that is not in the ISO layout gives null rather than throwing.
        assertNull(varios.StringToDate("05/03/2024 07:08:09"));

        // Each coverage value pairs with the literal at the same index; 6 and 7 sit on either side
        // of one band edge, 24 and 25 on either side of another.
        String[] literales = {"Muy baja", "Muy baja", "Baja", "Normal", "Buena", "Muy Buena"};
        int[] coberturas = {-1, 6, 7, 18, 24, 25};
        for (int i = 0; i < coberturas.length; i++)
            assertEquals(literales[i], varios.ObtenerLiteralCobertura(coberturas[i]));
    }

    @Test
    public void unaFechaCortaNoEsFecha() {
        // A vehicle that has sent no position yet has an empty date.
        assertNull(varios.StringToDate(""));
        // A date without a time is also too short and gives null.
        assertNull(varios.StringToDate("2024-03-05"));
    }
}
