/*
 * Shows and edits a single ordenTax service order, adding passenger, luggage, child-seat,
 * golf-bag, pet-carrier, bicycle, flight, plate, kilometre, departure-base, farthest-point and
 * RVTC communication-state fields to what ActivityServicioBase provides. ObtenerValorOrden picks
 * the order, either a new one or an entry of a shared list chosen by FiltroActual and Posicion,
 * and stores it in both oTmpOrden and the base's oTmpOrdenObj. Both must refer to the same object,
 * because some listeners read one and some read the other. CargarDatos fills the controls
 * read-only, EditarServicio and FinEditarServicio switch them between editable and read-only, and
 * ActualizarObjOrden copies the control values back into the order. CrearServicio and
 * GuardarServicio then serialize that order and report the result to HandlerSvc.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import cyratix.invesfleetmobile.invesfleet.xsds.BaseGRU;
import cyratix.invesfleetmobile.invesfleet.xsds.EstadosRVTC;
import cyratix.invesfleetmobile.invesfleet.xsds.EstadosRVTCCollection;
import cyratix.invesfleetmobile.invesfleet.xsds.Pais;
import cyratix.invesfleetmobile.invesfleet.xsds.Poblacion;
import cyratix.invesfleetmobile.invesfleet.xsds.Provincia;
import cyratix.invesfleetmobile.invesfleet.xsds.TiposVhc;
import cyratix.invesfleetmobile.invesfleet.xsds.TwoFieldsDropdownAdapter;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenTax;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoDireccion;

import java.util.Date;

public class ActivityServicioTax extends ActivityServicioBase {
	
	/**
	 * Typed view of the base class's oTmpOrdenObj. ObtenerValorOrden and ActualizarObjOrden set
	 * both to the same instance, and the population listener writes through this field while the
	 * province listener writes through oTmpOrdenObj.
	 */
	private ordenTax oTmpOrden;

	//Secion de objetos del layout
	public EditText EdtNombreAsegurado;
	public EditText EdtApellidosAsegurado;
	public EditText EdtPasajeros;
	public EditText EdtMaletasG;
	public EditText EdtMaletasM;
	public EditText EdtMaletasP;
	public EditText EdtSalidaDesde;
	public Spinner  SalidaDesde;
	public EditText numSillasGrupo1;
	public EditText numSillasGrupo2;
	public EditText numSillasGrupo3;
	public EditText numBolsasGolf;
	public EditText numTransportines;
	public EditText numBicicletas;
	public EditText numVuelo;
	public EditText EdtMatriculaAsegurado;
	public EditText EdtKms;
	public EditText EdtPaisLejano;
	public TextView lblnumVuelo;
	public TextView lblPasajeros;
	public TextView lblEstadoComunicacion;
	public TextView lblTextoComunicacion;
	public LinearLayout LayoutDatosMaletasG;
	public LinearLayout LayoutDatosMaletasM;
	public LinearLayout LayoutDatosMaletasP;
	public LinearLayout LayoutDatosSillasG1;
	public LinearLayout LayoutDatosSillasG2;
	public LinearLayout LayoutDatosSillasG3;
	public LinearLayout LayoutBolsasGolf;
	public LinearLayout LayoutTransportines;
	public LinearLayout LayoutBicicletas;
	public LinearLayout LayoutDatosKms;
	public LinearLayout LayoutDatosVarios;
	public LinearLayout LayoutEstadoComunicacion;
	public LinearLayout LayoutDatosPuntoLejano;
	public AutoCompleteTextView EdtProvinciaLejana;
	public TwoFieldsDropdownAdapter adapterPoblacionLej; // Adaptador personalizado para poblaciones
	public ArrayAdapter<Provincia> adapterProvinciasLej; // Adaptador personalizado para provincias
	public AutoCompleteTextView EdtaPoblacionLejana;
	
	/**
	 * Index highlighted in the RVTC dialog. It is seeded from the order's state code when the
	 * dialog opens and written back to the order only when Seleccionar is pressed.
	 */
	public int ItemEstadoRVTC = 0;
	
	//Fin de la secion de objetos del layout
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutserviciotax);
		
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setHomeButtonEnabled(true);
		
	    // This must run before any listener or CargarDatos touches oTmpOrden, since it is what
	    // assigns the order.
	    ObtenerValorOrden();
	    
	    EdtProvinciaLejana = findViewById(R.id.EdtProvinciaLejana);
	    // A threshold of 1 makes province suggestions appear after the first typed character.
	    EdtProvinciaLejana.setThreshold(1);
	    EdtPaisLejano = findViewById(R.id.EdtPaisLejano);
	    
	    EdtProvinciaLejana.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		Provincia oProvincia = (Provincia)parent.getItemAtPosition(position);
	    		
	    		// This local variable shadows the field and reads the order through the base
	    		// class's oTmpOrdenObj.
	    		ordenTax oTmpOrden = (ordenTax) oTmpOrdenObj;
	    		
	    		// When a province was already set and the user picks a different one, the farthest
	    		// population id, name and text are cleared so that a population from another
	    		// province is not kept. If no province was set before, the population is left as
	    		// it is.
	    		if (!oTmpOrden.IdprovinciaLej.isEmpty()) {
	    			if (!oProvincia.getId().trim().equals(oTmpOrden.IdprovinciaLej.trim())){
	    				oTmpOrden.IdpoblacionLej = "";
	    				oTmpOrden.poblacionLej = "";
						SetText(EdtaPoblacionLejana, "", false);
	    			}
	    		}
	    		
	    		oTmpOrden.IdprovinciaLej = oProvincia.getId().trim();
	    		// The country is resolved from the picked province's idpais. When no country is
	    		// found, IdpaisLej and the country text keep their previous values.
	    		Pais oPais = Pais.BuscarPais(oProvincia.getIdpais());
	    		if (oPais != null) {
	    			oTmpOrden.IdpaisLej = oPais.id;
	    			SetText(EdtPaisLejano, oPais.descripcion);
	    		}
	    	}        	
	    });

	    //Adaptador personalizado para poblaciones
	    EdtaPoblacionLejana = findViewById(R.id.EdtaPoblacionLejana);
		// The adapter wraps the base class's listPoblacionLej, which ActualizarAdaptersPoblaciones
		// later replaces with search results.
		adapterPoblacionLej = new TwoFieldsDropdownAdapter(this.oActivity, listPoblacionLej);
		EdtaPoblacionLejana.setAdapter(adapterPoblacionLej);
		EdtaPoblacionLejana.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Poblacion oPoblacion = (Poblacion)parent.getItemAtPosition(position);

				// Picking a population sets both the population id and the province id. The
				// province text then comes from the GesTablas lookup, and the country comes from
				// that province's idpais.
				oTmpOrden.IdpoblacionLej = oPoblacion.getId().trim();
				oTmpOrden.IdprovinciaLej = oPoblacion.getIdProvincia().trim();
				oTmpOrden.poblacionLej = oPoblacion.getDescripcion();
				String sProvincia = InvesFleetService.GesTablas.BuscarProvinciaPorId(oTmpOrden.IdprovinciaLej);
				SetText(EdtProvinciaLejana, sProvincia, false);

				// Buscamos la provincia de la poblacion para obtener su id de pais
				Provincia oProv = BuscarProvinciaPorId(oPoblacion.getIdProvincia().trim());
				Pais oPais = oProv == null ? null : Pais.BuscarPais(oProv.getIdpais());
				if (oPais != null) {
					oTmpOrden.IdpaisLej = oPais.id;
					SetText(EdtPaisLejano, oPais.descripcion);
				}
			}
		});
		EdtaPoblacionLejana.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void afterTextChanged(Editable s) {
        		// Searching starts only at three or more characters. For example, typing "Ma" does
        		// nothing, while "Mad" schedules a search.
        		if (s != null && !s.toString().isEmpty() && s.toString().length() >= 3) {
        			// tipoDir 51 marks the pending result as belonging to the farthest-point
        			// field, so ActualizarAdaptersPoblaciones rebuilds only this adapter.
        			tipoDir = 51;
        			StrBusqueda = s;
    	        	// Posted runnables carry message code 0, so this cancels the search queued by
    	        	// an earlier keystroke. Only text left unchanged for 1000 ms is searched, and
    	        	// the runnable reads StrBusqueda, which holds the latest text. Typing "Mad"
    	        	// and then "Madr" within a second runs one search, for "Madr".
    	        	autocompleteHandler.removeMessages(0);
    	        	autocompleteHandler.postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						getDataPoblaciones(StrBusqueda);
    					};
    				}, 1000);
        		}
	        }
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }
		});		
		
		// The base-class controls are prepared here, before CargarDatos or EditarServicio below
		// use them.
		CargarControlesBase();
		
			
        EdtSalidaDesde = findViewById(R.id.EdtSalidaDesde);
        EdtNombreAsegurado = findViewById(R.id.EdtNombreAsegurado);
        EdtApellidosAsegurado = findViewById(R.id.EdtApellidosAsegurado);
        EdtPasajeros = findViewById(R.id.EdtPasajeros);
        EdtMaletasG = findViewById(R.id.EdtMaletasG); 
        EdtMaletasM = findViewById(R.id.EdtMaletasM); 
        EdtMaletasP = findViewById(R.id.EdtMaletasP); 
        numSillasGrupo1 = findViewById(R.id.EdtSillasG1); 
        numSillasGrupo2 = findViewById(R.id.EdtSillasG2); 
        numSillasGrupo3 = findViewById(R.id.EdtSillasG3); 
        numBolsasGolf = findViewById(R.id.EdtBolsasGolf);
        numTransportines = findViewById(R.id.EdtTransportines); 
        numBicicletas = findViewById(R.id.EdtBicicletas); 
        numVuelo = findViewById(R.id.EdtVuelo); 
        lblnumVuelo = findViewById(R.id.LblVuelo);
        lblPasajeros = findViewById(R.id.LblPasajeros);
        lblEstadoComunicacion = findViewById(R.id.LblEstadoComunicacion);
        lblEstadoComunicacion.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
    			// The communication state can be changed by tapping only while the order is being
    			// edited (EditarServicio) or created (CrearServicio).
    			if ((TipoEdicion == CommonStatusCodes.EditarServicio) || (TipoEdicion == CommonStatusCodes.CrearServicio)) {
    				SeleccionarEstadoRVTC();
    			}
        	}
        });
        lblTextoComunicacion = findViewById(R.id.LblTextoComunicacion);
        EdtMatriculaAsegurado = findViewById(R.id.EdtMatriculaAsegurado);
        EdtKms = findViewById(R.id.EdtKms);
		LayoutDatosMaletasG = findViewById(R.id.LayoutDatosMaletasG);
		LayoutDatosMaletasM = findViewById(R.id.LayoutDatosMaletasM);
		LayoutDatosMaletasP = findViewById(R.id.LayoutDatosMaletasP);
		LayoutDatosSillasG1 = findViewById(R.id.LayoutDatosSillasG1);
		LayoutDatosSillasG2 = findViewById(R.id.LayoutDatosSillasG2);
		LayoutDatosSillasG3 = findViewById(R.id.LayoutDatosSillasG3);
		LayoutBolsasGolf = findViewById(R.id.LayoutBolsasGolf);
		LayoutTransportines = findViewById(R.id.LayoutTransportines);
		LayoutBicicletas = findViewById(R.id.LayoutBicicletas);
		LayoutDatosKms = findViewById(R.id.LayoutDatosKms);
		LayoutDatosVarios = findViewById(R.id.LayoutDatosVarios);
		LayoutEstadoComunicacion = findViewById(R.id.lyEstadoComunicacion);
		LayoutDatosPuntoLejano = findViewById(R.id.lyDatosPuntoLejano);
        // Users whose name starts with TGENERAL, in any letter case, never see the miscellaneous
        // data block.
        if (InvesFleetService.mConfig.Usuario.toUpperCase().startsWith("TGENERAL")) {
        	LayoutDatosVarios.setVisibility(View.GONE);
        }
        
		SalidaDesde = findViewById(R.id.SpinnerSalidaDesde);
		SalidaDesde.setOnItemSelectedListener(new ItemSelectedListenerSalidaDesde());
		// The base spinner stays hidden while viewing. EditarServicio shows it and hides the
		// read-only EdtSalidaDesde text.
		SalidaDesde.setVisibility(View.GONE);
		
        // A new order gets today's date and opens straight into editing. An existing order is
        // loaded read-only.
        if (TipoEdicion == CommonStatusCodes.CrearServicio) {
			// The date is set again here, after ObtenerValorOrden, and SetFecha shows it before
			// editing begins.
			oTmpOrden.fecha = new Date();		    	
	    	SetFecha();
			EditarServicio(CommonStatusCodes.CrearServicio);
        } else {
        	CargarDatos();
        }
		

        // The company is taken from the order only after it has been loaded or created.
        EmpresaServicio = oTmpOrden.idEmpresa;

	}
	
	@Override
	protected void ObtenerValorOrden(){
		// This empty order is kept if FiltroActual matches none of the three lists.
		ordenTax oOrdenSeleccionada = new ordenTax();
		
		// CrearServicio starts a new order with estadoAsignacion 100 and the current date. Any
		// other value takes the order at Posicion in the list that matches FiltroActual (active,
		// scheduled or new).
		if (TipoEdicion == CommonStatusCodes.CrearServicio) {
    		
			ordenTax oServicioNuevo = new ordenTax();
			oServicioNuevo.estadoAsignacion = 100;
			oServicioNuevo.fecha = new Date();
        
			oTmpOrden = oServicioNuevo;
			oTmpOrdenObj = oServicioNuevo;
		} else {
		
			// A FiltroActual other than those three leaves the empty ordenTax created above as
			// the current order.
			if (FiltroActual == CommonStatusCodes.ServiciosActivos) {
					// Posicion must be a valid index into the chosen list, and the entry must be
					// an ordenTax, or the cast fails.
					oOrdenSeleccionada = (ordenTax) InvesFleetService.ListaOrdenesActivas[Posicion];
			} else if (FiltroActual == CommonStatusCodes.ServiciosProgramados) {
					oOrdenSeleccionada = (ordenTax) InvesFleetService.ListaOrdenesProgramadas[Posicion];
			} else if (FiltroActual == CommonStatusCodes.ServiciosNuevos) {
					oOrdenSeleccionada = (ordenTax) InvesFleetService.ListaOrdenesNuevas[Posicion];
			}
		
			oTmpOrden = oOrdenSeleccionada;
			oTmpOrdenObj = oOrdenSeleccionada;
		}
	}
	
	@Override
	protected void CargarDatos(){
		// The base fields are filled first, and then the tax-specific fields and the RVTC label.
		super.CargarDatos();
		SetLblEstadoRVTC();
		SalidaDesde.setVisibility(View.GONE);
		SetText(EdtExpediente, oTmpOrden.expediente);
		
		BaseGRU oSalida = null;
		// The departure base is looked up only when idBasesal is not blank. If there is no id, or
		// the lookup finds nothing, the read-only departure text is hidden.
		if (oTmpOrden.idBasesal.trim().length() != 0)
			oSalida = InvesFleetService.GesTablas.BuscarBaseGRU(oTmpOrden.idBasesal);
		SetText(EdtContacto,oTmpOrden.nomLlama);
		if (oSalida != null){
			SetText(EdtSalidaDesde, oSalida.nombre);
		} else {
			EdtSalidaDesde.setVisibility(View.GONE);
		}
		if (EdtNombreAsegurado!=null) SetText(EdtNombreAsegurado, oTmpOrden.nomAseg);
		if (EdtApellidosAsegurado!=null) SetText(EdtApellidosAsegurado, oTmpOrden.apeAseg);
		if (EdtPasajeros!= null) SetTextNoCero(EdtPasajeros, oTmpOrden.pax, lblPasajeros);
		
		// Each count block is shown only when its value is non-empty and not zero. For example,
		// equipajeL "2" shows the large-luggage row with 2, while "" or "0" hides it. A non-empty
		// value must parse as an integer.
		if (oTmpOrden.equipajeL.length() != 0 && Integer.valueOf(oTmpOrden.equipajeL) != 0) {
			LayoutDatosMaletasG.setVisibility(View.VISIBLE);
			if (EdtMaletasG!=null) SetText(EdtMaletasG, oTmpOrden.equipajeL);
		} else {
			LayoutDatosMaletasG.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.equipajeM.length() != 0 && Integer.valueOf(oTmpOrden.equipajeM) != 0) {
			LayoutDatosMaletasM.setVisibility(View.VISIBLE);
			if (EdtMaletasM!=null) SetText(EdtMaletasM, oTmpOrden.equipajeM);
		} else {
			LayoutDatosMaletasM.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.equipajeS.length() != 0 && Integer.valueOf(oTmpOrden.equipajeS) != 0) {
			LayoutDatosMaletasP.setVisibility(View.VISIBLE);
			if (EdtMaletasP!=null) SetText(EdtMaletasP, oTmpOrden.equipajeS);
		} else {
			LayoutDatosMaletasP.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.numSillasGrupo1.length() != 0 && Integer.valueOf(oTmpOrden.numSillasGrupo1) != 0) {
			LayoutDatosSillasG1.setVisibility(View.VISIBLE);
			if (numSillasGrupo1!=null) SetText(numSillasGrupo1, oTmpOrden.numSillasGrupo1);
		} else {
			LayoutDatosSillasG1.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.numSillasGrupo2.length() != 0 && Integer.valueOf(oTmpOrden.numSillasGrupo2) != 0) {
			LayoutDatosSillasG2.setVisibility(View.VISIBLE);
			if (numSillasGrupo2!=null) SetText(numSillasGrupo2, oTmpOrden.numSillasGrupo2);
		} else {
			LayoutDatosSillasG2.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.numSillasGrupo3.length() != 0 && Integer.valueOf(oTmpOrden.numSillasGrupo3) != 0) {
			LayoutDatosSillasG3.setVisibility(View.VISIBLE);
			if (numSillasGrupo3!=null) SetText(numSillasGrupo3, oTmpOrden.numSillasGrupo3);
		} else {
			LayoutDatosSillasG3.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.numBolsasGolf.length() != 0 && Integer.valueOf(oTmpOrden.numBolsasGolf) != 0) {
			LayoutBolsasGolf.setVisibility(View.VISIBLE);
			if (numBolsasGolf!=null) SetText(numBolsasGolf, oTmpOrden.numBolsasGolf);
		} else {
			LayoutBolsasGolf.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.numTransportines.length() != 0 && Integer.valueOf(oTmpOrden.numTransportines) != 0) {
			LayoutTransportines.setVisibility(View.VISIBLE);
			if (numTransportines!=null) SetText(numTransportines, oTmpOrden.numTransportines);
		} else {
			LayoutTransportines.setVisibility(View.GONE);
		}
		
		if (oTmpOrden.numBicicletas.length() != 0 && Integer.valueOf(oTmpOrden.numBicicletas) != 0) {
			LayoutBicicletas.setVisibility(View.VISIBLE);
			if (numBicicletas!=null) SetText(numBicicletas, oTmpOrden.numBicicletas);
		} else {
			LayoutBicicletas.setVisibility(View.GONE);
		}
		
		if (numVuelo!=null) {
			SetTextNoCero(numVuelo, oTmpOrden.numVuelo, lblnumVuelo);
		}
		
		if (EdtMatriculaAsegurado!=null) SetText(EdtMatriculaAsegurado, oTmpOrden.matricula);

		// kmsCia is an int, so only the value 0 hides the kilometre block.
		if (oTmpOrden.kmsCia != 0) {
			LayoutDatosKms.setVisibility(View.VISIBLE);
			if (EdtKms!=null) SetText(EdtKms,  String.valueOf(oTmpOrden.kmsCia).trim());
		} else {
			LayoutDatosKms.setVisibility(View.GONE);
		}
		
		// The farthest population text comes straight from the order. The province text is shown
		// only if IdprovinciaLej resolves, and the country only inside that case, from IdpaisLej.
		SetText(EdtaPoblacionLejana,  oTmpOrden.poblacionLej);
		
		Provincia oProvLejana = BuscarProvinciaPorId(oTmpOrden.IdprovinciaLej.trim());
		if (oProvLejana != null){
			String sProv = oProvLejana.getDescripcion();
			SetText(EdtProvinciaLejana, sProv);
			
			Pais oPais = Pais.BuscarPais(oTmpOrden.IdpaisLej);
			if (oPais != null) {
				SetText(EdtPaisLejano,  oPais.descripcion);
			}
		}
	}

	/**
	 * Shows the RVTC label, the message and the farthest-point block only when the current client
	 * registers communications and the order has a state code. Otherwise all three are hidden.
	 */
	public void SetLblEstadoRVTC() {
		if (oClienteActual != null && oClienteActual.registroComunicaciones && !oTmpOrden.estadoRegistroComunicaciones.isEmpty()) {
			
			LayoutDatosPuntoLejano.setVisibility(View.VISIBLE);
			// The state code must be numeric, or parseInt throws.
			int iEstadoComunicacion = Integer.parseInt(oTmpOrden.estadoRegistroComunicaciones);
			lblEstadoComunicacion.setVisibility(View.VISIBLE);
			// Codes up to 5 take their text and colours from EstadosRVTCCollection. For example,
			// "3" shows "RVTC: " followed by entry 3's description. Higher codes such as "7" show
			// "RVTC: 7" in white on red, and in that case the message label's visibility is not
			// changed.
			if (iEstadoComunicacion <= 5) {
				EstadosRVTCCollection oEstadosRVTC = new EstadosRVTCCollection(this);
				EstadosRVTC oEstadoActual = oEstadosRVTC.Get(iEstadoComunicacion);
				
				lblEstadoComunicacion.setText("RVTC: " + oEstadoActual.Descripcion);
				lblEstadoComunicacion.setBackgroundColor(getResources().getColor(oEstadoActual.ColorFondo));
				lblEstadoComunicacion.setTextColor(getResources().getColor(oEstadoActual.ColorTexto));
				// The message is shown, in the state's colours, only when it is non-empty and not
				// "OK" in any letter case. For example, "ok" hides it, while "Timeout" shows it.
				if (!oTmpOrden.mensajeRegistroComunicaciones.isEmpty() && !oTmpOrden.mensajeRegistroComunicaciones.toUpperCase().equals("OK")) {
					lblTextoComunicacion.setVisibility(View.VISIBLE);
					lblTextoComunicacion.setText(oTmpOrden.mensajeRegistroComunicaciones.trim());
					lblTextoComunicacion.setBackgroundColor(getResources().getColor(oEstadoActual.ColorFondo));
					lblTextoComunicacion.setTextColor(getResources().getColor(oEstadoActual.ColorTexto));
				} else {
					lblTextoComunicacion.setVisibility(View.GONE);
				}
			} else {
				lblEstadoComunicacion.setText("RVTC: " + oTmpOrden.estadoRegistroComunicaciones);
				lblEstadoComunicacion.setBackgroundColor(getResources().getColor(R.color.Rojo));
				lblEstadoComunicacion.setTextColor(getResources().getColor(R.color.Blanco));
			}
		} else {
			lblEstadoComunicacion.setVisibility(View.GONE);
			lblTextoComunicacion.setVisibility(View.GONE);
			LayoutDatosPuntoLejano.setVisibility(View.GONE);
		}
	}
	
	public void SeleccionarEstadoRVTC() {
		EstadosRVTCCollection oEstadosRVTC = new EstadosRVTCCollection(this);
		// The state code is used directly as the preselected list index, and the chosen index is
		// stored back as the state code.
		String[] itemsEstadoRVTC = oEstadosRVTC.ListaEstadosRVTCString(true);
		
		ItemEstadoRVTC = Integer.parseInt(oTmpOrden.estadoRegistroComunicaciones);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Seleccione el nuevo estado");
	    builder.setSingleChoiceItems(itemsEstadoRVTC, ItemEstadoRVTC, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int item) {
	    		ItemEstadoRVTC = item;
    		}
	    });
	    // The dialog is not cancelable, so only Seleccionar or Cancelar close it. Cancelar leaves
	    // the order's state unchanged, even though ItemEstadoRVTC may already hold the tapped
	    // index.
	    builder.setCancelable(false)
	    .setPositiveButton("Seleccionar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	
            	oTmpOrden.estadoRegistroComunicaciones = String.valueOf(ItemEstadoRVTC);
            	// Refreshes the label at once with the new code's text and colours.
            	SetLblEstadoRVTC();
            }
        })
	    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
            }
        });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	@Override
	public void SeleccionarCliente(String sCliente) {
		super.SeleccionarCliente(sCliente);
		
		// Only in the TAX sector, and only when a client was found, the RVTC state is reset. It
		// becomes "1" if the client registers communications and "0" otherwise, replacing any
		// previous state. With "0", SetLblEstadoRVTC hides the label because
		// registroComunicaciones is false.
		if (oClienteActual != null && InvesFleetService.SectorId.equals("TAX")) {
			if (oClienteActual.registroComunicaciones) {
				oTmpOrden.estadoRegistroComunicaciones = "1";
			} else {
				oTmpOrden.estadoRegistroComunicaciones = "0";
			}
			SetLblEstadoRVTC();
		}
	}

	@Override
	public void EditarServicio(int iTipoEdicion){
		// Asks for the menu to be rebuilt, so onPrepareOptionsMenu runs again and shows save and
		// cancel for the current TipoEdicion.
		invalidateOptionsMenu();
		super.EditarServicio(iTipoEdicion);
		
			SetLblEstadoRVTC();
		
			// While editing, the departure base is chosen through the spinner instead of the
			// read-only text.
			SalidaDesde.setVisibility(View.VISIBLE);
			EdtSalidaDesde.setVisibility(View.GONE);
			ActivarCampo(EdtNombreAsegurado, true);
			ActivarCampo(EdtApellidosAsegurado, true);
			ActivarCampo(EdtPasajeros, true, lblPasajeros);
			ActivarCampo(EdtMaletasG, true);
			ActivarCampo(EdtMaletasM, true);
			ActivarCampo(EdtMaletasP, true);
			ActivarCampo(numSillasGrupo1, true);
			ActivarCampo(numSillasGrupo2, true);
			ActivarCampo(numSillasGrupo3, true);
			ActivarCampo(numBolsasGolf, true);
			ActivarCampo(numTransportines, true);
			ActivarCampo(numBicicletas, true);
			ActivarCampo(numVuelo, true, lblnumVuelo);
			ActivarCampo(EdtMatriculaAsegurado, true);
			ActivarCampo(EdtKms, true);
			ActivarCampo(EdtaPoblacionLejana, true);
			ActivarCampo(EdtProvinciaLejana, true);
			// Every count block is made visible, including those CargarDatos hid for being zero,
			// so that they can be filled in.
			LayoutDatosMaletasG.setVisibility(View.VISIBLE);
			LayoutDatosMaletasM.setVisibility(View.VISIBLE);
			LayoutDatosMaletasP.setVisibility(View.VISIBLE);
			LayoutDatosSillasG1.setVisibility(View.VISIBLE);
			LayoutDatosSillasG2.setVisibility(View.VISIBLE);
			LayoutDatosSillasG3.setVisibility(View.VISIBLE);
			LayoutBolsasGolf.setVisibility(View.VISIBLE);
			LayoutTransportines.setVisibility(View.VISIBLE);
			LayoutBicicletas.setVisibility(View.VISIBLE);
			LayoutDatosKms.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void FinEditarServicio(){
		// Rebuilds the menu so that edit and delete come back after editing ends.
		invalidateOptionsMenu();
		super.FinEditarServicio();
			
			EdtSalidaDesde.setVisibility(View.VISIBLE);
			SalidaDesde.setVisibility(View.GONE);
			// The count blocks are not hidden here, so blocks opened for editing stay visible
			// while disabled.
			ActivarCampo(EdtNombreAsegurado, false);
			ActivarCampo(EdtApellidosAsegurado, false);
			ActivarCampo(EdtPasajeros, false, lblPasajeros);
			ActivarCampo(EdtMaletasG, false);
			ActivarCampo(EdtMaletasM, false);
			ActivarCampo(EdtMaletasP, false);
			ActivarCampo(numSillasGrupo1, false);
			ActivarCampo(numSillasGrupo2, false);
			ActivarCampo(numSillasGrupo3, false);
			ActivarCampo(numBolsasGolf, false);
			ActivarCampo(numTransportines, false);
			ActivarCampo(numBicicletas, false);
			ActivarCampo(numVuelo, false, lblnumVuelo);
			ActivarCampo(EdtMatriculaAsegurado, false);
			ActivarCampo(EdtKms, false);
			ActivarCampo(EdtaPoblacionLejana, false);
			ActivarCampo(EdtProvinciaLejana, false);
	}

	@Override
	public void ActualizarSpinners() {
		super.ActualizarSpinners();
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout_normal, ObtenerArrayTiposDeVehiculos());
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The bases adapter is attached only once ListaBasesGRU is loaded. BuscarPosBase gives the
		// spinner position of the order's idBasesal.
		if (InvesFleetService.GesTablas.ListaBasesGRU != null){
			SalidaDesde.setAdapter(AdapterBases);
			SalidaDesde.setSelection(BaseGRU.BuscarPosBase(oTmpOrden.idBasesal, InvesFleetService.GesTablas.ListaBasesGRU));
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode==Activity.RESULT_OK){
    		// Request BuscarCliente returns the selected client in the "Seleccion" extra.
    		if (requestCode == CommonStatusCodes.BuscarCliente) {
    			// The client code from the search screen goes through SeleccionarCliente, which
    			// also resets the RVTC state.
    			String sCliente = data.getStringExtra("Seleccion");
	            SeleccionarCliente(sCliente);
    		}
    	}
    }
    
	/**
	 * Handles spinner selection. pos is used as an index into ListaBasesGRU, so AdapterBases must
	 * list the bases in that same order.
	 */
	public class ItemSelectedListenerSalidaDesde implements AdapterView.OnItemSelectedListener {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	BaseGRU oBase = InvesFleetService.GesTablas.ListaBasesGRU[pos];
	    	// The order's base id and the read-only text are updated together, so
	    	// FinEditarServicio shows the chosen base.
	    	oTmpOrden.idBasesal = oBase.id;
			EdtSalidaDesde.setText(oBase.nombre);
	    }
	  
	    @Override
	    public void onNothingSelected(AdapterView parent) {
	    	
	    }
	    
	}
	
    /**
     * Returns the vehicle-type descriptions in the order that TiposVhc.ObtenerListaTiposVhc gives
     * them. An empty list gives an empty array.
     */
    public String[] ObtenerArrayTiposDeVehiculos(){
    	TiposVhc[] tiposVhc = TiposVhc.ObtenerListaTiposVhc();
    	
    	String[] result = new String[tiposVhc.length];
    	for (int i=0;i<tiposVhc.length;i++){
    		result[i] = tiposVhc[i].descripcion;
    	}
    	return result;
    }

	@Override
	public void CrearServicio(){
		super.CrearServicio();
		// The order is refreshed from the controls before it is serialized, so the values on
		// screen are the ones sent. The send result is kept in oResultEnvio.
		ActualizarObjOrden();
		oResultEnvio = InvesFleetService.CrearOrden(Serializar(oTmpOrden));
		Dialog.dismiss();
		// Message CreacionOrden reports the creation result to HandlerSvc after the progress dialog is
		// closed. GuardarServicio uses ModificacionOrden for a modification.
		HandlerSvc.obtainMessage(CommonStatusCodes.CreacionOrden, -1, -1).sendToTarget();
	}
	
	@Override
	public void GuardarServicio(){
		super.GuardarServicio();
		// Works like CrearServicio but calls ModificarOrden, and reports ModificacionOrden once
		// the progress dialog is closed.
		ActualizarObjOrden();
		oResultEnvio = InvesFleetService.ModificarOrden(Serializar(oTmpOrden));
		Dialog.dismiss();
		HandlerSvc.obtainMessage(CommonStatusCodes.ModificacionOrden, -1, -1).sendToTarget();
	}
	
	@Override
	public String ComprobarCamposVaciosObligatorios(){
		String result = "";

		// Only ids are checked, not the typed text, so text typed without picking a list entry
		// still counts as missing. The first item gets no leading newline. For example, a missing
		// delivery population and province gives "Población de entrega" and "Provincia de entrega"
		// on two lines under the header.
		if (oTmpOrden.direccionRecogida==null || oTmpOrden.direccionRecogida.idPoblacion.isEmpty())result += "Poblaci\u00f3n de recogida";
		if (oTmpOrden.direccionRecogida==null || oTmpOrden.direccionRecogida.idProvincia.isEmpty())result += (result.isEmpty() ? "" : "\n") + "Provincia de recogida";
		if (oTmpOrden.direccionEntrega==null || oTmpOrden.direccionEntrega.idPoblacion.isEmpty())result += (result.isEmpty() ? "" : "\n") + "Poblaci\u00f3n de entrega";
		if (oTmpOrden.direccionEntrega==null || oTmpOrden.direccionEntrega.idProvincia.isEmpty())result += (result.isEmpty() ? "" : "\n") + "Provincia de entrega";
		
		// The farthest point is required only when both population ids are present and equal. A
		// missing address already appears in the list above and does not trigger this check.
		if (oTmpOrden.direccionRecogida != null && !oTmpOrden.direccionRecogida.idPoblacion.isEmpty() && oTmpOrden.direccionEntrega != null && !oTmpOrden.direccionEntrega.idPoblacion.isEmpty()) {
			// Si la recogida y la entrega son en la misma poblacion hace falta el punto mas lejano
			if (oTmpOrden.direccionRecogida.idPoblacion.equals(oTmpOrden.direccionEntrega.idPoblacion)) {
				if (oTmpOrden.IdpoblacionLej.isEmpty())result += (result.isEmpty() ? "" : "\n") + "Poblaci\u00f3n m\u00e1s lejana";
				if (oTmpOrden.IdprovinciaLej.isEmpty())result += (result.isEmpty() ? "" : "\n") + "Provincia m\u00e1s lejana";
			}
		}
		
		if (!result.isEmpty()) {
			result = "Los datos siguientes son obligatorios:\n\n" + result;
			result += "\n\nAseg\u00farese de seleccionar estos valores de las listas.";
		}
		
		return result;
	}
	
	@Override
	public void ActualizarObjOrden() {
		super.ActualizarObjOrden();
		
		// Re-reads the typed field from oTmpOrdenObj after the base class has updated it.
		oTmpOrden = (ordenTax) oTmpOrdenObj;
		
		oTmpOrden.descColectivo = GetValueEditText(EdtColectivo);
		oTmpOrden.tfnoContacto = GetValueEditText( EdtTelefonoContactoConductor);	
		
		// A missing address object is created first. Only the text fields are copied here, and the
		// ids checked by ComprobarCamposVaciosObligatorios are left untouched.
		if (oTmpOrden.direccionRecogida == null) oTmpOrden.direccionRecogida = new tipoDireccion();
		oTmpOrden.direccionRecogida.direccion = GetValueEditText(EdtDireccionRecogida);
		oTmpOrden.direccionRecogida.poblacion = GetValueEditText(EdtaPoblacionRecogida);
		oTmpOrden.direccionRecogida.cp = GetValueEditText(EdtCodigoPostalRecogida);
		oTmpOrden.direccionRecogida.provincia = GetValueEditText(EdtProvinciaRecogida);
		
		if (oTmpOrden.direccionEntrega == null) oTmpOrden.direccionEntrega = new tipoDireccion();
		oTmpOrden.direccionEntrega.direccion = GetValueEditText(EdtDireccionEntrega);
		oTmpOrden.direccionEntrega.poblacion = GetValueEditText(EdtaPoblacionEntrega);
		oTmpOrden.direccionEntrega.cp = GetValueEditText(EdtCodigoPostalEntrega);
		oTmpOrden.direccionEntrega.provincia = GetValueEditText(EdtProvinciaEntrega);
		
		oTmpOrden.observaciones = GetValueEditText(EdtObservaciones );
		oTmpOrden.expediente = GetValueEditText(EdtExpediente);
		oTmpOrden.nomLlama = GetValueEditText(EdtContacto );
		
		// This reassigns the same instance, so the fields set below still land on the object held
		// by oTmpOrdenObj.
		oTmpOrdenObj = oTmpOrden;
		
		oTmpOrden.nomAseg = GetValueEditText(EdtNombreAsegurado);
		oTmpOrden.apeAseg = GetValueEditText(EdtApellidosAsegurado);
		oTmpOrden.pax = GetValueEditText(EdtPasajeros);
		oTmpOrden.equipajeL = GetValueEditText(EdtMaletasG);
		oTmpOrden.equipajeM = GetValueEditText(EdtMaletasM);
		oTmpOrden.equipajeS = GetValueEditText(EdtMaletasP);
		oTmpOrden.numSillasGrupo1 = GetValueEditText(numSillasGrupo1);
		oTmpOrden.numSillasGrupo2 = GetValueEditText(numSillasGrupo2);
		oTmpOrden.numSillasGrupo3 = GetValueEditText(numSillasGrupo3);
		oTmpOrden.numBolsasGolf = GetValueEditText(numBolsasGolf);
		oTmpOrden.numTransportines = GetValueEditText(numTransportines);
		oTmpOrden.numBicicletas = GetValueEditText(numBicicletas);
		oTmpOrden.numVuelo = GetValueEditText(numVuelo);
		// Kilometres that are empty or not numeric become 0. For example, "120" gives 120, while
		// "" or "12a" give 0, and CargarDatos then hides the kilometre block.
		String sKms = GetValueEditText(EdtKms);
		int iKms = 0;
		try {
			iKms = Integer.valueOf(sKms);
		} catch (Exception e) {
			
		}
		
		oTmpOrden.kmsCia = iKms;
		oTmpOrden.matricula = GetValueEditText(EdtMatriculaAsegurado);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menuservicio, menu);
		// The inflated menu is passed on to the base class, and its result decides whether the
		// menu is shown.
		return super.onCreateOptionsMenu(menu);	
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		
		final MenuItem itemEditar, itemEliminar, itemGuardar, itemCancelar;
		itemEditar = menu.findItem(R.id.item_menuServicio_Editar);
		itemEliminar = menu.findItem(R.id.item_menuServicio_Eliminar);
		itemGuardar = menu.findItem(R.id.item_menuServicio_Guardar);
		itemCancelar = menu.findItem(R.id.item_menuServicio_Cancelar);
		
		// New orders that are not being created show no edit, delete, save or cancel items. For any
		// TipoEdicion other than edit, view or create, the items keep their inflated visibility.
		if ((FiltroActual == CommonStatusCodes.ServiciosNuevos) && (TipoEdicion != CommonStatusCodes.CrearServicio)){
			itemEditar.setVisible(false);
			itemEliminar.setVisible(false);
			itemGuardar.setVisible(false);
			itemCancelar.setVisible(false);
			
		} else {
			
			// Viewing offers edit and delete. Editing or creating offers save and cancel.
			if (TipoEdicion == CommonStatusCodes.VisualizarServicio) {
				itemEditar.setVisible(true);
				itemEliminar.setVisible(true);
				itemGuardar.setVisible(false);
				itemCancelar.setVisible(false);
				
			} else if (TipoEdicion == CommonStatusCodes.EditarServicio || TipoEdicion == CommonStatusCodes.CrearServicio){
				itemEditar.setVisible(false);
				itemEliminar.setVisible(false);
				itemGuardar.setVisible(true);
				itemCancelar.setVisible(true);
			}
		}
		// Returning true keeps the menu displayed with the visibility chosen above.
		return true;
	}

	@Override
	public void EliminarPoblacionesyprovincias(){
		super.EliminarPoblacionesyprovincias();
		
		// Besides the base addresses, the farthest population and province ids and texts are
		// cleared as well. IdpaisLej and the country text are left as they were.
		ordenTax oTmpOrdenTax = (ordenTax) oTmpOrdenObj;
		
		oTmpOrdenTax.poblacionLej = "";
		oTmpOrdenTax.IdpoblacionLej = "";
		oTmpOrdenTax.IdprovinciaLej = "";
		
		SetText(EdtaPoblacionLejana, "", false);
		SetText(EdtProvinciaLejana, "", false);		
	}
	
	@Override
	public void ActualizarAdaptersPoblaciones(){
		super.ActualizarAdaptersPoblaciones();
		// Only a search started from the farthest-point field (tipoDir 51) rebuilds this adapter.
		// Other tipoDir values are handled by the base class. A new adapter is built over
		// listPoblacionLej instead of updating the old one.
		if (tipoDir == 51) {
			adapterPoblacionLej = new TwoFieldsDropdownAdapter(this.oActivity, listPoblacionLej);
			adapterPoblacionLej.setNotifyOnChange(true);
			EdtaPoblacionLejana.setAdapter(adapterPoblacionLej);
			adapterPoblacionLej.notifyDataSetChanged();
		}		
	}
		

	@Override
	public void ActualizarAdapterProvincias(){
		super.ActualizarAdapterProvincias();
		// The farthest-province adapter is rebuilt over the shared listProvincias each time the
		// base refreshes its province list, so all province fields offer the same entries.
		adapterProvinciasLej = new ArrayAdapter<Provincia>(this, android.R.layout.simple_dropdown_item_1line, listProvincias);
		adapterProvinciasLej.setNotifyOnChange(true);
		EdtProvinciaLejana.setAdapter(adapterProvinciasLej);
		adapterProvinciasLej.notifyDataSetChanged();
	}
	
}
