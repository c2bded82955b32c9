package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helper for dates, vehicle icons, addresses and the orders badge. Only the one-argument
 * constructor sets loContext, which GirarImagen needs.
 */
public class Varios {

	public Context loContext;
	
	/**Constructor de la clase Varios
	 * @param pContext : Context del layout principal
	 */
	public Varios(Context pContext)
	{
		this.loContext= pContext;
	}
	
	public Varios()
	{
	
	}
	
	 /** Obtencion de la direccion de una posicion
     *  
     * @param  DatosVehiculo: Datos Vehiculo
     * @return Direccionn de la posicion
     */
    public String ObtenerDireccion(UbicacionVehiculos  DatosVehiculo)
    {
    	// The empty string is returned when there is no result or when any exception occurs.
    	String result="";
    		
    		List<Address> addresses;
    		try {
    			// Uses the service's static context, so this also works on an instance built
    			// without a Context. getFromLocation is synchronous.
    			Geocoder gcd = new Geocoder(InvesFleetService._context, Locale.getDefault());
    			addresses = gcd.getFromLocation(DatosVehiculo.latitud,
    			        DatosVehiculo.longitud, 1);
		    	if (addresses != null && addresses.size() > 0)
		    	{
		    	    // Joins exactly three address lines. getAddressLine gives null for lines the
		    	    // address lacks, and that is concatenated as text.
		    	    result = (addresses.get(0).getAddressLine(0))+ ","+
		    	            (addresses.get(0).getAddressLine(1))+ "," +
		    	            (addresses.get(0).getAddressLine(2));
		    	}
    		 } catch (Exception e) {
    		     e.printStackTrace();   		     
    		 }
    		
    	return result;
    }
    
	
    public String ObtenerTextoDiferenciaFechas(Date DFecha1,Date DFecha2)
    {
    	// The difference is in whole seconds, and a negative one is clamped to 0, which renders as
    	// " ".
    	long segundosin=(DFecha2.getTime()-DFecha1.getTime())/1000;
    	
    	if (segundosin<0) { segundosin=0; }
    	
    	return ObtenerTextoSegundos(segundosin,true);
    }
    
    /**Obtiene el texto del Tiempo segun el numero de segundos
     * @param TiempoSegundos: Numero de segundos
     * @param bdias:Mostrar dias
     */
    public String ObtenerTextoSegundos(long TiempoSegundos,boolean bdias)
    {
    	String textotiempo="";
    	// Example: 90061 s is 1 d, 1 h, 1 min, 1 s, giving "1d 1h ". Minutes are dropped when
    	// there are days, and seconds need no minutes and no hours. Under a minute with bdias
    	// false gives "Ahora". Zero or less gives a single space.
    	if (TiempoSegundos>0)
    	{
    		long nResto= TiempoSegundos;
    		
    		int ndias= (int) Math.floor(nResto/86400);
    		
    		nResto=nResto-(86400*(ndias));
    		
    		int nhoras=(int) Math.floor(nResto/3600);
	    	
	    	nResto=nResto-(3600*(nhoras));
	    	
	    	int nmin=(int) Math.floor(nResto/60);
	    	    	
	    	int nseg=(int) nResto-(60*(nmin));
	    	
	    	//Dias
	    	if (ndias!=0){textotiempo+=(ndias==1)?"" + String.valueOf(ndias).trim()+"d ":""+ String.valueOf(ndias).trim()+"d "; }
	    	//Horas
	    	if (nhoras!=0){textotiempo=(nhoras==1)?textotiempo + String.valueOf(nhoras).trim()+"h ":textotiempo + String.valueOf(nhoras).trim()+"h ";}
	    		
	    	if (ndias!=0 ||
	    	  nhoras!=0  ||
	    	  nmin!=0     ||
	    	  bdias ==true)
	    	{
		    	
	    		//mostrar minutos
	    		if (nmin!=0  && ndias==0)
		    	{
		    		textotiempo=(nmin==1)?textotiempo + String.valueOf(nmin).trim()+"min ":textotiempo + String.valueOf(nmin).trim()+"min ";
		    	}

		    	//mostrar segundos
	    		if (nseg!=0  && nmin==0 && nhoras==0 ) //Si son solo segundos 
	    		{
	    			textotiempo=textotiempo + String.valueOf(nseg).trim()+"seg ";
		    	}
	    	}
	    	else
	    	{textotiempo="Ahora";}
    	}
    	else
    	{textotiempo=" ";}
    	
    	return textotiempo;
    }

    
    /** Obtencion del Icono del Vehiculo 
     * 
     * @param  pDDatosVehiculo: Datos del Vehiculo 
     * @return Icono del Vehiculo
     */
    @SuppressWarnings("deprecation")
	public int ObtenerIconoVehiculo(UbicacionVehiculos pDDatosVehiculo)
    {
    	int nIcono;
    	
    	Date dFechaActual = new Date();
    	Date dFechaUltimoPosicionamiento = this.StringToDate(pDDatosVehiculo.fecha);
    	
    	// BuscarVehiculo never returns null. An unknown id gives an empty Vehiculo whose
    	// idTipoFlota "" maps to the turismo icon.
    	Vehiculo DatosVehiculos= Vehiculo.BuscarVehiculo(InvesFleetService.GesTablas.ListaVehiculos,pDDatosVehiculo.id);
    	    	
    	boolean bFueraCobertura;
    	
    	// 660000 ms is 11 minutes. A missing or unparseable fecha also counts as out of coverage.
    	if (dFechaUltimoPosicionamiento==null ||
    	  (dFechaActual.getTime()-dFechaUltimoPosicionamiento.getTime()>660000)) //Vehiculo fuera de cobertura	
    	{bFueraCobertura=true;}
    	else
    	{bFueraCobertura=false;}
    	
    	//Obtener Icono
    	nIcono= this.ObtenerIconoVehículo( DatosVehiculos.idTipoFlota.trim(), bFueraCobertura);
    	
    	return nIcono;
    }
    
