/*
 * Base screen for viewing, editing, creating and deleting one service order; it keeps the order
 * being worked on in oTmpOrdenObj and switches between read, edit and create modes through
 * TipoEdicion. CargarControlesBase binds the form views and their listeners, CargarDatos copies
 * the order into them, and EditarServicio and FinEditarServicio unlock and lock the fields. When a
 * town is typed, a delayed web search starts, and its result comes back through HandlerSvc.
 * HandlerSvc also receives the outcome of the background delete and save threads, which they leave
 * in oResultEnvio. Picking a province or town writes names and ids straight into the order's
 * pickup or delivery address. Saving validates through ComprobarCamposVaciosObligatorios, then
 * runs CrearServicio or GuardarServicio off the UI thread.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import cyratix.invesfleetmobile.invesfleet.xsds.Cliente;
import cyratix.invesfleetmobile.invesfleet.xsds.Empresa;
import cyratix.invesfleetmobile.invesfleet.xsds.Operario;
import cyratix.invesfleetmobile.invesfleet.xsds.Pais;
import cyratix.invesfleetmobile.invesfleet.xsds.Poblacion;
import cyratix.invesfleetmobile.invesfleet.xsds.PoblacionResponse;
import cyratix.invesfleetmobile.invesfleet.xsds.Provincia;
import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.TwoFieldsDropdownAdapter;
import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenTax;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoDireccion;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoFlota;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoSubFlota;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order is held as a plain Object, so each method casts it to orden. ObtenerValorOrden,
 * ActualizarObjOrden, ComprobarCamposVaciosObligatorios, CrearServicio and GuardarServicio are
 * overridable hooks; in this class they do nothing or return an empty message.
 */
public class ActivityServicioBase extends AppCompatActivity {

    /**
     * Working copy of the order shown on screen. It starts as a bare Object, so
     * CargarControlesBase, CargarDatos and every click handler throw ClassCastException unless an
     * orden has been stored here first.
     */
    protected Object oTmpOrdenObj= new Object();
    public Context context;
    public APIInterface apiInterface;
    /**
     * Index of the order within the list chosen by FiltroActual. The value -1, read from the
     * Position extra, means a new order and switches TipoEdicion to CrearServicio in onCreate.
     */
    public int Posicion=0;
    /**
     * One of CommonStatusCodes.ServiciosActivos, ServiciosProgramados or ServiciosNuevos;
     * ObtenerOrden returns null for any other value.
     */
    public int FiltroActual=0;
    /**
     * Id of the company the order belongs to. It is used to look up clients in SeleccionarCliente,
     * ObtenerPosCliente and ObtenerArrayClientes, and it is passed to the client search screen.
     * The company spinner listener sets it, trimmed.
     */
    public String EmpresaServicio="";
    public Varios mVarios = new Varios();
    /**
     * Live Editable of the town field typed into last. The delayed search reads it when it fires,
     * so it sends the text as it is then, not as it was when the search was scheduled.
     */
    public Editable StrBusqueda ;

    public EditText EdtNombreCliente,EdtExpediente,EdtColectivo,EdtContacto,EdtTelefonoContactoConductor;
    public EditText EdtDireccionRecogida,EdtDireccionEntrega,EdtCodigoPostalRecogida,EdtCodigoPostalEntrega,EdtPaisRecogida,EdtPaisEntrega;
    public AutoCompleteTextView EdtaPoblacionRecogida,EdtProvinciaRecogida;
    public AutoCompleteTextView EdtaPoblacionEntrega,EdtProvinciaEntrega;
    public ArrayAdapter<Provincia> adapterProvinciasRec;
    public ArrayAdapter<Provincia> adapterProvinciasEnt;
    public TwoFieldsDropdownAdapter adapterPoblacionRec;
    public TwoFieldsDropdownAdapter adapterPoblacionEnt;

    public ImageButton BtnEditar,BtnEliminar,BtnNuevo,BtnBuscar,BtnVehiculo,BtnOperario;
    public LinearLayout LayoutBotonesServicio;
    public EditText EdtFlota,EdtObservaciones,EdtFecha,EdtHora;
    public EditText EdtOperario;
    public EditText EdtId;
    public EditText EdtEstado;
    public EditText EdtEmpresa;
    public Spinner Empresa;

    public ArrayAdapter<String> AdapterClientes;
    public ArrayAdapter<String> AdapterBases;
    public ArrayAdapter<String> AdapterTiposDeMedios;
    public ArrayAdapter<String> AdapterMedioSolicitado;

    public Intent Intent;
    public Activity oActivity;
    /**
     * Shared by the confirmation dialogs and the progress dialogs; each new dialog replaces the
     * reference. The delete thread dismisses whatever this holds when its call returns.
     */
    public AlertDialog Dialog=null;
    // date and time
    public int year;
    /**
     * Picker state; month is zero-based, as Calendar returns it. Year, month and day start at
     * today in onCreate, while hour and minute stay 0 until SetFecha or a picker sets them.
     */
    public int month;
    public int day;
    public int hour;
    public int minute;
    /**
     * Current mode: VisualizarServicio (read only), EditarServicio or CrearServicio. The date,
     * time and state fields react to clicks only in the last two.
     */
    public int TipoEdicion=CommonStatusCodes.VisualizarServicio;
    /**
     * Result of the last delete, create or update call. A worker thread writes it, and HandlerSvc
     * reads it after the matching message arrives.
     */
    public ResultEnvio oResultEnvio;
    /**
     * Positions chosen in the vehicle, operator and state dialogs; -1 means no row has been chosen
     * yet.
     */
    public int ItemVehiculo = -1,ItemOperario=-1,ItemEstado=-1;
    /**
     * Sub-fleet types of one fleet type, in the same order as the ids in AdapterMedioSolicitado,
     * so position p in that list maps back to ListtipoSubFlota[p].
     */
    public tipoSubFlota[] ListtipoSubFlota = null;

    /**
     * Provinces offered to both province fields. Whenever the client changes, this is replaced by
     * a new list from ObtenerListaProvinciasPorAseguradora, and ActualizarAdapterProvincias must
     * then run.
     */
    public List<Provincia> listProvincias = new ArrayList<>();
    /**
     * Town suggestions per address: search code 49 fills the pickup list, 50 the delivery list and
     * 51 listPoblacionLej. Each response replaces the list object, and a response with a null body
     * stores null.
     */
    public List<Poblacion> listPoblacionRec = new ArrayList<>();
    public List<Poblacion> listPoblacionEnt = new ArrayList<>();

    public List<Poblacion> listPoblacionLej = new ArrayList<>();
    /**
     * Client of the order as found in the tables. Its idAseguradora filters the province list and
     * the town search; null means no filter is applied.
     */
    public Cliente oClienteActual=null;
    /**
     * Created on the UI thread in onCreate and used only to debounce the town searches.
     */
    public Handler autocompleteHandler;
    //Dirección (recogida/entrega) cuyo autocompletado de poblaciones está en curso.
    public int tipoDir = 0;

