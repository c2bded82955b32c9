// Stand-in for the fleet server, written from the app's calls: the SOAP operations and the two
// REST look-ups. Each answer is worked out from the store; each change goes through Store.touch.
package fleetserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static fleetserver.Store.bool;
import static fleetserver.Store.dbl;
import static fleetserver.Store.find;
import static fleetserver.Store.num;
import static fleetserver.Store.text;

final class Operations {
    static final Set<String> SOAP_ACTIONS = Set.of("loginPJSON", "getActiveDataPJSON", "listOperariosPJSON",
        "listFlotaPJSON", "listEmpresasPJSON", "listClientesPJSON", "listEstadosOperarioPJSON", "listColoresEstadoPJSON",
        "listBasesPJSON", "listRechazosAseguradorasPJSON", "listTipoFlotaPJSON", "listTipoSubFlotaPJSON",
        "listTalleresPJSON", "listProvinciasPJSON", "listOrdenesGRUPJSON", "listOrdenesTAXPJSON", "getOrdenGRUPJSON",
        "getOrdenTAXPJSON", "createOrdenPJSON", "updateOrdenGRUPJSON", "deleteOrdenPJSON",
        "cambiarEstadoAsignacionOrdenPJSON", "cambiarEstadoOrdenPJSON", "setDemoraVistaPJSON",
        "listarVehiculosPrioritariosPJSON", "asignarVehiculoOrdenPJSON", "setConexionAseguradoraOnPJSON",
        "CancelarOrdenPJSON", "PeticionKmExtraAxaPJSON", "PeticionKmExtraAxaNewPJSON",
        "solicitarCambioDestinoAsiturPJSON");

    /** Operations on one order, named by ordenId (tcordenId in the insurer calls). */
    private static final Set<String> ORDER_ACTIONS = Set.of("getOrdenGRUPJSON", "getOrdenTAXPJSON", "deleteOrdenPJSON",
        "cambiarEstadoAsignacionOrdenPJSON", "cambiarEstadoOrdenPJSON", "setDemoraVistaPJSON",
        "listarVehiculosPrioritariosPJSON", "asignarVehiculoOrdenPJSON", "CancelarOrdenPJSON", "PeticionKmExtraAxaPJSON",
        "PeticionKmExtraAxaNewPJSON", "solicitarCambioDestinoAsiturPJSON");

    static final int AXA = 10;
    static final int ASITUR = 0;
    private static final Set<String> AXA_CANCEL_REASONS = Set.of("CR100", "CR200", "302", "303", "304", "305", "306",
        "307", "310", "314");
    private static final String[] AXA_DESTINATIONS = {"TALLER", "DOMICILIO", "DESGUACE", "BASE", "NO SABE",
        "TALLER CONCERTADO", "SIN DESTINO. ES RIS"};

    private final Store store;

    Operations(Store store) {
        this.store = store;
    }

