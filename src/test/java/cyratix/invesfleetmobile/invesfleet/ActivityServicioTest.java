package cyratix.invesfleetmobile.invesfleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cyratix.invesfleetmobile.invesfleet.xsds.Poblacion;
import cyratix.invesfleetmobile.invesfleet.xsds.orden;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenGru;
import cyratix.invesfleetmobile.invesfleet.xsds.ordenTax;
import cyratix.invesfleetmobile.invesfleet.xsds.tipoDireccion;

import com.google.gson.JsonObject;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order forms (ActivityServicio for GRU, ActivityServicioTax for TAX), opened as a user opens
 * them, against the fleet server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivityServicioTest {

    private static final String GRU = "0b6f2c1e-1a01-4c11-9a10-0000000";
    private static final String TAX = "7c2a9e4d-5b02-4d22-8b20-0000000";

    @Rule
    public final Anfitrion anfitrion = new Anfitrion();
    private AppCompatActivity principal;

    /** Logs in and taps the order in the Activas list, as a user does; returns the form opened. */
    private <T extends ActivityServicioBase> T abrir(Class<T> clase, String usuario, String id) throws Exception {
        principal = (AppCompatActivity) anfitrion.entrar(usuario, usuario + "123");
        ActionBar barra = principal.getSupportActionBar();
        barra.selectTab(barra.getTabAt(1));
        Anfitrion.esperar("la lista", () -> InvesFleetService.ListaOrdenesActivas != null && principal.findViewById(android.R.id.list) != null
                && ((ListView) principal.findViewById(android.R.id.list)).getChildCount() > 0, 30);
        int pos = 0;
        while (!((orden) InvesFleetService.ListaOrdenesActivas[pos]).id.equals(id))
            pos++;
        shadowOf((ListView) principal.findViewById(android.R.id.list)).performItemClick(pos);
        Anfitrion.esperar("el formulario", () -> shadowOf(principal).peekNextStartedActivity() != null, 30);
        return Robolectric.buildActivity(clase, shadowOf(principal).getNextStartedActivity()).setup().get();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void menu(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pulsar(Dialog dialogo, int boton) {
        ((AlertDialog) dialogo).getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void esperarAviso(String aviso) {
        Anfitrion.esperar(aviso, () -> aviso.equals(ShadowToast.getTextOfLatestToast()), 30);
    }

    /** Types into a town or province field and picks the suggestion at this position, as a tap does. */
    private static Object sugerencia(Activity f, int campo, String escrito, int pos) {
        AutoCompleteTextView c = f.findViewById(campo);
        if (escrito != null)
            c.setText(escrito);
        Anfitrion.esperar("las sugerencias", () -> c.getAdapter() != null && c.getAdapter().getCount() > pos, 30);
        ListView lista = new ListView(f);
        lista.setAdapter(c.getAdapter());
        c.getOnItemClickListener().onItemClick(lista, null, pos, 0);
        return c.getAdapter().getItem(pos);
    }

    private ordenGru enLista(String id) throws Exception {
        for (ordenGru o : ordenGru.ObtenerListaOrdenGru(InvesFleetService.mWsCall.listOrdenesGRUPJSON(2, "", "", "", "", "Estado", "", "").getJSONArray("items")))
            if (o.id.equals(id))
                return o;
        return null;
    }

    @Test
    public void verUnaOrdenMuestraSusDatosSinDejarEditar() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        assertEquals("20013", texto(f, R.id.EdtId));
        assertEquals("AXA-7778120", texto(f, R.id.EdtExpediente));
        assertEquals("AXA Asistencia", texto(f, R.id.EdtNombreCliente));
        assertEquals(InvesFleetService.GesTablas.BuscarestadoOperario(5).descripcion, texto(f, R.id.EdtEstado));
        assertEquals("2468-JJK", texto(f, R.id.EdtMatriculaVehiculo));
        assertEquals("CITROEN", texto(f, R.id.EdtMarcaVehiculo));
        assertEquals("G04", texto(f, R.id.EdtFlota));
        assertEquals("OP04", texto(f, R.id.EdtOperario));
        assertEquals("Talleres Hermanos Gómez", texto(f, R.id.EdtTallerEntrega));
        assertFalse(texto(f, R.id.EdtDireccionRecogida).isEmpty());
        assertFalse(texto(f, R.id.EdtFecha).isEmpty());
        assertFalse(f.findViewById(R.id.EdtObservaciones).isFocusable());
        assertEquals(ActivityServicioBase.CommonStatusCodes.VisualizarServicio, f.TipoEdicion);
    }

    @Test
    public void editarYGuardarEnviaLaOrdenYElCambioSeVeEnLaLista() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20012");
        String subFlota = anfitrion.servidor.orden(GRU + "20012").get("tipoSubFlotaId").getAsString();
        menu(f, R.id.item_menuServicio_Editar);
        assertTrue(f.findViewById(R.id.EdtObservaciones).isFocusable());
        ((EditText) f.findViewById(R.id.EdtObservaciones)).setText("Cliente espera en la gasolinera");
        menu(f, R.id.item_menuServicio_Guardar);
        esperarAviso("Orden Modificada...");
        assertEquals(ActivityServicioBase.CommonStatusCodes.VisualizarServicio, f.TipoEdicion);

        ordenGru guardada = enLista("20012");
        assertEquals("Cliente espera en la gasolinera", guardada.observaciones);
        assertEquals("IVECO", guardada.marca);
        assertEquals(subFlota, guardada.tipoSubFlotaId);
    }

    @Test
    public void cancelarOSubirPreguntaAntesDeDescartarLosCambios() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        menu(f, R.id.item_menuServicio_Editar);
        ((EditText) f.findViewById(R.id.EdtMatriculaVehiculo)).setText("0000-XXX");
        menu(f, android.R.id.home);
        assertEquals("¿Está seguro de que desea descartar los cambios?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ActivityServicioBase.CommonStatusCodes.EditarServicio, f.TipoEdicion);

        menu(f, R.id.item_menuServicio_Cancelar);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivityServicioBase.CommonStatusCodes.VisualizarServicio, f.TipoEdicion);
        assertEquals("2468-JJK", texto(f, R.id.EdtMatriculaVehiculo));
        assertEquals("2468-JJK", anfitrion.servidor.orden(GRU + "20013").get("matricula").getAsString());
    }

    @Test
    public void crearUnaOrdenNuevaLaEnviaYSaleEnSuPestana() throws Exception {
        principal = (AppCompatActivity) anfitrion.entrar("grua", "grua123");
        shadowOf(principal).clickMenuItem(R.id.item_menuPrincipal_NuevaOrden);
        Intent nueva = shadowOf(principal).getNextStartedActivity();
        ActivityServicio f = Robolectric.buildActivity(ActivityServicio.class, nueva).setup().get();
        assertEquals(View.VISIBLE, f.findViewById(R.id.SpinnerEmpresa).getVisibility());
        // No client yet, so no province list: the town still sets its province.
        sugerencia(f, R.id.EdtaPoblacionRecogida, "LEGA", 0);
        assertEquals("MADRID", texto(f, R.id.EdtProvinciaRecogida));
        f.findViewById(R.id.BtnBuscar).performClick();
        Intent busqueda = shadowOf(f).getNextStartedActivity();
        assertEquals(BuscarClientes.class.getName(), busqueda.getComponent().getClassName());
        shadowOf(f).receiveResult(busqueda, Activity.RESULT_OK, new Intent().putExtra("Seleccion", "CLI-RAC"));
        assertEquals("RACC Asistencia", texto(f, R.id.EdtNombreCliente));
        ((EditText) f.findViewById(R.id.EdtExpediente)).setText("RAC-NUEVO-1");
        ((EditText) f.findViewById(R.id.EdtDireccionRecogida)).setText("Calle Mayor 1");
        menu(f, R.id.item_menuServicio_Guardar);
        esperarAviso("Orden Creada...");
        assertTrue(f.isFinishing());

        ordenGru creada = null;
        for (ordenGru o : ordenGru.ObtenerListaOrdenGru(InvesFleetService.mWsCall.listOrdenesGRUPJSON(2, "", "", "", "", "Estado", "", "").getJSONArray("items")))
            if (o.expediente.equals("RAC-NUEVO-1"))
                creada = o;
        assertEquals("CLI-RAC", creada.idCliente);
        assertEquals("EMP01", creada.idEmpresa);
        assertEquals("Calle Mayor 1", creada.direccionRecogida.direccion);
    }

    @Test
    public void eliminarDesdeElMenuTrasConfirmar() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20015");
        menu(f, R.id.item_menuServicio_Eliminar);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        esperarAviso("Orden eliminada");
        assertTrue(f.isFinishing());
        assertNull(anfitrion.servidor.orden(GRU + "20015"));
    }

    @Test
    public void laBusquedaDeClientesFiltraYDevuelveElElegido() throws Exception {
        principal = (AppCompatActivity) anfitrion.entrar("grua", "grua123");
        Activity busqueda = Robolectric.buildActivity(BuscarClientes.class, new Intent().putExtra("Parametro1", "EMP01")).setup().get();
        ListView lista = busqueda.findViewById(android.R.id.list);
        assertEquals(5, lista.getAdapter().getCount());
        ((EditText) busqueda.findViewById(R.id.EditText01)).setText("racc");
        assertEquals(1, lista.getAdapter().getCount());
        shadowOf(lista).performItemClick(0);
        assertEquals("CLI-RAC", shadowOf(busqueda).getResultIntent().getStringExtra("Seleccion"));
        assertTrue(busqueda.isFinishing());
    }

    @Test
    public void elTallerElegidoVaALaEntregaYLaBaseALaRecogida() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        menu(f, R.id.item_menuServicio_Editar);
        f.findViewById(R.id.BtnBuscarTallerEntrega).performClick();
        Intent busqueda = shadowOf(f).getNextStartedActivity();
        assertEquals(BuscarTalleres.class.getName(), busqueda.getComponent().getClassName());
        Activity talleres = Robolectric.buildActivity(BuscarTalleres.class, busqueda).setup().get();
        ((EditText) talleres.findViewById(R.id.EditText01)).setText("getafe");
        shadowOf((ListView) talleres.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(f).receiveResult(busqueda, Activity.RESULT_OK, shadowOf(talleres).getResultIntent());
        assertEquals("Autoservicio Getafe", texto(f, R.id.EdtTallerEntrega));
        assertEquals("GETAFE", texto(f, R.id.EdtaPoblacionEntrega));

        Spinner recogerEn = f.findViewById(R.id.SpinnerRecogerEn);
        recogerEn.setSelection(1);
        Anfitrion.esperar("la base", () -> f.findViewById(R.id.SpinnerBaseRecogida).getVisibility() == View.VISIBLE, 5);
        ((Spinner) f.findViewById(R.id.SpinnerBaseRecogida)).setSelection(1);
        Anfitrion.esperar("la dirección de la base", () -> texto(f, R.id.EdtaPoblacionRecogida).equals("ALCOBENDAS"), 5);

        // Typed changes go to the order only, not to the base's or the workshop's own address.
        String base = InvesFleetService.GesTablas.ListaBasesGRU[1].direccionFiscal.direccion;
        String taller = InvesFleetService.GesTablas.BuscarTaller("TAL02").direccionFiscal.direccion;
        ((EditText) f.findViewById(R.id.EdtDireccionRecogida)).setText("Calle Uno 1");
        ((EditText) f.findViewById(R.id.EdtDireccionEntrega)).setText("Calle Dos 2");
        menu(f, R.id.item_menuServicio_Guardar);
        esperarAviso("Orden Modificada...");
        assertEquals(base, InvesFleetService.GesTablas.ListaBasesGRU[1].direccionFiscal.direccion);
        assertEquals(taller, InvesFleetService.GesTablas.BuscarTaller("TAL02").direccionFiscal.direccion);
        JsonObject guardada = anfitrion.servidor.orden(GRU + "20013");
        assertEquals("Calle Uno 1", guardada.getAsJsonObject("direccionRecogida").get("direccion").getAsString());
        assertEquals("Calle Dos 2", guardada.getAsJsonObject("direccionEntrega").get("direccion").getAsString());
    }

    @Test
    public void otroClienteConOtrasProvinciasVaciaPoblacionesYProvincias() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        menu(f, R.id.item_menuServicio_Editar);
        f.findViewById(R.id.BtnBuscar).performClick();
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Seleccion", "CLI-ASI"));
        for (int campo : new int[] {R.id.EdtaPoblacionRecogida, R.id.EdtProvinciaRecogida, R.id.EdtaPoblacionEntrega, R.id.EdtProvinciaEntrega}) {
            assertEquals("", texto(f, campo));
            assertEquals(View.VISIBLE, f.findViewById(campo).getVisibility());
        }
    }

    @Test
    public void lasPoblacionesSeSugierenDesdeElServidorYFijanLaProvincia() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        menu(f, R.id.item_menuServicio_Editar);
        Poblacion leganes = (Poblacion) sugerencia(f, R.id.EdtaPoblacionRecogida, "LEGA", 0);
        assertEquals("LEGANES", leganes.getDescripcion());
        orden o = (orden) InvesFleetService.ListaOrdenesActivas[f.Posicion];
        assertEquals("28074", o.direccionRecogida.idPoblacion);
        assertEquals("MADRID", texto(f, R.id.EdtProvinciaRecogida));
    }

    @Test
    public void laFechaYLaHoraSeEligenEnSusSelectores() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        menu(f, R.id.item_menuServicio_Editar);
        f.findViewById(R.id.EdtFecha).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(2027, 0, 15);
        pulsar(fecha, DialogInterface.BUTTON_POSITIVE);
        f.findViewById(R.id.EdtHora).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(17, 40);
        pulsar(hora, DialogInterface.BUTTON_POSITIVE);
        orden o = (orden) InvesFleetService.ListaOrdenesActivas[f.Posicion];
        assertEquals("15/01/2027 17:40", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(o.fecha));
        assertEquals(f.mVarios.DateToStringSoloHora(o.fecha), texto(f, R.id.EdtHora));
    }

    @Test
    public void elEstadoFinalizadoPermiteElegirVehiculoYOperario() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        menu(f, R.id.item_menuServicio_Editar);
        assertEquals(View.GONE, f.findViewById(R.id.BtnBuscarVehiculo).getVisibility());
        f.findViewById(R.id.EdtEstado).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, f.findViewById(R.id.BtnBuscarVehiculo).getVisibility());

        f.findViewById(R.id.BtnBuscarVehiculo).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(InvesFleetService.GesTablas.ListaVehiculos[0].id, texto(f, R.id.EdtFlota));
        f.findViewById(R.id.BtnBuscarOperario).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(InvesFleetService.GesTablas.ListaOperarios[0].id, texto(f, R.id.EdtOperario));

        menu(f, R.id.item_menuServicio_Guardar);
        esperarAviso("Orden Modificada...");
        JsonObject guardada = anfitrion.servidor.orden(GRU + "20013");
        assertEquals(10, guardada.get("estado").getAsInt());
        assertEquals(InvesFleetService.GesTablas.ListaVehiculos[0].id, guardada.get("idFlota").getAsString());
    }

    @Test
    public void elBotonDeLlamadaMarcaElTelefonoDelContactoOAvisaSiNoHay() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        f.findViewById(R.id.BtnLlamarConductor).performClick();
        assertEquals("El asegurado no tiene especificado telefono.", ShadowToast.getTextOfLatestToast());

        ((orden) InvesFleetService.ListaOrdenesActivas[f.Posicion]).tfnoContacto = "611223344";
        f.findViewById(R.id.BtnLlamarConductor).performClick();
        Intent llamada = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:611223344", llamada.getData().toString());
    }

    @Test
    public void taxiAvisaDeLosCamposObligatoriosYCambiaElEstadoRvtc() throws Exception {
        ActivityServicioTax f = abrir(ActivityServicioTax.class, "taxi", "30012");
        TextView rvtc = f.findViewById(R.id.LblEstadoComunicacion);
        assertEquals("RVTC: " + f.getString(R.string.rVtcPteComunicacion), rvtc.getText().toString());
        menu(f, R.id.item_menuServicio_Editar);
        rvtc.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        pulsar(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("RVTC: " + f.getString(R.string.rVtcNoComunicar), rvtc.getText().toString());

        ((orden) InvesFleetService.ListaOrdenesActivas[f.Posicion]).direccionEntrega.idPoblacion = "";
        menu(f, R.id.item_menuServicio_Guardar);
        String aviso = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(aviso, aviso.startsWith("Los datos siguientes son obligatorios:\n\nPoblación de entrega\n\n"));
        assertEquals(ActivityServicioBase.CommonStatusCodes.EditarServicio, f.TipoEdicion);
    }

    /**
     * The TAX form's required fields, and the JSON that Serializar sends for an order.
     */
    @Test
    public void camposObligatoriosDelTaxiYJsonDeLaOrden() throws Exception {
        anfitrion.entrar("taxi", "taxi123");
        ActivityServicioTax f = Robolectric.buildActivity(ActivityServicioTax.class, new Intent().putExtra("Position", -1)).setup().get();
        ordenTax o = (ordenTax) f.oTmpOrdenObj;
        assertTrue(f.ComprobarCamposVaciosObligatorios().contains(
                "Población de recogida\nProvincia de recogida\nPoblación de entrega\nProvincia de entrega\n\n"));

        o.direccionRecogida = new tipoDireccion();
        o.direccionRecogida.idPoblacion = "28079";
        o.direccionRecogida.idProvincia = "28";
        o.direccionEntrega = new tipoDireccion(o.direccionRecogida);
        assertTrue("same town needs the far point", f.ComprobarCamposVaciosObligatorios().contains(
                ":\n\nPoblación más lejana\nProvincia más lejana\n\n"));
        o.IdpoblacionLej = "45168";
        o.IdprovinciaLej = "45";
        assertEquals("", f.ComprobarCamposVaciosObligatorios());

        // A far town picked with no province list loaded; another province then drops it.
        sugerencia(f, R.id.EdtaPoblacionLejana, "LEGA", 0);
        assertEquals("LEGANES", o.poblacionLej);
        AutoCompleteTextView provincia = f.findViewById(R.id.EdtProvinciaLejana);
        provincia.setAdapter(new android.widget.ArrayAdapter<>(f, android.R.layout.simple_list_item_1,
                InvesFleetService.GesTablas.ObtenerListaProvinciasPorAseguradora("")));
        sugerencia(f, R.id.EdtProvinciaLejana, null, 3);
        assertEquals("45", o.IdprovinciaLej);
        assertEquals("", o.poblacionLej + o.IdpoblacionLej);

        o.nomAseg = "Ana";
        o.fecha = new Date(1000);
        JSONObject json = new JSONObject(f.Serializar(o));
        assertEquals("Ana", json.getString("nomAseg"));
        assertEquals("/Date(1000" + new java.text.SimpleDateFormat("Z", java.util.Locale.US).format(o.fecha) + ")/", json.getString("fecha"));
        assertEquals(100, json.getInt("estadoAsignacion"));
        assertTrue("nulls are written", json.has("fecAsignado") && json.isNull("fecAsignado"));
        assertEquals("28079", json.getJSONObject("direccionEntrega").getString("idPoblacion"));
    }

    /**
     * The menu offers editing and deleting while viewing, saving and cancelling while editing, and
     * nothing for an order still in the Nuevas list.
     */
    @Test
    public void elMenuSigueAlModoDeEdicion() throws Exception {
        ActivityServicio f = abrir(ActivityServicio.class, "grua", "20013");
        Menu menu = new RoboMenu(f);
        f.onCreateOptionsMenu(menu);
        f.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.item_menuServicio_Editar).isVisible() && menu.findItem(R.id.item_menuServicio_Eliminar).isVisible());
        assertFalse(menu.findItem(R.id.item_menuServicio_Guardar).isVisible() || menu.findItem(R.id.item_menuServicio_Cancelar).isVisible());

        menu(f, R.id.item_menuServicio_Editar);
        f.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.item_menuServicio_Guardar).isVisible() && menu.findItem(R.id.item_menuServicio_Cancelar).isVisible());
        assertFalse(menu.findItem(R.id.item_menuServicio_Editar).isVisible() || menu.findItem(R.id.item_menuServicio_Eliminar).isVisible());

        f.FiltroActual = InvesFleetService.NUEVAS;
        f.TipoEdicion = ActivityServicioBase.CommonStatusCodes.VisualizarServicio;
        f.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.item_menuServicio_Editar).isVisible() || menu.findItem(R.id.item_menuServicio_Eliminar).isVisible());
    }
}
