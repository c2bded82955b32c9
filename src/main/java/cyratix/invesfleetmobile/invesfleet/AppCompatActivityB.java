package cyratix.invesfleetmobile.invesfleet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Base activity that gives subclasses edge-to-edge setup with system-bar padding and a simple
 * modal message dialog.
 */
public  class AppCompatActivityB  extends AppCompatActivity {

    public void applyInsets(View root) {
        // Each inset dispatch pads the view by the system bars, so content stays clear of the
        // status and navigation bars once the window no longer fits them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Ajustar el padding dinámicamente
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

            // The insets are returned unconsumed so child views still receive them.
            return windowInsets;
        });
    }


    public void DesactivarEdgeToEdge(Window window)
    {
        // Activar el modo Edge-to-Edge
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // Obtener el contenedor principal de la Activity
        View rootView = findViewById(android.R.id.content);

        // Aplicar los insets
        if (rootView != null) {
            applyInsets(rootView);
        }

        // Asegurarse de que la StatusBar sea visible en modo claro
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true); // Cambiar íconos de la StatusBar a oscuros
        }

        // Added to the flags already set, so the ones the calls above set stay.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


    }
    /**
     * The dialog cannot be dismissed by back or outside taps; only its single button closes it,
     * and closing runs nothing else.
     */
    public void MostrarDialogo(String Mensaje)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Mensaje)
                .setIcon(R.drawable.ic_alert_icon)
                .setCancelable(false)
                .setPositiveButton(  "Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