    /** Answers one SOAP operation; null when the operation is unknown. */
    JsonObject call(String action, Map<String, String> p) {
        if (!SOAP_ACTIONS.contains(action)) {
            return null;
        }
        long now = System.currentTimeMillis();
        synchronized (store) {
            store.tick(now);
            JsonObject user = store.user(p.get("username"), p.get("password"));
            if (user == null) {
                return result(-1, "Usuario o contraseña incorrectos");
            }
            String sector = text(user, "sectorId");
            Store.Order o = null;
            if (ORDER_ACTIONS.contains(action)) {
                o = store.order(sector, p.containsKey("tcordenId") ? str(p, "tcordenId") : str(p, "ordenId"));
                if (o == null || (action.startsWith("getOrden") && !action.contains(sector))) {
                    return result(1, "Orden no encontrada");
                }
            }
            switch (action) {
                case "loginPJSON":
                    return login(user);
                case "getActiveDataPJSON":
                    return activeData(sector, p, now);
                case "listOperariosPJSON":
                    return items(pick(Store.bySector(store.operators, sector),
                        "id", "nombre", "apellidos", "telefono", "movil", "estado"));
                case "listFlotaPJSON":
                    return items(pick(Store.bySector(store.vehicles, sector), "id", "matricula", "tipolocalizacion",
                        "marca", "modelo", "version", "urliconbase", "idTipoFlota", "numplazas", "kilometros",
                        "adaptado", "aceptamascotas", "aceptatarjeta"));
                case "listEmpresasPJSON":
                    return items(pick(Store.bySector(store.companies, sector),
                        "id", "nombre", "nif", "telefono", "fax", "email", "web", "direccionFiscal"));
                case "listClientesPJSON":
                    return items(pick(clientsOf(sector, str(p, "idCompany")), "id", "nombre", "nif", "telefono",
                        "fax", "email", "web", "direccionFiscal", "idAseguradora", "registroComunicaciones"));
                case "listEstadosOperarioPJSON":
                    return items(pick(store.states, "estadoOperarioId", "descripcion", "descripcionOperario",
                        "idColorEstado"));
                case "listColoresEstadoPJSON":
                    return items(pick(store.colours, "id", "descripcion", "color", "selectedColor"));
                case "listBasesPJSON":
                    return items(pick(store.bases,
                        "id", "nombre", "telefono", "fax", "email", "web", "direccionFiscal", "tipo"));
                case "listRechazosAseguradorasPJSON":
                    return items(pick(store.rejections, "id", "idAseguradora", "descripcion"));
                case "listTipoFlotaPJSON":
                    return items(pick(store.fleetTypes, "tipoFlotaId", "tipo", "descripcion", "urliconbase"));
                case "listTipoSubFlotaPJSON":
                    return items(pick(store.subFleetTypes, "id", "tipoFlotaId", "tipoSubFlotaId", "urliconbase"));
                case "listTalleresPJSON":
                    return items(pick(store.workshops,
                        "id", "nombre", "nif", "telefono", "fax", "email", "web", "direccionFiscal"));
                case "listProvinciasPJSON":
                    return items(provinceItems(false));
                case "listOrdenesGRUPJSON":
                    return listOrders(sector, "GRU", p, now);
                case "listOrdenesTAXPJSON":
                    return listOrders(sector, "TAX", p, now);
                case "getOrdenGRUPJSON":
                case "getOrdenTAXPJSON":
                    return getOrder(o, sector, now);
                case "createOrdenPJSON":
                    return saveOrder(sector, p, true, now);
                case "updateOrdenGRUPJSON":
                    return saveOrder(sector, p, false, now);
                case "deleteOrdenPJSON":
                    return deleteOrder(o);
                case "cambiarEstadoAsignacionOrdenPJSON":
                    return changeAssignmentState(o, p, now);
                case "cambiarEstadoOrdenPJSON":
                    return changeState(o, p, now);
                case "setDemoraVistaPJSON":
                    return delaySeen(o);
                case "listarVehiculosPrioritariosPJSON":
                    return priorityList(sector, o, p);
                case "asignarVehiculoOrdenPJSON":
                    return assign(sector, o, p, now);
                case "setConexionAseguradoraOnPJSON":
                    store.setInsurerLink(sector, flag(p, "activar"));
                    return result(0, "");
                case "CancelarOrdenPJSON":
                    return cancelAxa(o, p, now);
                case "PeticionKmExtraAxaPJSON":
                    return extraKmAxa(sector, o, p, now);
                case "PeticionKmExtraAxaNewPJSON":
                    return changeDestination(o, p, false, now);
                case "solicitarCambioDestinoAsiturPJSON":
                    return changeDestination(o, p, true, now);
                default:
                    return null;
            }
        }
    }

    // ---- session ----

