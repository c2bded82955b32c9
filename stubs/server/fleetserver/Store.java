// Stand-in for the fleet server, written from the app's calls: the in-memory store.
// It loads the seed, keeps every order in the shape the app reads (keys, types, dates),
// applies the tab rules and the insurer's timed answers, and stamps a new rowver on each change.
package fleetserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** "No date": the app files an accepted order without a date under Programadas. */
    static final String NO_DATE = "1900-01-01T00:00:00";

    private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d+)([smhd])");

    // Keys of an order as the app reads them, by type.
    private static final String[] TEXT = {"ordenId", "id", "idEmpresa", "idCliente", "idTipoFinOrden", "origenOrden",
        "tfnoOrigenOrden", "nomContacto", "apeContacto", "tfnoContacto", "observaciones", "idOperario", "idFlota",
        "observacionesOp", "rowver", "mensajeAseguradora", "descColectivo", "tipoSubFlotaId", "tipofinId", "idTipoOrden"};
    private static final String[] INTS = {"secsFecha", "secsEstado", "timeoutAsignacion", "demoraConf", "estado",
        "estadoFac", "estadoAsignacion", "tipoAsignacion", "idAseguradora", "tiempoDemora"};
    private static final String[] BOOLS = {"programada", "demoraVista", "demora"};
    private static final String[] DATES = {"fecha", "fecAsignado", "fecAceptado", "fecRechazado", "fecIniciado",
        "fecLocalizado", "fecFinalizado"};
    private static final String[] GRU_TEXT = {"expediente", "nomLlama", "nomLlamaFin", "marca", "modelo", "version",
        "color", "idTipovhc", "matricula", "idAveria", "idAveriafin", "idTipoIncidencia", "descAveria", "descAveriaFin",
        "tipoRecogida", "tipoEntrega", "idBaserec", "idBaseent", "idBasesal", "idTallerrec", "idTallerent",
        "tallerRecogida", "tallerEntrega"};
    private static final String[] GRU_DOUBLES = {"KmsCia", "Kms", "KmsExt"};
    private static final String[] TAX_TEXT = {"expediente", "matricula", "nomLlama", "idBasesal", "nomLlamaFin",
        "numVuelo", "nomaseg", "apeaseg", "idpoblacionLej", "idprovinciaLej", "idpaisLej",
        "mensajeRegistroComunicaciones", "poblacionLej"};
    private static final String[] TAX_COUNTS = {"pax", "equipajeL", "equipajeM", "equipajeS", "numSillasGrupo1",
        "numSillasGrupo2", "numSillasGrupo3", "numBolsasGolf", "numTransportines", "numBicicletas"};
    private static final String[] ADDRESS_TEXT = {"direccion", "poblacion", "cp", "provincia", "pais", "observaciones",
        "idpoblacion", "idProvincia", "idPais"};

    /** One order: the data the app reads plus the server's own bookkeeping. */
    static final class Order {
        final String sector;
        JsonObject data;
        long deadline;
        long estadoSince;
        long asignacionSince;

        Order(String sector) {
            this.sector = sector;
        }

        String id() {
            return text(data, "ordenId");
        }

        int num(String key) {
            return Store.num(data, key);
        }
    }

    final JsonObject config;
    final List<JsonObject> users;
    final List<JsonObject> companies;
    final List<JsonObject> clients;
    final List<JsonObject> operators;
    final List<JsonObject> vehicles;
    final List<JsonObject> bases;
    final List<JsonObject> workshops;
    final List<JsonObject> states;
    final List<JsonObject> colours;
    final List<JsonObject> rejections;
    final List<JsonObject> fleetTypes;
    final List<JsonObject> subFleetTypes;
    final List<JsonObject> provinces;
    final List<JsonObject> towns;
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Boolean> insurerLink = new HashMap<>();
    private final Runnable onChange;
    private long rowverSeq = 0x7D0;
    private final Map<String, Long> lastNumber = new HashMap<>();

    Store(Path seed, Runnable onChange) throws IOException {
        this.onChange = onChange;
        JsonObject s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, JsonObject.class);
        }
        long now = System.currentTimeMillis();
        config = s.has("config") ? s.getAsJsonObject("config") : new JsonObject();
        users = table(s, "usuarios");
        companies = table(s, "empresas");
        clients = table(s, "clientes");
        operators = table(s, "operarios");
        vehicles = table(s, "flota");
        bases = table(s, "bases");
        workshops = table(s, "talleres");
        states = table(s, "estadosOperario");
        colours = table(s, "coloresEstado");
        rejections = table(s, "rechazosAseguradoras");
        fleetTypes = table(s, "tiposFlota");
        subFleetTypes = table(s, "tiposSubFlota");
        provinces = table(s, "provincias");
        towns = table(s, "poblaciones");

        for (JsonObject u : users) {
            insurerLink.put(text(u, "sectorId"), bool(u, "conexionAseguradoraOn"));
        }
        for (JsonObject op : operators) {
            setDate(op, "fecIsOnline", now);
            setDate(op, "fecEstadoOperario", now);
        }
        for (List<JsonObject> t : List.of(companies, clients, bases, workshops)) {
            for (JsonObject e : t) {
                e.add("direccionFiscal", address(e.get("direccionFiscal")));
            }
        }
        List<Order> loaded = new ArrayList<>();
        for (JsonObject w : table(s, "ordenes")) {
            Order o = new Order(text(w, "sector"));
            o.data = normalize(w.getAsJsonObject("orden"), o.sector, now);
            String since = toDate(w.get("estadoDesde"), now);
            o.estadoSince = since != null ? epoch(since) : now;
            o.asignacionSince = o.estadoSince;
            if (o.num("estadoAsignacion") == 0) {
                long secs = w.has("timeoutSegundos") ? num(w, "timeoutSegundos") : offerSeconds();
                o.deadline = now + 1000 * secs;
            }
            lastNumber.merge(o.sector, parseLong(text(o.data, "id")), Math::max);
            loaded.add(o);
        }
        for (Order o : loaded) {
            if (o.id().isEmpty()) {
                o.data.addProperty("ordenId", UUID.randomUUID().toString());
            }
            if (text(o.data, "id").isEmpty()) {
                o.data.addProperty("id", nextNumber(o.sector));
            }
            o.data.addProperty("rowver", nextRowver());
            orders.put(o.id(), o);
        }
    }

    // ---- users, tables and lookups ----

    JsonObject user(String name, String password) {
        for (JsonObject u : users) {
            if (text(u, "username").equals(name) && text(u, "password").equals(password)) {
                return u;
            }
        }
        return null;
    }

    boolean insurerLink(String sector) {
        return Boolean.TRUE.equals(insurerLink.get(sector));
    }

    void setInsurerLink(String sector, boolean on) {
        insurerLink.put(sector, on);
    }

    int offerSeconds() {
        return config.has("timeoutOfertaSecs") ? num(config, "timeoutOfertaSecs") : 900;
    }

    /** Rows of a table that belong to the sector (rows without a sector belong to every sector). */
    static List<JsonObject> bySector(List<JsonObject> table, String sector) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : table) {
            String s = text(e, "sector");
            if (s.isEmpty() || s.equals(sector)) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject find(List<JsonObject> table, String key, String value) {
        for (JsonObject e : table) {
            if (text(e, key).trim().equals(value.trim())) {
                return e;
            }
        }
        return null;
    }

    Order order(String sector, String ordenId) {
        Order o = orders.get(ordenId == null ? "" : ordenId.trim());
        return o != null && o.sector.equals(sector) ? o : null;
    }

    /** Orders the sector's user sees; confirmed rejections and cancellations (101-103, 105) leave the lists. */
    List<Order> listed(String sector) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            int ea = o.num("estadoAsignacion");
            if (o.sector.equals(sector) && ea != 101 && ea != 102 && ea != 103 && ea != 105) {
                out.add(o);
            }
        }
        return out;
    }

    /** Tab of an order by the app's rules: 6 Programadas, 1 Nuevas, 2 Activas. */
    static int tab(Order o) {
        int ea = o.num("estadoAsignacion");
        boolean scheduled = bool(o.data, "programada") || year(text(o.data, "fecha")) <= 1900;
        if (scheduled && ea >= 100) {
            return 6;
        }
        return ea < 100 ? 1 : 2;
    }

    static int timeLeft(Order o, long now) {
        if (o.num("estadoAsignacion") != 0) {
            return 0;
        }
        return (int) Math.max(0, (o.deadline - now + 999) / 1000);
    }

    /** The order as getOrden and the lists serve it, with the counters worked out for now. */
    JsonObject render(Order o, long now) {
        JsonObject r = o.data.deepCopy();
        String fecha = text(r, "fecha");
        r.addProperty("timeoutAsignacion", timeLeft(o, now));
        r.addProperty("secsEstado", (int) Math.max(0, (now - o.estadoSince) / 1000));
        r.addProperty("secsFecha", year(fecha) <= 1900 ? 0 : (int) Math.max(0, (now - epoch(fecha)) / 1000));
        return r;
    }

    /** The short form in getActiveData's "ordenes" (note esProgramada). */
    JsonObject summary(Order o, long now) {
        JsonObject d = o.data;
        JsonObject a = new JsonObject();
        for (String k : new String[] {"ordenId", "id", "idEmpresa", "idCliente", "fecha", "mensajeAseguradora",
            "idOperario", "idFlota", "rowver"}) {
            a.addProperty(k, text(d, k));
        }
        for (String k : new String[] {"estado", "estadoAsignacion", "tiempoDemora", "idAseguradora"}) {
            a.addProperty(k, num(d, k));
        }
        a.addProperty("secsEstado", (int) Math.max(0, (now - o.estadoSince) / 1000));
        a.addProperty("demora", bool(d, "demora"));
        a.addProperty("demoraVista", bool(d, "demoraVista"));
        a.addProperty("esProgramada", bool(d, "programada"));
        JsonObject rec = d.getAsJsonObject("direccionRecogida");
        a.addProperty("latitudRec", dbl(rec, "latitud"));
        a.addProperty("longitudRec", dbl(rec, "longitud"));
        return a;
    }

    /** The active order that sets an operator's state: the latest one in a working estado. */
    Order currentOrder(String sector, String operatorId) {
        Order best = null;
        for (Order o : listed(sector)) {
            int e = o.num("estado");
            boolean working = e != 0 && e != 3 && e != 10;
            if (working && text(o.data, "idOperario").equals(operatorId)
                && (best == null || o.estadoSince > best.estadoSince)) {
                best = o;
            }
        }
        return best;
    }

    // ---- changes ----

    /** Stamps a new rowver and tells the socket clients. Every change to an order ends here. */
    void touch(Order o) {
        o.data.addProperty("rowver", nextRowver());
        onChange.run();
    }

    Order create(String sector, JsonObject data, long now) {
        Order o = new Order(sector);
        o.data = data;
        o.data.addProperty("ordenId", UUID.randomUUID().toString());
        o.data.addProperty("id", nextNumber(sector));
        o.estadoSince = now;
        o.asignacionSince = now;
        if (o.num("estadoAsignacion") == 0) {
            o.deadline = now + 1000L * offerSeconds();
        }
        orders.put(o.id(), o);
        touch(o);
        return o;
    }

    void replace(Order o, JsonObject data, long now) {
        data.addProperty("ordenId", o.id());
        data.addProperty("id", text(o.data, "id"));
        if (num(data, "estado") != o.num("estado")) {
            o.estadoSince = now;
        }
        int ea = num(data, "estadoAsignacion");
        if (ea != o.num("estadoAsignacion")) {
            o.asignacionSince = now;
            o.deadline = ea == 0 ? now + 1000L * offerSeconds() : 0;
        }
        o.data = data;
        touch(o);
    }

    void remove(Order o) {
        orders.remove(o.id());
        onChange.run();
    }

    void setEstado(Order o, int estado, long now) {
        o.data.addProperty("estado", estado);
        o.estadoSince = now;
        String stamp = estado == 1 ? "fecAsignado" : estado == 2 ? "fecAceptado" : estado == 3 ? "fecRechazado"
            : estado == 4 ? "fecIniciado" : estado == 5 ? "fecLocalizado" : estado == 10 ? "fecFinalizado" : null;
        if (stamp != null) {
            o.data.addProperty(stamp, format(now));
        }
    }

    void setAsignacion(Order o, int estadoAsignacion, long now) {
        o.data.addProperty("estadoAsignacion", estadoAsignacion);
        o.asignacionSince = now;
        o.deadline = estadoAsignacion == 0 ? now + 1000L * offerSeconds() : 0;
    }

    /**
     * Time-driven changes: an offer whose time runs out is rejected for timeout (3), and while the
     * insurer link is on, the insurer answers pending requests after confirmacionAseguradoraSecs:
     * 1/2/3/6 become 100/101/102/103 and a km request (estado 50) is confirmed (51).
     */
    synchronized void tick(long now) {
        long wait = 1000L * (config.has("confirmacionAseguradoraSecs") ? num(config, "confirmacionAseguradoraSecs") : 20);
        for (Order o : new ArrayList<>(orders.values())) {
            int ea = o.num("estadoAsignacion");
            if (ea == 0 && now >= o.deadline) {
                setAsignacion(o, 3, now);
                touch(o);
                continue;
            }
            if (wait <= 0 || !insurerLink(o.sector)) {
                continue;
            }
            int answer = ea == 1 ? 100 : ea == 2 ? 101 : ea == 3 ? 102 : ea == 6 ? 103 : -1;
            if (answer > 0 && now - o.asignacionSince >= wait) {
                setAsignacion(o, answer, now);
                touch(o);
            }
            if (o.num("estado") == 50 && now - o.estadoSince >= wait) {
                setEstado(o, 51, now);
                touch(o);
            }
        }
    }

    /** The visible order number: the sector's highest so far plus one. */
    private String nextNumber(String sector) {
        return String.valueOf(lastNumber.merge(sector, 1L, Long::sum));
    }

    private String nextRowver() {
        return String.format("%016X", ++rowverSeq);
    }

    // ---- the app's order JSON ----

    /**
     * Turns an order (from the seed, or written by the app with Gson) into the shape the app reads:
     * write keys renamed to read keys, every known key present with its type, no nulls, dates
     * absent or full yyyy-MM-ddTHH:mm:ss, both addresses present.
     */
    static JsonObject normalize(JsonObject in, String sector, long now) {
        boolean gru = "GRU".equals(sector);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String k = readKey(e.getKey(), gru);
            if (k != null) {
                o.add(k, e.getValue());
            }
        }
        for (String k : TEXT) {
            o.addProperty(k, text(o, k));
        }
        for (String k : INTS) {
            o.addProperty(k, num(o, k));
        }
        for (String k : BOOLS) {
            o.addProperty(k, bool(o, k));
        }
        o.addProperty("baseImponible", dbl(o, "baseImponible"));
        for (String k : DATES) {
            setDate(o, k, now);
        }
        if (!o.has("fecha")) {
            o.addProperty("fecha", NO_DATE);
        }
        o.add("direccionRecogida", address(o.get("direccionRecogida")));
        o.add("direccionEntrega", address(o.get("direccionEntrega")));
        if (gru) {
            for (String k : GRU_TEXT) {
                o.addProperty(k, text(o, k));
            }
            for (String k : GRU_DOUBLES) {
                o.addProperty(k, dbl(o, k));
            }
            o.addProperty("repInsitu", bool(o, "repInsitu"));
        } else {
            for (String k : TAX_TEXT) {
                o.addProperty(k, text(o, k));
            }
            for (String k : TAX_COUNTS) {
                o.addProperty(k, intText(o, k, ""));
            }
            o.addProperty("estadoRegistroComunicaciones", intText(o, "estadoRegistroComunicaciones", "0"));
            o.addProperty("kmsCia", dbl(o, "kmsCia"));
        }
        noNulls(o);
        return o;
    }

    /** Read key for a key the app writes (Java field names); null for keys to drop. */
    private static String readKey(String k, boolean gru) {
        switch (k) {
            case "mVar":
            case "FechaRecibidoPda":
                return null;
            case "nomAseg":
                return gru ? k : "nomaseg";
            case "apeAseg":
                return gru ? k : "apeaseg";
            case "IdpoblacionLej":
                return gru ? k : "idpoblacionLej";
            case "IdprovinciaLej":
                return gru ? k : "idprovinciaLej";
            case "IdpaisLej":
                return gru ? k : "idpaisLej";
            case "kmsCia":
                return gru ? "KmsCia" : k;
            case "kms":
                return gru ? "Kms" : k;
            case "kmsExt":
                return gru ? "KmsExt" : k;
            default:
                return k;
        }
    }

    static JsonObject address(JsonElement v) {
        JsonObject a = new JsonObject();
        if (v != null && v.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                a.add("idPoblacion".equals(e.getKey()) ? "idpoblacion" : e.getKey(), e.getValue());
            }
        }
        for (String k : ADDRESS_TEXT) {
            a.addProperty(k, text(a, k));
        }
        a.addProperty("latitud", dbl(a, "latitud"));
        a.addProperty("longitud", dbl(a, "longitud"));
        noNulls(a);
        return a;
    }

    private static void noNulls(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) {
            if (o.get(k).isJsonNull()) {
                o.addProperty(k, "");
            }
        }
    }

    // ---- dates ----

    static String format(long epochMs) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), ZoneId.systemDefault()).format(FMT);
    }

    static long epoch(String local) {
        return LocalDateTime.parse(local.substring(0, 19), FMT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static int year(String date) {
        try {
            return Integer.parseInt(date.substring(0, 4));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Replaces a date key by its full local form, or removes it when it holds no date. */
    static void setDate(JsonObject o, String key, long now) {
        String d = toDate(o.get(key), now);
        if (d == null) {
            o.remove(key);
        } else {
            o.addProperty(key, d);
        }
    }

    /**
     * Accepts "now", "now-30m" (s, m, h, d), the app's "/Date(ms+hhmm)/" (the instant, shown in this
     * server's zone like every other date) and "yyyy-MM-ddTHH:mm:ss..."; anything else is no date.
     */
    static String toDate(JsonElement v, long now) {
        if (v == null || !v.isJsonPrimitive()) {
            return null;
        }
        String s = v.getAsString().trim();
        if (s.startsWith("now")) {
            long at = now;
            Matcher m = OFFSET.matcher(s.substring(3));
            if (m.matches()) {
                long n = Long.parseLong(m.group(2));
                long unit = "s".equals(m.group(3)) ? 1000 : "m".equals(m.group(3)) ? 60_000
                    : "h".equals(m.group(3)) ? 3_600_000 : 86_400_000;
                at += ("-".equals(m.group(1)) ? -1 : 1) * n * unit;
            }
            return format(at);
        }
        Matcher m = MS_DATE.matcher(s);
        if (m.matches()) {
            return format(Long.parseLong(m.group(1)));
        }
        if (s.length() >= 19) {
            try {
                LocalDateTime.parse(s.substring(0, 19), FMT);
                return s.substring(0, 19);
            } catch (DateTimeParseException e) {
                return null;
            }
        }
        return null;
    }

    // ---- typed reads that never fail ----

    static List<JsonObject> table(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key) && seed.get(key).isJsonArray()) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static String text(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    static double dbl(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        if (v == null || !v.isJsonPrimitive()) {
            return 0;
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        try {
            return Double.parseDouble(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        if (v == null || !v.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        String s = p.getAsString().trim();
        return s.equalsIgnoreCase("true") || (p.isNumber() && p.getAsDouble() != 0);
    }

    /** "" or an integer string, as the app's Integer.valueOf needs. */
    private static String intText(JsonObject o, String k, String empty) {
        String s = text(o, k).trim();
        try {
            double d = Double.parseDouble(s);
            return d == Math.rint(d) && d >= 0 ? String.valueOf((long) d) : empty;
        } catch (NumberFormatException e) {
            return empty;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
