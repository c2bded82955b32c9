/*
 * Shows service orders from InvesFleetService's static arrays in a list with three tabs (active,
 * new, scheduled) and lets the user accept, reject, delete, assign, unassign, mark a delay as
 * seen, cancel an order or request extra kilometres. Every network action runs its web call on a
 * fresh worker thread, stores the parsed ResultEnvio in oResultEnvio and posts a message code to
 * mHandler. mHandler runs on the fragment's looper thread and shows toasts, reloads the list or
 * opens screens. onCreateView registers mHandler with InvesFleetService and MainActivity, so they
 * can also trigger refreshes, and starts a Timer whose ticks redraw the countdowns on the
 * new-orders tab. InvesFleetService.FiltroActual decides which array a list position refers to,
 * and InvesFleetService.OrdenActual must be set (by ObtenerOrden, AceptarOrdenCompania or
 * RechazarEliminarOrdenCompania) before the dialogs that act on "the current order" run.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import cyratix.invesfleetmobile.invesfleet.xsds.Aseguradora;
import cyratix.invesfleetmobile.invesfleet.xsds.Cliente;
import cyratix.invesfleetmobile.invesfleet.xsds.EstadosRVTC;
import cyratix.invesfleetmobile.invesfleet.xsds.EstadosRVTCCollection;
import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.colorEstado;
import cyratix.invesfleetmobile.invesfleet.xsds.estadoOperario;
import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenActive;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenTax;
import cyratix.invesfleetmobile.invesfleet.xsds.rechazoAseguradora;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoSubFlota;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment whose rows are built by OrdenAdapter from whichever static order array matches the
 * current filter; most public methods are entry points called from row buttons or from mHandler.
 */
public class ListaOrdenesFragment   extends ListFragment {
    /**
     * Rebuilt by ActualizarLista on each list reload; RefrescarListaOrdenesNuevas only calls
     * notifyDataSetChanged on it, so it must stay null-checked.
     */
    private OrdenAdapter 					o_adapter;
    private Varios mVarios=new Varios();
    private Context mContext;
    /**
     * Static, so it is shared by every instance of this fragment; each background action replaces
     * it and dismisses its own captured copy rather than this field.
     */
    public static ProgressDialog 			Dialogo;
    private Date ldInicio;
    /**
     * Written by worker threads just before they post a message, then read by mHandler to choose
     * between the success and error toast and to show the server's message text.
     */
    public ResultEnvio oResultEnvio= new ResultEnvio();
    /**
     * Reasons loaded for the order being rejected; the positive button of the reason dialog
     * indexes into it with ItemSeleccionado.
     */
    public rechazoAseguradora[] 			ListaRechazosAseguradora;
    private Button 							BtnActivas,BtnNuevas,BtnProgramadas;
    /**
     * List index of the order picked by ObtenerOrden; CambiarEstadoLocal writes the updated order
     * back into this slot.
     */
    public int 								liPosicionOrdenActual=0;
    public AlertDialog 						DialogDesasignar=null;
    public AlertDialog 						DialogEliminar=null;
    public AlertDialog						VerMsgAseguradora=null;
    /**
     * Index chosen in the insurer action menu: 0 starts a cancellation, any other value starts the
     * extra kilometre request.
     */
    public int                              ItemMenuAxa=-1;
    /**
     * Last assignment state handed to EnviarEstadoAsignacion, kept before the worker thread
     * starts.
     */
    public int								EstadoEnvioActual=-1;
    /**
     * Shared by two flows: onListItemClick stores the tapped row here for VisualizarServicio, and
     * SolicitarMotivoRechazo stores the chosen rejection reason here.
     */
    public int                              ItemSeleccionado=-1;
    /**
     * Guards ActualizarTabOrdenesThread so only one reload started from this fragment runs at a
     * time; set on the UI side and cleared by the worker.
     */
    public boolean                          ActualizandoTabOrdenes=false;
    /**
     * Id of the order whose delay was last confirmed as seen by the server; blank means none and
     * makes ActDemoraOrdenActive do nothing.
     */
    public String                           OrdenIdDemora="";
    /**
     * Counts timer ticks since the last redraw when no countdown is running; compared with
     * SegundosRefresh, which is also a count of ticks.
     */
    public int                              CntSegundosRefresh=0;
    public int                              SegundosRefresh=60;
    /**
     * Labels for the delay picker, filled by EstablecerValoresTiemposDemora: index i shows 5 × (i
     * + 1) minutes.
     */
    private String[] TiemposDemora= null;
    /**
     * Picker index the user last chose in SolicitarDemora; copied into
     * InvesFleetService.UltimaPosicionTiempoDemora on Aceptar.
     */
    public int UltimaPosicionTiempoDemora=6;
    /**
     * Created in InicializarTimer and stopped in onDestroy; a cancelled java.util.Timer cannot be
     * reused, so every restart needs a new instance.
     */
    private Timer timer;