    //Control de lanzar el mensaje de campos vacios obligatorios
    public String lsCamposVaciosObligatorios="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autocompleteHandler = new Handler();
        Intent = getIntent();
        oActivity=this;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        //Obtenemos los datos de la fecha.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // A missing FiltroActual extra gives 0, which matches no list, so ObtenerOrden then
        // returns null.
        Posicion =Intent.getIntExtra("Position", 0);
        FiltroActual =Intent.getIntExtra("FiltroActual", 0);
        //Posicion -1 es modo nuevo orden.
        if (Posicion==-1){
            TipoEdicion=CommonStatusCodes.CrearServicio;
        }
        this.context=this;
    }

    /**
     * Binds every form view and its listeners. It needs the layout to be set already, and
     * oTmpOrdenObj must hold an orden, because creating MyOnItemSelectedListener casts it. The
     * address listeners cast oTmpOrdenObj again on each click, so they see a replaced order; the
     * company listener does not.
     */
    protected void CargarControlesBase()
    {
        Empresa= findViewById(R.id.SpinnerEmpresa);
        Empresa.setOnItemSelectedListener(new MyOnItemSelectedListener());
        // The company spinner is shown only while creating; EditarServicio turns it on.
        Empresa.setVisibility(View.GONE);
        EdtEmpresa= findViewById(R.id.EdtEmpresa);
        EdtNombreCliente = findViewById(R.id.EdtNombreCliente);
        EdtExpediente= findViewById(R.id.EdtExpediente);
        EdtColectivo = findViewById(R.id.EdtColectivo);
        EdtId = findViewById(R.id.EdtId);
        EdtEstado = findViewById(R.id.EdtEstado);
        EdtEstado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state can be changed only in edit or create mode.
                if (TipoEdicion == CommonStatusCodes.EditarServicio || TipoEdicion == CommonStatusCodes.CrearServicio) {
                    SeleccionarEstado();
                }
            }
        });
        EdtContacto= findViewById(R.id.EdtContacto);
        EdtTelefonoContactoConductor= findViewById(R.id.EdtTelefonoContactoConductor);
        EdtDireccionRecogida = findViewById(R.id.EdtDireccionRecogida);
        EdtaPoblacionRecogida = findViewById(R.id.EdtaPoblacionRecogida);
        adapterPoblacionRec = new TwoFieldsDropdownAdapter(oActivity, listPoblacionRec);
        EdtaPoblacionRecogida.setAdapter(adapterPoblacionRec);
        EdtaPoblacionRecogida.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,  View arg1, int position, long id) {
                // Picking a suggested town fills town, province and both ids of the pickup address
                // at once. It first creates the address object if the order has none.
                Poblacion p = (Poblacion) parent.getItemAtPosition(position);
                orden oTmpOrden = (orden) oTmpOrdenObj;
                if(oTmpOrden.direccionRecogida == null){
                    oTmpOrden.direccionRecogida = new tipoDireccion();
                }
                oTmpOrden.direccionRecogida.poblacion = p.getDescripcion();
                oTmpOrden.direccionRecogida.provincia = p.getDescripcionProvincia();
                oTmpOrden.direccionRecogida.idPoblacion = p.getId().trim();
                oTmpOrden.direccionRecogida.idProvincia = p.getIdProvincia().trim();
                SetText(EdtProvinciaRecogida,oTmpOrden.direccionRecogida.provincia,false);
                // The country is taken from the province found in listProvincias, so it depends on
                // the client's province list loaded in CargarDatos or SeleccionarCliente. A province
                // missing from that list leaves the country as it was.
                Provincia oProvincia = BuscarProvinciaPorId(p.getIdProvincia().trim());
                Pais oPais = oProvincia == null ? null : Pais.BuscarPais(oProvincia.getIdpais());
                if(oPais!=null){
                    oTmpOrden.direccionRecogida.pais = oPais.descripcion;
                    oTmpOrden.direccionRecogida.idPais = oPais.id;
                    SetText(EdtPaisRecogida,oTmpOrden.direccionRecogida.pais);
                }
            }
        });
        // Suggestions open after one character, but a search is sent only once the text reaches
        // three characters.
        EdtaPoblacionRecogida.setThreshold(1);
        EdtaPoblacionRecogida.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Shorter or empty text sends nothing and leaves the current
                                // suggestions as they are.
                                if(editable != null && !editable.toString().isEmpty() && editable.toString().length() >= 3){
                                    // Code 49 tells getDataPoblaciones and
                                    // ActualizarAdaptersPoblaciones that the result belongs to the
                                    // pickup address.
                                    tipoDir = 49;
                                    StrBusqueda = editable;
                                    // Posted Runnables carry code 0, so dropping pending code-0
                                    // messages also drops a search posted earlier. Typing abc,
                                    // abcd and abcde within one second therefore sends a single
                                    // search, one second after the last key.
                                    autocompleteHandler.removeMessages(0);
                                    autocompleteHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //Llamada para buscar Poblaciones
                                        getDataPoblaciones(StrBusqueda);
                                        }
                                    }, 1000);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }
                        });

        EdtCodigoPostalRecogida = findViewById(R.id.EdtCodigoPostalRecogida);
        EdtProvinciaRecogida = findViewById(R.id.EdtProvinciaRecogida);
        // Province suggestions are filtered locally over listProvincias from the first character.
        EdtProvinciaRecogida.setThreshold(1);
        EdtProvinciaRecogida.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,  View arg1, int position, long id) {
                Provincia p = (Provincia) parent.getItemAtPosition(position);
                orden oTmpOrden = (orden) oTmpOrdenObj;
                if(oTmpOrden.direccionRecogida == null){
                    oTmpOrden.direccionRecogida = new tipoDireccion();
                }
                // Picking a different province clears the town, town id and postal code, which may
                // not belong to the new province. With a stored id A, picking B clears them,
                // picking A again keeps them, and an empty stored id keeps them. idProvincia must
                // not be null here.
                if(!oTmpOrden.direccionRecogida.idProvincia.isEmpty() && !p.getId().trim().equals(oTmpOrden.direccionRecogida.idProvincia.trim())){
                    oTmpOrden.direccionRecogida.poblacion = "";
                    oTmpOrden.direccionRecogida.idPoblacion = "";
                    oTmpOrden.direccionRecogida.cp = "";
                    SetText(EdtaPoblacionRecogida,"",false);
                    SetText(EdtCodigoPostalRecogida,"",false);
                }
                oTmpOrden.direccionRecogida.provincia = p.getDescripcion();
                oTmpOrden.direccionRecogida.idProvincia = p.getId().trim();
                // The country comes from the province's own country id. An id that Pais.BuscarPais
                // does not find leaves the country unchanged.
                Pais oPais=Pais.BuscarPais(p.getIdpais());
                if(oPais!=null){
                    oTmpOrden.direccionRecogida.pais = oPais.descripcion;
                    oTmpOrden.direccionRecogida.idPais = oPais.id;
                    SetText(EdtPaisRecogida,oTmpOrden.direccionRecogida.pais);
                }
            }
        });

        EdtPaisRecogida = findViewById(R.id.EdtPaisRecogida);
        EdtFlota= findViewById(R.id.EdtFlota);
        EdtOperario= findViewById(R.id.EdtOperario);
        EdtDireccionEntrega= findViewById(R.id.EdtDireccionEntrega);
        EdtaPoblacionEntrega = findViewById(R.id.EdtaPoblacionEntrega);
        adapterPoblacionEnt = new TwoFieldsDropdownAdapter(oActivity, listPoblacionEnt);
        EdtaPoblacionEntrega.setAdapter(adapterPoblacionEnt);
        EdtaPoblacionEntrega.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,  View arg1, int position, long id) {
                // Same as the pickup town picker, but it writes to direccionEntrega.
                Poblacion p = (Poblacion) parent.getItemAtPosition(position);
                orden oTmpOrden = (orden) oTmpOrdenObj;
                if(oTmpOrden.direccionEntrega == null){
                    oTmpOrden.direccionEntrega = new tipoDireccion();
                }
                oTmpOrden.direccionEntrega.poblacion = p.getDescripcion();
                oTmpOrden.direccionEntrega.provincia = p.getDescripcionProvincia();
                oTmpOrden.direccionEntrega.idPoblacion = p.getId().trim();
                oTmpOrden.direccionEntrega.idProvincia = p.getIdProvincia().trim();
                SetText(EdtProvinciaEntrega,oTmpOrden.direccionEntrega.provincia,false);
                Provincia oProvincia = BuscarProvinciaPorId(p.getIdProvincia().trim());
                Pais oPais = oProvincia == null ? null : Pais.BuscarPais(oProvincia.getIdpais());
                if(oPais!=null){
                    oTmpOrden.direccionEntrega.pais = oPais.descripcion;
                    oTmpOrden.direccionEntrega.idPais = oPais.id;
                    SetText(EdtPaisEntrega,oTmpOrden.direccionEntrega.pais);
                }
            }
        });
        EdtaPoblacionEntrega.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null && !editable.toString().isEmpty() && editable.toString().length() >= 3){
                    // Code 50 routes the result to listPoblacionEnt. Both town fields share one
                    // handler, so typing in one field cancels a search still pending from the
                    // other.
                    tipoDir = 50;
                    StrBusqueda = editable;
                    autocompleteHandler.removeMessages(0);
                    autocompleteHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Llamada para buscar Poblaciones
                            getDataPoblaciones(StrBusqueda);
                        }
                    }, 1000);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        EdtCodigoPostalEntrega = findViewById(R.id.EdtCodigoPostalEntrega);

         EdtProvinciaEntrega= findViewById(R.id.EdtProvinciaEntrega);
        EdtProvinciaEntrega.setThreshold(1);
        EdtPaisEntrega= findViewById(R.id.EdtPaisEntrega);
        EdtProvinciaEntrega.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,  View arg1, int position, long id) {
                Provincia p = (Provincia) parent.getItemAtPosition(position);
                orden oTmpOrden = (orden) oTmpOrdenObj;
                if(oTmpOrden.direccionEntrega == null){
                    oTmpOrden.direccionEntrega = new tipoDireccion();
                }
                // Same province-change rule as for the pickup address.
                if(!oTmpOrden.direccionEntrega.idProvincia.isEmpty() && !p.getId().trim().equals(oTmpOrden.direccionEntrega.idProvincia.trim())){
                    oTmpOrden.direccionEntrega.poblacion = "";
                    oTmpOrden.direccionEntrega.idPoblacion = "";
                    oTmpOrden.direccionEntrega.cp = "";
                    SetText(EdtaPoblacionEntrega,"",false);
                    SetText(EdtCodigoPostalEntrega,"",false);
                }
                oTmpOrden.direccionEntrega.provincia = p.getDescripcion();
                oTmpOrden.direccionEntrega.idProvincia = p.getId().trim();
                Pais oPais=Pais.BuscarPais(p.getIdpais());
                if(oPais!=null){
                    oTmpOrden.direccionEntrega.pais = oPais.descripcion;
                    oTmpOrden.direccionEntrega.idPais = oPais.id;
                    SetText(EdtPaisEntrega,oTmpOrden.direccionEntrega.pais);
                }
            }
        });
        // Both province fields must already be bound above. listProvincias is still the empty
        // initial list unless it was set earlier.
        ActualizarAdapterProvincias();

        EdtObservaciones= findViewById(R.id.EdtObservaciones);
        EdtFecha= findViewById(R.id.EdtFecha);
        // Date and time open their pickers only in edit or create mode; FinEditarServicio also
        // makes both fields unclickable.
        EdtFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TipoEdicion == CommonStatusCodes.EditarServicio || TipoEdicion == CommonStatusCodes.CrearServicio) {
                    SeleccionarFecha();
                }
            }
        });
        EdtHora= findViewById(R.id.EdtHora);
        EdtHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TipoEdicion == CommonStatusCodes.EditarServicio || TipoEdicion == CommonStatusCodes.CrearServicio) {
                    SeleccionarHora();
                }
            }
        });
        BtnEditar = findViewById(R.id.Boton_Editar);
        BtnEliminar = findViewById(R.id.Boton_Eliminar);
        BtnNuevo = findViewById(R.id.Boton_Nuevo);

        // The client search, vehicle and operator buttons start hidden. EditarServicio shows the
        // client search, and the order state decides the other two.
        BtnBuscar =findViewById(R.id.BtnBuscar);
        BtnBuscar.setVisibility(View.GONE);

        BtnVehiculo =findViewById(R.id.BtnBuscarVehiculo);
        BtnVehiculo.setVisibility(View.GONE);
        BtnOperario =findViewById(R.id.BtnBuscarOperario);
        BtnOperario.setVisibility(View.GONE);
        LayoutBotonesServicio= findViewById(R.id.LayoutBotonesServicio);

        BtnNuevo.setVisibility(View.GONE);

        BtnVehiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarVehiculo();
            }
        });

        BtnOperario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarOperario();
            }
        });

        BtnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditarServicio(CommonStatusCodes.EditarServicio);
            }
        });

        BtnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        BtnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuscaCliente();
            }
        });



        //Preparación de ArrayAdapter de bases y tipos de medios
        AdapterBases = new ArrayAdapter<String>(this,R.layout.custom_spinner_layout_normal, ObtenerArrayBases());
        AdapterBases.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AdapterTiposDeMedios = new ArrayAdapter<String>(this,R.layout.custom_spinner_layout_normal, ObtenerArrayTiposDeMedios());
        AdapterTiposDeMedios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The requested-medium list is built only for an existing order whose sub-fleet type maps
        // to a fleet type. Otherwise AdapterMedioSolicitado stays null and ListtipoSubFlota keeps
        // its previous value.
        if(Posicion!=-1){
            orden oTmpOrden = ObtenerOrden();
            if(oTmpOrden !=null)
            {
                tipoFlota oTipoFlota =InvesFleetService.GesTablas.ObtenerTipoDeMedioDesdeTipoSubFlota(oTmpOrden.tipoSubFlotaId); // Obtenemos el tipo de medio padre.

                if(oTipoFlota !=null)
                {
                    //Preparamos la lista de medios solicitados de ese tipo de medio.
                    AdapterMedioSolicitado = new ArrayAdapter<String>(this,R.layout.custom_spinner_layout_normal, ObtenerArrayMedioSolicitado(oTipoFlota.tipoFlotaId));
                    AdapterMedioSolicitado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }
            }
        }
    }

    /**
     * Returns the order at Posicion from the global list chosen by FiltroActual, or null for an
     * unknown filter. Posicion must be a valid index; -1, used for a new order, would throw, so
     * CargarControlesBase checks it first.
     */
    protected orden ObtenerOrden()
    {
        if (FiltroActual == CommonStatusCodes.ServiciosActivos)
        {
            return (orden)InvesFleetService.ListaOrdenesActivas[Posicion];
        }
        else if (FiltroActual == CommonStatusCodes.ServiciosProgramados)
        {
            return (orden)InvesFleetService.ListaOrdenesProgramadas[Posicion];
        }
        else if (FiltroActual == CommonStatusCodes.ServiciosNuevos)
        {
            return (orden)InvesFleetService.ListaOrdenesNuevas[Posicion];
        }
        return  null;
    }

    /**
     * Sends the typed text to the town search service and returns at once. The search is filtered
     * by the current client's insurer when that id is not empty. Retrofit runs onResponse later on
     * the main thread.
     */
    public void getDataPoblaciones(final Editable StrBusqueda) {
        String Aseguradora="";
        if(oClienteActual!=null && !oClienteActual.idAseguradora.isEmpty())
            Aseguradora=oClienteActual.idAseguradora;
        Call<PoblacionResponse> call = apiInterface.ListarPoblaciones(InvesFleetService.mWsCall._Usuario,InvesFleetService.mWsCall._Password,Aseguradora,"",StrBusqueda.toString());
        call.enqueue(new Callback<PoblacionResponse>() {

            @Override
            public void onResponse(Call<PoblacionResponse> call, Response<PoblacionResponse> response) {
                PoblacionResponse PoblacionResponse = response.body();
                // The list to fill is chosen by tipoDir as it is when the response arrives, not as
                // it was when the request was sent.
                switch (tipoDir){
                    case 49:
                        if(PoblacionResponse != null){
                            listPoblacionRec = PoblacionResponse.getItems();
                        }else{
                            listPoblacionRec = null;
                        }
                        break;
                    case 50:
                        if(PoblacionResponse != null){
                            listPoblacionEnt = PoblacionResponse.getItems();
                        }else{
                            listPoblacionEnt = null;
                        }
                        break;
                    case 51:
                        if(PoblacionResponse != null){
                            listPoblacionLej = PoblacionResponse.getItems();

                        }else{
                            listPoblacionLej = null;
                        }
                        break;
                    default:
                        break;
                }
                // Message 52 makes HandlerSvc rebuild the matching adapter, because the list
                // object was replaced and the old adapter still wraps the previous one.
                HandlerSvc.obtainMessage(52, -1, -1).sendToTarget();
            }

            @Override
            public void onFailure(Call<PoblacionResponse> call, Throwable t) {
                // On failure no list changes and no refresh message is sent, so the previous
                // suggestions stay.
                call.cancel();
            }
        });
    }

    /**
     * Linear search by exact id, without trimming; both callers pass trimmed ids. Returns null
     * when listProvincias is null or holds no match.
     */
    public Provincia BuscarProvinciaPorId(String idProvincia) {
        if (this.listProvincias != null) {
            for (Provincia oProvincia : listProvincias) {
                if (oProvincia.getId().equals(idProvincia)) {
                    return oProvincia;
                }
            }
        }
        return null;
    }

    /**
     * Shows every vehicle as a single-choice list with the order's current vehicle preselected. On
     * confirmation, it stores the chosen vehicle's id in the order.
     */
    public void SeleccionarVehiculo()
    {
        String[] ListaVehiculos = InvesFleetService.GesTablas.ObtenerListaStringVehiculos();

        //determinamos el elemento actual.
        ItemVehiculo = ObtenerPosVehiculoActual();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione el vehículo");

        builder.setSingleChoiceItems(ListaVehiculos, ItemVehiculo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                ItemVehiculo = item;
            }
        });
        builder.setCancelable(false).setPositiveButton("Seleccionar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (ItemVehiculo != -1) {
                    dialog.dismiss();
                    // The dialog rows come from ObtenerListaStringVehiculos, so that list must
                    // keep the order of ListaVehiculos for this index to point at the chosen row.
                    Vehiculo Vehiculo=InvesFleetService.GesTablas.ListaVehiculos[ItemVehiculo];
                    SetVehiculo(Vehiculo);
                } else {
                    Toast.makeText(getApplicationContext(),"Tiene que seleccionar un vehiculo.", Toast.LENGTH_SHORT).show();
                }

            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes only the vehicle id into the order and shows it. EdtFlota itself is never made
     * focusable.
     */
    public void SetVehiculo(Vehiculo oVehiculo)
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        oTmpOrden.idFlota=oVehiculo.id;
        SetText(EdtFlota,oTmpOrden.idFlota);
    }

    /**
     * Same flow as SeleccionarVehiculo, over ListaOperarios, storing the operator id in the order.
     */
    public void SeleccionarOperario()
    {

        String[] listaOperarios = InvesFleetService.GesTablas.ObtenerListaStringOperarios();

        //determinamos el elemento actual.
        ItemOperario = ObtenerPosOperarioActual();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione el vehículo");

        builder.setSingleChoiceItems(listaOperarios, ItemOperario, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                ItemOperario = item;
            }
        });
        builder.setCancelable(false).setPositiveButton("Seleccionar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (ItemOperario != -1) {
                    dialog.dismiss();
                    Operario Operario=InvesFleetService.GesTablas.ListaOperarios[ItemOperario];
                    SetOperario(Operario);
                } else {
                    Toast.makeText(getApplicationContext(),"Tiene que seleccionar un vehiculo.", Toast.LENGTH_SHORT).show();
                }

            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Lets the user move the order only between states 0 and 10, whose descriptions form the two
     * rows. Choosing 10 shows the vehicle and operator buttons, and choosing 0 hides them.
     */
    public void SeleccionarEstado()
    {

        String[] ListaEstados = {InvesFleetService.GesTablas.BuscarestadoOperario(0).descripcion,InvesFleetService.GesTablas.BuscarestadoOperario(10).descripcion};

        // ItemEstado changes only when a row is tapped. Confirming without a tap therefore shows
        // the toast, even though the current state is preselected.
        ItemEstado = -1;

        //determinamos el elemento actual. Solo se puede elegir entre estos dos estados.
        int iEstado = ((orden)oTmpOrdenObj).estado;
        // Maps the state to its row: 0 goes to row 0, 10 to row 1, and any other state to -1,
        // which preselects nothing.
        int iEstadoActual = iEstado == 0 ? 0 : (iEstado == 10 ? 1 : -1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione el nuevo estado");

        builder.setSingleChoiceItems(ListaEstados, iEstadoActual, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                ItemEstado = item;
            }
        });
        builder.setCancelable(false).setPositiveButton("Seleccionar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                orden oTmpOrden =(orden)oTmpOrdenObj;
                if (ItemEstado != -1) {
                    dialog.dismiss();
                    if (ItemEstado == 0)
                        oTmpOrden.estado = 0;
                    else if (ItemEstado == 1)
                        oTmpOrden.estado = 10;
                    SetText(EdtEstado,InvesFleetService.GesTablas.BuscarestadoOperario(oTmpOrden.estado).descripcion);
                    if (oTmpOrden.estado == 10) {
                        BtnVehiculo.setVisibility(View.VISIBLE);
                        BtnOperario.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        BtnVehiculo.setVisibility(View.GONE);
                        BtnOperario.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Tiene que seleccionar un vehiculo.", Toast.LENGTH_SHORT).show();
                }

            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes only the operator id into the order and shows it.
     */
    public void SetOperario(Operario oOperario)
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        oTmpOrden.idOperario=oOperario.id;
        SetText(EdtOperario,oTmpOrden.idOperario);
    }


    /**
     * Uses the Activity showDialog path; the pickers themselves are built in onCreateDialog.
     */
    public void SeleccionarHora(){
        showDialog(CommonStatusCodes.TimePickerDialogID);
    }

    public void SeleccionarFecha(){
        showDialog(CommonStatusCodes.DatePickerDialogID);
    }

    /**
     * Opens the client search for the current company; its answer arrives in onActivityResult
     * under request code BuscarCliente.
     */
    public void BuscaCliente(){
        // lanzamos la activity para buscar clientes
        Intent i = new Intent(this, BuscarClientes.class);
        i.putExtra("Parametro1", EmpresaServicio);
        startActivityForResult(i, CommonStatusCodes.BuscarCliente);
    }
    /**
     * Copies the pickup address into its five fields. With esCarga true a blank value hides its
     * field; with false the field stays visible so it can be typed into. direccionRecogida must
     * not be null.
     */
    public void ActualizarDatosDireccionRecogida(boolean esCarga) {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        SetText(EdtDireccionRecogida,oTmpOrden.direccionRecogida.direccion,esCarga);
        SetText(EdtaPoblacionRecogida,oTmpOrden.direccionRecogida.poblacion,esCarga);
        SetText(EdtCodigoPostalRecogida,oTmpOrden.direccionRecogida.cp,esCarga);
        SetText(EdtProvinciaRecogida,oTmpOrden.direccionRecogida.provincia,esCarga);
        SetText(EdtPaisRecogida,oTmpOrden.direccionRecogida.pais,esCarga);
    }

    /**
     * Same as the pickup version, for the delivery address; direccionEntrega must not be null.
     */
    public void ActualizarDatosDireccionEntrega(boolean esCarga) {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        SetText(EdtDireccionEntrega,oTmpOrden.direccionEntrega.direccion,esCarga);
        SetText(EdtaPoblacionEntrega,oTmpOrden.direccionEntrega.poblacion,esCarga);
        SetText(EdtCodigoPostalEntrega,oTmpOrden.direccionEntrega.cp,esCarga);
        SetText(EdtProvinciaEntrega,oTmpOrden.direccionEntrega.provincia,esCarga);
        SetText(EdtPaisEntrega,oTmpOrden.direccionEntrega.pais,esCarga);
    }

    /**
     * Fills the form from the order for read mode. It looks up company and client, reloads
     * provinces for the client's insurer, then writes each field, hiding blank ones through
     * SetText.
     */
    protected void CargarDatos()
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        //Empresa.
        Empresa.setVisibility(View.GONE);

        //Vehículo.
        BtnVehiculo.setVisibility(View.GONE);

        //Operario.
        BtnOperario.setVisibility(View.GONE);

        Empresa Empresa=InvesFleetService.GesTablas.BuscarEmpresa(oTmpOrden.idEmpresa);
        Cliente Cliente=InvesFleetService.GesTablas.BuscarCliente(oTmpOrden.idEmpresa,oTmpOrden.idCliente);
        if(Cliente!=null){
            SetText(EdtNombreCliente,Cliente.nombre);
            oClienteActual=Cliente;
            // Provinces depend on the client's insurer; with no client found, the list for an
            // empty insurer id is used.
            listProvincias = InvesFleetService.GesTablas.ObtenerListaProvinciasPorAseguradora(oClienteActual.idAseguradora);
        }else{
            SetText(EdtNombreCliente,"");
            listProvincias = InvesFleetService.GesTablas.ObtenerListaProvinciasPorAseguradora("");
            oClienteActual=null;
        }
        ActualizarAdapterProvincias();
        // BuscarEmpresa must find the order's company here, since its name is read without a
        // check.
        SetText( EdtEmpresa, Empresa.nombre);
        SetText( EdtId, oTmpOrden.id);
        SetText(EdtEstado,InvesFleetService.GesTablas.BuscarestadoOperario(oTmpOrden.estado).descripcion);
        SetText( EdtColectivo, oTmpOrden.descColectivo);
        // A new order that already carries a date gets the current time instead. A null date stays
        // null and leaves the date and time fields untouched.
        if(oTmpOrden.fecha!=null && TipoEdicion== CommonStatusCodes.CrearServicio) {
            oTmpOrden.fecha = new Date();
        }
        if(oTmpOrden.fecha!=null) {
            SetFecha();
        }
        SetText(EdtTelefonoContactoConductor, oTmpOrden.tfnoContacto);

        // esCarga is true, so blank address parts are hidden in read mode.
        ActualizarDatosDireccionRecogida(true);
        
        SetText(EdtFlota,oTmpOrden.idFlota);
        SetText(EdtOperario, oTmpOrden.idOperario);
        ActualizarDatosDireccionEntrega(true);
        SetText(EdtObservaciones, oTmpOrden.observaciones);

    }

    /**
     * Splits the order date into the picker fields and shows it as separate date and time text.
     * oTmpOrden.fecha must not be null.
     */
    public void SetFecha()
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;

        final Calendar c = Calendar.getInstance();
        c.setTime(oTmpOrden.fecha);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        SetText(EdtFecha,mVarios.DateToStringSoloFecha(oTmpOrden.fecha));
        SetText(EdtHora,mVarios.DateToStringSoloHora(oTmpOrden.fecha));
    }

    /**
     * Changes only the hour and minute of the order date, keeping its day, seconds and
     * milliseconds. With no date yet, the current date and time are the base, so picking 17:40
     * gives today at 17:40 with the current seconds.
     */
    public TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {

                    orden oTmpOrden =(orden)oTmpOrdenObj;

                    hour = selectedHour;
                    minute = selectedMinute;

                    Calendar cal = Calendar.getInstance();
                    //El año y el día no los queremos cambiar.
                    if(oTmpOrden.fecha != null){
                        cal.setTime(oTmpOrden.fecha);
                    }

                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.HOUR_OF_DAY, selectedHour);

                    oTmpOrden.fecha = cal.getTime();

                    EdtHora.setText(mVarios.DateToStringSoloHora(oTmpOrden.fecha));
                }
            };

    // the callback received when the user "sets" the date in the dialog
    public DatePickerDialog.OnDateSetListener pickerListener =
            new DatePickerDialog.OnDateSetListener() {

                // Changes only year, month and day, keeping the time of day; with no date yet, the
                // current time of day is kept. The month arrives zero-based, which matches
                // Calendar.MONTH.
                public void onDateSet(DatePicker view, int selectedyear,
                                      int selectedmonth, int selectedday) {

                    orden oTmpOrden =(orden)oTmpOrdenObj;

                    year = selectedyear;
                    month = selectedmonth;
                    day = selectedday;
                    //fecha
                    Calendar cal=Calendar.getInstance();

                    //La hora y los minutos no los queremos cambiar.
                    if(oTmpOrden.fecha != null) {
                        cal.setTime(oTmpOrden.fecha);
                    }
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.DATE, day);
                    oTmpOrden.fecha=cal.getTime();

                    EdtFecha.setText(mVarios.DateToStringSoloFecha(oTmpOrden.fecha));
                }
            };

    /**
     * Asks for confirmation, worded for create or edit mode, and starts the save only when Si is
     * pressed.
     */
    public void PreguntarGuardarServicio()
    {
        String Texto="";
        if(TipoEdicion== CommonStatusCodes.CrearServicio) {
            Texto="¿Está seguro de que desea crear el servicio?";
        }
        else
        {
            Texto="¿Está seguro de que desea guardar los cambios?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Texto)
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       IniciarGuardarServicio();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        Dialog = builder.create();
        Dialog.show();
    }



    /**
     * Confirmation before switching the screen to edit mode.
     */
    public void PreguntarEditarServicio()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Está seguro de que desea editar el servicio?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EditarServicio(CommonStatusCodes.EditarServicio);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        Dialog = builder.create();
        Dialog.show();
    }

    /**
     * A user whose configured name contains usuariopruebas, in any case, is refused before any
     * dialog appears.
     */
    public void PreguntarEliminarServicio()
    {
        //Este usuario no puede eliminar servicios.
        if (InvesFleetService.mConfig.Usuario.toLowerCase().contains("usuariopruebas") )
        {
            Toast.makeText(this,"Opción no autorizada",Toast.LENGTH_SHORT).show();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("¿Está seguro de que desea eliminar el servicio?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EliminarOrdenThread();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            Dialog = builder.create();
            Dialog.show();
        }
    }


    /**
     * Shows a non-cancelable progress dialog and calls the delete service on a worker thread. The
     * result then goes to the UI thread through HandlerSvc, where toasts and finish can run.
     */
    public void EliminarOrdenThread() {
        Dialog = new ProgressDialog(this);
        Dialog.setTitle("Espere por favor");
        Dialog.setMessage("Eliminando orden...");
        Dialog.setCancelable(false);
        Dialog.show();

        //Empezamos el Thread
        Thread t = new Thread() {

            public void run() {
                orden oTmpOrden =(orden)oTmpOrdenObj;
                // oResultEnvio is set before the message is sent, so the handler reads the result
                // of this call.
                oResultEnvio=InvesFleetService.EliminarOrden(oTmpOrden.ordenId);
                Dialog.dismiss();
                HandlerSvc.obtainMessage(CommonStatusCodes.EliminarOrden, -1, -1).sendToTarget();
            }

        };

        t.start();
    }


    /**
     * Created while the activity is constructed on the main thread, so every message is handled on
     * the main looper. Codes 32 to 34 deliver the results of background calls, 52 refreshes town
     * suggestions, and 53 shows the missing-fields message.
     */
    public final Handler HandlerSvc = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==CommonStatusCodes.EliminarOrden)
            {
                ResultEliminarOrden(oResultEnvio);
            }
            else if(msg.what==CommonStatusCodes.ModificacionOrden)
            {
                ResultModificacionOrden(oResultEnvio);
            }
            else if(msg.what==CommonStatusCodes.CreacionOrden)
            {
                ResultCreacionOrden(oResultEnvio);
            }
            else if (msg.what== 52)
            {
                ActualizarAdaptersPoblaciones();
            }
            else if (msg.what== 53)
            {
                LanzarMensajesCamposVaciosObligatorios();
            }
        }
    };

    /**
     * errorCode 0 means success and closes the screen; any other code shows the service message
     * and keeps the screen open.
     */
    public void ResultEliminarOrden(ResultEnvio oResultEnvio)
    {
        if(oResultEnvio.errorCode==0) {
            Toast.makeText(this,"Orden eliminada",Toast.LENGTH_SHORT).show();
            SalirActualizandoVista();
        }
        else
        {
            Toast.makeText(this,"Error: " + oResultEnvio .message,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the screen returns to read mode: FinEditarServicio locks the fields, then
     * CargarDatos refreshes them and hides blank ones.
     */
    public void ResultModificacionOrden(ResultEnvio oResultEnvio)
    {
        if(oResultEnvio.errorCode==0) {
            Toast.makeText(this,"Orden Modificada...",Toast.LENGTH_SHORT).show();
            TipoEdicion = CommonStatusCodes.VisualizarServicio;
            FinEditarServicio();
            CargarDatos();
        }
        else
        {
            Toast.makeText(this,"Error: " + oResultEnvio.message,Toast.LENGTH_SHORT).show();
        }
    }

    public void ResultCreacionOrden(ResultEnvio oResultEnvio)
    {

        // A null result means nothing came back, so it becomes error -1 with a coverage message
        // that the error branch shows. Only the local parameter changes, not the field.
        if(oResultEnvio==null)
        {
            //Control de respuesta.
            oResultEnvio=new ResultEnvio();
            oResultEnvio.errorCode=-1;
            oResultEnvio.message="No se recibió respuesta,compruebe su cobertura o el servidor no está disponible.";
        }
        if(oResultEnvio.errorCode==0) {
            Toast.makeText(this,"Orden Creada...",Toast.LENGTH_SHORT).show();
           SalirActualizandoVista();
        }
        else
        {
            Toast.makeText(this,"Error: " + oResultEnvio.message,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In edit mode, discarding calls ObtenerValorOrden and then reloads, in read mode, whatever
     * order that leaves in oTmpOrdenObj. In create mode the screen simply closes.
     */
    public void PreguntarSalir()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Está seguro de que desea descartar los cambios?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(TipoEdicion == CommonStatusCodes.EditarServicio) {
                            ObtenerValorOrden();
                            TipoEdicion=CommonStatusCodes.VisualizarServicio;
                            FinEditarServicio();
                            CargarDatos();
                        }
                        else {
                            finish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        Dialog = builder.create();
        Dialog.show();
    }

    public void SalirActualizandoVista()
    {
        finish();
    }

    /**
     * Enters edit or create mode. TipoEdicion is set first because the date, time and state click
     * handlers check it. The company spinner is refilled, the vehicle and operator buttons follow
     * the state (shown only for 10), and the editable fields become focusable and visible.
     */
    public void EditarServicio( int TipoServicio)
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        TipoEdicion=TipoServicio;

        ActualizarSpinners();
        SetText(EdtEstado,InvesFleetService.GesTablas.BuscarestadoOperario(oTmpOrden.estado).descripcion);
        if (oTmpOrden.estado == 10) {
            //Vehículo.
            BtnVehiculo.setVisibility(View.VISIBLE);

            //Operario.
            BtnOperario.setVisibility(View.VISIBLE);
        }
        else
        {
            //Vehículo.
            BtnVehiculo.setVisibility(View.GONE);

            //Operario.
            BtnOperario.setVisibility(View.GONE);
        }
        // Editing keeps the company fixed as text. Creating shows the spinner so a company can be
        // chosen, and hides the id.
        if (TipoEdicion== CommonStatusCodes.EditarServicio){
            Empresa.setVisibility(View.GONE);
            EdtEmpresa.setVisibility(View.VISIBLE);

        }
        else if (TipoEdicion==CommonStatusCodes.CrearServicio)
        {
            Empresa.setVisibility(View.VISIBLE);
            EdtEmpresa.setVisibility(View.GONE);
            EdtId.setVisibility(View.GONE);
        }

        BtnBuscar.setVisibility(View.VISIBLE);
        EdtFecha.setClickable(true);
        EdtHora.setClickable(true);

            // ActivarCampo also makes each field visible, so fields hidden earlier for being blank
            // reappear for typing.
            ActivarCampo(EdtExpediente,true);
            ActivarCampo(EdtColectivo,true);
            ActivarCampo(EdtContacto,true);
            ActivarCampo(EdtTelefonoContactoConductor,true);

            ActivarCampo(EdtDireccionRecogida,true);
            ActivarCampo(EdtaPoblacionRecogida,true);
            ActivarCampo(EdtCodigoPostalRecogida,true);
            ActivarCampo(EdtProvinciaRecogida,true);


            ActivarCampo(EdtDireccionEntrega,true);
            ActivarCampo(EdtaPoblacionEntrega,true);
            ActivarCampo(EdtCodigoPostalEntrega,true);
            ActivarCampo(EdtProvinciaEntrega,true);

            ActivarCampo(EdtObservaciones,true);
            // Fleet and operator stay non-focusable; they change only through the vehicle and
            // operator dialogs.
            ActivarCampo(EdtFlota,false);
            ActivarCampo(EdtOperario,false);

    }

    /**
     * Leaves edit mode. It hides the vehicle, operator and client search buttons, makes date and
     * time unclickable, and makes every field non-focusable. The fields stay visible until
     * CargarDatos hides the blank ones.
     */
    public void FinEditarServicio()
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        SetText(EdtEstado,InvesFleetService.GesTablas.BuscarestadoOperario(oTmpOrden.estado).descripcion);

        //Vehículo.
        BtnVehiculo.setVisibility(View.GONE);

        //Operario.
        BtnOperario.setVisibility(View.GONE);

        BtnBuscar.setVisibility(View.GONE);
        EdtFecha.setClickable(false);
        EdtHora.setClickable(false);

        ActivarCampo(EdtExpediente,false);
        ActivarCampo(EdtColectivo,false);
        ActivarCampo(EdtContacto,false);
        ActivarCampo(EdtTelefonoContactoConductor,false);

        ActivarCampo(EdtDireccionRecogida,false);
        ActivarCampo(EdtaPoblacionRecogida,false);
        ActivarCampo(EdtCodigoPostalRecogida,false);
        ActivarCampo(EdtProvinciaRecogida,false);

        ActivarCampo(EdtDireccionEntrega,false);
        ActivarCampo(EdtaPoblacionEntrega,false);
        ActivarCampo(EdtCodigoPostalEntrega,false);
        ActivarCampo(EdtProvinciaEntrega,false);

        ActivarCampo(EdtObservaciones,false);
        ActivarCampo(EdtFlota,false);
        ActivarCampo(EdtOperario,false);

    }
    /**
     * Same as the two-argument form, but also shows the field's title.
     */
    public void ActivarCampo(EditText oEditText,boolean Activar,TextView oTextoTitulo){
        oTextoTitulo.setVisibility(View.VISIBLE);
        ActivarCampo(oEditText,Activar);
    }
    /**
     * Visibility is forced on whether the field is being enabled or disabled.
     */
    public void ActivarCampo(EditText oEditText,boolean Activar) {
            oEditText.setFocusable(Activar);
            oEditText.setFocusableInTouchMode(Activar);
            oEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Refills the company spinner. The rows follow ListaEmpresas, so a spinner position equals the
     * array index used by MyOnItemSelectedListener and ObtenerPosEmpresaActual.
     */
    public void ActualizarSpinners(){

        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_layout, ObtenerArrayEmpresas());
        Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Empresa.setAdapter(Adapter);
        Empresa.setSelection(ObtenerPosEmpresaActual());
    }

    /**
     * Returns the fleet type descriptions in table order, or null when the table is not loaded.
     */
    public String[] ObtenerArrayTiposDeMedios()
    {
        String[] listaTiposDeMedios = null;

        if (InvesFleetService.GesTablas.ListtipoFlota == null) {
            return listaTiposDeMedios;
        }
        listaTiposDeMedios = new String[InvesFleetService.GesTablas.ListtipoFlota.length];
        for (int i = 0; i < InvesFleetService.GesTablas.ListtipoFlota.length; i++) {
            listaTiposDeMedios[i] =  InvesFleetService.GesTablas.ListtipoFlota[i].descripcion;
        }

        return listaTiposDeMedios;
    }

    /**
     * Returns the ids of the sub-fleet types under the given fleet type, and keeps the matching
     * objects in ListtipoSubFlota at the same positions. An empty id or an unloaded table returns
     * null and leaves ListtipoSubFlota unchanged.
     */
    public String[] ObtenerArrayMedioSolicitado(String oTipoMedioSolicitado)
    {

        String[] listaMedioSoliitado = null;

        if ((oTipoMedioSolicitado.isEmpty())||(InvesFleetService.GesTablas.ListtipoSubFlota == null)) {
            return listaMedioSoliitado;
        }
        else
        {
            //A parte de devolver la lista de tipos de medios devolvemos tambien la lista completa para controlar el id real.
            //De esta forma evitamos consultar cada vez que cambia el tipo de medio solicitado.
            ListtipoSubFlota=ObtenerListaFiltrada(oTipoMedioSolicitado);

                listaMedioSoliitado = new String[ListtipoSubFlota.length];

            for (int i = 0; i < ListtipoSubFlota.length; i++) {
                listaMedioSoliitado[i] =   ListtipoSubFlota[i].id;
            }
        }
        return listaMedioSoliitado;
    }


    /**
     * Keeps, in table order, the sub-fleet types whose tipoFlotaId equals oId exactly, with case
     * and spaces included. No match gives an empty array. The table must be loaded.
     */
    public tipoSubFlota[] ObtenerListaFiltrada(String oId)
    {


        ArrayList<tipoSubFlota> ListaFiltrada=new ArrayList<>();

        for (int i = 0; i < InvesFleetService.GesTablas.ListtipoSubFlota.length; i++) {
            //Añadimos los medios que tienen el padre correspondiente.
            if (InvesFleetService.GesTablas.ListtipoSubFlota[i].tipoFlotaId.equals(oId)) {
                ListaFiltrada.add(InvesFleetService.GesTablas.ListtipoSubFlota[i]);
            }
        }

        return ListaFiltrada.toArray(new tipoSubFlota[ListaFiltrada.size()]);
    }

    /**
     * Returns the base names in table order, or null when ListaBasesGRU is not loaded.
     */
    public String[] ObtenerArrayBases()
    {
        String[] listaBases = null;

        if (InvesFleetService.GesTablas.ListaBasesGRU == null) {
            return listaBases;
        }
        listaBases = new String[InvesFleetService.GesTablas.ListaBasesGRU.length];
        for (int i = 0; i < InvesFleetService.GesTablas.ListaBasesGRU.length; i++) {
            listaBases[i] =  InvesFleetService.GesTablas.ListaBasesGRU[i].nombre;
        }
        return listaBases;
    }



    /**
     * Returns the client's index in the current company's list, or -1. The trimmed table id is
     * compared with idCliente as given. The company for EmpresaServicio must exist.
     */
    public int ObtenerPosCliente(String idCliente){
        Empresa Empresa=InvesFleetService.GesTablas.BuscarEmpresa(EmpresaServicio);
        for(int i=0;i< Empresa.listaClientes.length;i++)
        {
            if(Empresa.listaClientes[i].id.trim().equals(idCliente))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * One id-nombre row per client of the current company, in table order, so row positions match
     * the indexes from ObtenerPosCliente.
     */
    public String[] ObtenerArrayClientes(String MaquinaSolicitada){
        Empresa Empresa=InvesFleetService.GesTablas.BuscarEmpresa(EmpresaServicio);
        String[] Lista= new String[Empresa.listaClientes.length];
        for(int i=0;i< Empresa.listaClientes.length;i++) {
            Lista[i]= Empresa.listaClientes[i].id + "-" +  Empresa.listaClientes[i].nombre;
        }
        return Lista;
    }
    /**
     * Returns the index of the order's vehicle in ListaVehiculos, comparing trimmed ids, or 0 when
     * none matches. idFlota must not be null.
     */
    public int ObtenerPosVehiculoActual()
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        int Contador=0;
        for(Vehiculo oVehiculo : InvesFleetService.GesTablas.ListaVehiculos)
        {
            if(oVehiculo.id.trim().equals(oTmpOrden.idFlota.trim()))
                return Contador;
            Contador++;
        }
        return 0;
    }

    /**
     * Returns the index of the order's operator in ListaOperarios, comparing trimmed ids, or 0
     * when none matches. idOperario must not be null.
     */
    public int ObtenerPosOperarioActual()
    {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        int Contador=0;
        for(Operario oOperario : InvesFleetService.GesTablas.ListaOperarios)
        {
            if(oOperario.id.trim().equals(oTmpOrden.idOperario.trim()))
                return Contador;
            Contador++;
        }
        return 0;
    }


    /**
     * Returns the index of the order's company, compared without trimming, or 0 when none matches.
     */
    public int ObtenerPosEmpresaActual(){
        orden oTmpOrden =(orden)oTmpOrdenObj;
        int Contador=0;
        for(Empresa Empresa : InvesFleetService.GesTablas.ListaEmpresas)
        {
            if(Empresa.id.equals(oTmpOrden.idEmpresa))
                return Contador;
            Contador++;
        }
        return 0;
    }
    /**
     * One id-nombre row per company; for example, id 01 and name Norte give 01-Norte.
     */
    public ArrayList<String> ObtenerArrayEmpresas(){
        ArrayList<String> Lista= new ArrayList<String>();

        for(int i=0;i< InvesFleetService.GesTablas.ListaEmpresas.length;i++) {
            Lista.add(InvesFleetService.GesTablas.ListaEmpresas[i].id + "-" +  InvesFleetService.GesTablas.ListaEmpresas[i].nombre);
        }
        return Lista;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true without calling the base class, so the menu is always shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The title follows the text: it is shown for non-blank text and hidden for blank text.
     */
    public void SetText(EditText oEditText, String Dato, TextView oTextoTitulo)
    {
        SetText(oEditText,Dato);
        if (Dato.trim().length() != 0)
            oTextoTitulo.setVisibility(View.VISIBLE);
        else
            oTextoTitulo.setVisibility(View.GONE);
    }

    /**
     * Hides both the field and its title when the text is blank or parses to zero. Text that is
     * not an integer leaves Valor at 0 and is hidden too, so 12 and " 7 " are shown while 0, 00
     * and abc are hidden.
     */
    public void SetTextNoCero(EditText oEditText, String Dato, TextView oTextoTitulo)
    {
        Integer Valor=0;
        SetText(oEditText,Dato);

        try
        {
            Valor=Integer.valueOf(Dato.trim());
        }catch (Exception ex)
        {

        }

        if ((Dato.trim().length() != 0)&&(!Valor.equals(0))) {
            oTextoTitulo.setVisibility(View.VISIBLE);
            oEditText.setVisibility(View.VISIBLE);
        }
        else {
            oTextoTitulo.setVisibility(View.GONE);
            oEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Blank text hides the field without overwriting its old text; non-blank text is written and
     * shown. Dato must not be null.
     */
    public void SetText(EditText oEditText,String Dato){
        if (Dato.trim().length() != 0) {
            oEditText.setText(Dato);
            oEditText.setVisibility(View.VISIBLE);
        } else
            oEditText.setVisibility(View.GONE);
    }


    /**
     * Always writes the text. Blank text hides the field only when esCarga is true, so a field
     * cleared while editing stays visible.
     */
    public void SetText(EditText oEditText,String Dato, boolean esCarga)
    {
        oEditText.setText(Dato);
        if (Dato.trim().length() != 0)
            oEditText.setVisibility(View.VISIBLE);
        else
        if(esCarga)
            oEditText.setVisibility(View.GONE);
    }

    /**
     * Only a successful client search is handled; the returned data carries the chosen client id
     * under the Seleccion extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK==resultCode && requestCode == CommonStatusCodes.BuscarCliente)
        {
            String idCliente = data.getStringExtra("Seleccion");
            SeleccionarCliente(idCliente);
        }
    }

    /**
     * Switches the order to another client of the current company, reloads provinces for that
     * client's insurer and rebuilds both province adapters. An id that is not found clears the
     * client name and leaves oClienteActual null.
     */
    public void SeleccionarCliente(String idCliente){
        orden oTmpOrden =(orden)oTmpOrdenObj;
        Cliente Cliente=InvesFleetService.GesTablas.BuscarCliente(EmpresaServicio,idCliente);
        if(Cliente!=null){
            SetText(EdtNombreCliente,Cliente.nombre);
            listProvincias = InvesFleetService.GesTablas.ObtenerListaProvinciasPorAseguradora(Cliente.idAseguradora);
        }else{
            SetText(EdtNombreCliente,"");
            listProvincias = InvesFleetService.GesTablas.ObtenerListaProvinciasPorAseguradora("");

        }
        //Si la aseguradora del cliente no tiene el mismo estado con las provincias hay que limpiar las poblaciones y provincias.
        if(oClienteActual != null && Cliente != null &&
                !oClienteActual.idAseguradora.trim().equals(Cliente.idAseguradora.trim()) &&
                InvesFleetService.GesTablas.HayProvinciasAseguradora(oClienteActual.idAseguradora.trim()) != InvesFleetService.GesTablas.HayProvinciasAseguradora(Cliente.idAseguradora.trim())){
            // Towns and provinces are cleared only when both clients exist, their insurers differ,
            // and exactly one of the two insurers has its own provinces. An old insurer with
            // provinces and a new one without clears them; two insurers that both have provinces
            // do not.
            EliminarPoblacionesyprovincias();
        }
        oClienteActual=Cliente;
        oTmpOrden.idCliente=idCliente;
        ActualizarAdapterProvincias();
    }

    /**
     * Clears the ids in the order and empties the town and province fields, which stay shown so
     * they can be typed into again; the names in the order are taken from these fields on save.
     */
    public void EliminarPoblacionesyprovincias(){
        orden oTmpOrden =(orden)oTmpOrdenObj;
        if(oTmpOrden != null && oTmpOrden.direccionRecogida != null){
            oTmpOrden.direccionRecogida.idProvincia = "";
            oTmpOrden.direccionRecogida.idPoblacion = "";
        }
        if(oTmpOrden != null && oTmpOrden.direccionEntrega != null){
            oTmpOrden.direccionEntrega.idProvincia = "";
            oTmpOrden.direccionEntrega.idPoblacion = "";
        }

        SetText(EdtaPoblacionRecogida,"",false);
        SetText(EdtProvinciaRecogida,"",false);
        SetText(EdtaPoblacionEntrega,"",false);
        SetText(EdtProvinciaEntrega,"",false);
    }

    /**
     * The framework calls this only on the first showDialog for each id and reuses that dialog
     * afterwards. Year, month, day, hour and minute therefore set the picker values when it is
     * first created. The time picker uses a 24-hour clock.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case CommonStatusCodes.DatePickerDialogID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker
                return new DatePickerDialog(this, pickerListener, year, month, day);
            case CommonStatusCodes.TimePickerDialogID:
                // open timepicker dialog.
                // set time picker for current hour/minutes
                // add timepickerListener listner to time picker
                return new TimePickerDialog(this, timePickerListener, hour, minute,true);
        }
        return null;
    }

    /**
     * Home and Cancelar close the screen at once in read mode and ask before discarding in the
     * other modes. Guardar goes straight to IniciarGuardarServicio without the confirmation
     * dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                if(TipoEdicion== CommonStatusCodes.VisualizarServicio) {
                    finish();
                }
                else
                {
                    PreguntarSalir();
                }
                break;
            case R.id.item_menuServicio_Editar:
                EditarServicio( CommonStatusCodes.EditarServicio);
                break;
            case R.id.item_menuServicio_Guardar:
                IniciarGuardarServicio();
                break;
            case R.id.item_menuServicio_Cancelar:
                if(TipoEdicion== CommonStatusCodes.VisualizarServicio) {
                    finish();
                }
                else
                {
                    PreguntarSalir();
                }
                break;
            case R.id.item_menuServicio_Eliminar:
                PreguntarEliminarServicio();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Tracks the company spinner. The order is cast once, when this listener is created, so later
     * replacements of oTmpOrdenObj are not seen here.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        orden oTmpOrden =(orden)oTmpOrdenObj;
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

            //Tomamos la empresa elegida y, si cambia, limpiamos el cliente.
            EmpresaServicio=InvesFleetService.GesTablas.ListaEmpresas[pos].id.trim();
            // Choosing a different company clears the client, because clients belong to a company;
            // reselecting the same company keeps the client.
            if(!oTmpOrden.idEmpresa.trim().equals(EmpresaServicio.trim()))
            {
                oTmpOrden.idEmpresa=EmpresaServicio;
                oTmpOrden.idCliente="";
                EdtNombreCliente.setText("");
            }
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Mode, dialog, request and filter codes. DatePickerDialogID and BuscarCliente share 27
     * without clashing, because one is a dialog id and the other an activity request code.
     * HandlerSvc also uses 52 and 53 directly, so new message codes must avoid those two.
     */
    static class CommonStatusCodes {

        protected  static final int CrearServicio = 31;
        protected static final int DatePickerDialogID = 27;
        protected static final int TimePickerDialogID = 28;
        public static final int EditarServicio = 29;
        public static final int VisualizarServicio = 30;
        public static final int BuscarCliente = 27;
        public static final int EliminarOrden = 32;
        public static final int ModificacionOrden = 33;
        public static final int CreacionOrden= 34;
        public static final int ServiciosActivos = 13;
        public static final int ServiciosNuevos = 14;
        public static final int ServiciosProgramados = 15;

    }

    /**
     * Runs on the main thread through message 53 and shows the text that IniciarGuardarServicio
     * left in lsCamposVaciosObligatorios.
     */
    public void LanzarMensajesCamposVaciosObligatorios(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(lsCamposVaciosObligatorios)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Builds the JSON sent for the order: null fields are written as null, and dates go through
     * ser. The object must be an ordenTax when SectorId is TAX and an ordenGru otherwise, or the
     * cast throws.
     */
    public String Serializar(Object oObjeto)
    {
        GsonBuilder gsonBuilder= new GsonBuilder().serializeNulls();

        gsonBuilder.registerTypeAdapter(Date.class, ser);
        Gson gson = gsonBuilder.create();

        String tmpSerializeJson="";
        if(InvesFleetService.SectorId.equals("TAX")){
            tmpSerializeJson = gson.toJson((ordenTax)oObjeto);
        } else {

            tmpSerializeJson = gson.toJson((ordenGru)oObjeto);
        }
        return tmpSerializeJson;
    }
    /**
     * Writes a Date as /Date(...)/ holding the milliseconds since the epoch followed by the text
     * from DateToStringSoloZonaHoraria. For 1000 ms and a suffix S, the result is /Date(1000S)/.
     */
    JsonSerializer<Date> ser = new JsonSerializer<Date>() {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            String TimeZoneString= mVarios.DateToStringSoloZonaHoraria(src);
            String stringDate="/Date("+ String.valueOf(src.getTime()) + TimeZoneString   +")/";
            return src == null ? null : new JsonPrimitive(stringDate);
        }
    };
    /**
     * A new adapter is built because the search replaced the list object while the old adapter
     * still holds the old one. Code 51 refreshes neither field.
     */
    public void ActualizarAdaptersPoblaciones(){
        if(tipoDir == 49){
            adapterPoblacionRec = new TwoFieldsDropdownAdapter(oActivity,listPoblacionRec);
            adapterPoblacionRec.setNotifyOnChange(true);
            EdtaPoblacionRecogida.setAdapter(adapterPoblacionRec);
            adapterPoblacionRec.notifyDataSetChanged();
        }else if(tipoDir == 50){
            adapterPoblacionEnt = new TwoFieldsDropdownAdapter(oActivity,listPoblacionEnt);
            adapterPoblacionEnt.setNotifyOnChange(true);
            EdtaPoblacionEntrega.setAdapter(adapterPoblacionEnt);
            adapterPoblacionEnt.notifyDataSetChanged();
        }
    }
    /**
     * Each province field gets its own adapter over the same listProvincias object. This must run
     * after every replacement of that list.
     */
    public void ActualizarAdapterProvincias(){
        adapterProvinciasRec = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, listProvincias);
        adapterProvinciasRec.setNotifyOnChange(true);
        EdtProvinciaRecogida.setAdapter(adapterProvinciasRec);
        adapterProvinciasRec.notifyDataSetChanged();

        adapterProvinciasEnt = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, listProvincias);
        adapterProvinciasEnt.setNotifyOnChange(true);
        EdtProvinciaEntrega.setAdapter(adapterProvinciasEnt);
        adapterProvinciasEnt.notifyDataSetChanged();
    }

    public String GetValueEditText(EditText editText){
        return editText.getText().toString();
    }

    protected void ObtenerValorOrden(){

    }

    public void ActualizarObjOrden(){

    }

    /**
     * An empty string means every required field is filled; IniciarGuardarServicio shows any other
     * text as the message. The result must not be null, because the caller calls isEmpty on it.
     */
    public String ComprobarCamposVaciosObligatorios(){
        String Mensaje="";
        return Mensaje;
    }

    /**
     * Validates first. When the check passes, it shows a progress dialog and starts a new thread
     * that runs CrearServicio or GuardarServicio, chosen by TipoEdicion at run time. Those methods
     * therefore run off the UI thread and cannot touch views directly.
     */
    public void IniciarGuardarServicio() {
        lsCamposVaciosObligatorios=ComprobarCamposVaciosObligatorios();
        if(lsCamposVaciosObligatorios.isEmpty()) {
            Dialog = new ProgressDialog(this);
            Dialog.setTitle("Espere por favor");
            if (TipoEdicion == CommonStatusCodes.CrearServicio)
                Dialog.setMessage("Creando servicio...");
            else
                Dialog.setMessage("Actualizando servicio...");
            Dialog.setCancelable(false);
            Dialog.show();

            //Empezamos el Thread
            Thread t = new Thread() {

                public void run() {
                    if (TipoEdicion == CommonStatusCodes.CrearServicio)
                        CrearServicio();
                    else
                        GuardarServicio();
                }

            }; t.start();
        }
        else{
            //lanzamos mensajes para que rellene todos los datos.
            HandlerSvc.obtainMessage(53, -1, -1).sendToTarget();
        }
    }

    public void CrearServicio() {

    }

    public void GuardarServicio() {

    }
}
