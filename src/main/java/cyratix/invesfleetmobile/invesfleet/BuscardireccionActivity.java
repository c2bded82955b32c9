/*
 * Lets the user choose where the order being served is delivered, and sends that change to the
 * insurer for approval. onCreate copies the shared order (InvesFleetService.OrdenActual, also held
 * as oOrdenOrig) into a working copy, oOrden. MostrarCampos pushes oOrden to the views, and
 * ActualizarOrden reads them back, as HayCambios does before each comparison. The destination
 * type, a base, a workshop or a Places search fill the address, and SolicitarCambioDestino sends
 * the request on a worker thread. Every result reaches mHandler on the UI thread; only on success
 * does SetDatosOrden write oOrden into the shared order before the screen closes. For ASITUR,
 * provinces load on a thread and towns are searched through Retrofit as the user types.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import cyratix.invesfleetmobile.invesfleet.xsds.Aseguradora;
import cyratix.invesfleetmobile.invesfleet.xsds.BaseGRU;
import cyratix.invesfleetmobile.invesfleet.xsds.Cliente;
import cyratix.invesfleetmobile.invesfleet.xsds.Pais;
import cyratix.invesfleetmobile.invesfleet.xsds.Poblacion;
import cyratix.invesfleetmobile.invesfleet.xsds.PoblacionResponse;
import cyratix.invesfleetmobile.invesfleet.xsds.Provincia;
import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.Taller;
import cyratix.invesfleetmobile.invesfleet.xsds.TipoRE;
import cyratix.invesfleetmobile.invesfleet.xsds.TwoFieldsDropdownAdapter;
import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoDireccion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuscardireccionActivity extends AppCompatActivityB {
   /**
    * Request codes for startActivityForResult, checked in onActivityResult; the Places search uses
    * the separate literal code 55.
    */
   public static final int BUSCAR_TALLER = 1;
   public static final int BUSCAR_AVERIA = 2;
   public static final int BUSCAR_BASE = 3;
   /**
    * Message code that CargarPoblaciones posts to mHandler once the Asitur province list is
    * loaded; it shares mHandler with ENVIADO, NO_ENVIADO and the literal 52 used for town results.
    */
   public static final int OK_IMPORTAR_PROVINCIAS = 4;
   /**
    * Outcome codes that the request thread in SolicitarCambioDestino posts to mHandler.
    */
   protected static final int ENVIADO = 0;
   protected static final int NO_ENVIADO = 1;
   /**
    * The Editable last seen by the town watcher; the delayed Runnable reads it when it runs, so it
    * searches the text as it is then.
    */
   public Editable StrBusqueda;
   /**
    * Created in onCreate on the UI thread; it only runs the delayed town searches, so removing its
    * pending messages cancels a queued search.
    */
   public Handler autocompleteHandler;
   /**
    * Set when a town is picked from the dropdown. The search triggered by that same text change
    * then keeps idPoblacion instead of clearing it, and resets the flag.
    */
   public boolean VieneDeClick = false;
   /**
    * Replaced, not mutated, by getDataPoblaciones; it is null after a reply with no body.
    * ActualizarAdaptersPoblaciones rebuilds the adapter from it.
    */
   public List<Poblacion> listPoblacion = new ArrayList();
   public Activity oActivity;
   public APIInterface apiInterface;
   public ArrayAdapter<Provincia> adapterProvincias;
   private TwoFieldsDropdownAdapter adapterPoblacion;
   private EditText TxtBase;
   private EditText TxtTaller;
   private EditText TxtDireccion;
   private EditText TxtPoblacion;
   private AutoCompleteTextView EdtaPoblacion;
   private EditText TxtDp;
   private EditText TxtProvincia;
   private AutoCompleteTextView EdtaProvincia;
   private EditText TxtObservaciones;
   private Spinner EntregadoEn;
   private Spinner SpinnerTipoDestino;
   private LinearLayout LinearLayoutTipoDestino;
   private ImageButton BotonBuscarBase;
   private ImageButton BotonBuscarTaller;
   private ImageButton BotonBuscarDireccion;
   private Button BotonCancelar;
   private Button BotonGuardar;
   private Button BotonModificar;
   private Spinner spBase;
   /**
    * The launching Intent, handed back unchanged with setResult in Salir and on Up.
    */
   private Intent Intent;
   protected AlertDialog alert;
   /**
    * Index of the base whose id matches oOrden.idBaseent, set as a side effect of
    * ObtenerArrayBases; it stays 0 when none matches.
    */
   private Integer IndBaseSeleccionada = 0;
   private int IndOrden = 0;
   public int FiltroActual = 0;
   private LinearLayout LinearLayoutEntregadoEn;
   private LinearLayout llBase;
   private LinearLayout llObservaciones;
   private LinearLayout llTaller;
   /**
    * dialog covers the destination request and mDialog the province load. Both are non-cancelable,
    * so the screen stays blocked until the worker thread dismisses them.
    */
   private ProgressDialog dialog = null;
   private ProgressDialog mDialog = null;
   protected int IndOrdenActual;
   protected Cliente ClienteActual;
   /**
    * Working copy edited on this screen; it reaches the shared order only through SetDatosOrden.
    */
   protected ordenGru oOrden;
   /**
    * The shared order object itself, not a copy. It is the baseline for HayCambios and the source
    * of the insurer id that picks the screen mode.
    */
   protected ordenGru oOrdenOrig;
   /**
    * Last parsed reply, written by the request thread and read by mHandler to choose its message;
    * it is null after an exception.
    */
   protected ResultEnvio UltTipoRespuesta;
   protected AlertDialog alertMensaje;

   public BuscardireccionActivity() {
      this.IndOrdenActual = -1;
      this.ClienteActual = null;
      this.UltTipoRespuesta = null;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);

      oActivity = this;

      setContentView(R.layout.buscardireccion);

      // Inicializar la configuración EdgeToEdge
      DesactivarEdgeToEdge(getWindow());

      ActionBar ab = getSupportActionBar();

      autocompleteHandler = new Handler();
      // Retrofit interface used only by getDataPoblaciones for the town search.
      apiInterface = APIClient.getClient().create(APIInterface.class);

      // Add the following lines to create a Home/Up button
      ab.setHomeButtonEnabled(true);
      ab.setDisplayHomeAsUpEnabled(true);

      Intent = getIntent();
      IndOrden = Intent.getIntExtra("Posicion", 0);
      FiltroActual = Intent.getIntExtra("FiltroActual", 0);


      // Shown by SolicitarCambioDestino and dismissed by its worker thread whatever the outcome.
      dialog = new ProgressDialog(this);
      dialog.setTitle("Espere por favor");
      dialog.setMessage("Solicitando cambio de destino..");
      dialog.setCancelable(false);

      // Shown by CargarPoblaciones while the Asitur provinces load.
      mDialog = new ProgressDialog(this);
      mDialog.setTitle("Espere por favor");
      mDialog.setMessage("Solicitando cambio de destino..");
      mDialog.setCancelable(false);

      // The order is read on every creation, also when a saved state is given (after a rotation,
      // for example), since that state holds none of it.
      oOrdenOrig = (ordenGru) ObtenerOrden();

      // Must run before any listener or MostrarCampos reads oOrden. It copies from the same shared
      // order, so oOrden starts equal to oOrdenOrig on the copied fields.
      CargarDatosOrden();

      // Reads the company and client ids of oOrdenOrig, so it must follow the line that assigns
      // it.
      ClienteActual = ObtenerCliente();

      TxtBase = findViewById(R.id.TxtBase);
      TxtTaller = findViewById(R.id.TxtTaller);
      TxtDireccion = findViewById(R.id.TxtDireccion);
      TxtPoblacion = findViewById(R.id.TxtPoblacion);

      EdtaProvincia = findViewById(R.id.EdtaProvincia);
      // A threshold of 1 shows province suggestions from the first typed character.
      EdtaProvincia.setThreshold(1);
      // Picking a province stores its name and trimmed id. If an earlier non-empty id differs, the
      // town, town id and postal code are cleared in the model and on screen. Example: idProvincia
      // "X", pick "Y", and poblacion, idPoblacion and cp become "".
      EdtaProvincia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Provincia provincia = (Provincia) parent.getItemAtPosition(position);
            if (oOrden.direccionEntrega == null) {
               oOrden.direccionEntrega = new tipoDireccion();
            }
            // si se selecciona otra provincia diferente a la original se borra la poblacion como el cp y se copia la nueva provincia
            if (!oOrden.direccionEntrega.idProvincia.isEmpty() && !provincia.getId().trim().equals(oOrden.direccionEntrega.idProvincia.trim())) {
               oOrden.direccionEntrega.poblacion = "";
               oOrden.direccionEntrega.idPoblacion = "";
               oOrden.direccionEntrega.cp = "";
               EdtaPoblacion.setText("");
               TxtDp.setText("");
            }
            oOrden.direccionEntrega.provincia = provincia.getDescripcion();
            oOrden.direccionEntrega.idProvincia = provincia.getId().trim();

            // The country comes from the province's country id; when no country is found, the
            // previous pais and idPais stay.
            Pais pais = Pais.BuscarPais(provincia.getIdpais());
            if (pais != null) {
               oOrden.direccionEntrega.pais = pais.descripcion;
               oOrden.direccionEntrega.idPais = pais.id;
            }
         }
      });


      //Autocomplete
      EdtaPoblacion = findViewById(R.id.EdtaPoblacion);

      this.adapterPoblacion = new TwoFieldsDropdownAdapter(oActivity, listPoblacion);
      EdtaPoblacion.setAdapter(adapterPoblacion);

      // Stores the town, its province and both ids, trimmed, and shows the province text. It sets
      // VieneDeClick so the search triggered by the selection's own text change keeps idPoblacion.
      EdtaPoblacion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Poblacion poblacion = (Poblacion) adapterView.getItemAtPosition(position);
            if (oOrden.direccionEntrega == null) {
               oOrden.direccionEntrega = new tipoDireccion();
            }
            oOrden.direccionEntrega.poblacion = poblacion.getDescripcion();
            oOrden.direccionEntrega.provincia = poblacion.getDescripcionProvincia();
            oOrden.direccionEntrega.idPoblacion = poblacion.getId().trim();
            oOrden.direccionEntrega.idProvincia = poblacion.getIdProvincia().trim();
            EdtaProvincia.setText(oOrden.direccionEntrega.provincia);
            VieneDeClick = true;

         }

      });

      EdtaPoblacion.setThreshold(1);
      // Debounced town search. Each qualifying edit cancels the queued search and schedules a new
      // one 1000 ms later, so typing steadily sends one request for the final text.
      EdtaPoblacion.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(final Editable s) {

            if (s != null) {
               if (!s.toString().isEmpty()) {
                  // Text shorter than 3 characters schedules nothing and does not cancel a search
                  // already queued.
                  if (s.toString().length() >= 3) {

                     StrBusqueda = s;
                     // Runnables posted with postDelayed travel as messages with what 0, so
                     // removeMessages(0) drops the pending search.
                     autocompleteHandler.removeMessages(0);

                     autocompleteHandler.postDelayed(new Runnable() {
                        public void run() {
                           // Typed text clears the town id, so SolicitarCambioDestino rejects the
                           // request until a town is picked from the list.
                           if (!VieneDeClick)
                              oOrden.direccionEntrega.idPoblacion = "";

                           VieneDeClick = false;
                           // It does not search the same text twice: a search triggered by a pick
                           // is still sent, and its reply replaces the dropdown list.
                           getDataPoblaciones(StrBusqueda);
                        }
                     }, 1000);

                  }
               }
            }
         }
      });

      TxtDp = findViewById(R.id.TxtDp);
      TxtProvincia = findViewById(R.id.TxtProvincia);

      // Non-ASITUR insurers get read-only address views, and tapping any of them opens the Places
      // search. ASITUR gets editable autocomplete views for town and province, and its province
      // list is loaded.
      if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue()) {
         ab.setTitle("Indicar destino");

         TxtDireccion.setFocusable(false);
         TxtDireccion.setFocusableInTouchMode(false);
         TxtDireccion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               SolicitarDireccion();
            }
         });

         TxtPoblacion.setVisibility(View.VISIBLE);
         EdtaPoblacion.setVisibility(View.GONE);

         TxtProvincia.setVisibility(View.VISIBLE);
         EdtaProvincia.setVisibility(View.GONE);

         TxtPoblacion.setFocusable(false);
         TxtPoblacion.setFocusableInTouchMode(false);
         TxtPoblacion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               SolicitarDireccion();
            }
         });

         TxtDp.setFocusable(false);
         TxtDp.setFocusableInTouchMode(false);
         TxtDp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               SolicitarDireccion();
            }
         });

         TxtProvincia.setFocusable(false);
         TxtProvincia.setFocusableInTouchMode(false);
         TxtProvincia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               SolicitarDireccion();
            }
         });
      }

      else{
         ab.setTitle("Indicar destino Asitur");
         // Asynchronous. EdtaProvincia has no adapter until mHandler receives
         // OK_IMPORTAR_PROVINCIAS.
         CargarPoblaciones(oOrdenOrig.idAseguradora);

         TxtPoblacion.setVisibility(View.GONE);
         EdtaPoblacion.setVisibility(View.VISIBLE);

         TxtProvincia.setVisibility(View.GONE);
         EdtaProvincia.setVisibility(View.VISIBLE);
      }

      TxtObservaciones = findViewById(R.id.TxtObservaciones);

      LinearLayoutEntregadoEn = findViewById(R.id.LinearLayoutEntregadoEn);

      LinearLayoutTipoDestino = findViewById(R.id.LinearLayoutTipoDestino);

      // AXA and ASITUR pick from the insurer's own destination list, which drives EntregadoEn.
      // INVISIBLE hides EntregadoEn but keeps its space. Other insurers use EntregadoEn directly.
      if (oOrdenOrig.idAseguradora == Aseguradora.AXA.intValue() || oOrdenOrig.idAseguradora == Aseguradora.ASITUR.intValue()) {
         LinearLayoutTipoDestino.setVisibility(View.VISIBLE);
         LinearLayoutEntregadoEn.setVisibility(View.INVISIBLE);
      }
      else {
         LinearLayoutTipoDestino.setVisibility(View.GONE);
         LinearLayoutEntregadoEn.setVisibility(View.VISIBLE);
      }

      llBase = findViewById(R.id.LinearLayoutBase);
      llTaller = findViewById(R.id.LinearLayoutTaller);
      llObservaciones = findViewById(R.id.lyObservaciones);

      EntregadoEn = findViewById(R.id.SpinnerEntregadoEn);
      // TipoRE has D, B and T only; this screen also indexes C (taller concertado) and G (desguace).
      List<String> tiposEntrega = new ArrayList<String>(Arrays.asList(TipoRE.ListaTiposEntregaS()));
      // Appended after the TipoRE entries, so positions 0 to 4 stand for D, B, T, C and G, as
      // CambiarTipoEntrega and getPosTipoEntrega expect.
      tiposEntrega.addAll(Arrays.asList("Taller concertado", "Desguace"));
      ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tiposEntrega);
      spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      EntregadoEn.setAdapter(spinnerArrayAdapter);

      // Starts from the original order's type; a null or unknown type selects position 0 (D).
      EntregadoEn.setSelection(getPosTipoEntrega(oOrdenOrig.tipoEntrega));

      // Each selection rewrites oOrden.tipoEntrega and the visible sections. For a base it also
      // applies the base selected in spBase, so the address follows that base at once.
      EntregadoEn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            CambiarTipoEntrega(arg2);

            if (oOrden.tipoEntrega.equals("B"))
               CambiarBase(spBase.getSelectedItemPosition());
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {

         }
      });

      SpinnerTipoDestino = findViewById(R.id.SpinnerTipoDestino);
      ArrayAdapter<String> spinnerTipoDestinoArrayAdapter = null;
      // ASITUR hides observations but still sends TxtObservaciones text, which is then empty
      // unless restored. The destination list depends on the insurer.
      if (oOrdenOrig.idAseguradora == Aseguradora.ASITUR.intValue()) {
         llObservaciones.setVisibility(View.GONE);
         spinnerTipoDestinoArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, InvesFleetService.GesTablas.TiposDestinoAsitur);
      }
      else {
         llObservaciones.setVisibility(View.VISIBLE);
         spinnerTipoDestinoArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, InvesFleetService.GesTablas.TiposDestinoAxa);
      }
      spinnerTipoDestinoArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      SpinnerTipoDestino.setAdapter(spinnerTipoDestinoArrayAdapter);

      // Traduce el tipo de destino de la aseguradora a la posición de "Entregado en"
      SpinnerTipoDestino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            if (oOrdenOrig.idAseguradora == Aseguradora.AXA.intValue()) {
               // AXA positions map to EntregadoEn as 0 to T (2), 1, 4 and 6 to D (0), 2 to G (4),
               // 3 to B (1) and 5 to C (3). Changing EntregadoEn then runs its own listener, which
               // updates the type.
               switch (pos) {
               case 0:
                  EntregadoEn.setSelection(2);
                  break;
               case 1:
                  EntregadoEn.setSelection(0);
                  break;
               case 2:
                  EntregadoEn.setSelection(4);
                  break;
               case 3:
                  EntregadoEn.setSelection(1);
                  break;
               case 4:
                  EntregadoEn.setSelection(0);
                  break;
               case 5:
                  EntregadoEn.setSelection(3);
                  break;
               case 6:
                  EntregadoEn.setSelection(0);
                  break;
               default:
                  break;
               }
            }
            else if (oOrdenOrig.idAseguradora == Aseguradora.ASITUR.intValue()) {
               // ASITUR positions map as 0 to D, 1 to B, 2 to T, 3 to G (4), and 4 and 5 to D; no
               // position leads to C (3).
               if( pos == 0)
                  EntregadoEn.setSelection(0);
               else if( pos == 1)
                  EntregadoEn.setSelection(1);
               else if( pos == 2)
                  EntregadoEn.setSelection(2);
               else if( pos == 3)
                  EntregadoEn.setSelection(4);
               else if( pos == 4)
                  EntregadoEn.setSelection(0);
               else if( pos == 5)
                  EntregadoEn.setSelection(0);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {

         }
      });

      // Setting the initial insurer position makes its listener run, which sets EntregadoEn again
      // from the mapping above. That can replace the choice made from getPosTipoEntrega.
      if (oOrdenOrig.idAseguradora == Aseguradora.AXA.intValue())
         SpinnerTipoDestino.setSelection(getPosTipoEntregaAxa(oOrdenOrig.tipoEntrega));
      else if (oOrdenOrig.idAseguradora == Aseguradora.ASITUR.intValue())
         SpinnerTipoDestino.setSelection(getPosTipoEntregaAsitur(oOrdenOrig.tipoEntrega));

      spBase = findViewById(R.id.SpinnerBase);

      // ObtenerArrayBases also computes IndBaseSeleccionada, which is why the selection is applied
      // after the adapter is built.
      ArrayAdapter<String> spinnerBases = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ObtenerArrayBases());
      spinnerBases.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spBase.setAdapter(spinnerBases);

      spBase.setSelection(IndBaseSeleccionada);

      // CambiarBase ignores the selection unless the type is B, so browsing bases under another
      // type leaves the address untouched.
      spBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            CambiarBase(arg2);
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {

         }
      });

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The "Si" button does nothing and "No" cancels; PreguntarSolicitarCambioDestino later
      // stores a different dialog in alert.
      builder.setMessage("¿Esta seguro de finalizar?").setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
         }
      }).setNegativeButton("No", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
         }
      });
      alert = builder.create();

      BotonBuscarBase = findViewById(R.id.ImageBotonBuscarBase);
      BotonBuscarBase.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            BuscarBase();
         }
      });

      BotonBuscarTaller = findViewById(R.id.ImageBotonBuscarTaller);
      BotonBuscarTaller.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            BuscarTaller();
         }
      });

      BotonBuscarDireccion = findViewById(R.id.ImageBotonBuscarDireccion);
      BotonBuscarDireccion.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SolicitarDireccion();
         }
      });

      // ASITUR addresses are typed with the town autocomplete, so the Places search button is
      // hidden.
      if (oOrdenOrig.idAseguradora == Aseguradora.ASITUR.intValue())
         BotonBuscarDireccion.setVisibility(View.GONE);

      BotonCancelar = findViewById(R.id.BotonCancelar);
      // HayCambios also copies the views into oOrden. With no difference the screen closes at once
      // with RESULT_CANCELED; otherwise the user confirms first.
      BotonCancelar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (HayCambios())
               PreguntarDescartarCambios();
            else {
               Intent intent = getIntent();
               setResult(RESULT_CANCELED, intent);
               finish();
            }
         }
      });

      // El botón de guardar permanece oculto
      BotonGuardar = findViewById(R.id.botonGuardar);
      BotonGuardar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (HayCambios())
               PreguntarGuardarCambios();
            else
               Toast.makeText(getApplicationContext(), "No se han realizado cambios...", Toast.LENGTH_SHORT).show();
         }
      });
      BotonGuardar.setVisibility(View.GONE);

      // El botón BotonModificar guarda los datos del destino en la orden y posteriormente solicita
      // la aprobación a la aseguradora
      BotonModificar = findViewById(R.id.BotonGuardar);
      // Whatever its label, this button starts the request to the insurer, and only when
      // HayCambios finds a difference.
      BotonModificar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (HayCambios())
               PreguntarSolicitarCambioDestino();
            else
               Toast.makeText(getApplicationContext(), "No se han realizado cambios...", Toast.LENGTH_SHORT).show();
         }
      });

      // RACC, EUROP, AXA and ASITUR show "Solicitar"; every other insurer shows "Modificar".
      if (ClienteRequereSolicitud())
         BotonModificar.setText(getString(R.string.Solicitar));
      else
         BotonModificar.setText(getString(R.string.Modificar));

      // On recreation the views keep the text and selections the framework restored, which
      // MostrarCampos would overwrite with the order's stored values.
      if (savedInstanceState == null)
			MostrarCampos();

   }

   /**
    * The cast throws ClassCastException if the shared order is not an ordenGru.
    */
   private orden ObtenerOrden() {
      return (ordenGru) InvesFleetService.OrdenActual;
   }

   /**
    * The dialog is kept in alertMensaje so mHandler can attach a dismiss listener after it is
    * shown.
    */
   public void mostrarMensaje(String strMensaje) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(strMensaje).setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {

         }
      });

      alertMensaje = builder.create();
      alertMensaje.show();
   }

   private boolean ClienteRequereSolicitud() {
      return (oOrdenOrig.idAseguradora == Aseguradora.RACC.intValue() || oOrdenOrig.idAseguradora == Aseguradora.EUROP.intValue() || oOrdenOrig.idAseguradora == Aseguradora.AXA.intValue() || oOrdenOrig.idAseguradora == Aseguradora.ASITUR.intValue());

   }

   /**
    * Reads the views into oOrden first, then compares the listed fields with the shared order.
    * Town, province and country ids are not compared. Observations are never read back from
    * TxtObservaciones, so typing them alone is not a change.
    */
   private boolean HayCambios() {
      ActualizarOrden();
      if ((oOrden.direccionEntrega != null && oOrdenOrig.direccionEntrega == null) || (oOrden.direccionEntrega == null && oOrdenOrig.direccionEntrega != null))
         return true;
      else if (oOrden.direccionEntrega != null && oOrdenOrig.direccionEntrega != null)
         return !(oOrden.direccionEntrega.direccion.equals(oOrdenOrig.direccionEntrega.direccion))
                     || !(oOrden.direccionEntrega.poblacion.equals(oOrdenOrig.direccionEntrega.poblacion))
                     || !(oOrden.direccionEntrega.cp.equals(oOrdenOrig.direccionEntrega.cp))
                     || !(oOrden.direccionEntrega.provincia.equals(oOrdenOrig.direccionEntrega.provincia))
                     || (oOrden.direccionEntrega.latitud != oOrdenOrig.direccionEntrega.latitud)
                     || (oOrden.direccionEntrega.longitud != oOrdenOrig.direccionEntrega.longitud)
                     || !(oOrden.idTallerent.equals(oOrdenOrig.idTallerent))
                     || !(oOrden.tipoEntrega.equals(oOrdenOrig.tipoEntrega))
                     || !(oOrden.idBaseent.equals(oOrdenOrig.idBaseent))
                     || !(oOrden.tallerEntrega.equals(oOrdenOrig.tallerEntrega))
                     || !(oOrden.observaciones.equals(oOrdenOrig.observaciones));
      else
         return false;

   }

   /**
    * Builds a fresh ordenGru and copies only the listed fields. Town, province and country ids are
    * not taken from the shared order.
    */
   private void CargarDatosOrden() {
      ordenGru oOrden1 = (ordenGru)ObtenerOrden();

      oOrden = new ordenGru();
      oOrden.ordenId = oOrden1.ordenId;
      oOrden.direccionEntrega = new tipoDireccion();
      oOrden.direccionEntrega.direccion = oOrden1.direccionEntrega.direccion;
      oOrden.direccionEntrega.poblacion = oOrden1.direccionEntrega.poblacion;
      oOrden.direccionEntrega.cp = oOrden1.direccionEntrega.cp;
      oOrden.direccionEntrega.provincia = oOrden1.direccionEntrega.provincia;
      oOrden.direccionEntrega.latitud = oOrden1.direccionEntrega.latitud;
      oOrden.direccionEntrega.longitud = oOrden1.direccionEntrega.longitud;
      oOrden.idTallerent = oOrden1.idTallerent;
      oOrden.tipoEntrega = oOrden1.tipoEntrega;
      oOrden.idBaseent = oOrden1.idBaseent;
      oOrden.tallerEntrega = oOrden1.tallerEntrega;
      oOrden.observaciones = oOrden1.observaciones;
      oOrden.idAseguradora = oOrden1.idAseguradora;

      if (oOrden.idAseguradora == Aseguradora.ASITUR.intValue()) {
         if (oOrden.direccionEntrega == null)
            oOrden.direccionEntrega = new tipoDireccion();
      }

   }

   /**
    * The worker thread stores the list in the static InvesFleetService.listProvinciasAsitur, then
    * posts OK_IMPORTAR_PROVINCIAS so the adapter is built on the UI thread.
    */
   public void CargarPoblaciones(int idAseguradora){
      final String idaseguradora = String.valueOf(idAseguradora);

      mDialog.show();
      //start new thread
      Thread thread = new Thread(){
         public void run(){
            InvesFleetService.listProvinciasAsitur = InvesFleetService.GesTablas.ObtenerListaProvinciasPorAseguradora(idaseguradora);
            mDialog.dismiss();
            mHandler.obtainMessage(OK_IMPORTAR_PROVINCIAS, -1, -1).sendToTarget();
         }
      };//end thread creation
      //start it.
      thread.start();
   }

   /**
    * Writes the working copy into the shared order and sets its estado to 50. oOrdenOrig is that
    * same object, so a later HayCambios would find no difference. Town and province ids are not
    * copied.
    */
   public void SetDatosOrden() {
      ordenGru oOrdenAux = (ordenGru)ObtenerOrden();
      oOrdenAux.estado = 50;

      if (oOrdenAux.direccionEntrega == null)
         oOrdenAux.direccionEntrega = new tipoDireccion();

      oOrdenAux.direccionEntrega.direccion = oOrden.direccionEntrega.direccion;
      oOrdenAux.direccionEntrega.poblacion = oOrden.direccionEntrega.poblacion;
      oOrdenAux.direccionEntrega.cp = oOrden.direccionEntrega.cp;
      oOrdenAux.direccionEntrega.provincia = oOrden.direccionEntrega.provincia;
      oOrdenAux.direccionEntrega.latitud = oOrden.direccionEntrega.latitud;
      oOrdenAux.direccionEntrega.longitud = oOrden.direccionEntrega.longitud;
      oOrdenAux.idTallerent = oOrden.idTallerent;
      oOrdenAux.tipoEntrega = oOrden.tipoEntrega;
      oOrdenAux.idBaseent = oOrden.idBaseent;
      oOrdenAux.tallerEntrega = oOrden.tallerEntrega;
      oOrdenAux.observaciones = oOrden.observaciones;

   }

   /**
    * Replaces the dialog held in alert; "Si" starts SolicitarCambioDestino.
    */
   public void PreguntarSolicitarCambioDestino() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("¿Esta seguro de solicitar el cambio de dirección de destino?").setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            // Solicitar el cambio de destino
            SolicitarCambioDestino();
         }
      }).setNegativeButton("No", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
         }
      });
      alert = builder.create();
      alert.show();
   }

   /**
    * The warning depends on whether the insurer needs approval. "Si" saves into the shared order
    * without any request and closes with RESULT_OK.
    */
   public void PreguntarGuardarCambios() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(ClienteRequereSolicitud() ? "NO SE SOLICITARÁ AUTORIZACION DE CAMBIO DE DESTINO A LA COMPAÑÍA, ¿ESTA SEGURO DE GUARDAR LOS CAMBIOS?" : "LOS CAMBIOS NO SE ENVIARÁN HASTA QUE FINALICE EL SERVICIO, ¿ESTA SEGURO DE GUARDAR LOS CAMBIOS?").setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {

            SetDatosOrden();
            Salir();

         }
      }).setNegativeButton("No", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
         }
      });

      AlertDialog alertDialog = builder.create();
      alertDialog.show();
   }

   /**
    * "Si" closes with RESULT_CANCELED and leaves the shared order untouched.
    */
   public void PreguntarDescartarCambios() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("¿ESTA SEGURO DE DESCARTAR LOS CAMBIOS?").setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
            finish();
         }
      }).setNegativeButton("No", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
         }
      });

      AlertDialog alertDialog = builder.create();
      alertDialog.show();
   }

   /**
    * Places is initialised on every call, with a separate key for RACC. The search returns name,
    * address components and coordinates to onActivityResult under code 55.
    */
   private void SolicitarDireccion() {
      if (oOrden != null && oOrden.idAseguradora == Aseguradora.RACC.intValue()) {
         Places.initialize(getApplicationContext(), getResources().getString(R.string.API_KEY_RACC));
      }
      else {
         Places.initialize(getApplicationContext(), getResources().getString(R.string.API_KEY));
      }
      // Set the fields to specify which types of place data to return.
      List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG);

      // Start the autocomplete intent.
      Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(this);
      startActivityForResult(intent, 55);
   }

   /**
    * Sends the current base id as "Parametro1"; the chosen id comes back in the "Seleccion" extra.
    */
   private void BuscarBase() {
      Intent intent = new Intent(this, ListaBases.class);
      intent.putExtra("Parametro1", oOrden.idBaseent);
      startActivityForResult(intent, BUSCAR_BASE);
   }

   /**
    * Index order D, B, T, C, G must match the EntregadoEn entries and the "DBTCG" lookup in
    * MostrarCampos. An out-of-range index stores "", and VisualizarCamposEntregaEn then leaves the
    * sections unchanged.
    */
   private void CambiarTipoEntrega(int iIndex) {

      String NewTipoEntrega;
      if (iIndex == 0) {
         NewTipoEntrega = "D";
      } else if (iIndex == 1) {
         NewTipoEntrega = "B";
      } else if (iIndex == 2) {
         NewTipoEntrega = "T";
      } else if (iIndex == 3) {
         NewTipoEntrega = "C";
      } else if (iIndex == 4) {
         NewTipoEntrega = "G";
      }
      else {
         NewTipoEntrega = "";
      }

      VisualizarCamposEntregaEn(NewTipoEntrega);
      // The sections change before the type is stored; an empty type leaves them as they were.
      oOrden.tipoEntrega = NewTipoEntrega;
   }

   /**
    * Inverse of CambiarTipoEntrega, used for the first EntregadoEn selection. Example: "T" gives
    * 2. Null or any unknown value gives 0 (D), because the constant is compared first.
    */
   public int getPosTipoEntrega(String tipo) {
      int result = 0;
      if ("D".equals(tipo))
         result = 0;

      else if ("B".equals(tipo))
         result = 1;

      else if ("T".equals(tipo))
         result = 2;

      else if ("C".equals(tipo))
         result = 3;

      else if ("G".equals(tipo))
         result = 4;

      return result;
   }

   /**
    * Inverse of the AXA mapping: T 0, D 1, G 2, B 3, C 5. Any other value also gives 0, which the
    * listener turns into T.
    */
   public int getPosTipoEntregaAxa(String tipo) {
      int result = 0;
      if (tipo.equals("D"))
         result = 1;
      else if (tipo.equals("B"))
         result = 3;
      else if (tipo.equals("T"))
         result = 0;
      else if (tipo.equals("C"))
         result = 5;
      else if (tipo.equals("G"))
         result = 2;

      return result;
   }

   /**
    * Inverse of the ASITUR mapping. T and C both give 2, and the listener maps 2 back to T, so a C
    * order is shown as T.
    */
   public int getPosTipoEntregaAsitur(String tipo) {
      int result = 0;
      if (tipo.equals("D"))
         result = 0;
      else if (tipo.equals("B"))
         result = 1;
      else if (tipo.equals("T"))
         result = 2;
      else if (tipo.equals("C"))
         result = 2;
      else if (tipo.equals("G"))
         result = 3;

      return result;
   }

   /**
    * D and G hide both sections, B shows only the base and T or C only the workshop; any other
    * value changes nothing.
    */
   public void VisualizarCamposEntregaEn(String tipo) {
      if (tipo.equals("D")) {
         llBase.setVisibility(View.GONE);
         llTaller.setVisibility(View.GONE);
      } else if (tipo.equals("B")) {

         llBase.setVisibility(View.VISIBLE);
         llTaller.setVisibility(View.GONE);

      } else if (tipo.equals("T") || tipo.equals("C")) {

         llBase.setVisibility(View.GONE);
         llTaller.setVisibility(View.VISIBLE);

      } else if (tipo.equals("G")) {

         llBase.setVisibility(View.GONE);
         llTaller.setVisibility(View.GONE);

      }
   }

   /**
    * Acts only for type B with bases loaded. An index below 0, as a spinner reports when nothing
    * is selected, falls back to the first base. The base's fiscal address goes into oOrden and
    * onto the views of the current screen mode.
    */
   private void CambiarBase(int iIndex) {
      if (oOrden.tipoEntrega.equals("B") && InvesFleetService.GesTablas.ListaBasesGRU != null
            && InvesFleetService.GesTablas.ListaBasesGRU.length > 0) {
         BaseGRU basegru;
         if (iIndex >= 0)
            basegru = InvesFleetService.GesTablas.ListaBasesGRU[iIndex];
         else
            basegru = InvesFleetService.GesTablas.ListaBasesGRU[0];

         oOrden.idBaseent = basegru.id;
         if (oOrden.direccionEntrega == null)
            oOrden.direccionEntrega = new tipoDireccion();
         oOrden.direccionEntrega.direccion = basegru.direccionFiscal.direccion;
         oOrden.direccionEntrega.poblacion = basegru.direccionFiscal.poblacion;
         oOrden.direccionEntrega.provincia = basegru.direccionFiscal.provincia;
         oOrden.direccionEntrega.cp = basegru.direccionFiscal.cp;
         oOrden.direccionEntrega.latitud = basegru.direccionFiscal.latitud;
         oOrden.direccionEntrega.longitud = basegru.direccionFiscal.longitud;

         TxtBase.setText(basegru.nombre);
         TxtDireccion.setText(basegru.direccionFiscal.direccion);

         if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue()) {
            TxtPoblacion.setText(basegru.direccionFiscal.poblacion);
            TxtProvincia.setText(basegru.direccionFiscal.provincia);
         }
         else {
            EdtaPoblacion.setText(basegru.direccionFiscal.poblacion);
            EdtaProvincia.setText(basegru.direccionFiscal.provincia);
         }
         TxtDp.setText(basegru.direccionFiscal.cp);
      }
   }

   /**
    * The chosen workshop id comes back in "Seleccion" under BUSCAR_TALLER.
    */
   private void BuscarTaller() {
      Intent i = new Intent(this, BuscarTalleresM.class);
      startActivityForResult(i, BUSCAR_TALLER);
   }

   /**
    * Returns an empty list when the tables or bases are missing. Otherwise it returns every base
    * name in list order. The id match is exact, with no trim, and has no break, so with duplicate
    * ids the last match wins.
    */
   public ArrayList<String> ObtenerArrayBases() {

      ArrayList<String> _spinnerItems = new ArrayList<String>();
      if (InvesFleetService.GesTablas != null && InvesFleetService.GesTablas.ListaBasesGRU != null
            && InvesFleetService.GesTablas.ListaBasesGRU.length != 0) {
      }
      else
         return _spinnerItems;

      for (int i = 0; i < InvesFleetService.GesTablas.ListaBasesGRU.length; i++) {
         if (InvesFleetService.GesTablas.ListaBasesGRU[i].id.equals(oOrden.idBaseent)) {
            IndBaseSeleccionada = i;
         }
         _spinnerItems.add(InvesFleetService.GesTablas.ListaBasesGRU[i].nombre);
      }

      return _spinnerItems;

   }

   /**
    * Compares trimmed ids and returns the first match; an unknown id returns 0, so the first base
    * is chosen.
    */
   private int ObtenerPositionBase(String idbase) {
      int iPos = 0;
      if (InvesFleetService.GesTablas.ListaBasesGRU != null && InvesFleetService.GesTablas.ListaBasesGRU.length > 0) {
         int countBases = InvesFleetService.GesTablas.ListaBasesGRU.length;
         for (int i = 0; i < countBases; i++) {
            if (InvesFleetService.GesTablas.ListaBasesGRU[i].id.trim().equals(idbase.trim())) {
               iPos = i;
               break;
            }
         }
      }

      return iPos;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {

      if (requestCode == 55) {
         if (resultCode == RESULT_OK) {
            // A Places result replaces the whole delivery address, coordinates included, with a
            // new tipoDireccion built from the place. MostrarCampos then redraws every field.
            Place place = Autocomplete.getPlaceFromIntent(data);
            tipoDireccion dir = new tipoDireccion(place);
            oOrden.direccionEntrega = new tipoDireccion(dir);
            MostrarCampos();
         } else if (resultCode == 2) {
            Autocomplete.getStatusFromIntent(data);
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);

         // An empty id is ignored. Otherwise the matching base is applied, but only while the type
         // is B (see CambiarBase); spBase keeps its selection.
         if (resultCode == RESULT_OK && requestCode == BUSCAR_BASE) {
            String idSeleccion = data.getStringExtra("Seleccion");
            if (!idSeleccion.isEmpty()) {
               int indNew = ObtenerPositionBase(idSeleccion);
               CambiarBase(indNew);
            }
         }
         // Only the workshop id and coordinates go straight into oOrden. Its name and address
         // reach oOrden later, when ActualizarOrden reads the views back. An id not found in
         // ListaTalleres changes nothing.
         if (resultCode == RESULT_OK && requestCode == BUSCAR_TALLER) {
            String idSeleccion = data.getStringExtra("Seleccion");

            Taller taller = Taller.BuscarTaller(idSeleccion, InvesFleetService.GesTablas.ListaTalleres);

            if (taller != null) {
               oOrden.idTallerent = taller.id;

               oOrden.direccionEntrega.latitud = taller.direccionFiscal.latitud;
               oOrden.direccionEntrega.longitud = taller.direccionFiscal.longitud;

               TxtTaller.setText(taller.nombre);
               TxtDireccion.setText(taller.direccionFiscal.direccion);

               if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue()) {
                  TxtPoblacion.setText(taller.direccionFiscal.poblacion);
                  TxtProvincia.setText(taller.direccionFiscal.provincia);
               }
               else {
                  EdtaPoblacion.setText(taller.direccionFiscal.poblacion);
                  EdtaProvincia.setText(taller.direccionFiscal.provincia);
               }

               TxtDp.setText(taller.direccionFiscal.cp);
            }
         }

      }
   }

   /**
    * Shows oOrden on the screen. Any text that starts with "null" is shown as empty.
    */
   public void MostrarCampos() {
      VisualizarCamposEntregaEn(oOrden.tipoEntrega);

      if (oOrden.tallerEntrega.startsWith("null"))
         TxtTaller.setText("");
      else
         TxtTaller.setText(oOrden.tallerEntrega);

      if (!oOrden.idBaseent.trim().isEmpty()) {
         BaseGRU baseGRU = null;
         baseGRU = BaseGRU.BuscarBase(oOrden.idBaseent, InvesFleetService.GesTablas.ListaBasesGRU);
         if (baseGRU != null && baseGRU.nombre != null)
            TxtBase.setText(baseGRU.nombre);
      }

      if (oOrden.direccionEntrega == null) {
         oOrden.direccionEntrega = new tipoDireccion();
      }

      if (oOrden.direccionEntrega.direccion.startsWith("null"))
         TxtDireccion.setText("");
      else
         TxtDireccion.setText(oOrden.direccionEntrega.direccion);

      if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue()) {
         if (oOrden.direccionEntrega.poblacion.startsWith("null"))
            TxtPoblacion.setText("");
         else
            TxtPoblacion.setText(oOrden.direccionEntrega.poblacion);

         if (oOrden.direccionEntrega.provincia.startsWith("null"))
            TxtProvincia.setText("");
         else
            TxtProvincia.setText(oOrden.direccionEntrega.provincia);
      }
      else {
         if (oOrden.direccionEntrega.poblacion.startsWith("null"))
            EdtaPoblacion.setText("");
         else
            EdtaPoblacion.setText(oOrden.direccionEntrega.poblacion);

         if (oOrden.direccionEntrega.provincia.startsWith("null"))
            EdtaProvincia.setText("");
         else
            EdtaProvincia.setText(oOrden.direccionEntrega.provincia);
      }

      if (oOrden.direccionEntrega.cp.startsWith("null"))
         TxtDp.setText("");
      else
         TxtDp.setText(oOrden.direccionEntrega.cp);

      // Clears "null" text in the model for cp, provincia, pais and both ids. Address and town are
      // not cleared here, but ActualizarOrden overwrites them from the already emptied views.
      if (oOrden.direccionEntrega.cp.startsWith("null"))
         oOrden.direccionEntrega.cp = "";

      if (oOrden.direccionEntrega.provincia.startsWith("null"))
         oOrden.direccionEntrega.provincia = "";

      if (oOrden.direccionEntrega.pais.startsWith("null"))
         oOrden.direccionEntrega.pais = "";

      if (oOrden.idBaseent.startsWith("null"))
         oOrden.idBaseent = "";

      if (oOrden.idTallerent.startsWith("null"))
         oOrden.idTallerent = "";

      // The letter's position in "DBTCG" matches the EntregadoEn order; for example "G" selects 4.
      EntregadoEn.setSelection("DBTCG".indexOf(oOrden.tipoEntrega));

      // For RACC and AXA the address views are disabled, and disabled views ignore clicks. The
      // address then changes only through the search button, a base or a workshop, which supply
      // the coordinates these insurers require.
      if (oOrden.idAseguradora == Aseguradora.RACC.intValue() || oOrden.idAseguradora == Aseguradora.AXA.intValue()) {
         TxtDireccion.setEnabled(false);
         TxtPoblacion.setEnabled(false);
         EdtaPoblacion.setEnabled(false);
         EdtaProvincia.setEnabled(false);
         TxtDp.setEnabled(false);
         TxtProvincia.setEnabled(false);
      }
   }

   /**
    * Copies the workshop name, address, town, province and postal code from the views into oOrden.
    * Town and province come from the views of the current mode. Coordinates, ids, type and
    * observations stay as they are.
    */
   public void ActualizarOrden() {
      oOrden.tallerEntrega = TxtTaller.getText().toString();

      if (oOrden.direccionEntrega == null)
         oOrden.direccionEntrega = new tipoDireccion();

      oOrden.direccionEntrega.direccion = TxtDireccion.getText().toString();

      if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue()) {
         oOrden.direccionEntrega.poblacion = TxtPoblacion.getText().toString();
         oOrden.direccionEntrega.provincia = TxtProvincia.getText().toString();
      }
      else {
         oOrden.direccionEntrega.poblacion = EdtaPoblacion.getText().toString();
         oOrden.direccionEntrega.provincia = EdtaProvincia.getText().toString();
      }

      oOrden.direccionEntrega.cp = TxtDp.getText().toString();
   }

   public void SolicitarCambioDestino() {

      // RACC and AXA need coordinates, and a latitude or longitude of exactly 0 counts as missing.
      // ASITUR needs a town id, which only a dropdown pick supplies.
      if ((oOrden.idAseguradora == Aseguradora.RACC.intValue() || oOrden.idAseguradora == Aseguradora.AXA.intValue()) && (oOrden.direccionEntrega.latitud == 0 || oOrden.direccionEntrega.longitud == 0)) {
         if (oOrden.idAseguradora == Aseguradora.RACC.intValue())
            mostrarMensaje("Para poder realizar la solicitud a RACC el servicio tiene que estar geolocalizado, utilice la busqueda por favor.");

         if (oOrden.idAseguradora == Aseguradora.AXA.intValue())
            mostrarMensaje("Para poder realizar la solicitud a AXA el servicio tiene que estar geolocalizado, utilice la busqueda por favor.");

         return;

      }
      else if (oOrden.idAseguradora == Aseguradora.ASITUR.intValue() && oOrden.direccionEntrega.idPoblacion.isEmpty()) {
         mostrarMensaje("Debe seleccionar la población de la lista que aparece cuando escribe.");
         return;
      }
      else {
         // The call runs off the UI thread, and the outcome returns through mHandler. An empty
         // reply or unparsable JSON posts no message: the dialog closes and the screen stays open.
         // An exception, also from a missing reply, is reported as not sent.
         dialog.show();
         Thread t = new Thread() {
            public void run() {

               ResultEnvio resultado = null;
               JSONObject jobj = null;

               try {
                  String PoblacionAux;
                  if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue())
                     PoblacionAux = TxtPoblacion.getText().toString();
                  else
                     PoblacionAux = EdtaPoblacion.getText().toString();

                  String IdPoblacionAux = oOrden.direccionEntrega.idPoblacion;
                  String CPaux = TxtDp.getText().toString();
                  String observaciones = TxtObservaciones.getText().toString().trim();

                  // The insurer list position is sent 1-based: position 0 goes as "1".
                  String tipoDestino = String.valueOf(SpinnerTipoDestino.getSelectedItemPosition() + 1);
                  String direccion = TxtDireccion.getText().toString();

                  String respuesta;
                  // Every insurer except ASITUR goes through PeticionKmExtraAxaNew, and only
                  // ASITUR sends the town id and street address.
                  if (oOrdenOrig.idAseguradora != Aseguradora.ASITUR.intValue())
                     respuesta = InvesFleetService.mWsCall.PeticionKmExtraAxaNew(oOrdenOrig.ordenId, PoblacionAux, CPaux, observaciones, tipoDestino);
                  else
                     respuesta = InvesFleetService.mWsCall.solicitarCambioDestinoAsitur(oOrdenOrig.ordenId, PoblacionAux, IdPoblacionAux, observaciones, tipoDestino, direccion);

                  if (respuesta.length() != 0) {
                     try {
                        jobj = new JSONObject(respuesta);
                     } catch (JSONException e) {
                        e.printStackTrace();
                        jobj = null;
                     }
                     if (jobj != null) {

                        resultado = new ResultEnvio(jobj);
                        UltTipoRespuesta = resultado;

                        // errorCode 0 is success; any other code is reported with the server's
                        // message when it has one.
                        if (resultado.errorCode == 0) {
                           mHandler.obtainMessage(ENVIADO, -1, -1).sendToTarget();
                        } else {
                           mHandler.obtainMessage(NO_ENVIADO, -1, -1).sendToTarget();
                        }

                     }
                  }
               } catch (Exception ex) {
                  UltTipoRespuesta = null;
                  mHandler.obtainMessage(NO_ENVIADO, -1, -1).sendToTarget();
               }

               // Runs after every outcome, including the exception path, so the blocking dialog
               // always closes.
               dialog.dismiss();
            }
         };
         t.start();

      }
   }

   /**
    * A new adapter is built because getDataPoblaciones replaces listPoblacion with a new list
    * rather than filling the old one.
    */
   public void ActualizarAdaptersPoblaciones() {

      this.adapterPoblacion = new TwoFieldsDropdownAdapter(oActivity, listPoblacion);
      this.adapterPoblacion.setNotifyOnChange(true);
      EdtaPoblacion.setAdapter(adapterPoblacion);
      this.adapterPoblacion.notifyDataSetChanged();

   }

   /**
    * Returns the launching Intent with RESULT_OK; callers have already saved or sent the changes.
    */
   public void Salir() {
      setResult(RESULT_OK, Intent);
      finish();
   }

   /**
    * Handler que se encarga de recibir los eventos y dar una respuesta
    */
   private final Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // A non-empty server message wins over the default text for both outcomes.
         String strMensaje = "";
         if (UltTipoRespuesta != null && !UltTipoRespuesta.message.isEmpty())
            strMensaje = UltTipoRespuesta.message;

         if (msg.what == ENVIADO) {
            if (!strMensaje.isEmpty())
               mostrarMensaje(strMensaje);
            else
               mostrarMensaje("Solicitud realizada.");

            // The shared order takes the new destination only after the request succeeds. On
            // failure it keeps the old one. The screen closes once the message is accepted.
            SetDatosOrden();

            // alertMensaje is the dialog mostrarMensaje has just shown; closing it with "Aceptar"
            // ends the screen.
            alertMensaje.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  Salir();
               }
            });

         } else if (msg.what == NO_ENVIADO) {
            if (strMensaje.isEmpty()) {
               mostrarMensaje("Se produjo un error al intentar solicitar el cambio de destino");
            } else
               mostrarMensaje(strMensaje);

         } else if (msg.what == 52) {

            ActualizarAdaptersPoblaciones();
         }
         else if (msg.what == OK_IMPORTAR_PROVINCIAS) {
            // An empty province list leaves EdtaProvincia without suggestions.
            if(InvesFleetService.listProvinciasAsitur.size() > 0)
               ActualizarAdapterProvincias();
         }
      }
   };

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      // Up closes with RESULT_CANCELED at once, without the change check that the cancel button
      // does.
      case android.R.id.home:
         setResult(RESULT_CANCELED, Intent);
         finish();
         break;
      }

      return false;
   }

   /**
    * Sends the web service user and password, the insurer id, an empty second filter and the typed
    * text. A reply with no body sets listPoblacion to null. A failure only cancels the call, so
    * the dropdown keeps its last list.
    */
   public void getDataPoblaciones(final Editable StrBusqueda) {

      final String idAseguradora = String.valueOf(oOrdenOrig.idAseguradora);
      final Call<PoblacionResponse> ListarPoblaciones = apiInterface.ListarPoblaciones(InvesFleetService.mWsCall._Usuario, InvesFleetService.mWsCall._Password, idAseguradora, "",
            StrBusqueda.toString());

      ListarPoblaciones.enqueue(new Callback<PoblacionResponse>() {

         @Override
         public void onResponse(Call<PoblacionResponse> call, Response<PoblacionResponse> pRespuesta) {

            final PoblacionResponse respListaPoblaciones = pRespuesta.body();

            if (respListaPoblaciones != null)
               listPoblacion = respListaPoblaciones.getItems();
            else
               listPoblacion = null;

            // The adapter is rebuilt through mHandler, like the other results, rather than
            // directly in the callback.
            mHandler.obtainMessage(52, -1, -1).sendToTarget();
         }

         @Override
         public void onFailure(Call<PoblacionResponse> call, Throwable pT) {
            call.cancel();
         }

      });
   }

   /**
    * Exact id match, with no trim; returns null when the list is empty or nothing matches.
    */
   public Provincia BuscarProvinciaPorId(String pIdProvincia) {

      Provincia oProvinciaRet = null;
      if (InvesFleetService.listProvinciasAsitur.size() != 0) {
         for (Provincia oProvinciaAux : InvesFleetService.listProvinciasAsitur) {
            if (oProvinciaAux.getId().equals(pIdProvincia)) {
               oProvinciaRet = oProvinciaAux;
               break;
            }
         }
      }
      return oProvinciaRet;
   }

   /**
    * ArrayAdapter shows and filters each Provincia by its toString text.
    */
   public void ActualizarAdapterProvincias() {
      adapterProvincias = new ArrayAdapter<Provincia>(this, android.R.layout.simple_dropdown_item_1line, InvesFleetService.listProvinciasAsitur);
      adapterProvincias.setNotifyOnChange(true);
      EdtaProvincia.setAdapter(adapterProvincias);
      adapterProvincias.notifyDataSetChanged();
   }

   /**
    * The client comes from the tables by the original order's company and client ids; the first
    * Cliente created is replaced by that result.
    */
   public Cliente ObtenerCliente(){
      Cliente oCliente = new Cliente();
      oCliente = InvesFleetService.GesTablas.BuscarCliente(oOrdenOrig.idEmpresa, oOrdenOrig.idCliente);
      return oCliente;
   }

}