    private JsonObject login(JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("descripcionEmpresaMaster", text(user, "descripcionEmpresaMaster"));
        d.addProperty("sectorId", text(user, "sectorId"));
        d.addProperty("conexionAseguradoraOn", store.insurerLink(text(user, "sectorId")));
        d.addProperty("destinoWebApp", text(user, "destinoWebApp"));
        JsonObject r = result(0, "");
        r.add("data", d);
        return r;
    }

    private JsonObject activeData(String sector, Map<String, String> p, long now) {
        JsonObject d = new JsonObject();
        JsonObject config = new JsonObject();
        config.addProperty("conexionAseguradoraOn", store.insurerLink(sector));
        d.add("config", config);
        if (flag(p, "orders")) {
            JsonArray a = new JsonArray();
            for (Store.Order o : store.listed(sector)) {
                a.add(store.summary(o, now));
            }
            d.add("ordenes", a);
        }
        if (flag(p, "fleet")) {
            JsonArray a = new JsonArray();
            for (JsonObject v : Store.bySector(store.vehicles, sector)) {
                JsonObject f = new JsonObject();
                f.addProperty("id", text(v, "id"));
                f.addProperty("idOperario", text(v, "idOperario"));
                f.addProperty("descripcion", text(v, "matricula"));
                f.add("datosLocalizador", locator(sector, v, now));
                a.add(f);
            }
            d.add("flota", a);
        }
        if (flag(p, "fleet") || flag(p, "operators")) {
            JsonArray a = new JsonArray();
            for (JsonObject op : Store.bySector(store.operators, sector)) {
                JsonObject s = new JsonObject();
                s.addProperty("id", text(op, "id"));
                s.addProperty("isOnline", bool(op, "isOnline"));
                s.addProperty("fecIsOnline", text(op, "fecIsOnline"));
                putOperatorState(s, sector, op);
                a.add(s);
            }
            d.add("operarios", a);
        }
        JsonObject r = result(0, "");
        r.add("data", d);
        return r;
    }

    /** A vehicle's last report: the seed keeps how long ago, so the dates stay recent. */
    private JsonObject locator(String sector, JsonObject v, long now) {
        JsonObject pos = v.has("posicion") ? v.getAsJsonObject("posicion") : new JsonObject();
        long report = now - 1000L * num(pos, "segundosDesdeReporte");
        long stopped = num(pos, "segundosParado") > 0 ? now - 1000L * num(pos, "segundosParado") : report;
        JsonObject d = new JsonObject();
        d.addProperty("fecha", Store.format(report));
        d.addProperty("fecUltPos", Store.format(report));
        d.addProperty("fecIniStop", Store.format(stopped));
        for (String k : new String[] {"gpio1", "gpio2", "gpio3", "gpio4", "alimentacion"}) {
            d.addProperty(k, bool(pos, k));
        }
        for (String k : new String[] {"grados", "satelites", "cobertura"}) {
            d.addProperty(k, num(pos, k));
        }
        for (String k : new String[] {"latitud", "longitud", "nivel1", "velocidad"}) {
            d.addProperty(k, dbl(pos, k));
        }
        d.addProperty("urlIconBase", text(v, "urliconbase"));
        d.addProperty("nombreOperario", operatorName(find(Store.bySector(store.operators, sector), "id",
            text(v, "idOperario"))));
        d.addProperty("tipoVehiculo", text(v, "idTipoFlota"));
        return d;
    }

    /** An operator's state follows its current order's estado; otherwise the seed's own state. */
    private void putOperatorState(JsonObject target, String sector, JsonObject op) {
        Store.Order current = store.currentOrder(sector, text(op, "id"));
        if (current != null) {
            target.addProperty("estadoOperarioId", current.num("estado"));
            target.addProperty("fecEstadoOperario", Store.format(current.estadoSince));
        } else {
            target.addProperty("estadoOperarioId", num(op, "estadoOperarioId"));
            target.addProperty("fecEstadoOperario", text(op, "fecEstadoOperario"));
        }
    }

