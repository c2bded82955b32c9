/*
 * Lists the preferred operators for an order and assigns the order to the operator whose row
 * button is pressed. onCreateView registers mHandler as SeleccionVehiculoChofer.HandlerChofer and
 * binds the shared array ListaVehiculoPrioritarioC through AsignacionAdapter. A button press shows
 * a progress dialog and runs the web-service call on a worker thread. The JSON reply is stored in
 * oResultEnvio and reported to mHandler, which shows a toast and, on success, asks for a data
 * refresh and closes the activity. A FIN_ACTUALIZACION message rebuilds the adapter from the
 * current array.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cyratix.invesfleetmobile.invesfleet.xsds.ResultEnvio;
import cyratix.invesfleetmobile.invesfleet.xsds.VehiculoPrioritario;
import cyratix.invesfleetmobile.invesfleet.xsds.colorEstado;
import cyratix.invesfleetmobile.invesfleet.xsds.estadoOperario;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaOrdenesPreferentesCFragment extends Fragment {

	/**
	 * Taken from the host activity and handed back with RESULT_OK by Salir.
	 */
	public Intent intent;
	private Context mContext;
	/**
	 * SeleccionarOrden replaces this before it posts a result message, so the error toast shows
	 * the message from the latest call.
	 */
	public ResultEnvio oResultEnvio = new ResultEnvio();
	public ListView lv = null;
	/**
	 * Static, so every instance of this fragment shares the one adapter, and ActualizarVista
	 * replaces it.
	 */
	public static AsignacionAdapter o_adapter;
	/**
	 * Shown by mSeleccionarOrden and dismissed by its worker thread once the call returns.
	 */
	public static ProgressDialog Dialogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view;
		intent = getActivity().getIntent();

		// container must be non-null here; the context is kept so that later adapters can be built
		// with it.
		mContext = container.getContext();
		// Messages sent to SeleccionVehiculoChofer.HandlerChofer are handled by mHandler below.
		SeleccionVehiculoChofer.HandlerChofer = mHandler;
		
		view = inflater.inflate(R.layout.listavehiculos_operarios_preferentes, container, false);
		lv = view.findViewById(R.id.list);
		// The adapter keeps the array reference it is given, so if the array in
		// SeleccionVehiculoChofer is replaced, a new adapter is needed (see ActualizarVista).
		o_adapter = new AsignacionAdapter(mContext, R.layout.listavehiculos_operarios_preferentes,SeleccionVehiculoChofer.ListaVehiculoPrioritarioC);
		lv.setAdapter(o_adapter);
		return view;
	}
	
	/**
	 * Binds one VehiculoPrioritario per position; for a null entry the row view is returned
	 * without being updated.
	 */
	private class AsignacionAdapter extends ArrayAdapter<Object> {
		private VehiculoPrioritario[] items;

		public AsignacionAdapter(Context context, int textViewResourceId,
				VehiculoPrioritario[] items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses convertView when one is given, so each property set below must be set on
			// every call or it keeps the value from the previous row.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.linealistaseleccion_chofer, null);
			}
			VehiculoPrioritario o = items[position];
			if (o != null) {

				TextView tmpTxtViewNombre, tmpTxtViewCP, tmpTxtViewDistancia;
				ImageView tmpImg;
				LinearLayout tmpLayoutPrincipal;
				Button tmpBtnSeleccionar;
				ImageView tmpImgOperario;

				tmpLayoutPrincipal = (LinearLayout) v
						.findViewById(R.id.LayoutPrincipal);
				tmpTxtViewNombre = (TextView) v
						.findViewById(R.id.LineaListaVehiculosVehiculo);
				tmpTxtViewCP = (TextView) v
						.findViewById(R.id.LineaListaVehiculosNombreChofer);
				tmpTxtViewDistancia = (TextView) v
						.findViewById(R.id.LineaListaVehiculosDistancia);
				tmpImg = (ImageView) v
						.findViewById(R.id.LineaListaVehiculosIcono);
				tmpBtnSeleccionar = (Button) v
						.findViewById(R.id.BtnSeleccionar);

				// A new listener is set on every bind; the row is worked out from the button
				// later, in SeleccionarOrden, not captured here.
				tmpBtnSeleccionar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mSeleccionarOrden(v);
					}
				});

				String distancia;
				distancia = o.distancia;
				// For example, "250" is shown as "250 Mts" and "-1000" as "??? Mts"; a null
				// distancia throws.
				if (o.distancia.equals("-1000"))
					distancia = "???";
				estadoOperario oEstadoOperario = InvesFleetService.GesTablas
						.BuscarestadoOperario(o.estadoOperarioId);

				distancia = distancia + " Mts";
				tmpTxtViewDistancia.setText(distancia);

				tmpImgOperario = v.findViewById(R.id.ImgOperario);
				// The operator icon shows only when idOperario is not blank; INVISIBLE still takes
				// up its space in the row.
				if (o.idOperario.trim().length() != 0) {
					if (o.isOnline == true) {
						tmpImgOperario
								.setImageResource(R.drawable.ic_operario_transparent);
					} else {
						tmpImgOperario
								.setImageResource(R.drawable.ic_operario_transparent);
					}
					tmpImgOperario.setVisibility(View.VISIBLE);
				} else
					tmpImgOperario.setVisibility(View.INVISIBLE);

				// A recycled row first gets the layout's white back, for an operator with no state colour.
				tmpLayoutPrincipal.setBackgroundColor(getResources().getColor(R.color.Blanco));
				if (oEstadoOperario != null) {
					colorEstado oColorEstado = InvesFleetService.GesTablas
							.BuscarcolorEstado(oEstadoOperario.idColorEstado);
					if (oColorEstado != null) {
						// parseColor throws IllegalArgumentException on a colour string it cannot
						// read, and that fails the whole row bind.
						tmpLayoutPrincipal.setBackgroundColor(Color
								.parseColor(oColorEstado.color.trim()));
					}
				}

				if (tmpTxtViewNombre != null) {
					// The title is the operator's id and name, for example idOperario "7" and
					// nombreOperario "N" give "7-N".
					tmpTxtViewNombre.setText(o.idOperario + "-"
							+ o.nombreOperario);
				}
				String estadoDescripcion = "";
				// The state suffix is added only when the state was found and an operator is set;
				// otherwise the line is just descripcionFlota.
				if ((oEstadoOperario != null)
						&& (o.idOperario.trim().length() != 0))
					estadoDescripcion = " (" + oEstadoOperario.descripcionOperario.trim() + ") Ordenes Hoy: "
							+ String.valueOf(o.numOrdenesOperario);
				tmpTxtViewCP.setText(o.descripcionFlota + estadoDescripcion);
				// With no fleet id the vehicle icon is hidden with GONE, but the keyword match
				// below still sets its image.
				if (o.idFlota.trim().length() != 0)
					tmpImg.setVisibility(View.VISIBLE);
				else
					tmpImg.setVisibility(View.GONE);
				// Keywords are tested in order as substrings, so a urlIconBase that contains two
				// of them takes the first one listed; anything unmatched gets the turismo image.
				if (o.urlIconBase.contains("furgoneta")) {
					tmpImg.setImageResource(R.drawable.furgoneta_on);
				} else if (o.urlIconBase.contains("turismo")) {
					tmpImg.setImageResource(R.drawable.turismo_on);
				} else if (o.urlIconBase.contains("camion")) {
					tmpImg.setImageResource(R.drawable.camion_on);
				} else if (o.urlIconBase.contains("taxi")) {
					tmpImg.setImageResource(R.drawable.taxi_on);
				} else if (o.urlIconBase.contains("moto")) {
					tmpImg.setImageResource(R.drawable.moto_on);
				} else if (o.urlIconBase.contains("autocar")) {
					tmpImg.setImageResource(R.drawable.autocar_on);
				} else if (o.urlIconBase.contains("grua")) {
					tmpImg.setImageResource(R.drawable.grua_on);
				} else {
					// turismo
					tmpImg.setImageResource(R.drawable.turismo_on);
				}

			}
			return v;
		}
	}
	
	/**
	 * Builds a new adapter so the list shows the current ListaVehiculoPrioritarioC array even
	 * after that array is replaced; it is called from mHandler on FIN_ACTUALIZACION.
	 */
	public void ActualizarVista()
	{
		o_adapter = new AsignacionAdapter(mContext, R.layout.listavehiculos_operarios_preferentes,
				SeleccionVehiculoChofer.ListaVehiculoPrioritarioC);
		lv.setAdapter(o_adapter);
		o_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks InvesFleetService to refresh its data.
	 */
	public void ForzarActualizar()
	{
		InvesFleetService.ActualizarDatos();
	}

	/**
	 * The refresh is requested and the result set before finish(), so the calling activity gets
	 * RESULT_OK together with the intent it started this one with.
	 */
	public void Salir()
	{
		ForzarActualizar();
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	/**
	 * Receives the assignment result posted by the worker thread in SeleccionarOrden, plus the
	 * refresh messages, so toasts and list changes run on this handler's thread and not on the
	 * worker; INICIO_ACTUALIZACION is ignored.
	 */
	public final Handler mHandler = new Handler() 
	{

       @Override
       public void handleMessage(Message msg)
       {
          switch (msg.what)
          {

          case InvesFleetService.INICIO_ACTUALIZACION:
             break;
          case InvesFleetService.FIN_ACTUALIZACION:
         	 ActualizarVista();
             break;
          case InvesFleetService.ULTIMO_ENVIO_CORRECTO:
         	 Toast.makeText(getActivity(), "Asignación realizada.. ", Toast.LENGTH_LONG).show();
         	 Salir();
             break;
          case InvesFleetService.ULTIMO_ENVIO_ERRONEO:
        	 // Reads oResultEnvio, which SeleccionarOrden set before it posted this message.
        	 Toast.makeText(getActivity(), "Error: " + oResultEnvio.message, Toast.LENGTH_LONG).show();

               break;
          }
       };    
	};
	
	private void mSeleccionarOrden(final View v) 
	{ 
		// The dialog is left cancelable, so the user can close it while the call is still running.
		Dialogo = new ProgressDialog(mContext);
		Dialogo.setTitle("Espere por favor");
		Dialogo.setMessage("Asignando servicio");
		Dialogo.show();
		
        // The web call runs off the calling thread, and the dialog is dismissed when
        // SeleccionarOrden returns, whatever the outcome.
        Thread tr = new Thread()
        {
            public void run()
            {
            	SeleccionarOrden(v);
                Dialogo.dismiss();
            }
        };
        tr.start();

	}
	
	public void SeleccionarOrden(View v)
	{
		// The row index is found from where the pressed button sits in the list and is used to
		// index the shared array directly.
		int row = lv.getPositionForView(v);
		VehiculoPrioritario oVehiculoPrioritario = SeleccionVehiculoChofer.ListaVehiculoPrioritarioC[row];
		// Assigns the order in SeleccionVehiculoChofer.lsOrdenId with second argument 1, an empty
		// fleet id and the row's idOperario.
		String TextoRetorno = InvesFleetService.mWsCall.asignarVehiculoOrdenCalls(SeleccionVehiculoChofer.lsOrdenId, 1, "", oVehiculoPrioritario.idOperario);
		// An empty reply or unparsable JSON posts no message, so only the dialog closes and no
		// toast appears.
		if (TextoRetorno.length()!=0)
		{
			JSONObject jsnobject = null;
			try {
				jsnobject = new JSONObject(TextoRetorno);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsnobject != null)
			{
				oResultEnvio = new ResultEnvio(jsnobject);
				// errorCode 0 counts as success; any other value is reported as an error.
				if (oResultEnvio.errorCode==0)
				{
					//Asignación correcta: avisar y salir de la ventana
					mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_CORRECTO, -1, -1).sendToTarget();
				}
				else
				{
					//Error en la asignación
					mHandler.obtainMessage(InvesFleetService.ULTIMO_ENVIO_ERRONEO, -1, -1).sendToTarget();
				}
			}
		}
	}
}
