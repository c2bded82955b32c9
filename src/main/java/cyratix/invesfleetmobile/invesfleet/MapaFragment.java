/*
 * Shows the fleet's vehicles as markers on a Google map and as rows in the right-hand drawer list,
 * and updates both when the service or main activity posts messages to this fragment's handler.
 * onCreateView puts mHandler in both static PosHandler fields and starts loading the map;
 * onMapReady stores the map and installs the info-window adapter and click listener. When a
 * refresh finishes, the markers are rebuilt from InvesFleetService.ListaVehiculos in the same
 * index order, so a marker's slot in Markers identifies its vehicle. The camera either frames
 * every located vehicle or zooms on one selected index.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cyratix.invesfleetmobile.invesfleet.xsds.Operario;
import cyratix.invesfleetmobile.invesfleet.xsds.OperarioActive;
import cyratix.invesfleetmobile.invesfleet.xsds.UbicacionVehiculos;
import cyratix.invesfleetmobile.invesfleet.xsds.colorEstado;
import cyratix.invesfleetmobile.invesfleet.xsds.estadoOperario;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapaFragment extends Fragment implements OnMapReadyCallback {
    private static View view;
    private MapView mMap;
    private GoogleMap mapa;
    MapFragment gMapFragment;
    private static Double latitude, longitude;
    private Bundle mBundle;
    /**
     * One entry per element of InvesFleetService.ListaVehiculos, at the same index. It is replaced
     * on each marker rebuild, so the lookups by marker id depend on the list not having changed
     * since then.
     */
    public gMarker Markers[];
    private ListaVehiculosAdapter Vehiculos_adapter;
    private Varios LibVarios;
    public boolean Actualizando = false; //para indicar que está actualizando la lista de la derecha

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container nothing is inflated and the handler is not registered, so this
        // fragment receives no position messages.
        if (container == null) {
            return null;
        }

        // These static fields hold one handler each, so the most recently created view is the one
        // that gets the messages; onDestroyView clears them only if they still point at this
        // handler.
        InvesFleetService.PosHandler = mHandler;
        MainActivity.PosHandler = mHandler;

        mBundle = savedInstanceState;

        View view = inflater.inflate(R.layout.mapa_fragment, container, false);

        mMap = view.findViewById(R.id.map);
        // MapView needs its host's lifecycle forwarded. It is resumed straight away so it renders,
        // and getMapAsync later hands the map to onMapReady on the main thread.
        mMap.onCreate(savedInstanceState);
        mMap.onResume();
        mMap.getMapAsync(this);

        // Needs to call MapsInitializer before doing any CameraUpdateFactory calls
        try {
            MapsInitializer.initialize(this.getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The info window, the list rows and the marker bitmaps all use LibVarios, so they work
        // only after onCreateView has run.
        LibVarios = new Varios(this.getActivity().getApplicationContext());
        latitude = 26.78;
        longitude = 72.56;
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        // Now that mapa is set, setUpMapIfNeeded skips the new request and installs the listeners.
        setUpMapIfNeeded();
    }

    /**
     * A single vehicle gets a zoom-17 close-up, even at (0,0). Otherwise the camera fits the
     * bounds of the located vehicles: (40,-3), (41,-4) and (0,0) give south-west (40,-4) and
     * north-east (41,-3), and the third is ignored. If no vehicle is located the camera stays put.
     * Needs mapa to be non-null.
     */
    public void CentrarTodosVehiculosEnMapa() {
        double la, lo;
        LatLng PosVeh = null;

        if (InvesFleetService.ListaVehiculos != null) {
            // miramos el rango de posiciones a mostrar
            if (InvesFleetService.ListaVehiculos.length == 1) {
                la = InvesFleetService.ListaVehiculos[0].latitud;
                lo = InvesFleetService.ListaVehiculos[0].longitud;
                PosVeh = new LatLng(la, lo);
                mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(PosVeh, 17));
            } else {
                int num_vehiculos = 0;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (UbicacionVehiculos vehiculo : InvesFleetService.ListaVehiculos) {
                    // Only an exact (0,0) counts as "no position"; a vehicle with just one zero
                    // coordinate is still included.
                    if ((vehiculo.latitud != 0) || (vehiculo.longitud != 0)) {
                        num_vehiculos++;
                        builder.include(new LatLng(vehiculo.latitud, vehiculo.longitud));
                    }
                }

                // LatLngBounds.Builder.build throws when nothing was included, so the empty case
                // skips the camera move.
                if (num_vehiculos != 0) {
                    LatLngBounds bounds = builder.build();
                    int padding = 100; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    mapa.moveCamera(cu);
                }
            }
        }
    }


    /**
     * While the map has not been delivered, a new request is queued and onMapReady comes back here
     * with mapa set. So setUpMap runs once the map exists.
     */
    public void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mapa == null) {
            mMap.getMapAsync(this);
        }
        if (mapa != null) {
            setUpMap();
        }
    }

    /**
     * Called again on each onMapReady or onViewCreated with a map, and each call replaces the
     * previous adapter and listener.
     */
    private void setUpMap() {

        // Setup google maps settings

        mapa.getUiSettings().setZoomControlsEnabled(false);
        mapa.getUiSettings().setCompassEnabled(true);

        // Setup event listeners
        mapa.setInfoWindowAdapter(
                new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        // Finds the vehicle by marker id through the index alignment between
                        // Markers and ListaVehiculos.
                        UbicacionVehiculos vehiculo_info = BuscarVehiculoMarker(marker);

                        Geocoder coder = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
                        List<Address> p1 = null;
                        String direccion = "";
                        try {
                            // Reverse geocoding asks for one result for the marker's position. If
                            // the lookup fails or finds nothing, the address text stays empty and
                            // the window is still built.
                            p1 = coder.getFromLocation(marker.getPosition().latitude, marker.getPosition().longitude, 1);
                            if ((p1 != null) && (p1.size() > 0)) {
                                // The first three address lines, those the address has, are
                                // joined with commas.
                                direccion = p1.get(0).getAddressLine(0);
                                for (int i = 1; i <= Math.min(p1.get(0).getMaxAddressLineIndex(), 2); i++)
                                    direccion = direccion + "," + p1.get(0).getAddressLine(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Because getInfoWindow returns null, this view is placed inside the map's
                        // default window frame.
                        View v = getLayoutInflater(mBundle).inflate(R.layout.infowindow, null);
                        ImageView icono = v.findViewById(R.id.InfoWindowIcono);

                        TextView txtPosicion = v.findViewById(R.id.TxtPosicion);
                        TextView txtPosicionHace = v.findViewById(R.id.TxtPosicionHace);
                        TextView info = v.findViewById(R.id.InfoWindowVehiculo);
                        TextView txtUltPos = v.findViewById(R.id.TxtUltPos);
                        TextView txtNombreChofer = v.findViewById(R.id.TxtNombreChofer);
                        TextView txtVelocidad = v.findViewById(R.id.TxtVelocidad);

                        txtPosicion.setText(direccion);

                        LibVarios.ObtenerIconoVehiculo(vehiculo_info, false, v, R.id.InfoWindowIcono);

                        info.setText(vehiculo_info.id + "-" + vehiculo_info.descripcion);
                        // fecha is shown as the time of the last position, and fecultpos is turned
                        // into an elapsed-time text measured against now.
                        txtUltPos.setText(LibVarios.DateToStringFormat(LibVarios.StringToDate(vehiculo_info.fecha)));
                        txtPosicionHace.setText(LibVarios.ObtenerTextoDiferenciaFechas(LibVarios.StringToDate(vehiculo_info.fecultpos), new Date()));
                        txtNombreChofer.setText(vehiculo_info.nombreOperario);
                        txtVelocidad.setText(String.valueOf(vehiculo_info.velocidad).trim() + " Kms/h");

                        return v;
                    }

                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default frame and makes the map call
                        // getInfoContents for the inner view.
                        return null;
                    }
                });
        mapa.setOnInfoWindowClickListener(
                new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // The index is the vehicle's position in ListaVehiculos, or -1 when the
                        // marker is not in Markers, and DetalleVehiculo receives it as
                        // IndVehiculo.
                        int ind = ObtenerIndVehiculo(marker);

                        Intent intent = new Intent(getActivity().getApplicationContext(), DetalleVehiculo.class);

                        intent.putExtra("IndVehiculo", ind);
                        startActivityForResult(intent, 6);
                    }
                });
    }

    /**
     * A linear search compares marker ids. It returns the vehicle at the matching index, or null
     * when there are no markers or none match.
     */
    public UbicacionVehiculos BuscarVehiculoMarker(Marker marker) {
        if ((Markers == null) || (Markers.length == 0)) {
            return null;
        }

        for (int i = 0; i < Markers.length; i++) {
            if (Markers[i].iMarker.getId().equals(marker.getId())) {
                return InvesFleetService.ListaVehiculos[i];
            }
        }

        return null;
    }

    /**
     * Runs after onCreateView. At that point the map usually has not arrived, so the usual path is
     * a second map request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mapa != null) {
            setUpMap();
        }

        if (mapa == null) {
            mMap.getMapAsync(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Messages stop coming to this view's handler; onCreateView registers it again.
        if (InvesFleetService.PosHandler == mHandler)
            InvesFleetService.PosHandler = null;
        if (MainActivity.PosHandler == mHandler)
            MainActivity.PosHandler = null;
    }

    /**
     * Same id search as BuscarVehiculoMarker, but it returns the index, with -1 for no markers or
     * no match.
     */
    public int ObtenerIndVehiculo(Marker marker) {
        if ((Markers == null) || (Markers.length == 0)) {
            return -1;
        }

        for (int i = 0; i < Markers.length; i++) {
            if (Markers[i].iMarker.getId().equals(marker.getId())) {
                return i;
            }
        }

        return -1;

    }

    /**
     * i indexes ListaVehiculos and Markers together. A vehicle at (0,0) only triggers a toast and
     * the camera does not move. Otherwise its marker is shown and zoomed to 17, and its info
     * window opens when the ActivarInfo preference is on (it is off by default).
     */
    public void CentrarVehiculoEnMapa(int i) {
        LatLng PosVeh = null;
        double la, lo;

        boolean ActivarInfo = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("ActivarInfo", false);

        la = InvesFleetService.ListaVehiculos[i].latitud;
        lo = InvesFleetService.ListaVehiculos[i].longitud;

        if ((la == 0) && (lo == 0)) {
            Toast.makeText(getActivity().getApplicationContext(), "Vehículo sin posición GPS", Toast.LENGTH_LONG).show();
        } else {
            PosVeh = new LatLng(la, lo);

            // Makes sure the marker is shown before the camera moves to it and showInfoWindow is
            // called.
            Markers[i].iMarker.setVisible(true);
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(PosVeh, 17));
            if (ActivarInfo) {
                Markers[i].iMarker.showInfoWindow();
            }
        }
    }

    /**
     * The drawer list is rebuilt even when the map is not ready yet. In that case
     * SituarVehiculosEnMapa draws no markers but the adapter is still replaced.
     */
    public void SituarItemsVehiculos() {
        if (InvesFleetService.ListaVehiculos != null) {
            SituarVehiculosEnMapa();
            Vehiculos_adapter = new ListaVehiculosAdapter(
                    getActivity().getApplicationContext(), R.layout.linealistavehiculos,
                    InvesFleetService.ListaVehiculos);

            MainActivity.mDrawerListRight.setAdapter(Vehiculos_adapter);

            Actualizando = false;
        }
    }

    public void SituarVehiculosEnMapa() {
        LatLng PosVeh = null;

        // Until onMapReady has delivered the map there is nothing to draw on.
        if ((InvesFleetService.ListaVehiculos != null) && (mapa != null)) {
            // Clearing removes every old marker. The new Markers array is built in the same order
            // as the list, so the old marker ids stop matching.
            mapa.clear();
            Markers = new gMarker[InvesFleetService.ListaVehiculos.length];
            for (int i = 0; i < InvesFleetService.ListaVehiculos.length; i++) {
                UbicacionVehiculos vehiculo = InvesFleetService.ListaVehiculos[i];

                String vehiculo_id = vehiculo.descripcion;
                PosVeh = new LatLng(vehiculo.latitud, vehiculo.longitud);

                Bitmap marker_descripcion = createBitmapFromLayoutWithText(vehiculo);
                Markers[i] = new gMarker();

                // Every vehicle gets a marker, even one without a position, so that marker indices
                // stay aligned with the list.
                Markers[i].iMarker = mapa.addMarker(new MarkerOptions()
                        .position(PosVeh)
                        .icon(BitmapDescriptorFactory.fromBitmap(marker_descripcion))
                        .visible(((vehiculo.latitud != 0) || (vehiculo.longitud != 0)))
                        .anchor(0.5f, 0.5f));

            }
        }
    }

    /**
     * Inflates the iconomapa layout into a detached LinearLayout and fills in the vehicle id,
     * header colour and icons. It then measures, lays out and draws that view into an ARGB_8888
     * bitmap of its natural size, which becomes the marker icon.
     */
    public Bitmap createBitmapFromLayoutWithText(UbicacionVehiculos vehiculo) {
        //Inflate the layout into a view and configure it the way you like
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = new LinearLayout(getActivity().getApplicationContext());
        inflater.inflate(R.layout.iconomapa, view, true);

        TextView textoVehiculo = view.findViewById(R.id.IdVehiculo);

        textoVehiculo.setText(vehiculo.id);

        LinearLayout mlayout = view.findViewById(R.id.LayoutEncabezado);
        // mutate() gives this view its own drawable, so setting the colour does not change the
        // shared background of other inflations.
        GradientDrawable mdrawable = (GradientDrawable) mlayout.getBackground().mutate();

        OperarioActive operario_activo = OperarioActive.BuscarOperarioActive(InvesFleetService.listaOperarioActive, vehiculo.idOperario);
        estadoOperario estOp = InvesFleetService.GesTablas.BuscarestadoOperario(operario_activo.estadoOperarioId);
        // With no operator id or no known state, the header keeps the background from the layout.
        // Color.parseColor throws on a string it cannot parse.
        if ((vehiculo.idOperario.trim().length() != 0) && (estOp != null)) {
            colorEstado colorOperario = InvesFleetService.GesTablas.BuscarcolorEstado(estOp.idColorEstado);

            if (colorOperario != null) {
                mdrawable.setColor(Color.parseColor(colorOperario.GetColorTransparente("90").trim()));
            }
        }

        ImageView Direccion = view.findViewById(R.id.imgDireccion);
        ImageView Vehiculo = view.findViewById(R.id.ImgVehiculo);

        LibVarios.ObtenerIconoDireccion(vehiculo, true, view, R.id.imgDireccion);
        LibVarios.ObtenerIconoVehiculo(vehiculo, true, view, R.id.ImgVehiculo);

        //Provide it with a layout params. It should necessarily be wrapping the
        //content as we not really going to have a parent for it.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Pre-measure the view so that height and width don't remain null.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //Assign a size and position to the view and all of its descendants
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        //Create the bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        //Create a canvas with the specified bitmap to draw into
        Canvas c = new Canvas(bitmap);

        //Render this view (and all of its children) to the given Canvas
        view.draw(c);

        return bitmap;
    }

    /**
     * Returns the trimmed name of the operator with this id, or an empty string when no operator
     * is found.
     */
    public String ObtenerNombreOperario(String id) {
        String nombre = "";

        Operario operario = Operario.BuscarOperario(InvesFleetService.GesTablas.ListaOperarios, id);
        if (operario != null) {
            nombre = operario.nombre.trim();
        }

        return nombre;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, which is
     * the main thread. So handleMessage may touch the map and views directly.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The start of a refresh needs no work here.
                case InvesFleetService.INICIO_ACTUALIZACION:
                    break;
                case InvesFleetService.FIN_ACTUALIZACION:
                    // Message 5 rebuilds the markers and the right-hand list. Only the first load
                    // with the map delivered also frames all vehicles. The flag is then cleared,
                    // so later refreshes do not move the camera the user has set.
                    SituarItemsVehiculos();
                    if (InvesFleetService.LecturaInicial && (mapa != null)) {
                        CentrarTodosVehiculosEnMapa();
                        InvesFleetService.LecturaInicial = false;
                    }
                    break;
                // The vehicle index comes from the static VehiculoSeleccionado, which must be set
                // before this message is sent.
                case InvesFleetService.SELECCION_VEHICULO:
                    CentrarVehiculoEnMapa(InvesFleetService.VehiculoSeleccionado);
                    break;
                case InvesFleetService.CENTRAR_TODOS_LOS_VEHICULOS:
                    CentrarTodosVehiculosEnMapa();
                    break;
            }
        }
    };

    private void setUpMapPru() {
    }

    /**
     * Builds the drawer rows from the same array the markers were made from, so row positions
     * match marker indices.
     */
    private class ListaVehiculosAdapter extends ArrayAdapter<Object> {
        private UbicacionVehiculos[] items;

        public ListaVehiculosAdapter(Context context, int textViewResourceId, UbicacionVehiculos[] items) {
            super(context, textViewResourceId, items);

            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are recycled, so every text, image, visibility and colour below is set on each
            // call, so that no value from an earlier vehicle is left behind.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.linealistavehiculos, null);
            }

            UbicacionVehiculos vehiculo = items[position];

            if (vehiculo != null) {
                // este es el layoutPrincipal que se va a usar para cambiar el color de acuerdo con el estado del operario activo
                LinearLayout layoutPrincipal = v.findViewById(R.id.LayoutPrincipal);

                TextView mtxtVehiculo = v.findViewById(R.id.LineaListaVehiculosVehiculo);
                TextView mtxtNombreChofer = v.findViewById(R.id.LineaListaVehiculosNombreChofer);
                TextView mtxtIndicador = v.findViewById(R.id.LineaListaVehiculosTxtIndicador);
                ImageView mimgIcono = v.findViewById(R.id.LineaListaVehiculosIcono);
                ImageView mimgImgVhcSt = v.findViewById(R.id.LineaListaVehiculosImgVhcSt);
                ImageView imgOperario = v.findViewById(R.id.ImgOperario);

                // obtenemos el operario
                OperarioActive operario_activo = OperarioActive.BuscarOperarioActive(InvesFleetService.listaOperarioActive, vehiculo.idOperario);

                // A grey operator icon marks an offline operator. Vehicles without an operator id
                // hide the icon but keep its space.
                if (vehiculo.idOperario.trim().length() != 0) {
                    if (operario_activo.isOnline) {
                        imgOperario.setImageResource(R.drawable.operario_transparent);
                    } else {
                        imgOperario.setImageResource(R.drawable.operario_gris);
                    }
                    imgOperario.setVisibility(View.VISIBLE);
                } else {
                    imgOperario.setVisibility((View.INVISIBLE));
                }

                estadoOperario estOp = InvesFleetService.GesTablas.BuscarestadoOperario(operario_activo.estadoOperarioId);
                // A recycled row first gets the layout's white back, for a vehicle with no state colour.
                layoutPrincipal.setBackgroundColor(getResources().getColor(R.color.Blanco));
                if ((vehiculo.idOperario.trim().length() != 0) && (estOp != null)) {
                    colorEstado colorOperario = InvesFleetService.GesTablas.BuscarcolorEstado(estOp.idColorEstado);
                    if (colorOperario != null) {
                        // The row uses the state's full colour, while the map marker uses the
                        // GetColorTransparente variant.
                        layoutPrincipal.setBackgroundColor(Color.parseColor(colorOperario.color.trim()));
                    }

                }

                // The vehicle text view is the only one checked for null before use.
                if (mtxtVehiculo != null) {
                    mtxtVehiculo.setText(vehiculo.id + "-" + vehiculo.descripcion);
                }

                mtxtNombreChofer.setText(ObtenerNombreOperario(vehiculo.idOperario));
                LibVarios.ObtenerIconoVehiculo(vehiculo, false, v, R.id.LineaListaVehiculosIcono);
                LibVarios.ObtenerIconoDireccion(vehiculo, false, v, R.id.LineaListaVehiculosImgVhcSt);

                // The cut-off is (60 + 600) seconds, or 11 minutes. A position 5 minutes old shows
                // indicators and one 12 minutes old shows none. The letters always come in the
                // order M, 1, 2, so gpio2 and gpio3 set give "M2".
                long diferencia = 60;
                Date ahora = new Date();
                Date fecha_actual = LibVarios.StringToDate(vehiculo.fecha);
                Date fecha_ult_pos = LibVarios.StringToDate(vehiculo.fecultpos);
                String desInd = "";
                // If fecha cannot be turned into a date, the indicator is cleared.
                if (fecha_actual != null) {
                    if (fecha_actual != null) {
                        // sin indicadores si la posición tiene más de (diferencia + 600) segundos
                        if ((ahora.getTime() - fecha_actual.getTime()) > (diferencia + 600) * 1000) {
                            desInd = "";
                        } else {
                            if (vehiculo.gpio2) {
                                desInd = desInd + "M";
                            }
                            if (vehiculo.gpio1) {
                                desInd = desInd + "1";
                            }
                            if (vehiculo.gpio3) {
                                desInd = desInd + "2";
                            }
                        }
                    } else {
                        if (vehiculo.gpio2) {
                            desInd = desInd + "M";
                        }
                        if (vehiculo.gpio1) {
                            desInd = desInd + "1";
                        }
                        if (vehiculo.gpio3) {
                            desInd = desInd + "2";
                        }
                    }

                    mtxtIndicador.setText(desInd);
                } else {
                    mtxtIndicador.setText("");
                }
            }

            return v;
        }
    }

    /**
     * Holds the map marker for one vehicle slot; SituarVehiculosEnMapa sets iMarker and the id
     * lookups compare against it.
     */
    public class gMarker {
        Marker iMarker = null;
        Marker fMarker = null;
    }

}
