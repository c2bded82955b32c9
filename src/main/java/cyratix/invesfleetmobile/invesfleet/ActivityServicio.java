/*
 * Shows one service order (ordenGru) in a screen that can view it, edit it or create a new one,
 * covering the driver, the vehicle, the requested medium and the departure, pickup and delivery
 * places. ObtenerValorOrden first picks the order into oTmpOrden and the base class's
 * oTmpOrdenObj, then onCreate wires the views and either opens edit mode or fills read-only text
 * through CargarDatos. Each spinner listener writes its choice straight into oTmpOrden and redraws
 * the controls that depend on it. Saving calls ActualizarObjOrden to copy the text fields back,
 * serializes the order, sends it through InvesFleetService and posts a message to HandlerSvc.
 * Workshop searches go out to BuscarTalleres and come back through onActivityResult into
 * SeleccionarTaller.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import cyratix.invesfleetmobile.invesfleet.xsds.BaseGRU;
import cyratix.invesfleetmobile.invesfleet.xsds.Taller;
import cyratix.invesfleetmobile.invesfleet.xsds.TipoRE;
import cyratix.invesfleetmobile.invesfleet.xsds.TiposVhc;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoDireccion;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoFlota;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoSubFlota;

import java.util.Date;

/**
 * Most fields come as a pair: a read-only EditText used when viewing, and a Spinner used when
 * editing or creating. EditarServicio and FinEditarServicio swap which member of each pair is
 * visible.
 */
public class ActivityServicio extends ActivityServicioBase
{

    public EditText EdtNombreConductor;
    public EditText EdtApellidosConductor;
    public EditText EdtAveriaVehiculo;
    /**
     * Its positions match TiposVhc.ObtenerListaTiposVhc, because ItemSelectedListenerTipoVehiculo
     * indexes that list by the reported position.
     */
    public Spinner TipoVehiculo;
    public EditText EdtTipoVehiculo;
    public EditText EdtMarcaVehiculo;
    public EditText EdtModeloVehiculo;
    public EditText EdtVersionVehiculo;
    public EditText EdtColorVehiculo;
    public EditText EdtMatriculaVehiculo;
    public EditText EdtSalidaDesde;
    public EditText EdtTiposDeMedios;
    public Spinner TiposDeMedios;

    /**
     * These wrap the medium-type and requested-medium rows. VisualizarMedioSolicitado hides them
     * when a lookup fails, and EditarServicio shows them again.
     */
    public LinearLayout lyTiposDeMedios;
    public LinearLayout lyMedioSolicitado;


    public EditText EdtMedioSolicitado;
    public Spinner MedioSolicitado;

    public ImageButton BtnLlamarConductor;


    public EditText EdtRecogidaEn;
    public EditText EdtTallerRecogida;
    public EditText EdtBaseRecogida;
    public EditText EdtEntregaEn;
    public EditText EdtTallerEntrega;
    public EditText EdtBaseEntrega;


    public ImageButton BtnBuscarTallerRecogida;
    public ImageButton BtnBuscarTallerEntrega;


    /**
     * The base spinners share AdapterBases, so their positions are indexes into
     * GesTablas.ListaBasesGRU.
     */
    public Spinner RecogerEn;
    public Spinner BaseRecogida;
    public Spinner EntregarEn;
    public Spinner BaseEntrega;
    public Spinner SalidaDesde;



    /**
     * 0 sends the next workshop result from BuscarTalleres to the pickup fields, and any other
     * value sends it to the delivery fields. The two search buttons set it just before
     * MostrarSeleccionarTaller. SeleccionarTaller reads it when the result arrives, so it must
     * survive until then.
     */
    public int TipoSeleccionTaller  = 0;