    /**
     * Descriptions shown in the cancellation spinner; their order must match
     * ObtenerMotivosCancelacion so the spinner index selects the right code.
     */
    public String[] MotivosCancelacion= null;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onStart(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(getActivity(), "onStart", Toast.LENGTH_LONG).show();
    }
    public void onPause(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the 60 delay options in 5-minute steps: index 0 holds "5", index 6 holds "35" and
     * index 59 holds "300".
     */
    public void EstablecerValoresTiemposDemora() {
        TiemposDemora = new String[60];
        int j = 5;
        for (int i = 0; i < 60; i++) {
            TiemposDemora[i] = String.valueOf(j);
            j += 5;
        }
    }

    /**
     * Single progress dialog reused by SolicitarCancelacionAxa and SolicitarKms; it is created
     * once in onCreateView, unlike the static Dialogo.
     */
    protected ProgressDialog 				dialog=null;

    //Handler

    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The start-of-update notice is received but needs no action here.
            if (msg.what == InvesFleetService.INICIO_ACTUALIZACION_ORDENES) {


            } else {
                if (msg.what == InvesFleetService.FIN_ACTUALIZACION_ORDENES) {

                    // The service has finished refreshing its arrays, so the adapter is rebuilt
                    // from the array for the current filter.
                    ActualizarLista();
                } else {
                    if (msg.what == InvesFleetService.ULTIMO_ENVIO_CORRECTO) {
                        Toast.makeText(getActivity(), "Envío correcto.. ", Toast.LENGTH_LONG).show();
                        // Sent by MarcarDemora and DesasignarOrden after errorCode 0; reloading
                        // shows the state the server now holds.
                        ForzarActualizar();
                    } else {
                        // Message code 33 gets the same handling as ULTIMO_ENVIO_CORRECTO.
                        if (msg.what == 33) {
                            Toast.makeText(getActivity(), "Envío correcto.. ", Toast.LENGTH_LONG).show();
                            ForzarActualizar();

                        } else {
                            if (msg.what == InvesFleetService.ULTIMO_ENVIO_ERRONEO) {
                                // oResultEnvio was written by the worker before it posted this
                                // message, so the message text here belongs to the failed call.
                                Toast.makeText(getActivity(), "Error: " + oResultEnvio.message, Toast.LENGTH_LONG).show();

                            } else {
                                if (msg.what == InvesFleetService.TIMER_TICK) {
                                    // Arrives from onTimerTick once per INTERVALO_TIMERNUEVAS
                                    // milliseconds.
                                    RefrescarListaOrdenesNuevas();
                                } else {
                                    if (msg.what == InvesFleetService.ULTIMO_ENVIO_ESTADO_CORRECTO) {
                                        Toast.makeText(getActivity(), "Envío correcto.. ", Toast.LENGTH_LONG).show();
                                        ForzarActualizar();
                                    } else {
                                        if (msg.what == InvesFleetService.ULTIMO_ENVIO_ESTADO_ERRONEO) {
                                            Toast.makeText(getActivity(), "Error: " + oResultEnvio.message, Toast.LENGTH_LONG).show();
                                        } else {
                                            // Both codes refresh the tab labels; the second one
                                            // also moves the user to the new-orders tab unless it
                                            // is already shown.
                                            if (msg.what == InvesFleetService.ACTUALIZAR_CONTADORES_TABS_SERVICIO||msg.what == InvesFleetService.ACTUALIZAR_CONTADORES_TABS_SERVICIO_Y_HAY_NUEVAS) {
                                                ActualizarContadores();
                                                if (msg.what == InvesFleetService.ACTUALIZAR_CONTADORES_TABS_SERVICIO_Y_HAY_NUEVAS){
                                                    if(InvesFleetService.FiltroActual!=InvesFleetService.NUEVAS){
                                                        // BotonNuevas sets the filter and starts a reload
                                                        // itself, so no extra reload is needed here.
                                                        BotonNuevas();
                                                    }

                                                }
                                            } else {
                                                if (msg.what == InvesFleetService.ACTUALIZAR_TAB_ORDENES||msg.what == InvesFleetService.ACTUALIZAR_TAB_ORDENES_SELECCIONAR_NUEVAS) {
                                                    // When the new-orders tab must be selected and is
                                                    // not, switching tabs already reloads; in every
                                                    // other case a plain reload of the current tab runs.
                                                    if (msg.what == InvesFleetService.ACTUALIZAR_TAB_ORDENES_SELECCIONAR_NUEVAS&&(InvesFleetService.FiltroActual!=InvesFleetService.NUEVAS)) {
                                                        BotonNuevas();
                                                    } else {
                                                        ActualizarTabOrdenesThread();
                                                    }
                                                } else{
                                                    if (msg.what == InvesFleetService.GET_ORDEN_CORRECTA) {
                                                        // Posted by actOrden once the refreshed order is
                                                        // stored back in its array, so the detail screen
                                                        // opens with current data for the row held in
                                                        // ItemSeleccionado.
                                                        VisualizarServicio(ItemSeleccionado);
                                                    } else {
                                                        if (msg.what == InvesFleetService.ELIMINACION_ORDEN) {
                                                            // Result of EliminarOrdenThread;
                                                            // ProcesarEliminacionOrden reads oResultEnvio to
                                                            // decide what to show.
                                                            ProcesarEliminacionOrden();
                                                        } else {
                                                            // Both codes share one branch and the outcome is
                                                            // decided by oResultEnvio.errorCode, not by which
                                                            // code arrived.
                                                            if (msg.what == InvesFleetService.ENVIADO_TR||msg.what == InvesFleetService.NO_ENVIADO_TR){
                                                                if(oResultEnvio.errorCode==0) {
                                                                    // On success the current order is marked with state
                                                                    // 50 locally, without waiting for a reload.
                                                                    CambiarEstadoLocal(50);
                                                                    Toast.makeText(getActivity().getApplicationContext(), "Se ha realizado la petición de kms. extra", Toast.LENGTH_SHORT).show();
                                                                }
                                                                else {
                                                                    Toast.makeText(getActivity().getApplicationContext(), oResultEnvio.message, Toast.LENGTH_SHORT).show();
                                                                }

                                                            }
                                                            else {
                                                                // Cancellation results follow the same pattern as
                                                                // the kilometre request but leave local data and the
                                                                // list unchanged.
                                                                if (msg.what == InvesFleetService.ENVIADA_CANCELACION||msg.what == InvesFleetService.NO_ENVIADA_CANCELACION){
                                                                    if(oResultEnvio.errorCode==0) {
                                                                        Toast.makeText(getActivity().getApplicationContext(), "Se ha realizado la cancelación de la orden.", Toast.LENGTH_SHORT).show();

                                                                    }
                                                                    else {
                                                                        Toast.makeText(getActivity().getApplicationContext(), oResultEnvio.message, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                                else {
                                                                    if (msg.what == InvesFleetService.PRESENTAR_MENU_AXA) {
                                                                        // Posted from the menu's Seleccionar button, so the
                                                                        // chosen action starts after the menu dialog has
                                                                        // closed.
                                                                        EjecutarMenuAxa(ItemMenuAxa);
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }
                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }
                }

            }
        }

    };

    /**
     * Sets up the view in a fixed order: delay labels, handler registration, context, shared
     * progress dialog, tab buttons, and finally the refresh timer, whose first tick may arrive
     * right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        // Must run before any delay dialog, since SolicitarDemora reads TiemposDemora.length.
        EstablecerValoresTiemposDemora();

        // Each new view replaces the previous registration, so the service and MainActivity post
        // to the most recently created view's handler.
        InvesFleetService.OrdenesHandler=mHandler;
        MainActivity.OrdenesHandler=mHandler;
        // Kept for dialogs and adapters; ActualizarLista does not build an adapter while this is
        // still null.
        mContext=container.getContext();
        View rootView=inflater.inflate(R.layout.ordenes_fragment, container, false);
        // Not shown here; SolicitarCancelacionAxa and SolicitarKms show and dismiss it around
        // their worker threads.
        dialog = new ProgressDialog(container.getContext());
        dialog.setTitle("Espere por favor");
        dialog.setMessage("Enviando..");
        dialog.setCancelable(false);
        BtnActivas 		= rootView.findViewById(R.id.BtnActivas);
        BtnActivas.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                BotonActivas();
            }
        });
        BtnNuevas 		= rootView.findViewById(R.id.BtnNuevas);
        BtnNuevas.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                BotonNuevas();
            }
        });
        BtnProgramadas 	= rootView.findViewById(R.id.BtnProgramadas);
        BtnProgramadas.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                BotonProgramadas();
            }
        });
        // Starts the periodic ticks with no initial delay.
        IniciarTimerTiempos();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the Timer thread does not keep posting TIMER_TICK after the fragment
        // is destroyed.
        DetenerTimer();
    }



    /**
     * Replaces any running timer and starts a new one with a zero delay.
     */
    private void IniciarTimerTiempos(){
        InicializarTimer();
        IniciarTimer(0);
    }

    /**
     * An existing timer is stopped first so two timers never tick into the same handler.
     */
    private void InicializarTimer() {
        if(timer!=null){
            DetenerTimer();
        }
        timer = new Timer();
    }

    private void IniciarTimer(int miliSegundos) {
        // scheduleAtFixedRate runs the task on the Timer's own thread, which is why onTimerTick
        // only posts a message instead of touching views.
        timer.scheduleAtFixedRate(new TimerTask(){ public void run() {onTimerTick();}}, miliSegundos, InvesFleetService.INTERVALO_TIMERNUEVAS);
    }


    /**
     * Exceptions are ignored, which also covers onDestroy arriving before onCreateView ever
     * created a timer.
     */
    private void DetenerTimer() {
        try{
            timer.cancel();
            timer.purge();
        }
        catch(Exception ignored){

        }
    }

    private void onTimerTick() {
        // arg1 and arg2 are unused placeholders; only the what code matters to mHandler.
        mHandler.obtainMessage(InvesFleetService.TIMER_TICK, -1, -1).sendToTarget();
    }

    /**
     * Highlights the active tab, switches the shared filter and reloads; the filter must be set
     * before the reload so ActualizarLista and positions refer to the active array.
     */
    public void BotonActivas(){
        BtnActivas.setBackgroundColor(getResources().getColor(R.color.FondoAplicacionTranslucido));
        BtnNuevas.setBackgroundColor(getResources().getColor(R.color.fondomenu));
        BtnProgramadas.setBackgroundColor(getResources().getColor(R.color.fondomenu));
        InvesFleetService.FiltroActual=InvesFleetService.ACTIVAS;
        ActualizarTabOrdenesThread();
    }
    /**
     * Same as BotonActivas for the new-orders tab, and also records when the tab was chosen in
     * ldInicio.
     */
    public void BotonNuevas(){
        BtnActivas.setBackgroundColor(getResources().getColor(R.color.fondomenu));
        BtnNuevas.setBackgroundColor(getResources().getColor(R.color.FondoAplicacionTranslucido));
        BtnProgramadas.setBackgroundColor(getResources().getColor(R.color.fondomenu));
        ldInicio=new Date();
        InvesFleetService.FiltroActual=InvesFleetService.NUEVAS;

        ActualizarTabOrdenesThread();
    }

    /**
     * Same as BotonActivas for the scheduled-orders tab.
     */
    public void BotonProgramadas(){
        BtnActivas.setBackgroundColor(getResources().getColor(R.color.fondomenu));
        BtnNuevas.setBackgroundColor(getResources().getColor(R.color.fondomenu));
        BtnProgramadas.setBackgroundColor(getResources().getColor(R.color.FondoAplicacionTranslucido));
        InvesFleetService.FiltroActual=InvesFleetService.PROGRAMADAS;
        ActualizarTabOrdenesThread();
    }

    /**
     * Waits, polling once a second on the calling thread, while the service reports an update in
     * progress, then starts at most one reload worker; a call made while this fragment's own
     * reload is running does nothing.
     */
    public void ActualizarTabOrdenesThread(){
        if(InvesFleetService.ActualizacionEnCurso) {
            while (InvesFleetService.ActualizacionEnCurso) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
        if(!ActualizandoTabOrdenes){
            ActualizandoTabOrdenes=true;
            // Dialogo is static and replaced by each operation that shows progress. The worker
            // keeps its own reference and dismisses the dialog it showed.
            Dialogo = new ProgressDialog(mContext);
            Dialogo.setTitle("Espere por favor");
            Dialogo.setMessage("Actualizando lista...");
            Dialogo.setCancelable(false);
            Dialogo.show();
            // Captured so the worker dismisses the dialog it showed even if another action has
            // replaced the static Dialogo in the meantime.
            final ProgressDialog DialogoPropio = Dialogo;
            Thread thread = new Thread() {
                public void run() {

                    // Runs the service's array refresh off the UI thread; this method does not
                    // redraw the list itself.
                    InvesFleetService.ActualizarTabOrdenes();

                    DialogoPropio.dismiss();

                    // Cleared only after the dialog closes, so a tap during the reload cannot
                    // start a second one.
                    ActualizandoTabOrdenes=false;
                }
            };
            thread.start();
        }
    }
    /**
     * Kept as a separate entry point that handler branches call after a successful send; it
     * reloads the current tab.
     */
    public void ForzarActualizar() {
        ActualizarTabOrdenesThread();
    }


    /**
     * Picks the array for the current filter: NUEVAS and PROGRAMADAS map to their own arrays and
     * any other filter value uses the active array; a null array gives a null adapter and so an
     * empty list.
     */
    public void ActualizarLista() {
        if (mContext != null) {
            if (InvesFleetService.FiltroActual == InvesFleetService.NUEVAS) {
                if (InvesFleetService.ListaOrdenesNuevas != null) {
                    o_adapter = new OrdenAdapter(mContext, R.layout.ordenes_fragment, InvesFleetService.ListaOrdenesNuevas);
                }
                else {
                    o_adapter = null;
                }
            }
            else {
                if (InvesFleetService.FiltroActual == InvesFleetService.PROGRAMADAS) {
                    if (InvesFleetService.ListaOrdenesProgramadas != null) {
                        o_adapter = new OrdenAdapter(mContext, R.layout.ordenes_fragment, InvesFleetService.ListaOrdenesProgramadas);
                    }
                    else {
                        o_adapter = null;
                    }
                }
                else {
                    if (InvesFleetService.ListaOrdenesActivas != null) {
                        o_adapter = new OrdenAdapter(mContext, R.layout.ordenes_fragment, InvesFleetService.ListaOrdenesActivas);
                    }
                    else {
                        o_adapter = null;
                    }
                }
            }
        }
        // Runs even when mContext is null, in which case the previous adapter is set again.
        setListAdapter(o_adapter);
    }


    /**
     * Refreshes one order from the server on a worker thread under a progress dialog; when that
     * succeeds, actOrden's GET_ORDEN_CORRECTA message opens the detail screen.
     */
    public void ActualizarServicio(final int Posicion) {
        Dialogo = new ProgressDialog(mContext);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Obteniendo datos...");
        Dialogo.setCancelable(false);
        Dialogo.show();
        final ProgressDialog DialogoPropio = Dialogo;
        Thread thread = new Thread() {
            public void run() {

                actOrden(Posicion);

                DialogoPropio.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Runs on a worker thread: reads the order at Posicion from the array for the current filter,
     * downloads its full data, and on errorCode 0 replaces that array slot with a new ordenTax or
     * ordenGru object.
     */
    public void actOrden(int Posicion) {
        Object oTmp= new Object();
        if(InvesFleetService.FiltroActual==InvesFleetService.ACTIVAS){
            oTmp=InvesFleetService.ListaOrdenesActivas[Posicion];
        }
        else{
            if(InvesFleetService.FiltroActual==InvesFleetService.PROGRAMADAS){
                oTmp=InvesFleetService.ListaOrdenesProgramadas[Posicion];
            }
            else {
                if(InvesFleetService.FiltroActual==InvesFleetService.NUEVAS) {
                    oTmp = InvesFleetService.ListaOrdenesNuevas[Posicion];
                }
            }
        }
        orden Orden=(orden)oTmp;
        String Datos=InvesFleetService.mWsCall.getOrdenPCalls(Orden.ordenId);
        JSONObject col=null;
        try {
            // A response that is not valid JSON leaves col null, so nothing is posted and the
            // progress dialog simply closes.
            col = new JSONObject(Datos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (col!=null)
        {
            oResultEnvio=new ResultEnvio(col);
            if(oResultEnvio.errorCode==0){
                Object oOrdenAct=new Object();
                try {
                    // The sector decides which JSON key holds the order: "ordenTAX" for the TAX
                    // sector, "ordenGRU" for every other sector.
                    if(InvesFleetService.SectorId.equals("TAX")){
                        JSONObject colTax = col.getJSONObject("ordenTAX");
                        oOrdenAct=new ordenTax(colTax);
                    }
                    else {
                        JSONObject colGru = col.getJSONObject("ordenGRU");
                        oOrdenAct=new ordenGru(colGru);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The refreshed order goes back into the same slot it was read from, so
                // VisualizarServicio can find it by position and filter.
                if(InvesFleetService.FiltroActual==InvesFleetService.ACTIVAS){
                    InvesFleetService.ListaOrdenesActivas[Posicion]=oOrdenAct;
                }
                else{
                    if(InvesFleetService.FiltroActual==InvesFleetService.PROGRAMADAS){
                        InvesFleetService.ListaOrdenesProgramadas[Posicion]=oOrdenAct;
                    }
                    else {
                        if(InvesFleetService.FiltroActual==InvesFleetService.NUEVAS) {
                            InvesFleetService.ListaOrdenesNuevas[Posicion]=oOrdenAct;
                        }
                    }
                }
                // The screen change is left to mHandler because startActivityForResult has to run
                // on the UI thread.
                mHandler.obtainMessage(InvesFleetService.GET_ORDEN_CORRECTA, -1, -1).sendToTarget();
            }
            else
            {
                // A server error is reported with the same toast used for failed state changes.
                mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ESTADO_ERRONEO, -1, -1).sendToTarget();
            }
        }
    }

    /**
     * Requires InvesFleetService.OrdenActual to hold an orden, as set by ObtenerOrden.
     */
    public boolean esAxa(){
        orden mOrden=(orden)InvesFleetService.OrdenActual;
        // Decides whether the insurer action menu is offered; the cast fails unless OrdenActual
        // holds an orden subclass.
        return mOrden.idAseguradora==Aseguradora.AXA.intValue();
    }


    /**
     * Chooses the TAX or generic detail activity and passes position and filter so it can locate
     * the same order in the static arrays; onActivityResult takes no action for ACTIVITY_SERVICIO.
     */
    public void VisualizarServicio(int Posicion) {
        Intent intent = null;
        if(InvesFleetService.SectorId.equals("TAX")) {
            intent = new Intent(mContext, ActivityServicioTax.class);
        }
        else {
            intent = new Intent(mContext, ActivityServicio.class);
        }
        intent.putExtra("Position", Posicion);
        intent.putExtra("FiltroActual", InvesFleetService.FiltroActual);
        startActivityForResult(intent, InvesFleetService.ACTIVITY_SERVICIO);

    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Stored before the refresh starts because the GET_ORDEN_CORRECTA branch of mHandler reads
        // this field to know which row to open.
        ItemSeleccionado=position;
        ActualizarServicio(position);
    }




    /**
     * Linear scan of InvesFleetService.listaordenActive; with duplicate ids the last match wins,
     * and a null list or no match returns null.
     */
    public ordenActive BuscarOrdenEnOrdenActive(String IdOrden){
        ordenActive ordenScan=null;
        if (InvesFleetService.listaordenActive!=null) {
            for (ordenActive aListaordenActive : InvesFleetService.listaordenActive) {
                if (aListaordenActive.ordenId.equals(IdOrden)) {
                    ordenScan = aListaordenActive;
                }
            }
        }
        return ordenScan;
    }


    /**
     * Offers cancellation or an extra kilometre request, but only when esAxa holds for
     * OrdenActual; other orders get no dialog.
     */
    public void MostrarMenuAxa() {
        if(esAxa()){
            ItemMenuAxa=0;
            CharSequence[] ListaOpciones= new CharSequence[2];
            ListaOpciones[0]="Cancelar Orden";
            ListaOpciones[1]="Petición de kilómetros extra";
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Acciones para servicio de Axa");
            builder.setSingleChoiceItems(ListaOpciones, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Updated on every tap, so the value used is the last item tapped before
                    // Seleccionar.
                    ItemMenuAxa = which;
                }
            });
            builder.setCancelable(false)
                    .setPositiveButton("Seleccionar",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    if (ItemMenuAxa != -1) {
                                        dialog.dismiss();
                                        // The action is posted rather than run here so that the
                                        // next dialog opens only after this one has been
                                        // dismissed.
                                        mHandler.obtainMessage(InvesFleetService.PRESENTAR_MENU_AXA, -1, -1).sendToTarget();
                                    }
                                }
                            })
                    .setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * The parameter hides the field of the same name; 0 starts the cancellation dialog and any
     * other index starts the kilometre request.
     */
    public void EjecutarMenuAxa(Integer ItemMenuAxa) {
        if (ItemMenuAxa==0){
            IniciarCancelarOrden();
        }
        else {
            orden pOrden=(orden)InvesFleetService.OrdenActual;

            // Kilometres can be requested only from state 5 upward: an order in state 4 gets the
            // toast, one in state 5 opens the request dialog.
            if (pOrden.estado>=5){
                IniciarSolicitarKms();
            }
            else {
                Toast.makeText(mContext, "No se puede realizar solicitud de Kms. hasta que se localice destino.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Fills the spinner with the reasons for the order's sub-fleet type and, on Aceptar, sends the
     * code of the selected reason through SolicitarCancelacionAxa.
     */
    protected void IniciarCancelarOrden() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        LayoutInflater inflater=getActivity().getLayoutInflater();
        alert.setTitle("Cancelar Orden.");
        View dialogoSkeleton = inflater.inflate(R.layout.lycancelarorden, null);
        final Spinner MotivoCancelacion= dialogoSkeleton.findViewById(R.id.SpTipoDestino);
        orden oOrdenActual = (orden) InvesFleetService.OrdenActual;
        // Descriptions come from MotivosCancelacionAxa in the same order as the code list rebuilt
        // on Aceptar, which keeps spinner indexes and codes aligned.
        MotivosCancelacion = new MotivosCancelacionAxa().ObtenerMotivosCancelacionString(oOrdenActual.tipoSubFlotaId);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity().getApplicationContext(),android.R.layout.simple_spinner_item, MotivosCancelacion);
        adapter1.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        MotivoCancelacion.setAdapter(adapter1);
        // Pre-selects the fifth reason; both reason lists have at least six entries, so index 4
        // always exists.
        MotivoCancelacion.setSelection(4);
        alert.setView(dialogoSkeleton);
        alert.setCancelable(true).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                orden oOrdenActual = (orden) InvesFleetService.OrdenActual;
                // Rebuilt from the same sub-fleet type, so the spinner position maps to the same
                // reason that was displayed.
                MotivosCancelacionAxa[] listaMotivos=new MotivosCancelacionAxa().ObtenerMotivosCancelacion(oOrdenActual.tipoSubFlotaId);

                MotivosCancelacionAxa motivo = listaMotivos[MotivoCancelacion.getSelectedItemPosition()];
                if (motivo != null) {
                    dialog.dismiss();
                    // Passes the reason's code, not its description, to the server call.
                    SolicitarCancelacionAxa(oOrdenActual.ordenId, motivo.Codigo);
                } else {
                    Toast.makeText(mContext, "Debe indicar un motivo.", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Toast.makeText(mContext, "Solicitud cancelada.", Toast.LENGTH_SHORT).show();
            }
        });
        alert.create().show();
    }

    /**
     * Runs the cancellation call on a worker thread behind the shared dialog; the outcome is
     * posted as ENVIADA_CANCELACION or NO_ENVIADA_CANCELACION, and an empty or unparseable
     * response posts nothing.
     */
    protected void SolicitarCancelacionAxa(final String ordenId, final String fMotivo) {
        dialog.show();
        Thread thread = new Thread() {
            public void run() {
                orden oOrdenActual = (orden) InvesFleetService.OrdenActual;
                // The order id sent is read from InvesFleetService.OrdenActual inside the worker.
                String Datos=InvesFleetService.mWsCall.CancelarOrden(oOrdenActual.ordenId,fMotivo);
                JSONObject col=null;
                if (Datos.length() != 0) {
                    try {
                        col = new JSONObject(Datos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (col != null) {
                        oResultEnvio = new ResultEnvio(col);
                        if (oResultEnvio.errorCode == 0) {
                            mHandler.obtainMessage(InvesFleetService.ENVIADA_CANCELACION, -1, -1).sendToTarget();
                        } else {
                            mHandler.obtainMessage(InvesFleetService.NO_ENVIADA_CANCELACION, -1, -1).sendToTarget();
                        }
                    }
                }
                // Closes the shared dialog on every path, including when nothing was posted.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Collects kilometres, destination text and destination type; the type is sent as a 1-based
     * string, so spinner position 0 is sent as "1" and position 4 as "5".
     */
    protected void IniciarSolicitarKms() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        LayoutInflater inflater=getActivity().getLayoutInflater();
        alert.setTitle("Solicitud de Kilómetros extra.");
        View dialogoSkeleton = inflater.inflate(R.layout.lysolicitarkms, null);
        final EditText input= dialogoSkeleton.findViewById(R.id.TxtKms);
        final EditText Destino = dialogoSkeleton.findViewById(R.id.TxtDestino);
        final Spinner TipoDestino= dialogoSkeleton.findViewById(R.id.SpTipoDestino);

        // The destination types come from GesTablas.TiposDestinoAxa; selecting index 4 below needs
        // that list to have at least five entries.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity().getApplicationContext(),android.R.layout.simple_spinner_item, InvesFleetService.GesTablas.TiposDestinoAxa);
        adapter1.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        TipoDestino.setAdapter(adapter1);
        TipoDestino.setSelection(4);

        alert.setView(dialogoSkeleton);
        alert.setCancelable(true).setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String kms = input.getText().toString();
                String destino = Destino.getText().toString();
                String tipoDestino = String.valueOf(TipoDestino.getSelectedItemPosition()+1);
                // Empty text or a value of zero is refused with a toast; AlertDialog buttons close
                // the dialog by default, so the user has to reopen it to try again.
                if (!kms.isEmpty() && Integer.valueOf(kms) != 0) {
                    dialog.dismiss();
                    SolicitarKms(kms, destino, tipoDestino);
                } else {
                    Toast.makeText(mContext, "Debe indicar Kilómetros.", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Toast.makeText(mContext, "Solicitud cancelada.", Toast.LENGTH_SHORT).show();
            }
        });
        alert.create().show();
    }

    /**
     * Same worker pattern as SolicitarCancelacionAxa, using the extra kilometre call and reporting
     * ENVIADO_TR or NO_ENVIADO_TR.
     */
    protected void SolicitarKms(final String fKms, final String fDestino, final String fTipoDestino) {
        dialog.show();
        Thread thread = new Thread() {
            public void run() {
                orden oOrdenActual = (orden) InvesFleetService.OrdenActual;
                String Datos=InvesFleetService.mWsCall.PeticionKmExtraAxa(oOrdenActual.ordenId,fKms, fDestino, fTipoDestino);
                JSONObject col=null;
                if (Datos.length() != 0) {
                    try {
                        col = new JSONObject(Datos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (col != null) {
                        oResultEnvio = new ResultEnvio(col);
                        if (oResultEnvio.errorCode == 0) {
                            mHandler.obtainMessage(InvesFleetService.ENVIADO_TR, -1, -1).sendToTarget();
                        } else {
                            mHandler.obtainMessage(InvesFleetService.NO_ENVIADO_TR, -1, -1).sendToTarget();
                        }
                    }
                }
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Sets the state on the current order through its sector class and copies the order back into
     * the active or scheduled array at liPosicionOrdenActual; on the new-orders tab nothing is
     * copied back.
     */
    protected void CambiarEstadoLocal(int Estado) {
        String sectorId = InvesFleetService.SectorId;
        // Sector TAX casts to ordenTax, sector GRU casts to ordenGru, and any other sector leaves
        // the state unchanged.
        if (sectorId.equals("TAX")) {
            ((ordenTax)InvesFleetService.OrdenActual).estado = Estado;
        } else {
            if (sectorId.equals("GRU")){
                ((ordenGru)InvesFleetService.OrdenActual).estado = Estado;
            }
        }
        // The write-back uses the slot recorded by ObtenerOrden, so the filter must not have
        // changed since the order was picked.
        if(InvesFleetService.FiltroActual==InvesFleetService.PROGRAMADAS){
            InvesFleetService.ListaOrdenesProgramadas[liPosicionOrdenActual]=InvesFleetService.OrdenActual;
        }
        else{
            if(InvesFleetService.FiltroActual==InvesFleetService.ACTIVAS){
                InvesFleetService.ListaOrdenesActivas[liPosicionOrdenActual]=InvesFleetService.OrdenActual;
            }
        }
    }

    /**
     * Always reads from the new-orders array; the info button that calls this is shown only on
     * that tab, for orders with assignment state 4.
     */
    public void VerMensajeAseguradora(View v) {
        int position = getListView().getPositionForView(v);
        orden oOrden = (orden) InvesFleetService.ListaOrdenesNuevas[position];
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The insurer's message is shown trimmed in a plain dialog with one button that just
        // closes it.
        builder.setMessage(oOrden.mensajeAseguradora.trim())
                .setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        });
        VerMsgAseguradora = builder.create();
        VerMsgAseguradora.show();
    }

    /**
     * Sends the confirmation only when the order has a delay that has not yet been marked as seen.
     */
    public void EnviarConfirmacionDemora(){
        orden oOrden=(orden)InvesFleetService.OrdenActual;
        if(oOrden.demora&&!oOrden.demoraVista){
            mdMarcarDemora(oOrden);
        }
    }
    /**
     * Shows a progress dialog and runs MarcarDemora on a worker thread, dismissing its own
     * captured dialog afterwards.
     */
    private void mdMarcarDemora(final orden mOrden){
        Dialogo = new ProgressDialog(mContext);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Estableciendo demora vista...");
        Dialogo.setCancelable(false);
        Dialogo.show();
        final ProgressDialog DialogoPropio = Dialogo;
        Thread thread = new Thread() {
            public void run() {

                MarcarDemora(mOrden);

                DialogoPropio.dismiss();
            }
        };
        thread.start();
    }
    /**
     * Reports the delay as seen; a parsed success stores the order id in OrdenIdDemora, a parsed
     * failure blanks it, and an empty response leaves its previous value.
     */
    public void MarcarDemora(orden oOrden){
        String Datos=InvesFleetService.mWsCall.EstablecerDemoraVistaCalls(oOrden.ordenId);
        JSONObject col=null;
        if (Datos.length() != 0) {
            try {
                col = new JSONObject(Datos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OrdenIdDemora="";
            if (col != null) {
                oResultEnvio=new ResultEnvio(col);
                if(oResultEnvio.errorCode==0){
                    OrdenIdDemora=oOrden.ordenId;
                    // Success triggers the generic toast and a list reload through mHandler.
                    mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_CORRECTO, -1, -1).sendToTarget();
                }
                else
                {
                    mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ERRONEO, -1, -1).sendToTarget();
                }
            }
        }
    }

    /**
     * Resolves orders only for filters 15 and 13. On any other filter InvesFleetService.OrdenActual becomes null,
     * while the position is still stored.
     */
    public void ObtenerOrden(View v) {
        Object mOrden=null;
        int position = getListView().getPositionForView(v);
        if(InvesFleetService.FiltroActual==InvesFleetService.PROGRAMADAS){
            if(InvesFleetService.ListaOrdenesProgramadas!=null) {
                mOrden = InvesFleetService.ListaOrdenesProgramadas[position];
            }
        }
        else{
            if(InvesFleetService.FiltroActual==InvesFleetService.ACTIVAS){
                if(InvesFleetService.ListaOrdenesActivas!=null) {
                    mOrden = InvesFleetService.ListaOrdenesActivas[position];
                }
            }
        }
        // Stored even when no order was resolved, because CambiarEstadoLocal later writes back
        // into this index.
        liPosicionOrdenActual=position;
        InvesFleetService.OrdenActual=mOrden;
    }


    /**
     * Requires ObtenerOrden to have set OrdenActual first, as the unassign buttons do before
     * PreguntarDesasignar.
     */
    public void Desasignar() {
        mdDesasignarOrden((orden)InvesFleetService.OrdenActual);
    }

    /**
     * Maps the new order's assignment state to the action: 0 asks for a delay, then sends state 1
     * with the minutes; 9 sends 105, 7 sends 100, 8 sends 104 and 4 sends 0; any other state does
     * nothing.
     */
    public void AceptarOrdenCompania(View v){
        int position = getListView().getPositionForView(v);
        orden mOrden=(orden)InvesFleetService.ListaOrdenesNuevas[position];
        if(mOrden.estadoAsignacion==0)
        {
            // Only this branch needs OrdenActual, because SolicitarDemora reads the order from
            // there once the user confirms.
            InvesFleetService.OrdenActual=mOrden;
            SolicitarDemora();
        }
        else{
            if(mOrden.estadoAsignacion==9){
                EnviarEstadoAsignacion(mOrden.ordenId,105,"",0);
            }
            else{
                if(mOrden.estadoAsignacion==7){
                    EnviarEstadoAsignacion(mOrden.ordenId,100,"",0);
                }
                else{
                    if(mOrden.estadoAsignacion==8){
                        EnviarEstadoAsignacion(mOrden.ordenId,104,"",0);
                    }
                    else{
                        if(mOrden.estadoAsignacion==4){
                            EnviarEstadoAsignacion(mOrden.ordenId,0,"",0);
                        }
                    }
                }
            }
        }

    }


    /**
     * Sends an assignment state change on a worker thread under a progress dialog; EnviarEstado
     * posts the result to mHandler.
     */
    public void EnviarEstadoAsignacion(final String ordenId, final int estadoAsignacion,final String idRechazo,final int tiempoDemora){
        EstadoEnvioActual=estadoAsignacion;
        Dialogo = new ProgressDialog(mContext);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Cambiando estado del servicio...");
        Dialogo.setCancelable(false);
        Dialogo.show();
        final ProgressDialog DialogoPropio = Dialogo;
        Thread thread = new Thread() {
            public void run() {

                EnviarEstado(ordenId,estadoAsignacion,idRechazo,tiempoDemora);

                DialogoPropio.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Runs on the worker: errorCode 0 posts ULTIMO_ENVIO_ESTADO_CORRECTO, which makes mHandler
     * reload, and any other code posts the error message; an empty response posts nothing.
     */
    public void EnviarEstado(String ordenId, int estadoAsignacion,String idRechazo,int tiempoDemora){

        String Datos=InvesFleetService.mWsCall.cambiarEstadoAsignacionOrdenCalls(ordenId,estadoAsignacion,idRechazo,tiempoDemora);
        JSONObject col=null;
        if (Datos.length() != 0) {
            try {
                col = new JSONObject(Datos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (col != null) {
                oResultEnvio=new ResultEnvio(col);
                if(oResultEnvio.errorCode==0){
                    mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ESTADO_CORRECTO, -1, -1).sendToTarget();
                }
                else
                {
                    mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ESTADO_ERRONEO, -1, -1).sendToTarget();
                }
            }
        }
    }

    /**
     * Asks for the delay with a NumberPicker over TiemposDemora indexes and, on Aceptar, sends
     * assignment state 1 with the chosen minutes for OrdenActual.
     */
    public void SolicitarDemora(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Demora");
        builder.setMessage("Introduzca la demora (min)");

        LayoutInflater inflater=getActivity().getLayoutInflater();
        View dialogoSkeleton = inflater.inflate(R.layout.layoutnumberpicker, null);
        final NumberPicker np = dialogoSkeleton.findViewById(R.id.NumberPickerMinutos);

        np.setDisplayedValues(TiemposDemora);
        // The picker works on indexes 0 to 59 while showing the labels, so the stored value is an
        // index and not a number of minutes.
        np.setMaxValue(TiemposDemora.length-1);
        np.setMinValue(0);
        // Opens at the index last confirmed, which is kept in the service between dialogs.
        np.setValue(InvesFleetService.UltimaPosicionTiempoDemora);
        // La posición seleccionada parte del valor mostrado inicialmente
        UltimaPosicionTiempoDemora = np.getValue();
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                UltimaPosicionTiempoDemora = newVal;
            }
        });
        builder.setView(dialogoSkeleton);
        builder.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        // Stores the choice in the service even if the value turns out to be
                        // invalid.
                        InvesFleetService.UltimaPosicionTiempoDemora = UltimaPosicionTiempoDemora;
                        // Converts the index to minutes through the label table: index 2 gives
                        // "15", which is parsed and sent as 15.
                        String minutosStr = TiemposDemora[UltimaPosicionTiempoDemora];
                        if (minutosStr != null && minutosStr.length() != 0) {
                            int tiempo = Integer.parseInt(minutosStr);
                            if (tiempo <= 0) {
                                Toast.makeText(
                                        getActivity(),
                                        "El valor introducido no es válido",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                orden Orden = (orden) InvesFleetService.OrdenActual;
                                EnviarEstadoAsignacion(Orden.ordenId,1,"",tiempo);
                            }
                        } else {
                            Toast.makeText(getActivity(), "El valor introducido no es válido",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                    }
                });
        builder.show();
    }


    /**
     * Sets OrdenActual, then state 0 asks for a rejection reason and states 7, 8 and 9 ask to
     * delete the order; other states do nothing.
     */
    public void RechazarEliminarOrdenCompania(View v){
        int position = getListView().getPositionForView(v);
        orden mOrden=(orden)InvesFleetService.ListaOrdenesNuevas[position];
        InvesFleetService.OrdenActual=mOrden;
        if(mOrden.estadoAsignacion==0){
            SolicitarMotivoRechazo(mOrden);
        }
        else{
            if(mOrden.estadoAsignacion==7||mOrden.estadoAsignacion==9||mOrden.estadoAsignacion==8){
                PreguntarEliminarServicio(mOrden.ordenId);
            }
        }
    }

    /**
     * Asks for confirmation before deleting; only the "Si" button starts the delete, and the
     * dialog is kept in DialogEliminar.
     */
    public void PreguntarEliminarServicio(final String pOrdenId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("¿Está seguro de que desea eliminar el servicio?")
                .setCancelable(false)
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                EliminarOrdenThread(pOrdenId);
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });
        DialogEliminar = builder.create();
        DialogEliminar.show();
    }


    /**
     * Deletes on a worker thread; the result is stored in oResultEnvio before ELIMINACION_ORDEN is
     * posted, so ProcesarEliminacionOrden reads the matching result.
     */
    public void EliminarOrdenThread(final String pOrdenId) {
        Dialogo = new ProgressDialog(getActivity());
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Eliminando orden...");
        Dialogo.setCancelable(false);
        Dialogo.show();
        final ProgressDialog DialogoPropio = Dialogo;
        Thread thread = new Thread() {
            public void run() {
                oResultEnvio= InvesFleetService.EliminarOrden(pOrdenId);
                DialogoPropio.dismiss();
                mHandler.obtainMessage(InvesFleetService.ELIMINACION_ORDEN, -1, -1).sendToTarget();
            }
        };
        thread.start();
    }


    /**
     * Lists the rejection reasons of the order's insurer; on Seleccionar it sends assignment state
     * 2 with the chosen reason's id.
     */
    private void SolicitarMotivoRechazo(orden mOrden){
        ListaRechazosAseguradora=InvesFleetService.GesTablas.ObtenerListaRechazoAseguradora(mOrden.idAseguradora);
        int longitudLista=ListaRechazosAseguradora.length;
        int posicionMotivo=0;
        // Labels are filled in the same order as ListaRechazosAseguradora, so the dialog index
        // doubles as the array index.
        CharSequence[] ListaOpciones= new CharSequence[longitudLista];
        for(rechazoAseguradora motivoRechazo:ListaRechazosAseguradora){
            ListaOpciones[posicionMotivo]=motivoRechazo.descripcion;
            posicionMotivo++;
        }
        // La selección inicial coincide con la opción marcada en el diálogo
        ItemSeleccionado = longitudLista > 0 ? 0 : -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Seleccione el motivo");
        builder.setSingleChoiceItems(ListaOpciones, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ItemSeleccionado = which;
            }
        });
        builder.setCancelable(false)
                .setPositiveButton("Seleccionar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // With an empty reason list ItemSeleccionado stays -1 and a toast
                                // is shown instead of sending.
                                if(ItemSeleccionado!=-1){
                                    dialog.dismiss();
                                    rechazoAseguradora motivo=ListaRechazosAseguradora[ItemSeleccionado];
                                    if (motivo!=null){
                                        orden Orden=(orden)InvesFleetService.OrdenActual;
                                        // The order is read from OrdenActual, which
                                        // RechazarEliminarOrdenCompania set before opening this
                                        // dialog.
                                        EnviarEstadoAsignacion(Orden.ordenId, 2, motivo.id,0);
                                    }
                                }
                                else{
                                    Toast.makeText(getActivity(), "Tiene que seleccionar un vehiculo.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same progress-dialog and worker pattern used for delays and state changes, here wrapping
     * DesasignarOrden.
     */
    private void mdDesasignarOrden(final orden mOrden){
        Dialogo = new ProgressDialog(mContext);
        Dialogo.setTitle("Espere por favor");
        Dialogo.setMessage("Cambiando estado del servicio...");
        Dialogo.setCancelable(false);
        Dialogo.show();
        final ProgressDialog DialogoPropio = Dialogo;
        Thread thread = new Thread() {
            public void run() {

                DesasignarOrden(mOrden);

                DialogoPropio.dismiss();
            }
        };
        thread.start();
    }
    /**
     * Sends order state 0 for the order; success posts ULTIMO_ENVIO_CORRECTO, so the list reloads
     * through mHandler.
     */
    public void DesasignarOrden(orden mOrden){

        String Datos=InvesFleetService.mWsCall.cambiarEstadoOrdenCalls(mOrden.ordenId,0);
        JSONObject col=null;
        if (Datos.length() != 0) {
            try {
                col = new JSONObject(Datos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (col != null) {
                oResultEnvio=new ResultEnvio(col);
                if(oResultEnvio.errorCode==0){
                    mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_CORRECTO, -1, -1).sendToTarget();
                }
                else
                {
                    mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ERRONEO, -1, -1).sendToTarget();
                }
            }
        }
    }


    /**
     * Opens the vehicle and driver selection screen for an active or scheduled order; on other
     * tabs the order id passed stays empty.
     */
    public void AsignarOrden(View v){

        String ordenId="";
        int position = getListView().getPositionForView(v);
        orden mOrden=new orden();
        if(InvesFleetService.FiltroActual==InvesFleetService.ACTIVAS) {
            mOrden = (orden) InvesFleetService.ListaOrdenesActivas[position];
            ordenId = mOrden.ordenId.trim();
        }
        else {
            if(InvesFleetService.FiltroActual==InvesFleetService.PROGRAMADAS) {
                mOrden = (orden) InvesFleetService.ListaOrdenesProgramadas[position];
                ordenId = mOrden.ordenId.trim();
            }
        }


        Intent intent=new Intent(mContext,SeleccionVehiculoChofer.class);
        intent.putExtra("OrdenId",ordenId);
        // A RESULT_OK from this screen makes onActivityResult reload the current tab.
        startActivityForResult(intent, InvesFleetService.ACTIVITY_SELECCION_VEHICULO_CHOFER);

    }

    /**
     * Sets demoraVista on every entry of listaordenActive whose id equals OrdenIdDemora; a blank
     * id or a null list changes nothing.
     */
    public void ActDemoraOrdenActive(){
        if(OrdenIdDemora.trim().length()!=0) {
            if(InvesFleetService.listaordenActive!=null) {
                for (int l = 0; l < InvesFleetService.listaordenActive.length; l++) {
                    if (InvesFleetService.listaordenActive[l].ordenId.equals(OrdenIdDemora)) {
                        InvesFleetService.listaordenActive[l].demoraVista=true;
                    }
                }
            }
        }
    }

    /**
     * Called from mHandler after a delete; success shows a toast and reloads, failure shows the
     * server message.
     */
    public void ProcesarEliminacionOrden(){
        if(oResultEnvio.errorCode==0){
            Toast.makeText(getActivity(), "Orden eliminada...", Toast.LENGTH_LONG).show();
            ForzarActualizar();
        }
        else{
            Toast.makeText(getActivity(), "Error: "+ oResultEnvio.message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tab labels show a count only when it is not zero; the active count excludes finished orders,
     * so 7 active with 2 finished reads "Activas(5)".
     */
    public void ActualizarContadores(){
        String txtNuevas=String.valueOf(InvesFleetService.NroNuevas);
        String txtActivas=String.valueOf(InvesFleetService.NroActivas-InvesFleetService.NroFinalizadas);
        String txtProgramadas=String.valueOf(InvesFleetService.NroProgramadas);

        if((InvesFleetService.NroActivas-InvesFleetService.NroFinalizadas)!=0) {
            BtnActivas.setText("Activas(" + txtActivas + ")");
        }
        else {
            BtnActivas.setText("Activas");
        }

        if((InvesFleetService.NroNuevas)!=0) {
            BtnNuevas.setText("Nuevas(" + txtNuevas + ")");
        }
        else {
            BtnNuevas.setText("Nuevas");
        }

        if((InvesFleetService.NroProgramadas)!=0) {
            BtnProgramadas.setText("Programadas(" + txtProgramadas + ")");
        }
        else {
            BtnProgramadas.setText("Programadas");
        }

    }

    /**
     * Runs on each timer tick: on the new-orders tab with countdowns running (NroNuevasConTiempo
     * not 0) the rows are redrawn every tick; otherwise they are redrawn once every
     * SegundosRefresh ticks, so after 60 ticks with the default value.
     */
    public void RefrescarListaOrdenesNuevas(){
        if (InvesFleetService.FiltroActual==InvesFleetService.NUEVAS&&InvesFleetService.NroNuevasConTiempo!=0){
            if(o_adapter!=null){
                o_adapter.notifyDataSetChanged();
            }
            CntSegundosRefresh=0;
        }
        else{
            CntSegundosRefresh++;
            if(CntSegundosRefresh>=SegundosRefresh){
                if(o_adapter!=null){
                    o_adapter.notifyDataSetChanged();
                }
                CntSegundosRefresh=0;
            }
        }
    }

    /**
     * Confirmation before unassigning; "Si" calls Desasignar for the order ObtenerOrden stored,
     * and the dialog is kept in DialogDesasignar.
     */
    public void PreguntarDesasignar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("¿Anular asignación?")
                .setCancelable(false)
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Desasignar();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });
        DialogDesasignar = builder.create();
        DialogDesasignar.show();
    }

    /**
     * Only a successful vehicle and driver selection causes a reload; other results and request
     * codes are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == InvesFleetService.ACTIVITY_SELECCION_VEHICULO_CHOFER ) {
                ActualizarTabOrdenesThread();
            }
        }
    }

    /**
     * Adapter over the static order array for the current tab; it keeps its own reference to the
     * array so getView can cast entries to orden, ordenGru or ordenTax.
     */
    private class OrdenAdapter extends ArrayAdapter<Object> {

        private Object[] items;

        public OrdenAdapter(Context context, int textViewResourceId, Object[] items) {
            super(context, textViewResourceId, items);
            // The parent is built with the layout id passed in, but getView inflates its own row
            // layout and never uses it.
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are recycled, so every visibility and text that varies is set again on each
            // call.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.itemlistaordenes, null);
            }
            // A null entry returns the view without changes, so a recycled row keeps its previous
            // content.
            orden o = (orden) items[position];
            if (o != null) {
                TextView lineaDireccion		 	= v.findViewById(R.id.LineaListaOrdenDireccion);
                TextView lineaEstadoLiteral		= v.findViewById(R.id.LineaListaOrdenEstadoLiteral);
                TextView lineaEstadoTiempo		= v.findViewById(R.id.LineaListaOrdenEstadoTiempo);
                TextView lineaDemoraLiteral     = v.findViewById(R.id.LineaListaOrdenDemoraLiteral);
                lineaDemoraLiteral.setGravity(Gravity.RIGHT);
                TextView lineaDemoraTiempo      = v.findViewById(R.id.LineaListaOrdenDemoraTiempo);
                TextView TxtGrua=v.findViewById(R.id.TxtGrua);
                TextView TxtChofer=v.findViewById(R.id.TxtChofer);


                TextView lineaCompania 			= v.findViewById(R.id.LineaListaOrdenCompania);
                TextView lineaVehiculo 			= v.findViewById(R.id.LineaListaOrdenVehiculo);
                TextView lineaEstadoRvtc        = v.findViewById(R.id.LineaListaOrdenEstadoRVTC);


                ImageView ImgAxa 				= v.findViewById(R.id.ImgAxa);
                ImageView ImgProgramada			= v.findViewById(R.id.ImgProgramada);
                ImageView IconoVehiculo			= v.findViewById(R.id.IconoVehiculo);


                Button BtnAsignar				= v.findViewById(R.id.BotonAsignar);
                Button BtnRechazar				= v.findViewById(R.id.BotonRechazar);
                Button BtnDesasignarVehiculo	= v.findViewById(R.id.BotonDesasignarVehiculo);
                Button BtnDesasignarChofer	    = v.findViewById(R.id.BotonDesasignarChofer);
                ImageButton BtnMasInfo = v.findViewById(R.id.BtnMasInfo);


                LinearLayout LayoutPrincipal	= v.findViewById(R.id.LayoutPrincipal);
                LinearLayout LayoutBoton		= v.findViewById(R.id.LayoutBoton);
                LinearLayout LayoutGruaChofer	= v.findViewById(R.id.LayoutGruaChofer);
                LinearLayout LayoutFranjalateral= v.findViewById(R.id.LayoutFranjaLateral);



                // The row background is reset to white on every call because recycled rows may be
                // reused for any order.
                LayoutPrincipal.setBackgroundColor( getResources().getColor(R.color.Blanco));

                //Rellenamos los Datos
                //Color de la franja lateral según estado
                int Estado=o.estado;
                // The side stripe colour goes through two lookups: the order state gives an
                // estadoOperario, whose colour id gives a colorEstado; if either lookup finds
                // nothing, the stripe keeps its previous colour.
                estadoOperario mEstado= InvesFleetService.GesTablas.BuscarestadoOperario(Estado);
                if(mEstado!=null){
                    colorEstado mColorEstado=InvesFleetService.GesTablas.BuscarcolorEstado(mEstado.idColorEstado);
                    if (mColorEstado!=null) {
                        Color.parseColor(mColorEstado.color.trim());
                        LayoutFranjalateral.setBackgroundColor(Color.parseColor(mColorEstado.selectedColor.trim()));
                    }
                }
                //Icono vehiculo
                Vehiculo mVehiculo=Vehiculo.BuscarVehiculo(InvesFleetService.GesTablas.ListaVehiculos,o.idFlota);
                // The icon depends on the fleet type of the vehicle found by the order's idFlota.
                IconoVehiculo.setImageResource(mVarios.ObtenerIconoVehículo(mVehiculo.idTipoFlota,false));


                // State 10 hides both unassign buttons; in any other state, tipoAsignacion 0 shows
                // the vehicle button and any other value shows the driver button.
                if(o.estado!=10){
                    if(o.tipoAsignacion==0){
                        BtnDesasignarVehiculo.setVisibility(View.VISIBLE);
                        BtnDesasignarChofer.setVisibility(View.GONE);
                    }
                    else {
                        BtnDesasignarVehiculo.setVisibility(View.GONE);
                        BtnDesasignarChofer.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    BtnDesasignarVehiculo.setVisibility(View.GONE);
                    BtnDesasignarChofer.setVisibility(View.GONE);
                }

                //Es programada?
                if(o.programada){
                    ImgProgramada.setVisibility(View.VISIBLE);
                }
                else {
                    ImgProgramada.setVisibility(View.GONE);
                }
                //Es AXA?
                if(o.idAseguradora==Aseguradora.AXA.intValue()){
                    ImgAxa.setVisibility(View.VISIBLE);
                }
                else {
                    ImgAxa.setVisibility(View.GONE);
                }

                // A failed lookup leaves mcliente null, so the row shows an empty client name
                // instead of stopping the list.
                Cliente mcliente=null;
                try {
                    InvesFleetService.GesTablas.BuscarEmpresa(o.idEmpresa);
                    mcliente= InvesFleetService.GesTablas.BuscarCliente(o.idEmpresa, o.idCliente);
                }
                catch(Exception Err){
                    o.programada=o.programada;
                }

                // Hidden by default; only the new-orders branch for assignment state 4 makes it
                // visible.
                BtnMasInfo.setVisibility(View.GONE);
                BtnMasInfo.setOnClickListener(new ImageButton.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VerMensajeAseguradora(v);
                    }
                });
                // Opens the insurer menu only outside the new-orders tab, after ObtenerOrden
                // resolves the tapped row.
                ImgAxa.setOnClickListener(new ImageView.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(InvesFleetService.FiltroActual!=InvesFleetService.NUEVAS){
                            ObtenerOrden(v);
                            MostrarMenuAxa();
                        }
                    }
                });

                //Agregamos los listener
                BtnAsignar.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The same button accepts a company offer on the new-orders tab and
                        // assigns a vehicle or driver on the others.
                        if(InvesFleetService.FiltroActual==InvesFleetService.NUEVAS) {
                            AceptarOrdenCompania(v);
                        }
                        else{
                            AsignarOrden(v);
                        }
                    }
                });
                BtnRechazar.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RechazarEliminarOrdenCompania(v);
                    }
                });
                // Both unassign buttons first resolve the row into OrdenActual, because
                // PreguntarDesasignar acts on that order.
                BtnDesasignarVehiculo.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ObtenerOrden(v);
                        PreguntarDesasignar();
                    }
                });
                BtnDesasignarChofer.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ObtenerOrden(v);
                        PreguntarDesasignar();
                    }
                });
                // Tapping the delay time confirms the delay as seen for the tapped row.
                lineaDemoraTiempo.setOnClickListener(new TextView.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ObtenerOrden(v);
                        EnviarConfirmacionDemora();
                    }
                });
                //Texto de compañía y vehiculo
                String NomCliente="";
                if(mcliente!=null){
                    NomCliente=mcliente.nombre;
                }
                // The sector decides the concrete class: GRU rows are read as ordenGru and every
                // other sector as ordenTax, so the array contents must match the sector.
                if(InvesFleetService.SectorId.equals("GRU")){
                    ordenGru oGru=(ordenGru) items[position];

                    if (lineaCompania!=null){
                        lineaCompania.setText(oGru.expediente.trim()+" - "+NomCliente.trim());
                    }
                    if (lineaVehiculo!=null){
                        String StrRuta=oGru.marca.trim()+" "+oGru.modelo.trim()+" - "+oGru.matricula.trim()+" - "+oGru.descAveria.trim();
                        lineaVehiculo.setText(StrRuta);
                    }
                    lineaEstadoRvtc.setVisibility(View.GONE);
                }
                else{
                    ordenTax oTax=(ordenTax) items[position];
                    // The communications status is hidden when empty or "0"; values up to 5 use
                    // the first letter and colours of the matching EstadosRVTC, and larger values
                    // show the raw number on red.
                    if(oTax.estadoRegistroComunicaciones.isEmpty()||oTax.estadoRegistroComunicaciones.equals("0")) {
                        lineaEstadoRvtc.setVisibility(View.GONE);
                    }
                    else{
                        int estadoRvtc=Integer.parseInt(oTax.estadoRegistroComunicaciones);
                        lineaEstadoRvtc.setVisibility(View.VISIBLE);
                        if (estadoRvtc<=5){
                            EstadosRVTC estadoOriginal=new EstadosRVTCCollection(mContext).Get(estadoRvtc);
                            lineaEstadoRvtc.setText(estadoOriginal.Descripcion.substring(0,1));
                            lineaEstadoRvtc.setBackgroundColor(getResources().getColor(estadoOriginal.ColorFondo.intValue()));
                            lineaEstadoRvtc.setTextColor(getResources().getColor(estadoOriginal.ColorTexto.intValue()));
                        }
                        else{
                            lineaEstadoRvtc.setText(oTax.estadoRegistroComunicaciones);
                            lineaEstadoRvtc.setBackgroundColor(getResources().getColor(R.color.Rojo));
                            lineaEstadoRvtc.setTextColor(getResources().getColor(R.color.Blanco));
                        }
                    }

                    if (lineaCompania!=null){
                        lineaCompania.setText(oTax.expediente.trim()+" - "+NomCliente.trim());
                    }
                    String StrPaxMaletas="";
                    // Passenger count is shown only when it is present and not zero.
                    if (!oTax.pax.isEmpty()&&Integer.valueOf(oTax.pax)!=0){
                        StrPaxMaletas="Pax : "+oTax.pax.trim();
                    }
                    int CntEquipajeS=0;
                    int CntEquipajeM=0;
                    int CntEquipajeL=0;
                    if (!oTax.equipajeS.isEmpty()){
                        CntEquipajeS=Integer.valueOf(oTax.equipajeS);
                    }
                    if (!oTax.equipajeM.isEmpty()){
                        CntEquipajeM=Integer.valueOf(oTax.equipajeM);
                    }
                    if (!oTax.equipajeL.isEmpty()){
                        CntEquipajeL=Integer.valueOf(oTax.equipajeL);
                    }
                    // Luggage sizes are added up: 1 small, 2 medium and 0 large give " Maletas :
                    // 3"; a total of zero adds nothing.
                    if((CntEquipajeL+CntEquipajeM+CntEquipajeS)!=0){
                        String strTmp=" Maletas : "+String.valueOf((CntEquipajeL+CntEquipajeM+CntEquipajeS));
                        StrPaxMaletas +=strTmp;
                    }
                    if (lineaVehiculo!=null){
                        String StrVehiculo=oTax.nomAseg.trim()+" "+oTax.apeAseg.trim()+" "+StrPaxMaletas;
                        lineaVehiculo.setText(StrVehiculo);
                    }
                }

                //Dirección
                if (lineaDireccion!=null){
                    // Pickup town and address, both trimmed, joined with a dash.
                    String StrRuta=o.direccionRecogida.poblacion.trim()+" - "+o.direccionRecogida.direccion.trim();
                    lineaDireccion.setText(StrRuta);
                }

                // Estado
                if(InvesFleetService.FiltroActual==InvesFleetService.NUEVAS) {
                    // On the new-orders tab the status text comes from the assignment state, and
                    // the remaining seconds come from when the order reached the device and its
                    // timeout.
                    lineaEstadoLiteral.setText(o.ObtenerLiteralTipoAsignacion(o.estadoAsignacion));
                    long tiempoRestante=mVarios.ObtenerTiempoRestante(o.FechaRecibidoPda,o.timeoutAsignacion,300);

                    // An open offer with time left shows the accept text followed by the seconds,
                    // for example 42; with a negative value the buttons are hidden and the row
                    // says the deadline has passed.
                    if(o.estadoAsignacion==0&&tiempoRestante>0){
                        BtnAsignar.setText(getResources().getString(R.string.Aceptar)+" "+String.valueOf(tiempoRestante).trim());
                        BtnRechazar.setText(R.string.Rechazar);
                        BtnRechazar.setVisibility(View.VISIBLE);
                        LayoutBoton.setVisibility(View.VISIBLE);
                        LayoutGruaChofer.setVisibility(View.GONE);
                    }
                    else{
                        // Exactly zero seconds matches neither check here and falls through to the
                        // state 0 branch below, which shows the retry button.
                        if(o.estadoAsignacion==0&&tiempoRestante<0){
                            LayoutBoton.setVisibility(View.GONE);
                            LayoutGruaChofer.setVisibility(View.GONE);
                            lineaEstadoLiteral.setText(getResources().getString(R.string.RechazandoPlazoAgotado));
                        }
                        else{
                            if(o.estadoAsignacion==7||o.estadoAsignacion==9||o.estadoAsignacion==8){


                                BtnAsignar.setText(getResources().getString(R.string.Aceptar));
                                BtnRechazar.setText(R.string.Eliminar);
                                BtnRechazar.setVisibility(View.VISIBLE);
                                LayoutBoton.setVisibility(View.VISIBLE);
                                LayoutGruaChofer.setVisibility(View.GONE);
                            }
                            else{
                                // Assignment states 3, 5, 6 and 102 show no buttons.
                                if(o.estadoAsignacion==3||o.estadoAsignacion==5||o.estadoAsignacion==6||o.estadoAsignacion==102){
                                    LayoutBoton.setVisibility(View.GONE);
                                    LayoutGruaChofer.setVisibility(View.GONE);
                                }
                                else {
                                    if(o.estadoAsignacion==0){
                                        BtnAsignar.setText(getResources().getString(R.string.Reintentar));
                                        BtnRechazar.setVisibility(View.GONE);
                                        LayoutBoton.setVisibility(View.VISIBLE);
                                        LayoutGruaChofer.setVisibility(View.GONE);
                                    }
                                    else{
                                        if(o.estadoAsignacion==4){
                                            BtnAsignar.setText(getResources().getString(R.string.Reintentar));
                                            BtnRechazar.setVisibility(View.GONE);
                                            LayoutBoton.setVisibility(View.VISIBLE);
                                            LayoutGruaChofer.setVisibility(View.GONE);
                                            BtnMasInfo.setFocusable(false);
                                            BtnMasInfo.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            LayoutBoton.setVisibility(View.GONE);
                                            LayoutGruaChofer.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else{
                    //Información tiempo estado
                    String tmpEstado=mVarios.ObtenerTextoSegundos(mVarios.ObtenerTiempoTranscurrido(o.FechaRecibidoPda, o.secsEstado), false);
                    // Both elapsed times are measured from when the order reached the device,
                    // using secsEstado and secsFecha.
                    String tmpDemora=mVarios.ObtenerTextoSegundos(mVarios.ObtenerTiempoTranscurrido(o.FechaRecibidoPda, o.secsFecha),false);

                    //Label tiempo estado
                    if(o.fecha!=null) {
                        // A delay is drawn in red, bold until it has been seen and normal after;
                        // without a delay the text is grey and normal.
                        if(mEstado!=null) {
                            if (o.demora) {
                                lineaDemoraTiempo.setTextColor(getResources().getColor(R.color.Rojo));
                                if(!o.demoraVista) {
                                    lineaDemoraTiempo.setTypeface(null, Typeface.BOLD);
                                }
                                if(o.demoraVista){
                                    lineaDemoraTiempo.setTypeface(null,Typeface.NORMAL);
                                }
                            }
                            else {
                                lineaDemoraTiempo.setTextColor(getResources().getColor(R.color.GrisTexto));
                                lineaDemoraTiempo.setTypeface(null,Typeface.NORMAL);
                            }
                            lineaEstadoLiteral.setText(mEstado.descripcion.trim());

                            // Compared with the literal "Ahora", which is used as-is; any other
                            // value is prefixed with "- Hace ".
                            if (tmpEstado.equals("Ahora")) {
                                lineaEstadoTiempo.setText(tmpEstado);
                            } else {
                                lineaEstadoTiempo.setText("- Hace " + tmpEstado);

                            }
                            lineaDemoraTiempo.setText(tmpDemora);
                        }
                    }
                    else{
                        if(mEstado!=null) {
                            lineaEstadoLiteral.setText(mEstado.descripcion.trim() + " " + tmpEstado);
                        }
                    }

                    //Botones
                    if(Estado==0){
                        // An order in state 0 offers only the assign button; in any other state
                        // the button bar is replaced by its fleet id and operator id.
                        BtnRechazar.setVisibility(View.GONE);
                        BtnAsignar.setText(R.string.Asignar);
                        LayoutBoton.setVisibility(View.VISIBLE);
                        LayoutGruaChofer.setVisibility(View.GONE);
                    }
                    else{
                        LayoutBoton.setVisibility(View.GONE);
                        LayoutGruaChofer.setVisibility(View.VISIBLE);
                        TxtGrua.setText(o.idFlota.trim());
                        TxtChofer.setText(o.idOperario.trim());
                    }
                }
            }

            // The same view is returned whether or not it was filled, so Android can keep
            // recycling it.
            return v;
        }
    }

    /**
     * Hard-coded cancellation reasons, each a server code with a display description; the string
     * and object lists are produced from the same table so their indexes line up.
     */
    private class MotivosCancelacionAxa{
        private String Codigo="";
        private String Descripcion="";

        /**
         * Returns the descriptions in the same order as ObtenerMotivosCancelacion, which is what
         * lets a spinner index select the right code.
         */
        public String[] ObtenerMotivosCancelacionString(String subFlota){
            MotivosCancelacionAxa[] lMot=ObtenerMotivosCancelacion(subFlota);
            String[] lMotStr= new String[lMot.length];
            int cnt=0;
            for (MotivosCancelacionAxa mot:lMot){
                lMotStr[cnt]=mot.Descripcion;
                cnt++;
            }
            return lMotStr;
        }

        /**
         * Looks up the order's sub-fleet type and uses its id: "COCHE TALLER" (trimmed, any case)
         * gets six reasons; any other id, including an empty or unknown sub-fleet, gets eight.
         */
        private MotivosCancelacionAxa[] ObtenerMotivosCancelacion(String subFlota) {
            String Tipo="";
            if(!subFlota.isEmpty()){
                tipoSubFlota pTipo=tipoSubFlota.BuscartipoSubFlota(subFlota,InvesFleetService.GesTablas.ListtipoSubFlota);
                if (pTipo!=null){
                    Tipo=pTipo.id;
                }
            }
            MotivosCancelacionAxa[] ListaMot;
            if(Tipo.toUpperCase().trim().equals("COCHE TALLER")){
                ListaMot=new MotivosCancelacionAxa[6];
                ListaMot[0]=new MotivosCancelacionAxa();
                ListaMot[0].Codigo="CR100";
                ListaMot[0].Descripcion="CLIENTE NO QUIERE RIS";
                ListaMot[1]=new MotivosCancelacionAxa();
                ListaMot[1].Codigo="CR200";
                ListaMot[1].Descripcion="AVERÍA NO REPARABLE IN SITU";
                ListaMot[2]=new MotivosCancelacionAxa();
                ListaMot[2].Codigo="302";
                ListaMot[2].Descripcion="ESTA EN OTRO SERVICIO DE IPA";
                ListaMot[3]=new MotivosCancelacionAxa();
                ListaMot[3].Codigo="303";
                ListaMot[3].Descripcion="AVERIA GRUA, MEC. NO DISPONIBLE";
                ListaMot[4]=new MotivosCancelacionAxa();
                ListaMot[4].Codigo="310";
                ListaMot[4].Descripcion="VEHÍCULO EN AUTOVÍA / AUTOPISTA DE PEAJE";
                ListaMot[5]=new MotivosCancelacionAxa();
                ListaMot[5].Codigo="314";
                ListaMot[5].Descripcion="POBLACION FUERA DE ZONA";
            }
            else{
                ListaMot=new MotivosCancelacionAxa[8];
                ListaMot[0]=new MotivosCancelacionAxa();
                ListaMot[0].Codigo="302";
                ListaMot[0].Descripcion="ESTA EN OTRO SERVICIO DE IPA";
                ListaMot[1]=new MotivosCancelacionAxa();
                ListaMot[1].Codigo="303";
                ListaMot[1].Descripcion="AVERIA GRUA, MEC. NO DISPONIBLE";
                ListaMot[2]=new MotivosCancelacionAxa();
                ListaMot[2].Codigo="304";
                ListaMot[2].Descripcion="POR ESTAR EN PARKING";
                ListaMot[3]=new MotivosCancelacionAxa();
                ListaMot[3].Codigo="305";
                ListaMot[3].Descripcion="POR SER VEHICULO PESADO";
                ListaMot[4]=new MotivosCancelacionAxa();
                ListaMot[4].Codigo="306";
                ListaMot[4].Descripcion="POR NECESITAR GRUA RESCATE";
                ListaMot[5]=new MotivosCancelacionAxa();
                ListaMot[5].Codigo="307";
                ListaMot[5].Descripcion="POR SER MOTO";
                ListaMot[6]=new MotivosCancelacionAxa();
                ListaMot[6].Codigo="310";
                ListaMot[6].Descripcion="VEHÍCULO EN AUTOVÍA / AUTOPISTA DE PEAJE";
                ListaMot[7]=new MotivosCancelacionAxa();
                ListaMot[7].Codigo="314";
                ListaMot[7].Descripcion="POBLACION FUERA DE ZONA";
            }
            return  ListaMot;
        }
    }

}
