/*
 * Shows the detail screen for one vehicle from the shared InvesFleetService.ListaVehiculos array,
 * chosen by the "IndVehiculo" intent extra. onCreate inflates the layout, binds the views and
 * looks the vehicle up. When a vehicle is found, it sets the bar title and fills the screen
 * through ActualizarDatosPantalla. That method maps connection, coverage, engine, sensor, power,
 * position age and speed to text and icons, with help from Varios. The action bar's home button
 * closes the activity.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;

import java.util.Date;

public class DetalleVehiculo extends AppCompatActivity {

    private ImageView InfoWindowIcono;
    private TextView TxtTextoVehículo;
    private TextView TxtNombreChofer;
    private TextView TxtEstadoConexion;
    private TextView TxtCobertura;
    private TextView TxtTipoVehiculo;
    private TextView TxtEstadoMotor;
    private TextView TxtSensores;
    private TextView TxtAlimentacion;
    private TextView TxtFechaUltimaPosicion;
    private TextView TxtTiempoUltimaPosicion;
    private TextView TxtSatelites;
    private TextView TxtEstadoVehiculo;
    private TextView TxtVelocidad;
    private TextView TxtDireccion;
    private ImageView ImgEstadoConexion;
    private ImageView ImgCobertura;
    private ImageView ImgMotor;
    private ImageView ImgEstadoVehiculo;

    private Context context;
    private Varios LibVarios;
    private View mView;
    /**
     * -1 means no vehicle was requested.
     */
    private int lbIndVehiculo = -1;
    private cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos loVhc = null;
    private Intent Intent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Inflamos la pantalla con el xml
        setContentView(R.layout.detallevehiculo);

        //Obtenemos el manejador de la barra
        final ActionBar lbActionBar = getSupportActionBar();
        // Turns the bar's home icon into an up button, which onOptionsItemSelected handles.
        lbActionBar.setDisplayHomeAsUpEnabled(true);
        lbActionBar.setHomeButtonEnabled(true);
        lbActionBar.setHomeAsUpIndicator(R.drawable.grua_on);


        Intent = getIntent();

        // Helper built from this activity; it supplies the literals, icons, date and address
        // helpers used when filling the screen.
        LibVarios = new Varios(this);
        //Recuperar los objectos de la pantalla
        InfoWindowIcono = findViewById(R.id.InfoWindowIcono);
        TxtTextoVehículo = findViewById(R.id.InfoWindowVehiculo);
        TxtNombreChofer = findViewById(R.id.TxtNombreChofer);
        TxtEstadoConexion = findViewById(R.id.TxtEstadoConexion);
        TxtCobertura = findViewById(R.id.TxtCobertura);
        TxtTipoVehiculo = findViewById(R.id.TxtTipoVehiculo);
        TxtEstadoMotor = findViewById(R.id.TxtEstadoMotor);
        TxtSensores = findViewById(R.id.TxtSensores);
        TxtAlimentacion = findViewById(R.id.TxtAlimentacion);
        TxtFechaUltimaPosicion = findViewById(R.id.TxtFechaUltimaPosicion);
        TxtTiempoUltimaPosicion = findViewById(R.id.TxtTiempoUltimaPosicion);
        TxtSatelites = findViewById(R.id.TxtSatelites);
        TxtEstadoVehiculo = findViewById(R.id.TxtEstadoVehiculo);
        TxtVelocidad = findViewById(R.id.TxtVelocidad);
        TxtDireccion = findViewById(R.id.TxtDireccion);
        ImgEstadoConexion = findViewById(R.id.ImgEstadoConexion);
        ImgCobertura = findViewById(R.id.ImgCobertura);
        ImgMotor = findViewById(R.id.ImgMotor);
        ImgEstadoVehiculo = findViewById(R.id.ImgEstadoVehiculo);
        mView = new View(this);

        // A missing extra yields -1, which leaves loVhc null and the views with their layout
        // contents.
        lbIndVehiculo = Intent.getIntExtra("IndVehiculo", -1);

        // Only the lower bound is checked, so the caller must pass an index within ListaVehiculos.
        if (lbIndVehiculo >= 0) {
            loVhc = InvesFleetService.ListaVehiculos[lbIndVehiculo];
        }

        // The array slot itself may also be null, in which case neither the title nor the views
        // are filled.
        if (loVhc != null) {
            // The title is "id-descripcion" with both parts trimmed, the same text shown next to
            // the vehicle icon.
            lbActionBar.setTitle(loVhc.id.trim() + "-" + loVhc.descripcion.trim());
            ActualizarDatosPantalla(loVhc);
        }
    }

    /**
     * id, descripcion and nombreOperario are trimmed directly, so the vehicle passed in must have
     * them set.
     */
    private void ActualizarDatosPantalla(cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos pUbicacionVehiculo) {
        TxtTextoVehículo.setText(pUbicacionVehiculo.id.trim() + "-" + pUbicacionVehiculo.descripcion.trim());
        TxtNombreChofer.setText(pUbicacionVehiculo.nombreOperario.trim());
        // A false result from ObtenerEstadoConexion means connected here, so the ok icon goes with
        // false and the alert icon with true.
        if (!LibVarios.ObtenerEstadoConexion(pUbicacionVehiculo)) {
            TxtEstadoConexion.setText(R.string.Conectado);
            ImgEstadoConexion.setImageResource(R.drawable.ok_24);
        } else {
            TxtEstadoConexion.setText(R.string.Desconectado);
            ImgEstadoConexion.setImageResource(R.drawable.alert_24);
        }
        TxtCobertura.setText(LibVarios.ObtenerLiteralCobertura(pUbicacionVehiculo.cobertura));
        // PonerIconoCobertura picks the signal icon from the raw cobertura value, while the text
        // beside it comes from Varios.
        PonerIconoCobertura(pUbicacionVehiculo);
        InfoWindowIcono.setImageResource(LibVarios.ObtenerIconoVehiculo(pUbicacionVehiculo));
        TxtTipoVehiculo.setText(pUbicacionVehiculo.tipoVehiculo);
        // gpio2 is read as the engine signal. When it is on, speed 0 shows idle with the paused
        // icon and any other speed shows running with the go icon. When it is off, the engine
        // shows stopped whatever the speed.
        if (pUbicacionVehiculo.gpio2) {
            ImgMotor.setImageResource(R.drawable.engine_on_24);
            if (pUbicacionVehiculo.velocidad == 0) {
                TxtEstadoMotor.setText(R.string.Ralenti);
                ImgEstadoVehiculo.setImageResource(R.drawable.paused_24);
            } else {
                TxtEstadoMotor.setText(R.string.Arrancado);
                ImgEstadoVehiculo.setImageResource(R.drawable.go_16);
            }
        } else {
            ImgMotor.setImageResource(R.drawable.engine_off_24);
            ImgEstadoVehiculo.setImageResource(R.drawable.stopped_24);
            TxtEstadoMotor.setText(R.string.Parado);
        }
        // Adds one digit per active input, in this order: gpio1 gives "1", gpio3 gives "2" and
        // gpio4 gives "3". For example, gpio1 and gpio4 on gives "13", and no input on leaves the
        // text empty.
        String lbRecortesLiterales = "";
        if (pUbicacionVehiculo.gpio1) {
            lbRecortesLiterales += "1";
        }
        if (pUbicacionVehiculo.gpio3) {
            lbRecortesLiterales += "2";
        }
        if (pUbicacionVehiculo.gpio4) {
            lbRecortesLiterales += "3";
        }
        TxtSensores.setText(lbRecortesLiterales);
        if (pUbicacionVehiculo.alimentacion) {
            TxtAlimentacion.setText(R.string.Conectada);
        } else {
            TxtAlimentacion.setText(R.string.Desconectada);
        }
        TxtFechaUltimaPosicion.setText(pUbicacionVehiculo.fecultpos);
        // The age of the last position is measured against the current clock, so it is correct
        // only when the screen is filled; nothing here refreshes it.
        TxtTiempoUltimaPosicion.setText(LibVarios.ObtenerTextoDiferenciaFechas(LibVarios.StringToDate(pUbicacionVehiculo.fecultpos), new Date()));
        TxtSatelites.setText(String.valueOf(pUbicacionVehiculo.satelites));
        // The movement text depends only on speed, unlike the engine text above. So engine off
        // with speed above 0 shows Parado for the engine and Moviendose here.
        if (pUbicacionVehiculo.velocidad == 0) {
            TxtEstadoVehiculo.setText(R.string.Parado);
        } else {
            TxtEstadoVehiculo.setText(R.string.Moviendose);
        }
        // Speed is shown as received, with a fixed unit suffix appended.
        TxtVelocidad.setText(String.valueOf(pUbicacionVehiculo.velocidad) + " Kms./Hora");
        TxtDireccion.setText(LibVarios.ObtenerDireccion(pUbicacionVehiculo));
    }

    //Manejador de eventos de barra de menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes this screen; the super call below still runs afterwards.
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void PonerIconoCobertura(cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos pUbicacionVehiculo) {
        // Five bands: up to 6 shows one bar, up to 12 two, up to 18 three, up to 24 four, and
        // above 24 five. For example, 15 passes the 6 and 12 checks and shows three bars; any
        // negative value shows one.
        if (pUbicacionVehiculo.cobertura <= 6) {
            ImgCobertura.setImageResource(R.drawable.cell_signal_1);
        } else {
            if (pUbicacionVehiculo.cobertura <= 12) {
                ImgCobertura.setImageResource(R.drawable.cell_signal_2);
            } else {
                if (pUbicacionVehiculo.cobertura <= 18) {
                    ImgCobertura.setImageResource(R.drawable.cell_signal_3);
                } else {
                    if (pUbicacionVehiculo.cobertura <= 24) {
                        ImgCobertura.setImageResource(R.drawable.cell_signal_4);
                    } else {
                        ImgCobertura.setImageResource(R.drawable.cell_signal_5);
                    }
                }
            }
        }
    }
}