    /**
     * Holds the order being shown. After ObtenerValorOrden it is the same object as oTmpOrdenObj.
     * The listeners write into it as the user picks values, and ActualizarObjOrden takes it back
     * from oTmpOrdenObj before serializing.
     */
    private ordenGru oTmpOrden;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutservicio);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The order has to be chosen first, because the creation branch below and CargarDatos both
        // dereference oTmpOrden.
        ObtenerValorOrden();

        CargarControlesBase();

        EdtNombreConductor = this.findViewById(R.id.EdtNombreConductor);
        EdtApellidosConductor = findViewById(R.id.EdtApellidosConductor);
        EdtAveriaVehiculo = findViewById(R.id.EdtAveriaVehiculo);

        TipoVehiculo = findViewById(R.id.SpinnerTipoVehiculo);
        TipoVehiculo.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerTipoVehiculo());
        // Every spinner starts hidden, so the first view is read-only. EditarServicio later makes
        // them visible.
        TipoVehiculo.setVisibility(View.GONE);

        EdtTipoVehiculo = findViewById(R.id.EdtTipoVehiculo);

        EdtMarcaVehiculo = findViewById(R.id.EdtMarcaVehiculo);
        EdtModeloVehiculo = findViewById(R.id.EdtModeloVehiculo);
        EdtVersionVehiculo = findViewById(R.id.EdtVersionVehiculo);
        EdtColorVehiculo = findViewById(R.id.EdtColorVehiculo);
        EdtMatriculaVehiculo = findViewById(R.id.EdtMatriculaVehiculo);
        EdtSalidaDesde = findViewById(R.id.EdtSalidaDesde);
        EdtTiposDeMedios = findViewById(R.id.EdtTiposDeMedios);

        lyTiposDeMedios = findViewById(R.id.lyTiposDeMedios);
        TiposDeMedios = findViewById(R.id.SpinnerTiposDeMedios);
        TiposDeMedios.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerTiposDeMedios());
        TiposDeMedios.setVisibility(View.GONE);

        BtnLlamarConductor = findViewById(R.id.BtnLlamarConductor);
        BtnLlamarConductor.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                IniciarLlamadaUsuario();

            }
        });


        EdtMedioSolicitado = findViewById(R.id.EdtMedioSolicitado);

        lyMedioSolicitado = findViewById(R.id.lyMedioSolicitado);
        MedioSolicitado = findViewById(R.id.SpinnerMedioSolicitado);
        MedioSolicitado.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerMedioSolicitado());
        MedioSolicitado.setVisibility(View.GONE);


        BtnBuscarTallerRecogida = findViewById(R.id.BtnBuscarTallerRecogida);
        BtnBuscarTallerEntrega = findViewById(R.id.BtnBuscarTallerEntrega);
        // The workshop search buttons appear only when ActualizarControlesRecogerEn or
        // ActualizarControlesEntregarEn finds tipo "T" in edit or create mode.
        BtnBuscarTallerRecogida.setVisibility(View.GONE);
        BtnBuscarTallerEntrega.setVisibility(View.GONE);

        BtnBuscarTallerRecogida.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // 0 routes the chosen workshop to the pickup side when onActivityResult hands it
                // to SeleccionarTaller.
                TipoSeleccionTaller = 0;
                MostrarSeleccionarTaller();

            }
        });

        BtnBuscarTallerEntrega.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // 1 is a nonzero value, so SeleccionarTaller fills the delivery side with the
                // chosen workshop.
                TipoSeleccionTaller = 1;
                MostrarSeleccionarTaller();

            }
        });


        RecogerEn = findViewById(R.id.SpinnerRecogerEn);
        RecogerEn.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerRecogerEn());
        RecogerEn.setVisibility(View.GONE);

        EdtRecogidaEn = findViewById(R.id.EdtRecogidaEn);
        EdtTallerRecogida = findViewById(R.id.EdtTallerRecogida);
        EdtBaseRecogida = findViewById(R.id.EdtBaseRecogida);

        BaseRecogida = findViewById(R.id.SpinnerBaseRecogida);
        BaseRecogida.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerBaseRecogida());
        BaseRecogida.setVisibility(View.GONE);

        EntregarEn = findViewById(R.id.SpinnerEntregarEn);
        EntregarEn.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerEntregarEn());
        EntregarEn.setVisibility(View.GONE);

        EdtEntregaEn = findViewById(R.id.EdtEntregaEn);
        EdtTallerEntrega = findViewById(R.id.EdtTallerEntrega);
        EdtBaseEntrega = findViewById(R.id.EdtBaseEntrega);

        BaseEntrega = findViewById(R.id.SpinnerBaseEntrega);
        BaseEntrega.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerBaseEntrega());
        BaseEntrega.setVisibility(View.GONE);


        SalidaDesde = findViewById(R.id.SpinnerSalidaDesde);
        SalidaDesde.setOnItemSelectedListener(new ActivityServicio.ItemSelectedListenerSalidaDesde());
        SalidaDesde.setVisibility(View.GONE);

        // In CrearServicio mode the form opens straight into edit mode on the freshly built order
        // and never loads saved data. Any other value shows the stored order.
        if (TipoEdicion == CommonStatusCodes.CrearServicio)
        {
            // ObtenerValorOrden already stamped a date. This one replaces it with the moment the
            // screen is built, just before SetFecha shows it.
            oTmpOrden.fecha = new Date();
            SetFecha();
            EditarServicio(CommonStatusCodes.CrearServicio);

        }

        else
            CargarDatos();

        // Runs after either branch. In create mode it copies the idEmpresa of the freshly built
        // order, which ObtenerValorOrden never sets.
        EmpresaServicio = oTmpOrden.idEmpresa;
    }


    /**
     * Uses ACTION_DIAL, which opens the phone dialer with the trimmed contact number filled in and
     * leaves the call to the user. An empty number shows a short toast instead, with a message
     * saying the insured party has no phone specified.
     */
    public void IniciarLlamadaUsuario()
    {

        if (oTmpOrden.tfnoContacto.length() != 0){

            Uri uri = Uri.parse("tel:" + oTmpOrden.tfnoContacto.trim());
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
        else
        {
            Toast.makeText(this.getApplicationContext(), "El asegurado no tiene especificado telefono." , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both oTmpOrden and oTmpOrdenObj receive the same object, so a change made through either
     * reference lands on one order.
     */
    @Override
    protected void ObtenerValorOrden()
    {
        // CrearServicio builds a new order with fixed defaults. These defaults drive the first
        // selections in ActualizarSpinners, through the vehicle type and sub-fleet id.
        ordenGru oOrden = new ordenGru();

        if (TipoEdicion == CommonStatusCodes.CrearServicio)
        {
            oOrden = new ordenGru();
            oOrden.estadoAsignacion = 100;
            oOrden.fecha = new Date();
            oOrden.idTipovhc = "TU";
            oOrden.tipoSubFlotaId = "1a8f11a8-545c-4fe4-bca2-fdcb502789da";

            // Guardamos el objeto en referencias globales
            oTmpOrden = oOrden;
            oTmpOrdenObj = oOrden;
        }
        else
        {

            // FiltroActual chooses which service list Posicion indexes. For any value other than
            // the three service lists, oOrden stays the blank ordenGru created above.
            if (FiltroActual == CommonStatusCodes.ServiciosActivos)
                oOrden = ((ordenGru) InvesFleetService.ListaOrdenesActivas[Posicion]);
            else if (FiltroActual == CommonStatusCodes.ServiciosProgramados)
                oOrden = ((ordenGru) InvesFleetService.ListaOrdenesProgramadas[Posicion]);
            else if (FiltroActual == CommonStatusCodes.ServiciosNuevos)
                oOrden = ((ordenGru) InvesFleetService.ListaOrdenesNuevas[Posicion]);

            // Guardamos el objeto en referencias globales
            oTmpOrden = oOrden;
            oTmpOrdenObj = oOrden;
        }


    }

    /**
     * Request code 32 is the value that onActivityResult checks for workshops. Change both places
     * together.
     */
    public void MostrarSeleccionarTaller()
    {
        Intent i = new Intent(this, BuscarTalleres.class);
        startActivityForResult(i, 32);
    }

    /**
     * Syncs the pickup controls with tipoRecogida: "B" means a base, "T" means a workshop, and
     * anything else hides both. The edit and create modes use the spinner and the search button. Other
     * modes use read-only text.
     */
    public void ActualizarControlesRecogerEn()
    {
        // Stays null when idBaserec is blank, or when BuscarBaseGRU finds no base with that id.
        BaseGRU oBaseRecogida = null;

        if (oTmpOrden.idBaserec.trim().length() != 0)
            oBaseRecogida = InvesFleetService.GesTablas.BuscarBaseGRU(oTmpOrden.idBaserec);

        if ((TipoEdicion == CommonStatusCodes.EditarServicio) || (TipoEdicion == CommonStatusCodes.CrearServicio))
        {
            if (oTmpOrden.tipoRecogida.equals("B"))
            {
                EdtBaseRecogida.setVisibility(View.GONE);
                EdtTallerRecogida.setVisibility(View.GONE);

                if (oBaseRecogida != null)
                {
                    // BuscarPosBase turns the stored id into an index into ListaBasesGRU. That
                    // index matches the spinner only because the spinner uses AdapterBases, which
                    // follows that list.
                    BaseRecogida.setSelection(BaseGRU.BuscarPosBase(oTmpOrden.idBaserec, InvesFleetService.GesTablas.ListaBasesGRU));
                }

                else
                {
                    // With no known base the first entry is selected. The spinner can report that
                    // position to ItemSelectedListenerBaseRecogida, which then stores base 0's id
                    // and address on the order.
                    BaseRecogida.setSelection(0);
                }

                BaseRecogida.setVisibility(View.VISIBLE);
                BtnBuscarTallerRecogida.setVisibility(View.GONE);
            }


            else if (oTmpOrden.tipoRecogida.equals("T"))
            {
                EdtBaseRecogida.setVisibility(View.GONE);
                BaseRecogida.setVisibility(View.GONE);

                SetText(EdtTallerRecogida, oTmpOrden.tallerRecogida.trim());
                EdtTallerRecogida.setVisibility(View.VISIBLE);
                BtnBuscarTallerRecogida.setVisibility(View.VISIBLE);
                ActivarCampo(EdtTallerRecogida, true);
            }

            else
            {
                BaseRecogida.setVisibility(View.GONE);
                EdtTallerRecogida.setVisibility(View.GONE);
                EdtBaseRecogida.setVisibility(View.GONE);
                BtnBuscarTallerRecogida.setVisibility(View.GONE);
            }

        }
        else
        {
            // In view mode the pickup type is shown as the description that TipoRE.BuscarTipo
            // returns for the stored code.
            SetText(EdtRecogidaEn, TipoRE.BuscarTipo(oTmpOrden.tipoRecogida).descripcion);

            if (oTmpOrden.tipoRecogida.equals("B"))
            {
                if (oBaseRecogida != null)
                {
                    SetText(EdtBaseRecogida, oBaseRecogida.nombre);
                    EdtBaseRecogida.setVisibility(View.VISIBLE);
                }
                else
                    EdtBaseRecogida.setVisibility(View.GONE);

                EdtTallerRecogida.setVisibility(View.GONE);
            }
            else if (oTmpOrden.tipoRecogida.equals("T"))
            {

                EdtBaseRecogida.setVisibility(View.GONE);
                SetText(EdtTallerRecogida, oTmpOrden.tallerRecogida.trim());
            }
            else
            {
                EdtTallerRecogida.setVisibility(View.GONE);
                EdtBaseRecogida.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors ActualizarControlesRecogerEn for the delivery side, using tipoEntrega, idBaseent,
     * tallerEntrega and the delivery controls. "B" shows a base, "T" shows a workshop, and any
     * other code hides both. Edit and create modes use the BaseEntrega spinner and the search
     * button, while other modes fill read-only text.
     */
    public void ActualizarControlesEntregarEn()
    {
        BaseGRU oBaseEntrega = null;

        // The base is looked up only for a non-blank id. Otherwise oBaseEntrega stays null and the
        // "B" branches fall back.
        if (oTmpOrden.idBaseent.trim().length() != 0)
            oBaseEntrega = InvesFleetService.GesTablas.BuscarBaseGRU(oTmpOrden.idBaseent);

        if ((TipoEdicion == CommonStatusCodes.EditarServicio) || (TipoEdicion == CommonStatusCodes.CrearServicio))
        {
            if (oTmpOrden.tipoEntrega.equals("B"))
            {
                EdtBaseEntrega.setVisibility(View.GONE);
                EdtTallerEntrega.setVisibility(View.GONE);

                if (oBaseEntrega != null)
                {
                    BaseEntrega.setSelection(BaseGRU.BuscarPosBase(oTmpOrden.idBaseent, InvesFleetService.GesTablas.ListaBasesGRU));
                }

                else
                {
                    // No base is known, so the first one is selected.
                    // ItemSelectedListenerBaseEntrega may then write that base's id and address
                    // into the order.
                    BaseEntrega.setSelection(0);
                }

                BaseEntrega.setVisibility(View.VISIBLE);
                BtnBuscarTallerEntrega.setVisibility(View.GONE);
            }


            else if (oTmpOrden.tipoEntrega.equals("T"))
            {
                EdtBaseEntrega.setVisibility(View.GONE);

                BaseEntrega.setVisibility(View.GONE);

                SetText(EdtTallerEntrega, oTmpOrden.tallerEntrega.trim());
                EdtTallerEntrega.setVisibility(View.VISIBLE);
                BtnBuscarTallerEntrega.setVisibility(View.VISIBLE);
                ActivarCampo(EdtTallerEntrega, true);
            }

            else
            {
                BaseEntrega.setVisibility(View.GONE);
                EdtTallerEntrega.setVisibility(View.GONE);
                EdtBaseEntrega.setVisibility(View.GONE);
                BtnBuscarTallerEntrega.setVisibility(View.GONE);
            }
        }
        else
        {
            // Read-only mode shows the delivery type's description in place of the spinner.
            SetText(EdtEntregaEn, TipoRE.BuscarTipo(oTmpOrden.tipoEntrega).descripcion);

            if (oTmpOrden.tipoEntrega.equals("B"))
            {
                if (oBaseEntrega != null)
                {
                    SetText(EdtBaseEntrega, oBaseEntrega.nombre);
                    EdtBaseEntrega.setVisibility(View.VISIBLE);
                }
                else
                    EdtBaseEntrega.setVisibility(View.GONE);

                EdtTallerEntrega.setVisibility(View.GONE);
            }
            else if (oTmpOrden.tipoEntrega.equals("T"))
            {

                EdtBaseEntrega.setVisibility(View.GONE);
                SetText(EdtTallerEntrega, oTmpOrden.tallerEntrega.trim());
            }
            else
            {
                EdtTallerEntrega.setVisibility(View.GONE);
                EdtBaseEntrega.setVisibility(View.GONE);
            }
        }

    }



    /**
     * The base class loads its own fields first. This override then fills the read-only views from
     * oTmpOrden, and hides the spinners again for views that have spinners.
     */
    @Override
    protected void CargarDatos() {
        super.CargarDatos();


        SalidaDesde.setVisibility(View.GONE);

        SetText(EdtExpediente, oTmpOrden.expediente);

        RecogerEn.setVisibility(View.GONE);
        BaseRecogida.setVisibility(View.GONE);


        // The departure base is resolved only when idBasesal is non-blank. If it stays null,
        // EdtSalidaDesde is hidden further down.
        BaseGRU oBaseSalida = null;
        if (oTmpOrden.idBasesal.trim().length() != 0)
            oBaseSalida = InvesFleetService.GesTablas.BuscarBaseGRU(oTmpOrden.idBasesal);

        // The vehicle type id is trimmed before lookup, and the description that comes back is
        // what EdtTipoVehiculo shows.
        TiposVhc oTipoVhc = TiposVhc.BuscarTipoVhc(oTmpOrden.idTipovhc.trim());
        SetText(EdtContacto, oTmpOrden.nomLlama);
        SetText(EdtMatriculaVehiculo, oTmpOrden.matricula);
        SetText(EdtAveriaVehiculo, oTmpOrden.descAveria);


        SetText(EdtTipoVehiculo,oTipoVhc.descripcion);
        SetText(EdtMarcaVehiculo, oTmpOrden.marca);
        SetText(EdtModeloVehiculo, oTmpOrden.modelo);
        SetText(EdtColorVehiculo, oTmpOrden.color);


        // Fills the medium-type and requested-medium text. Its lookups can hide their rows.
        VisualizarMedioSolicitado();


        TipoVehiculo.setVisibility(View.GONE);
        if (oBaseSalida != null)
            SetText(EdtSalidaDesde, oBaseSalida.nombre);
        else
            EdtSalidaDesde.setVisibility(View.GONE);

        // In view mode these calls take the read-only branches and fill the pickup and delivery
        // text from the stored codes.
        ActualizarControlesRecogerEn();

        SetText(EdtEntregaEn, TipoRE.BuscarTipo(oTmpOrden.tipoEntrega).descripcion);

        ActualizarControlesEntregarEn();
        SetText(EdtNombreConductor, oTmpOrden.nomContacto);
        SetText(EdtApellidosConductor, oTmpOrden.apeContacto);



    }


    /**
     * Resolves tipoSubFlotaId to a sub-fleet, then resolves that sub-fleet's tipoFlotaId to a
     * medium type. It writes the type's description and the sub-fleet's id into the two text
     * fields. An empty id or a failed sub-fleet lookup hides only lyMedioSolicitado. A failed type
     * lookup hides lyTiposDeMedios. Nothing here shows a row again.
     */
    public void VisualizarMedioSolicitado()
    {

            if (!oTmpOrden.tipoSubFlotaId.isEmpty())
            {
                tipoSubFlota oMedio = tipoSubFlota.BuscartipoSubFlota(oTmpOrden.tipoSubFlotaId, InvesFleetService.GesTablas.ListtipoSubFlota);
                if (oMedio != null)
                {
                    tipoFlota oTiposDeMedios = InvesFleetService.GesTablas.BuscarTipoDeMedio(oMedio.tipoFlotaId);

                    if (oTiposDeMedios != null)
                        EdtTiposDeMedios.setText(oTiposDeMedios.descripcion);
                    else
                        lyTiposDeMedios.setVisibility(View.GONE);

                    if (oMedio != null)
                        EdtMedioSolicitado.setText(oMedio.id);
                    else
                        lyMedioSolicitado.setVisibility(View.GONE);

                }
                else
                {
                    lyMedioSolicitado.setVisibility(View.GONE);
                }

            }
            else
            {
                lyMedioSolicitado.setVisibility(View.GONE);
            }



    }

    /**
     * Switches to the editable layout. Text views give way to their spinners, the free-text fields
     * are enabled, and invalidateOptionsMenu makes Android call onPrepareOptionsMenu again so the
     * Save and Cancel items reflect the new mode.
     */
    @Override
    public void EditarServicio(int sTipoEdicion) {
        super.EditarServicio(sTipoEdicion);

        invalidateOptionsMenu();
        ActivarCampo(EdtNombreConductor, true);
        ActivarCampo(EdtApellidosConductor, true);

        EdtTipoVehiculo.setVisibility(View.GONE);
        TipoVehiculo.setVisibility(View.VISIBLE);

        EdtRecogidaEn.setVisibility(View.GONE);
        RecogerEn.setVisibility(View.VISIBLE);

        EdtTiposDeMedios.setVisibility(View.GONE);
        TiposDeMedios.setVisibility(View.VISIBLE);
        // Shows the row again in case VisualizarMedioSolicitado hid it while loading.
        lyTiposDeMedios.setVisibility(View.VISIBLE);

        EdtMedioSolicitado.setVisibility(View.GONE);
        MedioSolicitado.setVisibility(View.VISIBLE);
        lyMedioSolicitado.setVisibility(View.VISIBLE);



        EdtEntregaEn.setVisibility(View.GONE);
        EntregarEn.setVisibility(View.VISIBLE);


        ActivarCampo(EdtMatriculaVehiculo, true);
        ActivarCampo(EdtAveriaVehiculo, true);
        ActivarCampo(EdtMarcaVehiculo, true);
        ActivarCampo(EdtModeloVehiculo, true);
        ActivarCampo(EdtColorVehiculo, true);


        SalidaDesde.setVisibility(View.VISIBLE);
        EdtSalidaDesde.setVisibility(View.GONE);

    }

    /**
     * Returns to read-only fields. Only the two medium fields get their text views back. Vehicle
     * type, pickup, delivery and departure keep their spinners visible.
     */
    @Override
    public void FinEditarServicio() {
        super.FinEditarServicio();
        invalidateOptionsMenu();

        EdtTipoVehiculo.setVisibility(View.GONE);
        TipoVehiculo.setVisibility(View.VISIBLE);


        EdtRecogidaEn.setVisibility(View.GONE);
        RecogerEn.setVisibility(View.VISIBLE);

        EdtTiposDeMedios.setVisibility(View.VISIBLE);
        TiposDeMedios.setVisibility(View.GONE);

        EdtMedioSolicitado.setVisibility(View.VISIBLE);
        MedioSolicitado.setVisibility(View.GONE);

        EdtEntregaEn.setVisibility(View.GONE);
        EntregarEn.setVisibility(View.VISIBLE);

        ActivarCampo(EdtMatriculaVehiculo, false);
        ActivarCampo(EdtAveriaVehiculo, false);
        ActivarCampo(EdtMarcaVehiculo, false);

        ActivarCampo(EdtModeloVehiculo, false);
        ActivarCampo(EdtColorVehiculo, false);


        EdtSalidaDesde.setVisibility(View.GONE);
        SalidaDesde.setVisibility(View.VISIBLE);


        ActivarCampo(EdtNombreConductor, false);
        ActivarCampo(EdtApellidosConductor, false);

    }




    /**
     * Builds each adapter and selects the order's stored value in it. Selecting a value can fire
     * the listeners below, and those write back into oTmpOrden and redraw dependent controls.
     */
    @Override
    public void ActualizarSpinners()
    {

        super.ActualizarSpinners();
        ArrayAdapter<String> AdapterTipoVehiculos = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout_normal, ObtenerArrayTiposDeVehiculos());
        AdapterTipoVehiculos.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        // The medium type is derived from the order's sub-fleet. Both the type selection and the
        // sub-fleet list filter below rely on it.
        tipoFlota oTipoDeMedioActual = InvesFleetService.GesTablas.ObtenerTipoDeMedioDesdeTipoSubFlota(oTmpOrden.tipoSubFlotaId);


        // Rellenar Spinners
        if (InvesFleetService.GesTablas.ListtipoFlota != null)
        {

            TiposDeMedios.setAdapter(AdapterTiposDeMedios);

            // Seleccionar
            if ((oTmpOrden.tipoSubFlotaId != null) && (!oTmpOrden.tipoSubFlotaId.isEmpty()))
            {
                if (oTipoDeMedioActual != null)
                {
                    // A result of -1 means the type is not in ListtipoFlota, and the spinner then
                    // keeps whatever position it had.
                    int iSeleccion = tipoFlota.BuscarPostipoFlota(oTipoDeMedioActual.tipoFlotaId, InvesFleetService.GesTablas.ListtipoFlota);

                    if (iSeleccion != -1)
                    {
                        TiposDeMedios.setSelection(iSeleccion);
                    }
                }

            }


        }


        if (InvesFleetService.GesTablas.ListtipoSubFlota != null)
        {

            // The requested-medium list holds only the sub-fleets of the current medium type. With
            // no type known, the adapter starts empty.
            if (oTipoDeMedioActual != null)
                AdapterMedioSolicitado = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout_normal, ObtenerArrayMedioSolicitado(oTipoDeMedioActual.tipoFlotaId));
            else
                AdapterMedioSolicitado = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout_normal );


            MedioSolicitado.setAdapter(AdapterMedioSolicitado);

            // Seleccionar
            if ((oTmpOrden.tipoSubFlotaId != null) && (!oTmpOrden.tipoSubFlotaId.isEmpty()))
            {
                // The position comes from ListtipoSubFlota, the same array
                // ItemSelectedListenerMedioSolicitado indexes. Its order must match the strings in
                // AdapterMedioSolicitado.
                int iSeleccion = tipoSubFlota.BuscarPostipoSubFlota(oTmpOrden.tipoSubFlotaId, ListtipoSubFlota);

                if (iSeleccion != -1)
                {

                    MedioSolicitado.setSelection(iSeleccion);
                }
            }


        }



        // Tipo de vehiculo
        TipoVehiculo.setAdapter(AdapterTipoVehiculos);
        // BuscarPosTipoVhc maps the stored vehicle type id, "TU" for a new order, to its index in
        // the vehicle type list.
        TipoVehiculo.setSelection(TiposVhc.BuscarPosTipoVhc(oTmpOrden.idTipovhc));


        if (InvesFleetService.GesTablas.ListaBasesGRU != null)
        {
            // Both spinners share AdapterBases, and their selection is set later by
            // ActualizarControlesRecogerEn and ActualizarControlesEntregarEn.
            BaseRecogida.setAdapter(AdapterBases);
            BaseEntrega.setAdapter(AdapterBases);
        }

        ArrayAdapter<String> AdapterTipoRecogida = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout_normal,TipoRE.ListaTiposRecogidaS());
        AdapterTipoRecogida.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        RecogerEn.setAdapter(AdapterTipoRecogida);
        // Selecting the stored pickup code can call ItemSelectedListenerRecogerEn, which redraws
        // the pickup controls.
        RecogerEn.setSelection(TipoRE.BuscarPosTipoR(oTmpOrden.tipoRecogida));

        ArrayAdapter<String> AdapterTipoEntrega = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout_normal,TipoRE.ListaTiposEntregaS());
        AdapterTipoEntrega.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        EntregarEn.setAdapter(AdapterTipoEntrega);
        EntregarEn.setSelection(TipoRE.BuscarPosTipoE(oTmpOrden.tipoEntrega));


        if (InvesFleetService.GesTablas.ListaBasesGRU != null)
        {
            SalidaDesde.setAdapter(AdapterBases);
            // The departure base is selected by its index in ListaBasesGRU, the same list
            // ItemSelectedListenerSalidaDesde reads from.
            SalidaDesde.setSelection(BaseGRU.BuscarPosBase(oTmpOrden.idBasesal, InvesFleetService.GesTablas.ListaBasesGRU));
        }



    }

    /**
     * Looks up the workshop by its trimmed id. If no workshop is found, the order and the views
     * are left unchanged. Otherwise the workshop's name, id and a copy of its fiscal address go to
     * the pickup side when TipoSeleccionTaller is 0, and to the delivery side for any other value.
     * For example, after the delivery button sets 1, only idTallerent, tallerEntrega and
     * direccionEntrega change.
     */
    public void SeleccionarTaller(String IdTaller)
    {
        Taller oTaller = InvesFleetService.GesTablas.BuscarTaller(IdTaller.trim());
        if (oTaller != null)
        {
            if (TipoSeleccionTaller == 0)
            {
                SetText(EdtTallerRecogida, oTaller.nombre);
                oTmpOrden.idTallerrec = oTaller.id;
                oTmpOrden.tallerRecogida = oTaller.nombre;
                // A new tipoDireccion is built from the workshop's fiscal address, so edits to the
                // order's address do not reach the workshop's object.
                oTmpOrden.direccionRecogida = new tipoDireccion(oTaller.direccionFiscal);
                ActualizarDatosDireccionRecogida(false);
                EdtTallerRecogida.requestFocus();
            }
            else
            {
                SetText(EdtTallerEntrega, oTaller.nombre);
                oTmpOrden.idTallerent = oTaller.id;
                oTmpOrden.tallerEntrega = oTaller.nombre;
                oTmpOrden.direccionEntrega = new tipoDireccion(oTaller.direccionFiscal);
                ActualizarDatosDireccionEntrega(false);
                EdtTallerEntrega.requestFocus();
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base class gets first chance at the result. Only RESULT_OK with BuscarCliente, for
        // a client, or 32, for a workshop, is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == this.RESULT_OK) && (requestCode == CommonStatusCodes.BuscarCliente)){ // Cliente
            // The search screens return the chosen id in the "Seleccion" extra.
            String IdSeleccion = data.getStringExtra("Seleccion");
            SeleccionarCliente(IdSeleccion);

        }

        else if ((resultCode == this.RESULT_OK) && (requestCode == 32)){ // Talleres

            String IdSeleccion = data.getStringExtra("Seleccion");

            SeleccionarTaller(IdSeleccion);
        }



    }

    /**
     * Builds the descriptions in the same order as TiposVhc.ObtenerListaTiposVhc, so spinner
     * position i maps to Lista[i] in ItemSelectedListenerTipoVehiculo. An empty list yields an
     * empty array.
     */
    public String[] ObtenerArrayTiposDeVehiculos()
    {
        TiposVhc[] Lista = TiposVhc.ObtenerListaTiposVhc();
        String[] Resultado = new String[Lista.length];
        for (int i = 0; i < Lista.length; i++)
        {
            Resultado[i] = Lista[i].descripcion;
        }

        return Resultado;
    }


    /**
     * Runs the base step, copies the views into the order, and sends the serialized order to
     * CrearOrden. The reply is kept in oResultEnvio before the CreacionOrden message is posted, so
     * the handler that receives the message can read it.
     */
    @Override
    public void CrearServicio()
    {

        super.CrearServicio();
        ActualizarObjOrden();
        oResultEnvio = InvesFleetService.CrearOrden(Serializar(oTmpOrden));
        Dialog.dismiss();
        HandlerSvc.obtainMessage( CommonStatusCodes.CreacionOrden, -1, -1).sendToTarget();
    }

    @Override
    public void GuardarServicio() {

        super.GuardarServicio();
        // Same order of steps as CrearServicio. Only the service call and the message code
        // differ.
        ActualizarObjOrden();
        oResultEnvio = InvesFleetService.ModificarOrden(Serializar(oTmpOrden));
        Dialog.dismiss();
        HandlerSvc.obtainMessage( CommonStatusCodes.ModificacionOrden, -1, -1).sendToTarget();

    }

    /**
     * The base class updates first. The fields of this screen are then written onto the order, and
     * that order is stored back in oTmpOrdenObj so both references end up on the same object.
     */
    @Override
    public void ActualizarObjOrden()
    {
        super.ActualizarObjOrden();

        oTmpOrden.nomContacto = GetValueEditText(EdtNombreConductor);
        oTmpOrden.apeContacto = GetValueEditText(EdtApellidosConductor);

        // From here on the code works on whatever object oTmpOrdenObj holds after the base call.
        // That is why the driver names written just above are written again below.
        oTmpOrden = (ordenGru)oTmpOrdenObj;


        oTmpOrden.descColectivo = GetValueEditText(EdtColectivo);

        oTmpOrden.nomContacto = GetValueEditText(EdtNombreConductor);
        oTmpOrden.apeContacto = GetValueEditText(EdtApellidosConductor);
        oTmpOrden.tfnoContacto = GetValueEditText(EdtTelefonoContactoConductor);


        // A loaded or new order can lack an address. An empty one is created so the field
        // assignments below have a target.
        if (oTmpOrden.direccionRecogida == null)
            oTmpOrden.direccionRecogida = new tipoDireccion();

        oTmpOrden.direccionRecogida.direccion = GetValueEditText(EdtDireccionRecogida);
        oTmpOrden.direccionRecogida.poblacion = GetValueEditText(EdtaPoblacionRecogida);
        oTmpOrden.direccionRecogida.cp = GetValueEditText(EdtCodigoPostalRecogida);
        oTmpOrden.direccionRecogida.provincia = GetValueEditText(EdtProvinciaRecogida);

        if (oTmpOrden.direccionEntrega == null)
            oTmpOrden.direccionEntrega = new tipoDireccion();

        oTmpOrden.direccionEntrega.direccion = GetValueEditText(EdtDireccionEntrega);
        oTmpOrden.direccionEntrega.poblacion = GetValueEditText(EdtaPoblacionEntrega);
        oTmpOrden.direccionEntrega.cp = GetValueEditText(EdtCodigoPostalEntrega);
        oTmpOrden.direccionEntrega.provincia = GetValueEditText(EdtProvinciaEntrega);


        oTmpOrden.observaciones = GetValueEditText(EdtObservaciones);
        oTmpOrden.expediente = GetValueEditText(EdtExpediente);

        // The workshop names are taken from the text fields, so whatever the fields show is what
        // gets saved, including a name SeleccionarTaller put there.
        oTmpOrden.tallerEntrega = GetValueEditText(EdtTallerEntrega);
        oTmpOrden.tallerRecogida = GetValueEditText(EdtTallerRecogida);


        oTmpOrden.nomLlama = GetValueEditText(EdtContacto);
        oTmpOrden.matricula = GetValueEditText(EdtMatriculaVehiculo);
        oTmpOrden.descAveria = GetValueEditText(EdtAveriaVehiculo);


        oTmpOrden.marca = GetValueEditText(EdtMarcaVehiculo);
        oTmpOrden.modelo = GetValueEditText(EdtModeloVehiculo);
        oTmpOrden.color = GetValueEditText(EdtColorVehiculo);


        oTmpOrdenObj = oTmpOrden;

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menuservicio, menu);
        // The menu is inflated before the superclass adds its own items. Item visibility is set
        // later in onPrepareOptionsMenu.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem itemEditar = menu.findItem(R.id.item_menuServicio_Editar);
        MenuItem itemEliminar = menu.findItem(R.id.item_menuServicio_Eliminar);
        MenuItem itemGuardar = menu.findItem(R.id.item_menuServicio_Guardar);
        MenuItem itemCancelar = menu.findItem(R.id.item_menuServicio_Cancelar);

        // New orders are read-only unless TipoEdicion is CrearServicio. Any TipoEdicion other than
        // EditarServicio, VisualizarServicio or CrearServicio leaves the items as inflated.
        if ((FiltroActual == CommonStatusCodes.ServiciosNuevos) && (TipoEdicion != CommonStatusCodes.CrearServicio))
        {
            itemEditar.setVisible(false);
            itemEliminar.setVisible(false);
            itemGuardar.setVisible(false);
            itemCancelar.setVisible(false);
        }
        else if (TipoEdicion == CommonStatusCodes.VisualizarServicio)
        {
            itemEditar.setVisible(true);
            itemEliminar.setVisible(true);
            itemGuardar.setVisible(false);
            itemCancelar.setVisible(false);
        }
        else if ((TipoEdicion == CommonStatusCodes.EditarServicio) || (TipoEdicion == CommonStatusCodes.CrearServicio))
        {
            itemEditar.setVisible(false);
            itemEliminar.setVisible(false);
            itemGuardar.setVisible(true);
            itemCancelar.setVisible(true);
        }


        // Returning true keeps the menu displayed after the items are adjusted.
        return true;
    }

    public class ItemSelectedListenerTipoVehiculo implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {
            // The position indexes the same list that ObtenerArrayTiposDeVehiculos used to build
            // the adapter. The id goes into the order and the description goes into the read-only
            // field.
            TiposVhc[] Lista = TiposVhc.ObtenerListaTiposVhc();
            TiposVhc itemTipoVhc = Lista[pos];
            oTmpOrden.idTipovhc = itemTipoVhc.id;
            EdtTipoVehiculo.setText(itemTipoVhc.descripcion);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    public class ItemSelectedListenerMedioSolicitado implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {


            // The position indexes ListtipoSubFlota, which must be in the same order as the
            // strings shown in AdapterMedioSolicitado. The item's tipoSubFlotaId becomes the
            // order's sub-fleet.
            tipoSubFlota oItem = ListtipoSubFlota[pos];

            oTmpOrden.tipoSubFlotaId = oItem.tipoSubFlotaId;

            // Refreshes the read-only medium text so it follows the new choice.
            VisualizarMedioSolicitado();

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }


    public class ItemSelectedListenerTiposDeMedios implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {


           tipoFlota oItem = InvesFleetService.GesTablas.ListtipoFlota[pos];

           // The first report, after ActualizarSpinners selects the stored type, keeps the stored
           // sub-fleet and the list built for it.
           tipoFlota oActual = InvesFleetService.GesTablas.ObtenerTipoDeMedioDesdeTipoSubFlota(oTmpOrden.tipoSubFlotaId);
           if (oActual != null && oActual.tipoFlotaId.equals(oItem.tipoFlotaId))
               return;

           // Picking a different medium type rebuilds the requested-medium list with that type's
           // sub-fleets. For example, if the stored sub-fleet belongs to type A, reselecting A
           // returns above, while picking B reaches this point.
           AdapterMedioSolicitado = new ArrayAdapter<String>(context, R.layout.custom_spinner_layout_normal, ObtenerArrayMedioSolicitado(oItem.tipoFlotaId));

           MedioSolicitado.setAdapter(AdapterMedioSolicitado);


           // Clears the stored sub-fleet so the order holds none from the previous type until
           // MedioSolicitado reports a choice.
           oTmpOrden.tipoSubFlotaId = "";

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    public class ItemSelectedListenerRecogerEn implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {
            TipoRE oItem = new TipoRE();
            // The position indexes ListaTiposRecogida, which must follow the order of
            // ListaTiposRecogidaS used for the adapter.
            oItem = TipoRE.ListaTiposRecogida()[pos];
            oTmpOrden.tipoRecogida = oItem.id;

            EdtRecogidaEn.setText(oItem.descripcion);

            // Redraws the pickup controls for the new code, for example showing the workshop
            // search for "T".
            ActualizarControlesRecogerEn();


        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    public class ItemSelectedListenerEntregarEn implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {
            TipoRE oItem = new TipoRE();
            // The position indexes ListaTiposEntrega, which must follow the order of
            // ListaTiposEntregaS used for the adapter. The code then redraws the delivery
            // controls.
            oItem = TipoRE.ListaTiposEntrega()[pos];
            oTmpOrden.tipoEntrega = oItem.id;
            EdtEntregaEn.setText(oItem.descripcion);
            ActualizarControlesEntregarEn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    public class ItemSelectedListenerBaseRecogida implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {
            // The position indexes ListaBasesGRU directly, which holds only because AdapterBases
            // lists the bases in that order.
            BaseGRU oItem = InvesFleetService.GesTablas.ListaBasesGRU[pos];

            oTmpOrden.idBaserec = oItem.id;
            // Choosing a base replaces the pickup address with a copy of the base's fiscal address,
            // including any address already typed in.
            oTmpOrden.direccionRecogida = new tipoDireccion(oItem.direccionFiscal);

            // Passes false when asking for the pickup address fields to be refreshed from the
            // newly copied address.
            ActualizarDatosDireccionRecogida(false);


            EdtBaseRecogida.setText(oItem.nombre);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    public class ItemSelectedListenerBaseEntrega implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {
            // Indexed the same way as the pickup base: the position in AdapterBases is taken as an
            // index into ListaBasesGRU.
            BaseGRU oItem = InvesFleetService.GesTablas.ListaBasesGRU[pos];
            oTmpOrden.idBaseent = oItem.id;
            // Choosing a base replaces the delivery address with a copy of the base's fiscal address.
            oTmpOrden.direccionEntrega = new tipoDireccion(oItem.direccionFiscal);

            ActualizarDatosDireccionEntrega(false);

            EdtBaseEntrega.setText(oItem.nombre);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    public class ItemSelectedListenerSalidaDesde implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {

            // The departure base only records its id and name. Unlike the pickup and delivery
            // bases, it does not touch any address.
            BaseGRU oItem = InvesFleetService.GesTablas.ListaBasesGRU[pos];
            oTmpOrden.idBasesal = oItem.id;

            EdtSalidaDesde.setText(oItem.nombre);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }




}
