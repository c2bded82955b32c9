/*
 * Checks the map tab and the screens built from the same vehicle data after a real login. iniciar
 * logs in and waits until the MapView's GoogleMap holds one marker per entry of
 * InvesFleetService.ListaVehiculos, so each test starts with its markers and list rows in place.
 * Markers and rows are looked up through indice by the vehicle's position in ListaVehiculos, so
 * the order the server sends does not matter. Native graphics mode makes marker icons real bitmaps
 * whose pixels tieneColor can scan. The last test builds a second MapaFragment and feeds its
 * handler by hand to cover a refresh that arrives before the map.
 */
package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map tab and the vehicle detail, from MainActivity after login, against the fleet server
 * stand-in (sector GRU: G01 to G04 with their operators, G05 without position nor operator).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapaFragmentTest {

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();
    /**
     * The logged-in MainActivity, used to catch started intents and to read resources.
     */
    private Activity actividad;
    /**
     * The map, taken once iniciar has seen all its markers.
     */
    private GoogleMap mapa;

    @Before
    public void iniciar() throws Exception {
        actividad = anfitrion.entrar("grua", "grua123");
        GoogleMap[] listo = new GoogleMap[1];
        ((MapView) actividad.findViewById(R.id.map)).getMapAsync(m -> listo[0] = m);
        // The wait is for the marker count and not just the map, because the markers are added
        // only after the first poll.
        Anfitrion.esperar("el mapa", () -> listo[0] != null && listo[0].getMarkers().size() == InvesFleetService.ListaVehiculos.length, 30);
        mapa = listo[0];
    }

    /**
     * Reads the text of a TextView inside an inflated row, an info window or an activity.
     */
    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int imagen(View v, int id) {
        // Gives the resource id the drawable was created from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int indice(String id) {
        for (int i = 0; i < InvesFleetService.ListaVehiculos.length; i++)
            if (InvesFleetService.ListaVehiculos[i].id.equals(id))
                return i;
        // Fails the test instead of returning an index, so a missing vehicle is reported by its
        // id.
        throw new AssertionError("Sin vehículo " + id);
    }

    /** Whether the picture has a pixel of this colour (alpha included), give or take rounding. */
    private static boolean tieneColor(Bitmap imagen, int color) {
        // Scans every pixel; the tolerance of 2 per channel absorbs blending rounding, so for
        // example a wanted alpha of 0x90 accepts 0x8E to 0x92.
        for (int y = 0; y < imagen.getHeight(); y++)
            for (int x = 0; x < imagen.getWidth(); x++) {
                int p = imagen.getPixel(x, y);
                if (Math.abs(Color.alpha(p) - Color.alpha(color)) <= 2 && Math.abs(Color.red(p) - Color.red(color)) <= 2
                        && Math.abs(Color.green(p) - Color.green(color)) <= 2 && Math.abs(Color.blue(p) - Color.blue(color)) <= 2)
                    return true;
            }
        // No pixel came close enough in all four channels.
        return false;
    }

    @Test
    public void cadaVehiculoTieneSuMarcadorYSuFilaYLaPrimeraLecturaLosEncuadraTodos() {
        // Operator states on the server: OP01 at an order in estado 6, OP02 in 4, OP03 not available,
        // OP04 in 5; G05 has neither operator nor position.
        String[] ids = {"G01", "G02", "G03", "G04", "G05"};
        // Expected state colour for each id, in the same order as ids; null marks G05, which has
        // no state.
        String[] colores = {"#FF9800", "#FFC107", "#9E9E9E", "#FF9800", null};
        int[] iconos = {R.drawable.ic_grua_icon, R.drawable.ic_grua_icon, R.drawable.ic_furgoneta_icon_off,
                R.drawable.ic_grua_icon, R.drawable.ic_grua_icon};
        // Only G02 shows the M indicator.
        String[] indicadores = {"", "M", "", "", ""};
        ListAdapter filas = MainActivity.mDrawerListRight.getAdapter();
        // One row per vehicle, five in all.
        assertEquals(ids.length, filas.getCount());
        // The first reading framed the four with a position (G05's 0,0 is left out).
        LatLngBounds encuadre = mapa.getCameraUpdate().getBounds();
        // The bounds are the extremes of the four positioned vehicles: southwest takes their
        // lowest latitude and longitude, northeast the highest.
        assertEquals(40.345, encuadre.southwest.latitude, 1e-6);
        assertEquals(-3.72, encuadre.southwest.longitude, 1e-6);
        assertEquals(40.629, encuadre.northeast.latitude, 1e-6);
        assertEquals(-3.161, encuadre.northeast.longitude, 1e-6);
        for (int k = 0; k < ids.length; k++) {
            // Map markers and adapter rows share the indexing of ListaVehiculos, so the same i
            // picks both.
            int i = indice(ids[k]);
            UbicacionVehiculos vehiculo = InvesFleetService.ListaVehiculos[i];
            Marker marcador = mapa.getMarkers().get(i);
            boolean g05 = colores[k] == null;
            // G05 has no position, so its marker is hidden.
            assertEquals(ids[k], !g05, marcador.isVisible());
            // The marker's header takes the state's colour, a little transparent.
            int cabecera = g05 ? Color.parseColor("#E0E0E0") : Color.parseColor("#90" + colores[k].substring(1));
            // For example, #FF9800 becomes #90FF9800, with a 0x90 alpha in front; G05 uses the
            // plain grey #E0E0E0 instead.
            assertTrue(ids[k], tieneColor(marcador.getIcon().getBitmap(), cabecera));

            View fila = filas.getView(i, null, MainActivity.mDrawerListRight);
            // The row title is the id, a hyphen and the description.
            assertEquals(vehiculo.id + "-" + vehiculo.descripcion, texto(fila, R.id.LineaListaVehiculosVehiculo));
            assertEquals(vehiculo.nombreOperario, texto(fila, R.id.LineaListaVehiculosNombreChofer));
            assertEquals(ids[k], indicadores[k], texto(fila, R.id.LineaListaVehiculosTxtIndicador));
            assertEquals(ids[k], iconos[k], imagen(fila, R.id.LineaListaVehiculosIcono));
            int fondo = ((ColorDrawable) fila.findViewById(R.id.LayoutPrincipal).getBackground()).getColor();
            // The row background is the state colour itself, without the transparency, and white
            // for G05.
            assertEquals(ids[k], g05 ? actividad.getColor(R.color.Blanco) : Color.parseColor(colores[k]), fondo);
            View operario = fila.findViewById(R.id.ImgOperario);
            // The operator picture shows only for vehicles that have an operator.
            assertEquals(ids[k], g05 ? View.INVISIBLE : View.VISIBLE, operario.getVisibility());
            // G03's unavailable operator gets the grey picture; the others get the transparent
            // one.
            if (!g05)
                assertEquals(ids[k], ids[k].equals("G03") ? R.drawable.operario_gris : R.drawable.operario_transparent,
                        imagen(fila, R.id.ImgOperario));
        }
    }

    @Test
    public void laVentanaDeUnMarcadorMuestraElVehiculoYAbreSuDetalle() {
        int i = indice("G02");
        UbicacionVehiculos vehiculo = InvesFleetService.ListaVehiculos[i];
        Marker marcador = mapa.getMarkers().get(i);
        // The window's contents are built on demand for the marker, as the map would build them
        // before showing it.
        View ventana = mapa.getInfoWindowAdapter().getInfoContents(marcador);
        assertEquals("G02-" + vehiculo.descripcion, texto(ventana, R.id.InfoWindowVehiculo));
        assertEquals(vehiculo.nombreOperario, texto(ventana, R.id.TxtNombreChofer));
        // The info window shows the speed with one decimal and the unit Kms/h.
        assertEquals("54.5 Kms/h", texto(ventana, R.id.TxtVelocidad));
        assertEquals(R.drawable.ic_grua_icon, imagen(ventana, R.id.InfoWindowIcono));

        // Clicking the window starts DetalleVehiculo for that vehicle.
        mapa.getOnInfoWindowClickListener().onInfoWindowClick(marcador);
        Intent abierta = shadowOf(actividad).getNextStartedActivity();
        assertEquals(DetalleVehiculo.class.getName(), abierta.getComponent().getClassName());
        // The intent is run into the detail activity so its texts can be checked.
        Activity detalle = Robolectric.buildActivity(DetalleVehiculo.class, abierta).setup().get();
        assertEquals(actividad.getString(R.string.Conectado), texto(detalle, R.id.TxtEstadoConexion));
        // Coverage is shown as Muy Buena with the five-bar icon, the top band of
        // ObtenerLiteralCobertura.
        assertEquals("Muy Buena", texto(detalle, R.id.TxtCobertura));
        assertEquals(R.drawable.cell_signal_5, imagen(detalle, R.id.ImgCobertura));
        assertEquals(actividad.getString(R.string.Arrancado), texto(detalle, R.id.TxtEstadoMotor));
        assertEquals(actividad.getString(R.string.Moviendose), texto(detalle, R.id.TxtEstadoVehiculo));
        // The detail screen writes the unit differently from the info window.
        assertEquals("54.5 Kms./Hora", texto(detalle, R.id.TxtVelocidad));
        assertEquals(vehiculo.fecultpos, texto(detalle, R.id.TxtFechaUltimaPosicion));
    }

    @Test
    public void laPrimeraLecturaQueLlegaAntesQueElMapaEsperaAEl() {
        // A fresh fragment is added with commitNow, so its handler exists at once, while its map
        // callback has not yet run.
        MapaFragment fragmento = new MapaFragment();
        ((AppCompatActivity) actividad).getSupportFragmentManager().beginTransaction().add(R.id.contenedor, fragmento).commitNow();
        // The service's refresh is handled before the main looper has run the map's callback.
        InvesFleetService.LecturaInicial = true;
        // The flag is set by hand so this message counts as the first reading, handled while the
        // fragment still has no map.
        fragmento.mHandler.handleMessage(fragmento.mHandler.obtainMessage(InvesFleetService.FIN_ACTUALIZACION));

        // Running the main looper delivers the map to the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        fragmento.mHandler.handleMessage(fragmento.mHandler.obtainMessage(InvesFleetService.FIN_ACTUALIZACION));
        // The second message now draws one marker per vehicle.
        assertEquals(InvesFleetService.ListaVehiculos.length, fragmento.Markers.length);
        // LecturaInicial is cleared only after the framing that the map made possible, which is
        // why the early message must leave it for later.
        assertFalse("framed once the map is there", InvesFleetService.LecturaInicial);
    }

    /**
     * The Activity overloads search the views of the whole window.
     */
    private static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    private static int imagen(Activity a, int id) {
        return imagen(a.getWindow().getDecorView(), id);
    }
}