   /**Obtener Icono del Vehiculo segun su tipo de flota
    * 
    * @param sTipoFlota: Tipo de Flota (Id.Vehiculo de Conductores)
    * @param bFueraCobertura: Indica si esta fuera de cobertura
    * @return Indentificador del Icono del Vehiculo
    */
	public int ObtenerIconoVehículo(String pTipoFlota, boolean pFueraCobertura)
	{
		int nIcono;
		
		// Case-sensitive substring tests in a fixed order, so the first match wins. For example, a
		// type containing both "furgoneta" and "taxi" gets the furgoneta icon. Empty and
		// unrecognised types both fall back to turismo.
		if (pTipoFlota.trim().length()==0)
    	{
    		if (pFueraCobertura==true)
    		{nIcono= R.drawable.ic_turismo_icon_off;}
    		else
    		{nIcono= R.drawable.ic_turismo_icon;}
    	}
    	else if (pTipoFlota.contains("furgoneta"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_furgoneta_icon_off;}
    		else
    		{nIcono=R.drawable.ic_furgoneta_icon;}
    		
    	}
    	else if (pTipoFlota.contains("turismo"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=	R.drawable.ic_turismo_icon_off;}
    		else
    		{nIcono=R.drawable.ic_turismo_icon;}
    		
    	}
    	else if (pTipoFlota.contains("camion"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_camion_icon_off;}
    		else
    		{nIcono= R.drawable.ic_camion_icon;}
    		
    	}
    	else if (pTipoFlota.contains("taxi"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_taxi_icon_off;}
    		else
    		{nIcono=R.drawable.ic_taxi_icon;}
    		
    	}
    	else if (pTipoFlota.contains("moto"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_moto_icon_off;}
    		else
    		{nIcono=R.drawable.ic_moto_icon;}
    		
    	}
    	else if (pTipoFlota.contains("autocar"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_autocar_icon_off;}
    		else
    		{nIcono=R.drawable.ic_autocar_icon;}
    	}
    	else if (pTipoFlota.contains("grua"))
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_grua_icon_off;}
    		else
    		{nIcono=R.drawable.ic_grua_icon;}
    		
    	}
    	else
    	{
    		if (pFueraCobertura==true)
    		{nIcono=R.drawable.ic_turismo_icon_off;}
    		else
    		{nIcono= R.drawable.ic_turismo_icon;}
    	}
		
		return nIcono;
		
	}
	
	/**Obtener Icono del Vehiculo segun su tipo de flota (Incluye iconos versión anterior)
	    * 
	    * @param sTipoFlota: Tipo de Flota (Id.Vehiculo de Conductores)
	    * @param bFueraCobertura: Indica si esta fuera de cobertura
	    * @return Indentificador del Icono del Vehiculo
	    */
		public int ObtenerIconoVehículoAnt(String pTipoFlota, boolean pFueraCobertura)
		{
			int nIcono;
			
			// Same matching order and turismo fallback as ObtenerIconoVehículo, using the older
			// drawable set.
			if (pTipoFlota.trim().length()==0)
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono= R.drawable.turismo_off;}
	    		else
	    		{nIcono= R.drawable.turismo_on;}
	    	}
	    	else if (pTipoFlota.contains("furgoneta"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.furgoneta_off;}
	    		else
	    		{nIcono=R.drawable.furgoneta_on;}
	    		
	    	}
	    	else if (pTipoFlota.contains("turismo"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=	R.drawable.turismo_off;}
	    		else
	    		{nIcono=R.drawable.turismo_on;}
	    		
	    	}
	    	else if (pTipoFlota.contains("camion"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.camion_off;}
	    		else
	    		{nIcono= R.drawable.camion_on;}
	    		
	    	}
	    	else if (pTipoFlota.contains("taxi"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.taxi_off;}
	    		else
	    		{nIcono=R.drawable.taxi_on;}
	    		
	    	}
	    	else if (pTipoFlota.contains("moto"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.moto_off;}
	    		else
	    		{nIcono=R.drawable.moto_on;}
	    		
	    	}
	    	else if (pTipoFlota.contains("autocar"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.autocar_off;}
	    		else
	    		{nIcono=R.drawable.autocar_on;}
	    	}
	    	else if (pTipoFlota.contains("grua"))
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.grua_off;}
	    		else
	    		{nIcono=R.drawable.grua_on;}
	    		
	    	}
	    	else
	    	{
	    		if (pFueraCobertura==true)
	    		{nIcono=R.drawable.turismo_off;}
	    		else
	    		{nIcono= R.drawable.turismo_on;}
	    	}
			
			return nIcono;
			
		}
	
	
	
	/** Devolver ImageView con el icono del vehiculo segun su posicionamiento
	 * 
	 * @param DUbicacionVehiculos: UbicacionVehiculos devuelto por el servicio Web
	 * @param padre : Vista Padre
	 * @param idicono : Indentificador del Icono a modificar segun el estado del vehiculo
	 * @return Icono del vehiculo con el estado del vehiculo
	 */
	public ImageView ObtenerIconoVehiculo(UbicacionVehiculos DUbicacionvehiculos,boolean pBuscarConductor,View padre,int idicono)
	{
    	ImageView valor=null;
		
    	// padre must contain an ImageView with this id, or the cast or the next call fails.
    	valor = padre.findViewById(idicono);
    	valor.setImageResource(this.ObtenerIconoVehiculo(DUbicacionvehiculos));
    	
    	return valor;
	}
	
	/**
	 * 
	 * Devuelve si el vehiculo tiene fecha valida para mostrar si esta fuera de cobertura
	 * 
	 * @param DUbicacionVehiculo
	 * 
	 * @return <B>true</B> No hay fecha o la fecha se supera por 11 minutos, por lo cual se muestra el estado
	 * 		   de vehiculo fuera de cobertura,<B>false</B> La fecha no se supera por 11 minutos,
	 * 		   por lo cual se NO se muestra el estado de vehiculo fuera de cobertura.
	 */
    public boolean ObtenerEstadoConexion(UbicacionVehiculos DUbicacionVehiculo)
    {
    	boolean bFueraCobertura;
    	Date dFechaActual = new Date();
    	Date dFechaUltimoPosicionamiento = this.StringToDate(DUbicacionVehiculo.fecha);
	    	
    	if (dFechaUltimoPosicionamiento==null ||
    	  (dFechaActual.getTime()-dFechaUltimoPosicionamiento.getTime()>660000)) //Vehiculo fuera de cobertura	
    	{bFueraCobertura=true;}
    	else
    	{bFueraCobertura=false;}
    	
    	return bFueraCobertura;
    }
    
    
	public long ObtenerTiempoRestante(Date dFechaReferencia, int nTServicio, int nTPrepara)
    {
    	//Obtener Tiempo de Servicio (en segundos)
    	int nTiempoServicio=nTServicio;
    	
    	// -1 when nTServicio is not positive. Otherwise the result is in seconds and goes negative
    	// once the elapsed time exceeds nTServicio. Example: 600 s of service with 150 s elapsed
    	// gives 450.
    	long nTiempoRestante=(-1);
		if (nTiempoServicio>0)
    	{
			//Obtener Tiempo Transcurrido
			Date dFechaActual=	new Date();
			
			long nTiempoTranscurrido= dFechaActual.getTime()-dFechaReferencia.getTime();
			nTiempoTranscurrido=nTiempoTranscurrido/1000;
			
			nTiempoRestante=nTiempoServicio-nTiempoTranscurrido;
    	}
    	
    	return nTiempoRestante;
    }
    
    public long ObtenerTiempoTranscurrido(Date dFechaReferencia, int nTPrepara)
    {
    	//Obtener Tiempo de Preparacion 
    	int nTiempoPreparacion=nTPrepara;
    	
    	// -1 when nTPrepara is negative. Otherwise it is the preparation seconds plus elapsed
    	// seconds, for example 120 + 30 = 150.
    	long nTiempoTranscurrido=(-1);
    	if (nTiempoPreparacion>=0)
    	{
    		//Obtener Tiempo Transcurrido
    		Date dFechaActual=	new Date();
    		
    		nTiempoTranscurrido= nTiempoPreparacion+(dFechaActual.getTime()-dFechaReferencia.getTime())/1000;
    	}
    	
    	return nTiempoTranscurrido;
    }
    
    
	
	/**
	 * Devuelve el tiempo que indica la ultima posicion que tiene el vehiculo.
	 * Si se devuelve -1, por formato, se notifica que no hay posicion recibida.
	 * @param DUbicacionVehiculos
	 */
	public double ObtenerTiempoCoordenada(UbicacionVehiculos DUbicacionVehiculos)
	{
		Date dFechaActual;
		// Milliseconds since fecultpos, or -1 when it cannot be parsed.
		double nDiferencia=(-1);
		Date dFechaCoordenada=this.StringToDate(DUbicacionVehiculos.fecultpos);
		
		if (dFechaCoordenada!=null)
		{
			dFechaActual=	new Date();
			nDiferencia= dFechaActual.getTime()-dFechaCoordenada.getTime();
		}
		
		return nDiferencia;
	}
	
	/** Devolver ImageView con el icono del vehiculo segun su posicionamiento
	 * 
	 * @param DUbicacionVehiculos: UbicacionVehiculos devuelto por el servicio Web
	 * @param padre : Vista Padre
	 * @param idicono : Indentificador del Icono a modificar segun el estado del vehiculo
	 * @return Icono del vehiculo con el estado del vehiculo
	 */
	public ImageView ObtenerIconoDireccion(UbicacionVehiculos DUbicacionvehiculos,boolean pBuscarConductor,View padre,int idicono)
	{
    	ImageView valor=null;
    	
    	valor = padre.findViewById(idicono);
    	
    	// Out of coverage (based on fecha) takes priority over every speed and gpio2 icon.
    	if (ObtenerEstadoConexion(DUbicacionvehiculos)==true)
    	{
    		valor.setImageResource(R.drawable.ic_alert_icon);
    	}
    	else
    	{
    		// The comparison is in milliseconds, because ObtenerTiempoCoordenada does not divide
    		// by 1000. Its -1 result for a missing fecultpos falls to the normal branch below.
    		if (ObtenerTiempoCoordenada(DUbicacionvehiculos) > 660000)
			{
				//Comprobar Velocidad
	        	if (DUbicacionvehiculos.velocidad!=0)
	    		{
	    			if (pBuscarConductor==true)
	    			{
	    				// The rotated pr_0 bitmap needs loContext set, unlike the resource icons.
	    				valor.setImageBitmap(this.GirarImagen(R.drawable.pr_0, DUbicacionvehiculos.grados));
	    				
	    			}
	    			else
	    			{
	    				valor.setImageResource(R.drawable.ic_arrow_icon_off);
	    			}
	    		}
	        	else if (DUbicacionvehiculos.velocidad==0&& DUbicacionvehiculos.gpio2==false)
	        	{
	        		valor.setImageResource(R.drawable.ic_stopped_icon_off);
	        	}
	        	else if (DUbicacionvehiculos.velocidad==0&& DUbicacionvehiculos.gpio2==true)
	        	{
	        		valor.setImageResource(R.drawable.ic_pause_icon_off);  
	        	}
	    		
	    	}
	    	else
	    	{
	    		//Comprobar Velocidad
	        	if (DUbicacionvehiculos.velocidad!=0)
	    		{
	    			if (pBuscarConductor==true)
	    			{
	    				valor.setImageBitmap(this.GirarImagen(R.drawable.pr_0, DUbicacionvehiculos.grados));
	    				
	    			}
	    			else
	    			{
	    				valor.setImageResource(R.drawable.ic_arrow_icon);
	    			}
	    		}
	        	else if (DUbicacionvehiculos.velocidad==0 && DUbicacionvehiculos.gpio2==false)
	        	{
	        		valor.setImageResource(R.drawable.ic_stopped_icon);
	        	}
	        	else if (DUbicacionvehiculos.velocidad==0 && DUbicacionvehiculos.gpio2==true)
	        	{
	        		valor.setImageResource(R.drawable.ic_pause_icon);  
	        	}
	    	}
    	}
    		
    	return valor;
    	
	}
	
	/**
	 * Devuelve un Objeto Bitmap con la Grados de Rotacion Indicados.
	 * 
	 * @param IdRes Identificador de la Imagen
	 * @param Grados Grados de rotacion.
	 * @return Objeto Bitmap con la Grados de Rotacion Indicados.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap GirarImagen(int IdRes,int Grados)
	{
		Matrix matrix = new Matrix();
		Bitmap bitmap = BitmapFactory.decodeResource(this.loContext.getResources(),IdRes);
		// postRotate turns about the origin. createBitmap fits the transformed bounds, so angles
		// that are not multiples of 90 give a larger bitmap. The filter flag smooths the result.
		matrix.postRotate(Grados);
		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Obtener string con la fecha en formato dd/MM/yyyy' 'HH:mm:ss
	 * 
	 * @param date: Fecha a pasar a texto
	 */	
	public String DateToStringFormat(Date date)
	{
		// Locale.US keeps ASCII digits whatever the device language. A new formatter is made per
		// call because SimpleDateFormat keeps mutable state.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss",Locale.US);
		return dateFormat.format(date);
	}
	
	/**
	 * Obtener string con la fecha en formato dd/MM/yyyy
	 * 
	 * @param date: Fecha a pasar a texto
	 */		
	public String DateToStringSoloFecha(Date date)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
		return dateFormat.format(date);
	}
	
	/**
	 * Obtener string con la fecha en formato Z.
	 * 
	 * @param date Fecha a pasar a texto
	 */
	public String DateToStringSoloZonaHoraria(Date date)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("Z",Locale.US);
		return dateFormat.format(date);
	}
	
	
	/**
	 * Obtener string con la fecha en formato HH:mm:ss
	 * 
	 * @param date: Fecha a pasar a texto
	 */	
	public String DateToStringSoloHora(Date date)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",Locale.US);
		return dateFormat.format(date);
	}
    
    /**
     * Obtener string con la fecha en formato yyyy-MM-dd'T'HH:mm:ss
     * @param date: Fecha a pasar a texto
     */	
	public String DateToString(Date date)
	{
		// Same pattern as StringToDate, so the output parses back to whole seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
		return dateFormat.format(date);
	}
	
	
	/**Transformamos el String a datetyme
	 * @param convertirfecha : String de la fecha
	 * */
	public Date StringToDate(String convertirfecha)
	{
		Date fecha=null;
		SimpleDateFormat formatofecha_origen = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
		// Input shorter than 19 characters yields null, like unparseable text. Anything after the
		// seconds, such as fractions or a zone suffix, is ignored. The text is read in the
		// device's default time zone.
		String tmpfechadest=(convertirfecha.length()<19)?"":convertirfecha.substring(0,19);
		try
		{
			fecha = formatofecha_origen.parse(tmpfechadest);
		}
		catch (ParseException e)
		{
			// Unparseable text yields null, which callers treat as "no position".
			e.printStackTrace();			
			fecha = null;
		}
		return fecha;
	}
	
	/**
	 * Actualizar Tab de Ordenes
	 * 
	 * @param tAux
	 * @param loContext
	 */
	@SuppressWarnings("deprecation")
	public View ActualizarTabOrdenes(ActionBar.Tab tAux,Context loContext)
	{
		// The tab's custom view must contain R.id.textOne, as in the layout built by
		// DibujarTabOrdenes.
		View viewAux=tAux.getCustomView();
		
		TextView textOne = SetTextNumero(viewAux.findViewById(R.id.textOne),loContext);
		textOne.setWidth(this.getPixels(19, loContext));
		textOne.setHeight(this.getPixels(19, loContext));
		textOne.setPadding(0, this.getPixels(2, loContext), 0, 0);
		
		textOne.refreshDrawableState();
		textOne.setGravity(Gravity.CENTER_HORIZONTAL);
		
		return viewAux;
	}
	
	/**
	 * Transforma una dimensión en DP a pixeles.
	 * 
	 * @param dPixels
	 * @param loContext
	 */
	private int getPixels(int dPixels,Context loContext)
	{
		// Truncates toward zero. At density 2.0, 19 dp becomes 38 px.
		return((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dPixels,loContext.getResources().getDisplayMetrics()));
	}
	
	/**
	 * Obtener vista con el texto del numero de ordenes en el icono.
	 * 
	 * @param loContext
	 */
	public View DibujarTabOrdenes(Context loContext)
	{
		RelativeLayout layout =(RelativeLayout) LayoutInflater.from(loContext).inflate(R.layout.icono_ordenes, null);
		
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		SetTextNumero(layout.findViewById(R.id.textOne),loContext);
		
		return layout;
	}
	
	public TextView SetTextNumero(TextView textOne,Context loContext)
	{
		
		// The badge is hidden whenever NroNuevas is 0. Otherwise NroNuevasConTiempo is shown on
		// the naranja badge when non-zero, else NroNuevasSinTiempo on the azul one.
		if(InvesFleetService.NroNuevas != 0)
		{
			textOne.setVisibility(View.VISIBLE);
			if(InvesFleetService.NroNuevasConTiempo != 0)
			{
				textOne.setText(String.valueOf(InvesFleetService.NroNuevasConTiempo));
				textOne.setBackgroundDrawable(loContext.getResources().getDrawable(R.drawable.badge_circle_naranja));
			}
			else
			{
				textOne.setText(String.valueOf(InvesFleetService.NroNuevasSinTiempo));
				textOne.setBackgroundDrawable(loContext.getResources().getDrawable(R.drawable.badge_circle_azul));
			}

		}
		else
		{
			textOne.setText("0");
			textOne.setVisibility(View.GONE);
		}
		
		return textOne;
	}
	
	/**
	 * 
	 * Devuelve la calidad de la cobertura segun los parametros de la cobertura.
	 * 
	 * @param nCobertura
	 * 
	 * @return Calidad de la cobertura.
	 */
	public String ObtenerLiteralCobertura(int nCobertura)
	{
		// The bands are up to 6, 7 to 12, 13 to 18, 19 to 24, and above 24. Negative values read
		// as "Muy baja".
		if(nCobertura <= 6)
		{
			return("" + "Muy baja");
		}
		else if(nCobertura <= 12)
		{
			return("" + "Baja");
		}
		else if(nCobertura <= 18)
		{	
			return("" + "Normal");
		}
		else if(nCobertura <= 24)
		{
			return("" + "Buena");
		}
		else
		{
			return("" + "Muy Buena");
		}
	}
}
