/*
 * Runs the app once for a person to look at, not to check: arrancar builds an Anfitrion by hand
 * and calls before() itself, since no JUnit rule is declared here, then opens the launcher. Each
 * screen goes to mostrar, which draws the decor view into a PNG and then walks the view tree
 * through imprimirTextos. The optional login waits in two stages on the service's static flags,
 * and cerrar in the finally block runs even when a wait times out.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Start command, not a test: runs the app with the fleet server stand-in, Robolectric as its
 * host. It opens the launcher, saves a picture of the screen under target/ and prints its texts;
 * given -Dusuario and -Dpassword it logs in through the form and shows the next screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Anfitrion anfitrion = new Anfitrion();
        // Without a rule this call is needed before abrir: it resets the service's statics, starts
        // the server and writes its URL into the preferences that the launcher reads.
        anfitrion.before();
        try {
            Activity actividad = anfitrion.abrir();
            mostrar(actividad, "inicio");
            String usuario = System.getProperty("usuario");
            if (usuario != null) {
                anfitrion.escribirCredenciales(actividad, usuario, System.getProperty("password", ""));
                // A toast also ends the wait, so a refusal that only shows a message doesn't use
                // up all 60 seconds; if neither comes, esperar throws AssertionError and the
                // finally block still runs.
                Anfitrion.esperar("la respuesta del login", () -> InvesFleetService.LogadoEnSistema || ShadowToast.getTextOfLatestToast() != null, 60);
                // The fleet is awaited only after a successful login; otherwise the screen is
                // shown as the refusal left it.
                if (InvesFleetService.LogadoEnSistema)
                    Anfitrion.esperar("la primera lectura de la flota", () -> InvesFleetService.ListaVehiculos != null, 90);
                mostrar(actividad, "tras-login");
            }
        } finally {
            anfitrion.cerrar();
        }
    }

    private static void mostrar(Activity actividad, String nombre) throws Exception {
        View raiz = actividad.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers set to
        // 360x640 dp at xhdpi, so 720x1280 pixels.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // doesn't exist there.
        File fichero = new File("target/pantalla-" + nombre + ".png");
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== Pantalla " + nombre + " (" + fichero + ")");
        imprimirTextos(raiz);
        // ShadowToast keeps the latest toast of the whole run, so a message from an earlier screen
        // is printed again here.
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("[aviso] " + ShadowToast.getTextOfLatestToast());
    }

    private static void imprimirTextos(View vista) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (vista.getVisibility() != View.VISIBLE)
            return;
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            // An empty field prints its hint in brackets instead, so the login inputs still show
            // up.
            if (texto.getText().length() > 0)
                System.out.println(texto.getText());
            else if (texto.getHint() != null)
                System.out.println("[" + texto.getHint() + "]");
        }
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
    }
}