    private static String operatorName(JsonObject op) {
        return op == null ? "" : (text(op, "nombre") + " " + text(op, "apellidos")).trim();
    }

    // ---- reference tables ----

    private List<JsonObject> clientsOf(String sector, String companyId) {
        List<JsonObject> out = new ArrayList<>();
        if (find(Store.bySector(store.companies, sector), "id", companyId) != null) {
            for (JsonObject c : store.clients) {
                if (text(c, "idEmpresa").trim().equals(companyId.trim())) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** Copies the listed keys of each row; a missing or null value becomes "". */
    private static JsonArray pick(List<JsonObject> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            for (String k : keys) {
                JsonElement v = row.get(k);
                if (v == null || v.isJsonNull()) {
                    item.addProperty(k, "");
                } else {
                    item.add(k, v.deepCopy());
                }
            }
            a.add(item);
        }
        return a;
    }

    /** Provinces; REST gives generic ones an explicit null insurer, SOAP leaves the key out. */
    private JsonArray provinceItems(boolean withNulls) {
        JsonArray a = new JsonArray();
        for (JsonObject pr : store.provinces) {
            JsonObject item = new JsonObject();
            item.addProperty("id", text(pr, "id"));
            item.addProperty("descripcion", text(pr, "descripcion"));
            item.addProperty("idpais", text(pr, "idpais"));
            String insurer = text(pr, "idaseguradora");
            if (!insurer.isEmpty()) {
                item.addProperty("idaseguradora", insurer);
            } else if (withNulls) {
                item.add("idaseguradora", JsonNull.INSTANCE);
            }
            a.add(item);
        }
        return a;
    }

    // ---- orders: read ----

    private JsonObject listOrders(String sector, String opSector, Map<String, String> p, long now) {
        if (!opSector.equals(sector)) {
            return result(2, "El usuario no trabaja en el sector " + opSector);
        }
        int view = integer(p, "idViewType", 0);
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.listed(sector)) {
            if ((view != 1 && view != 2 && view != 6) || Store.tab(o) == view) {
                list.add(o);
            }
        }
        Comparator<Store.Order> byDate = Comparator.comparing(o -> text(o.data, "fecha"));
        Comparator<Store.Order> order = "Estado".equalsIgnoreCase(str(p, "sortField"))
            ? Comparator.<Store.Order>comparingInt(o -> o.num("estado")).thenComparing(byDate) : byDate;
        list.sort(order.thenComparing(o -> text(o.data, "id")));
        JsonArray a = new JsonArray();
        for (Store.Order o : list) {
            a.add(store.render(o, now));
        }
        return items(a);
    }

    private JsonObject getOrder(Store.Order o, String sector, long now) {
        JsonObject r = result(0, "");
        r.add("TAX".equals(sector) ? "ordenTAX" : "ordenGRU", store.render(o, now));
        return r;
    }

    // ---- orders: write ----

    private JsonObject saveOrder(String sector, Map<String, String> p, boolean create, long now) {
        String requested = str(p, "sectorId").trim();
        if (!requested.isEmpty() && !requested.equals(sector)) {
            return result(2, "El usuario no trabaja en el sector " + requested);
        }
        JsonObject in = null;
        try {
            in = new Gson().fromJson(str(p, "ordenJSON"), JsonObject.class);
        } catch (RuntimeException e) {
            // not JSON, or not an object: answered below
        }
        if (in == null) {
            return result(2, "ordenJSON no es un objeto JSON válido");
        }
        JsonObject data = Store.normalize(in, sector, now);
        JsonObject company = find(Store.bySector(store.companies, sector), "id", text(data, "idEmpresa"));
        if (company == null || text(data, "idEmpresa").trim().isEmpty()) {
            return result(2, "La empresa '" + text(data, "idEmpresa") + "' no existe");
        }
        String clientId = text(data, "idCliente").trim();
        if (!clientId.isEmpty()) {
            JsonObject client = find(clientsOf(sector, text(company, "id")), "id", clientId);
            if (client == null) {
                return result(2, "El cliente '" + clientId + "' no existe en la empresa " + text(company, "id"));
            }
            String insurer = text(client, "idAseguradora").trim();
            if (insurer.matches("\\d+")) {
                data.addProperty("idAseguradora", Integer.parseInt(insurer));
            }
        }
        if (create) {
            Store.Order o = store.create(sector, data, now);
            JsonObject r = result(0, "");
            r.addProperty("ordenId", o.id());
            r.addProperty("id", text(o.data, "id"));
            return r;
        }
        Store.Order o = store.order(sector, text(data, "ordenId"));
        if (o == null) {
            return notFound();
        }
        store.replace(o, data, now);
        return result(0, "");
    }

    private JsonObject deleteOrder(Store.Order o) {
        store.remove(o);
        return result(0, "");
    }

    /** The Nuevas tab: 0 accept (1) or reject (2), 7/8/9 acknowledge (100/104/105), 4 retry (0). */
    private JsonObject changeAssignmentState(Store.Order o, Map<String, String> p, long now) {
        int from = o.num("estadoAsignacion");
        int to = integer(p, "estadoAsignacion", -1);
        boolean allowed = (from == 0 && (to == 1 || to == 2)) || (from == 7 && to == 100)
            || (from == 8 && to == 104) || (from == 9 && to == 105) || (from == 4 && to == 0);
        if (!allowed) {
            String why = from == 3 || from == 102 ? "el plazo para responder ha terminado"
                : "no se puede pasar de " + from + " a " + to;
            return result(3, "Orden " + text(o.data, "id") + ": " + why);
        }
        if (to == 1) {
            int minutes = integer(p, "tiempoDemora", 0);
            if (minutes <= 0) {
                return result(2, "Indique el tiempo de llegada en minutos");
            }
            o.data.addProperty("tiempoDemora", minutes);
            o.data.addProperty("demoraConf", minutes);
        }
        if (to == 2) {
            String reason = str(p, "idRechazo");
            JsonObject r = find(store.rejections, "id", reason);
            if (r == null || reason.trim().isEmpty() || num(r, "idAseguradora") != o.num("idAseguradora")) {
                return result(2, "Motivo de rechazo '" + reason + "' no válido para esta aseguradora");
            }
            o.data.addProperty("idRechazo", text(r, "id"));
            o.data.addProperty("mensajeAseguradora", "Rechazo enviado: " + text(r, "descripcion"));
        }
        store.setAsignacion(o, to, now);
        store.touch(o);
        return result(0, "");
    }

    private JsonObject changeState(Store.Order o, Map<String, String> p, long now) {
        int estado = integer(p, "estado", -1);
        if (find(store.states, "estadoOperarioId", String.valueOf(estado)) == null) {
            return result(2, "Estado " + str(p, "estado") + " desconocido");
        }
        if (estado == 0) {
            o.data.addProperty("idFlota", "");
            o.data.addProperty("idOperario", "");
            o.data.remove("fecAsignado");
        }
        store.setEstado(o, estado, now);
        store.touch(o);
        return result(0, "");
    }

    private JsonObject delaySeen(Store.Order o) {
        o.data.addProperty("demoraVista", true);
        store.touch(o);
        return result(0, "");
    }

    // ---- assignment ----

    /** Candidates for an order: vehicles (tipoAsignacion 0) or operators (1), nearest first. */
    private JsonObject priorityList(String sector, Store.Order o, Map<String, String> p) {
        List<JsonObject> fleet = Store.bySector(store.vehicles, sector);
        List<JsonObject> staff = Store.bySector(store.operators, sector);
        List<JsonObject> list = new ArrayList<>();
        if (integer(p, "tipoAsignacion", 0) == 1) {
            for (JsonObject op : staff) {
                list.add(candidate(sector, o, find(fleet, "idOperario", text(op, "id")), op));
            }
        } else {
            for (JsonObject v : fleet) {
                list.add(candidate(sector, o, v, find(staff, "id", text(v, "idOperario"))));
            }
        }
        if (list.isEmpty()) {
            return result(1, "No hay vehículos ni operarios en el sector");
        }
        list.sort(Comparator.comparingDouble(c -> {
            double d = Double.parseDouble(text(c, "distancia"));
            return d < 0 ? Double.MAX_VALUE : d;
        }));
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return items(a);
    }

    private JsonObject candidate(String sector, Store.Order o, JsonObject v, JsonObject op) {
        JsonObject c = new JsonObject();
        c.addProperty("idFlota", text(v, "id"));
        c.addProperty("idOperario", op == null ? "" : text(op, "id"));
        c.addProperty("urlIconBase", text(v, "urliconbase"));
        c.addProperty("descripcionFlota", v == null ? ""
            : (text(v, "matricula") + " " + text(v, "marca") + " " + text(v, "modelo")).trim());
        JsonObject rec = o.data.getAsJsonObject("direccionRecogida");
        JsonObject pos = v != null && v.has("posicion") ? v.getAsJsonObject("posicion") : null;
        c.addProperty("distancia", String.valueOf(metres(rec, pos)));
        c.addProperty("isOnline", bool(op, "isOnline"));
        c.addProperty("nombreOperario", operatorName(op));
        if (op != null) {
            putOperatorState(c, sector, op);
        }
        c.addProperty("numPlazas", num(v, "numplazas"));
        c.addProperty("aceptaTarjeta", bool(v, "aceptatarjeta"));
        c.addProperty("aceptaMascotas", bool(v, "aceptamascotas"));
        c.addProperty("adaptado", bool(v, "adaptado"));
        int today = 0;
        for (Store.Order other : store.listed(sector)) {
            String fecha = text(other.data, "fecha");
            if (op != null && text(other.data, "idOperario").equals(text(op, "id"))
                && fecha.startsWith(LocalDate.now().toString())) {
                today++;
            }
        }
        c.addProperty("numOrdenesOperario", today);
        return c;
    }

    /** Great-circle distance in metres, or -1000 when either point has no coordinates. */
    private static long metres(JsonObject a, JsonObject b) {
        double lat1 = dbl(a, "latitud");
        double lon1 = dbl(a, "longitud");
        double lat2 = dbl(b, "latitud");
        double lon2 = dbl(b, "longitud");
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
            return -1000;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
    }

    private JsonObject assign(String sector, Store.Order o, Map<String, String> p, long now) {
        if (o.num("estadoAsignacion") < 100) {
            return result(2, "La orden " + text(o.data, "id") + " aún no está aceptada");
        }
        List<JsonObject> fleet = Store.bySector(store.vehicles, sector);
        List<JsonObject> staff = Store.bySector(store.operators, sector);
        int type = integer(p, "tipoAsignacion", -1);
        JsonObject vehicle;
        JsonObject operator;
        if (type == 0) {
            vehicle = find(fleet, "id", str(p, "idFlota"));
            if (vehicle == null || str(p, "idFlota").trim().isEmpty()) {
                return result(1, "Vehículo '" + str(p, "idFlota") + "' no encontrado");
            }
            String opId = str(p, "idOperario").trim().isEmpty() ? text(vehicle, "idOperario") : str(p, "idOperario");
            operator = find(staff, "id", opId);
        } else if (type == 1) {
            operator = find(staff, "id", str(p, "idOperario"));
            if (operator == null || str(p, "idOperario").trim().isEmpty()) {
                return result(1, "Operario '" + str(p, "idOperario") + "' no encontrado");
            }
            vehicle = find(fleet, "idOperario", text(operator, "id"));
        } else {
            return result(2, "Tipo de asignación " + str(p, "tipoAsignacion") + " no admitido");
        }
        o.data.addProperty("idFlota", text(vehicle, "id"));
        o.data.addProperty("idOperario", text(operator, "id"));
        o.data.addProperty("tipoAsignacion", type);
        store.setEstado(o, 1, now);
        store.touch(o);
        return result(0, "");
    }

    // ---- insurer requests ----

    private JsonObject cancelAxa(Store.Order o, Map<String, String> p, long now) {
        if (o.num("idAseguradora") != AXA) {
            return result(2, "Solo se pueden cancelar así los servicios de AXA");
        }
        String reason = str(p, "tcMotivo").trim();
        if (!AXA_CANCEL_REASONS.contains(reason)) {
            return result(2, "Motivo de cancelación '" + reason + "' no válido");
        }
        o.data.addProperty("mensajeAseguradora", "Servicio cancelado ante AXA, motivo " + reason);
        store.setAsignacion(o, 105, now);
        store.touch(o);
        return result(0, "");
    }

    private JsonObject extraKmAxa(String sector, Store.Order o, Map<String, String> p, long now) {
        if (o.num("idAseguradora") != AXA || o.num("estado") < 5) {
            return result(2, "Los km extra se piden solo en servicios de AXA localizados (estado 5 o más)");
        }
        int kms = integer(p, "tckms", 0);
        int type = integer(p, "tcTipoDestino", 0);
        if (kms == 0) {
            return result(2, "Indique los km extra");
        }
        if (type < 1 || type > AXA_DESTINATIONS.length) {
            return result(2, "Tipo de destino '" + str(p, "tcTipoDestino") + "' no válido");
        }
        if ("GRU".equals(sector)) {
            o.data.addProperty("KmsExt", (double) kms);
        }
        o.data.addProperty("mensajeAseguradora", "Solicitados " + kms + " km extra a AXA ("
            + AXA_DESTINATIONS[type - 1] + ": " + str(p, "tcDestino").trim() + ")");
        store.setEstado(o, 50, now);
        store.touch(o);
        return result(0, "");
    }

    /**
     * "Indicar destino": a new delivery town for an insurer's order. The ASITUR call names the town
     * by its id from the town list; the other call only by name, plus the postcode (tcCP), kept
     * when the town is not in the list. Both leave estado 50 until the insurer answers.
     */
    private JsonObject changeDestination(Store.Order o, Map<String, String> p, boolean asitur, long now) {
        int insurer = o.num("idAseguradora");
        if (asitur != (insurer == ASITUR)) {
            return result(2, asitur ? "La orden no es de ASITUR" : "Las órdenes de ASITUR usan su propia solicitud");
        }
        String town = str(p, "tcPoblacion").trim();
        int type = integer(p, "tcTipoDestino", 0);
        if (town.isEmpty()) {
            return result(2, "Indique la población de destino");
        }
        if (type < 1 || type > (asitur ? 6 : 7)) {
            return result(2, "Tipo de destino '" + str(p, "tcTipoDestino") + "' no válido");
        }
        List<JsonObject> visible = townsFor(String.valueOf(insurer));
        JsonObject match = asitur ? find(visible, "id", str(p, "tcIdPoblacion")) : find(visible, "descripcion", town);
        if (asitur && match == null) {
            return result(2, "La población '" + str(p, "tcIdPoblacion") + "' no está en la lista de ASITUR");
        }
        JsonObject dir = o.data.getAsJsonObject("direccionEntrega");
        dir.addProperty("poblacion", town);
        dir.addProperty("direccion", asitur ? str(p, "tcDireccion").trim() : "");
        if (match != null) {
            JsonObject province = find(store.provinces, "id", text(match, "idProvincia"));
            dir.addProperty("idpoblacion", text(match, "id"));
            dir.addProperty("cp", text(match, "cp"));
            dir.addProperty("idProvincia", text(match, "idProvincia"));
            dir.addProperty("provincia", text(province, "descripcion"));
            dir.addProperty("idPais", text(province, "idpais"));
            dir.addProperty("latitud", dbl(match, "latitud"));
            dir.addProperty("longitud", dbl(match, "longitud"));
        } else {
            dir.addProperty("idpoblacion", "");
            dir.addProperty("cp", str(p, "tcCP").trim());
            dir.addProperty("latitud", 0.0);
            dir.addProperty("longitud", 0.0);
        }
        o.data.addProperty("observaciones", str(p, "tcObservaciones").trim());
        o.data.addProperty("mensajeAseguradora", "Cambio de destino solicitado: " + town + " (tipo " + type + ")");
        store.setEstado(o, 50, now);
        store.touch(o);
        return result(0, "Solicitud de cambio de destino enviada a la aseguradora");
    }

    // ---- REST ----

    /** GET listProvinciasPJSON; null when the credentials are wrong. */
    JsonObject provinces(Map<String, String> q) {
        synchronized (store) {
            if (store.user(q.get("username"), q.get("password")) == null) {
                return null;
            }
            JsonObject r = result(0, "");
            r.add("items", provinceItems(true));
            return r;
        }
    }

    /** GET listPoblacionesPJSON: towns whose name holds the text, in the insurer's provinces. */
    JsonObject towns(Map<String, String> q) {
        synchronized (store) {
            JsonObject r;
            JsonArray a = new JsonArray();
            if (store.user(q.get("username"), q.get("password")) == null) {
                r = result(-1, "Usuario o contraseña incorrectos");
            } else {
                String wanted = plain(q.getOrDefault("poblacion", ""));
                String province = q.getOrDefault("idprovincia", "").trim();
                for (JsonObject t : townsFor(q.getOrDefault("aseguradoraid", ""))) {
                    if (a.size() < 100 && plain(text(t, "descripcion")).contains(wanted)
                        && (province.isEmpty() || text(t, "idProvincia").equals(province))) {
                        String name = text(find(store.provinces, "id", text(t, "idProvincia")), "descripcion");
                        JsonObject item = new JsonObject();
                        item.addProperty("id", text(t, "id"));
                        item.addProperty("descripcion", text(t, "descripcion"));
                        item.addProperty("idProvincia", text(t, "idProvincia"));
                        item.addProperty("idprovincia", text(t, "idProvincia"));
                        item.addProperty("descripcionProvincia", name);
                        item.addProperty("descripcionprovincia", name);
                        a.add(item);
                    }
                }
                r = result(0, "");
            }
            r.add("items", a);
            return r;
        }
    }

    /** Towns in the provinces an insurer sees: its own if it has any, else the generic ones. */
    private List<JsonObject> townsFor(String insurer) {
        String id = insurer == null ? "" : insurer.trim();
        boolean own = !id.isEmpty() && find(store.provinces, "idaseguradora", id) != null;
        Set<String> visible = new HashSet<>();
        for (JsonObject pr : store.provinces) {
            String owner = text(pr, "idaseguradora").trim();
            if (own ? owner.equals(id) : owner.isEmpty()) {
                visible.add(text(pr, "id"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.towns) {
            if (visible.contains(text(t, "idProvincia"))) {
                out.add(t);
            }
        }
        return out;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
    }

    // ---- answers and props ----

    static JsonObject result(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("errorCode", code);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject notFound() {
        return result(1, "Orden no encontrada");
    }

    private static JsonObject items(JsonArray a) {
        JsonObject r = result(0, "");
        r.add("items", a);
        return r;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static boolean flag(Map<String, String> p, String key) {
        String v = str(p, key).trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    private static int integer(Map<String, String> p, String key, int fallback) {
        try {
            return (int) Double.parseDouble(str(p, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
