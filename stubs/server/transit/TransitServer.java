/*
 * Stand-in for the app's transit server, which can't be had here. It speaks the app's protocol
 * (the one ServerRequestHandler uses) on http://127.0.0.1:8080. Cities, routes, buses, seat
 * layouts, pickup stages, users, communities, FAQ and terms come from transit-data.json (path
 * from system property "transit.data", default stubs/server/transit-data.json relative to the
 * working directory). Bookings and sessions live in memory only and are lost when it stops.
 *
 * GET  /{resource}?query_id=..&param_args=key:value,key:value
 * POST /{resource} or /{resource}/{action} with a JSON object body
 * Replies: {"status":"SUCCESS","data":...} or {"status":"ERROR","message":"..."}
 */
package transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONObject;

public class TransitServer {
    public static final int PORT = 8080;
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static TransitServer instance;

    /** One bus of a route, with its position in the data file. */
    private record Bus(int order, String originId, String destId, JSONObject data) {
        String id() { return data.optString("id"); }
    }

    /** A ticket made by TENTATIVE_BOOKING. */
    private record Ticket(String id, String ticketNo, String operatorTicketNo, List<String> seatIds) {}

    private final JSONObject data;
    private final Map<String, JSONObject> cities = new LinkedHashMap<>();
    private final List<Bus> buses = new ArrayList<>();
    private final Map<String, Bus> busById = new HashMap<>();
    private final Map<String, String> seatStatus = new ConcurrentHashMap<>(); // seat id -> HELD/BOOKED
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();   // session id -> user id
    private final AtomicInteger ticketCounter = new AtomicInteger(1000);
    private final HttpServer http;

    private TransitServer(Path dataFile) throws Exception {
        data = new JSONObject(Files.readString(dataFile, StandardCharsets.UTF_8));
        JSONArray cs = data.getJSONArray("cities");
        for (int i = 0; i < cs.length(); i++) cities.put(cs.getJSONObject(i).getString("id"), cs.getJSONObject(i));
        JSONArray routes = data.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            JSONObject route = routes.getJSONObject(i);
            JSONArray bs = route.getJSONArray("buses");
            for (int j = 0; j < bs.length(); j++) {
                Bus bus = new Bus(buses.size(), route.getString("origin_id"), route.getString("destination_id"), bs.getJSONObject(j));
                buses.add(bus);
                busById.put(bus.id(), bus);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "transit-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        // The JDK's HTTP-Dispatcher thread copies the daemon flag of the thread that starts the
        // server; starting from a daemon thread lets a JVM that started it in-process exit.
        Thread starter = new Thread(http::start, "transit-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized TransitServer start() {
        if (instance == null) {
            Path file = Path.of(System.getProperty("transit.data", "stubs/server/transit-data.json"));
            try {
                instance = new TransitServer(file);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot start transit stand-in (data " + file.toAbsolutePath() + ")", e);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot start transit stand-in (data " + file.toAbsolutePath() + ")", e);
            }
        }
        return instance;
    }

    /** Stops the server and forgets it, so start() makes a fresh one. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Transit stand-in server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            String[] parts = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String resource = parts[0];
            String session = ex.getRequestHeaders().getFirst("session_id");
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = post(resource, parts.length > 1 ? parts[1] : "", body.isBlank() ? new JSONObject() : new JSONObject(body));
            } else {
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                reply = get(resource, query.getOrDefault("query_id", ""), parseParams(query.getOrDefault("param_args", "")), session);
            }
        } catch (Exception e) {
            reply = errorReply(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** "key:value,key:value" - split on ',' then on the first ':'. */
    private static Map<String, String> parseParams(String paramArgs) {
        Map<String, String> map = new HashMap<>();
        for (String pair : paramArgs.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) map.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
        }
        return map;
    }

    private static JSONObject ok(Object payload) throws Exception {
        return new JSONObject().put("status", "SUCCESS").put("data", payload);
    }

    private static JSONObject errorReply(String message) {
        try {
            return new JSONObject().put("status", "ERROR").put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String need(Map<String, String> params, String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("Missing parameter " + key);
        return v;
    }

    private static LocalDate date(String dmy) {
        try {
            return LocalDate.parse(dmy, DMY);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid date " + dmy + " (expected dd-MM-yyyy)");
        }
    }

    // ---------------------------------------------------------------- GET queries

    private JSONObject get(String resource, String queryId, Map<String, String> p, String session) throws Exception {
        String call = resource + " " + queryId;
        switch (call) {
            case "city QUERY_SYNC_DATA": {
                String since = p.getOrDefault("last_update_time", "");
                long after = since.isEmpty() ? Long.MIN_VALUE : Long.parseLong(since);
                JSONArray out = new JSONArray();
                for (JSONObject c : cities.values()) {
                    if (c.optLong("last_update_time") > after) {
                        out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                                .put("last_update_time", c.optLong("last_update_time")));
                    }
                }
                return ok(out);
            }
            case "bus_schedule QUERY_GET_BUS_FOR_NEXT_24HRS": {
                LocalDate day = date(need(p, "travel_date"));
                List<Bus> route = route(need(p, "from_city"), need(p, "to_city"));
                return ok(schedules(route, day, null, null));
            }
            case "bus_schedule QUERY_GET_BUS_BY_TIMESLOT_TYPE": {
                LocalDate day = date(need(p, "schedule_date_str"));
                String slot = need(p, "time_slot").replace('-', ':');
                return ok(schedules(buses, day, slot, need(p, "bus_type")));
            }
            case "bus_time_slot QUERY_GET_BUS_TYPE": {
                JSONArray out = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (Bus b : route(need(p, "from_city"), need(p, "to_city"))) {
                    String type = b.data().getString("bus_type");
                    if (seen.contains(type)) continue;
                    seen.add(type);
                    out.put(new JSONObject().put("bus_type", type).put("bus_description", b.data().optString("bus_description")));
                }
                return ok(out);
            }
            case "bus_time_slot QUERY_GET_BUS_TIME": {
                List<Bus> route = route(need(p, "from_city"), need(p, "to_city"));
                TreeMap<LocalDate, TreeMap<String, Double>> fares = new TreeMap<>();
                LocalDate today = LocalDate.now(IST);
                for (int d = 0; d < 3; d++) {
                    JSONArray day = schedules(route, today.plusDays(d), null, null);
                    for (int i = 0; i < day.length(); i++) {
                        JSONObject s = day.getJSONObject(i);
                        fares.computeIfAbsent(today.plusDays(d), k -> new TreeMap<>())
                                .merge(s.getString("dep_time"), s.optDouble("customer_price"), Math::min);
                    }
                }
                JSONArray out = new JSONArray();
                for (Map.Entry<LocalDate, TreeMap<String, Double>> day : fares.entrySet()) {
                    for (Map.Entry<String, Double> slot : day.getValue().entrySet()) {
                        out.put(new JSONObject().put("bus_date_str", day.getKey().format(DMY))
                                .put("bus_time", slot.getKey()).put("fare", slot.getValue().doubleValue()));
                    }
                }
                return ok(out);
            }
            case "bus_seat QUERY_GET_BY_SCHEDULE_ID": {
                String scheduleId = need(p, "schedule_id");
                Bus bus = busOf(scheduleId);
                return ok(bus == null ? new JSONArray() : seats(scheduleId, bus));
            }
            case "bus_schedule_stage QUERY_GET_BY_SCHEDULE_ID": {
                Bus bus = busOf(need(p, "schedule_id"));
                JSONArray out = new JSONArray();
                JSONArray stages = bus == null ? null : bus.data().optJSONArray("stages");
                for (int i = 0; stages != null && i < stages.length(); i++) {
                    JSONObject s = stages.getJSONObject(i);
                    out.put(new JSONObject().put("id", s.getString("id")).put("name", s.optString("name"))
                            .put("address", s.optString("address")).put("stage_time", s.optString("stage_time"))
                            .put("mobile_no", s.optString("mobile_no")));
                }
                return ok(out);
            }
            case "community QUERY_GET_BY_USER_ID": {
                String userId = session == null ? null : sessions.get(session);
                if (userId == null) return errorReply("SESSION-EXPIRED");
                JSONArray all = data.getJSONArray("communities");
                JSONArray out = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (!userId.equals(c.optString("user_id"))) continue;
                    JSONObject r = new JSONObject().put("id", c.getString("id")).put("parent_id", c.getString("id"))
                            .put("community_id", c.getString("id")).put("name", c.optString("name"))
                            .put("type", c.optString("type")).put("community_type", c.optString("community_type"))
                            .put("sub_type", c.optString("sub_type")).put("user_id", userId)
                            .put("feature_product_available", c.optString("feature_product_available", "N"));
                    if (c.has("state")) r.put("state", c.getString("state"));
                    out.put(r);
                }
                return ok(out);
            }
            case "faq QUERY_ALL":
            case "tc QUERY_ALL": {
                JSONArray items = data.getJSONArray(resource);
                JSONArray out = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String html = Base64.getEncoder().encodeToString(item.optString("html").getBytes(StandardCharsets.UTF_8));
                    out.put(new JSONObject().put("id", item.getString("id")).put("title", item.optString("title")).put("description", html));
                }
                return ok(out);
            }
            default:
                boolean known = List.of("city", "bus_schedule", "bus_time_slot", "bus_seat", "bus_schedule_stage",
                        "community", "faq", "tc").contains(resource);
                return errorReply(known ? "Unknown query_id '" + queryId + "' for resource '" + resource + "'"
                        : "Unknown resource '" + resource + "'");
        }
    }

    /** Buses of the route between the two named cities (case-insensitive), in data order. */
    private List<Bus> route(String from, String to) {
        List<Bus> out = new ArrayList<>();
        for (Bus b : buses) {
            if (cityName(b.originId()).equalsIgnoreCase(from) && cityName(b.destId()).equalsIgnoreCase(to)) out.add(b);
        }
        return out;
    }

    private String cityName(String id) {
        JSONObject c = cities.get(id);
        return c == null ? "" : c.optString("name");
    }

    /** Bus of a schedule id "<busId>-<yyyyMMdd>", or null if it names no bus or date. */
    private Bus busOf(String scheduleId) {
        int dash = scheduleId.lastIndexOf('-');
        if (dash < 0) return null;
        try {
            LocalDate.parse(scheduleId.substring(dash + 1), YMD);
        } catch (DateTimeParseException e) {
            return null;
        }
        return busById.get(scheduleId.substring(0, dash));
    }

    /** Schedule records of the given buses on a day, optionally filtered by slot and bus type. */
    private JSONArray schedules(List<Bus> candidates, LocalDate day, String slot, String busType) throws Exception {
        List<Bus> picked = new ArrayList<>();
        for (Bus b : candidates) {
            if (slot != null && !slot.equals(b.data().optString("dep_time"))) continue;
            if (busType != null && !busType.equals(b.data().optString("bus_type"))) continue;
            picked.add(b);
        }
        picked.sort(Comparator.comparing((Bus b) -> b.data().optString("dep_time")).thenComparingInt(Bus::order));
        JSONArray out = new JSONArray();
        for (Bus b : picked) out.put(schedule(b, day));
        return out;
    }

    private JSONObject schedule(Bus bus, LocalDate day) throws Exception {
        JSONObject b = bus.data();
        String id = bus.id() + "-" + day.format(YMD);
        JSONArray seats = seats(id, bus);
        double lowest = Double.MAX_VALUE;
        long available = 0;
        for (int i = 0; i < seats.length(); i++) {
            JSONObject s = seats.getJSONObject(i);
            if ("PASSEGE".equals(s.optString("seat_type"))) continue;
            lowest = Math.min(lowest, s.optDouble("customer_price"));
            if ("AVAILABLE".equals(s.optString("status"))) available++;
        }
        String dep = b.getString("dep_time"), arr = b.getString("arr_time");
        LocalDate arrDay = arr.compareTo(dep) < 0 ? day.plusDays(1) : day;
        return new JSONObject().put("id", id)
                .put("origin_name", cityName(bus.originId())).put("destination_name", cityName(bus.destId()))
                .put("origin_id", bus.originId()).put("destination_id", bus.destId())
                .put("schedule_date_str", day.format(DMY)).put("schedule_date", noonUtc(day))
                .put("arr_date_str", arrDay.format(DMY)).put("arr_date", noonUtc(arrDay))
                .put("time_slot", dep).put("dep_time", dep).put("arr_time", arr)
                .put("bus_type", b.getString("bus_type"))
                .put("lower_upper", "sleeper2deck".equals(b.optString("layout")) ? "Y" : "N")
                .put("operator_name", b.optString("operator_name")).put("operator_mobile_no", b.optString("operator_mobile_no"))
                .put("bus_description", b.optString("bus_description"))
                .put("reference_bus_type_str", b.optString("reference_bus_type_str"))
                .put("customer_price", lowest == Double.MAX_VALUE ? 0.0 : lowest)
                .put("available_seats", available);
    }

    private static long noonUtc(LocalDate day) {
        return day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** The seat grid of a schedule, generated from the bus's layout kind, with live status. */
    private JSONArray seats(String scheduleId, Bus bus) throws Exception {
        JSONObject b = bus.data();
        String layout = b.getString("layout");
        int rows = (int) b.optLong("rows", 8);
        List<String> lady = new ArrayList<>();
        JSONArray ls = b.optJSONArray("lady_seats");
        for (int i = 0; ls != null && i < ls.length(); i++) lady.add(ls.optString(i));
        JSONArray out = new JSONArray();
        int berth = 0;
        for (int r = 0; r < rows; r++) {
            switch (layout) {
                case "seater5", "seater4" -> {
                    int[] cols = layout.equals("seater5") ? new int[] {0, 1, 3, 4} : new int[] {0, 1, 3};
                    for (int i = 0; i < cols.length; i++) {
                        out.put(seat(scheduleId, (r + 1) + "" + "ABCD".charAt(i), "SS", r, cols[i], b, false, lady));
                    }
                    out.put(passage(scheduleId, r, 2));
                }
                case "sleeper2deck" -> {
                    int first = berth;
                    for (int c : new int[] {0, 2, 3}) out.put(seat(scheduleId, "L" + (++berth), "LB", r, c, b, false, lady));
                    berth = first;
                    for (int c : new int[] {0, 2, 3}) out.put(seat(scheduleId, "U" + (++berth), "UB", r, c, b, true, lady));
                    out.put(passage(scheduleId, r, 1));
                }
                default -> throw new IllegalStateException("Unknown layout '" + layout + "' for bus " + bus.id());
            }
        }
        return out;
    }

    private JSONObject seat(String scheduleId, String seatNo, String type, int row, int col, JSONObject bus,
                            boolean upper, List<String> lady) throws Exception {
        double fare = upper && bus.has("upper_actual_fare") ? bus.optDouble("upper_actual_fare") : bus.optDouble("actual_fare", 0);
        double discount = upper && bus.has("upper_discount") ? bus.optDouble("upper_discount") : bus.optDouble("discount", 0);
        String id = scheduleId + "-" + seatNo;
        return new JSONObject().put("id", id).put("seat_no", seatNo).put("seat_type", type)
                .put("row", row).put("col", col)
                .put("status", seatStatus.getOrDefault(id, "AVAILABLE"))
                .put("lady_seat", lady.contains(seatNo) ? "Y" : "N")
                .put("actual_fare", fare).put("discount", discount)
                .put("final_price", fare - discount).put("customer_price", fare - discount);
    }

    private static JSONObject passage(String scheduleId, int row, int col) throws Exception {
        return new JSONObject().put("id", scheduleId + "-P" + row + "-" + col).put("seat_no", "")
                .put("seat_type", "PASSEGE").put("row", row).put("col", col).put("status", "")
                .put("lady_seat", "N").put("actual_fare", 0.0).put("discount", 0.0)
                .put("final_price", 0.0).put("customer_price", 0.0);
    }

    // ---------------------------------------------------------------- POST actions

    private JSONObject post(String resource, String action, JSONObject body) throws Exception {
        switch (resource + "/" + action) {
            case "login/":
                return login(body);
            case "ticket/TENTATIVE_BOOKING":
                return tentative(body);
            case "ticket/CONFIRM_BOOKING":
                return confirm(body);
            default:
                return errorReply(action.isEmpty() ? "Unknown resource '" + resource + "' for POST"
                        : "Unknown action '" + action + "' for resource '" + resource + "'");
        }
    }

    private JSONObject login(JSONObject body) throws Exception {
        String email = body.optString("email_id"), password = body.optString("password");
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!email.isEmpty() && !password.isEmpty()
                    && email.equalsIgnoreCase(u.optString("email_id")) && password.equals(u.optString("password"))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, u.getString("id"));
                return ok(new JSONObject().put("id", u.getString("id")).put("email_id", u.getString("email_id"))
                        .put("session_id", session));
            }
        }
        return errorReply("Invalid username or password");
    }

    private synchronized JSONObject tentative(JSONObject ticket) throws Exception {
        String scheduleId = ticket.optString("schedule_id");
        Bus bus = busOf(scheduleId);
        if (bus == null) return errorReply("Unknown schedule '" + scheduleId + "'");
        JSONArray wanted = ticket.optJSONArray("seats");
        if (wanted == null || wanted.length() == 0) return errorReply("No seats selected");
        JSONArray grid = seats(scheduleId, bus);
        List<String> seatIds = new ArrayList<>();
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject w = wanted.getJSONObject(i);
            String seatNo = w.optString("seat_no");
            String id = w.optString("id").isEmpty() ? scheduleId + "-" + seatNo : w.optString("id");
            JSONObject real = null;
            for (int j = 0; j < grid.length(); j++) {
                JSONObject g = grid.getJSONObject(j);
                if (id.equals(g.getString("id")) && !"PASSEGE".equals(g.optString("seat_type"))) real = g;
            }
            if (real == null) return errorReply("Seat " + (seatNo.isEmpty() ? id : seatNo) + " is not on this bus");
            if (!"AVAILABLE".equals(real.getString("status")) || seatIds.contains(id)) {
                return errorReply("Seat " + real.getString("seat_no") + " is no longer available");
            }
            seatIds.add(id);
        }
        int n = ticketCounter.incrementAndGet();
        Ticket t = new Ticket(String.valueOf(n), "TKT-" + n, "OP-" + bus.id() + "-" + n, seatIds);
        for (String id : seatIds) seatStatus.put(id, "HELD");
        tickets.put(t.id(), t);
        return ok(withTicketIds(ticket, t));
    }

    private synchronized JSONObject confirm(JSONObject ticket) throws Exception {
        Ticket t = tickets.get(ticket.optString("id"));
        if (t == null) return errorReply("Unknown ticket '" + ticket.optString("id") + "'");
        if (ticket.optString("payment_reference_no").isBlank()) return errorReply("Payment reference missing");
        for (String id : t.seatIds()) seatStatus.put(id, "BOOKED");
        return ok(withTicketIds(ticket, t));
    }

    private static JSONObject withTicketIds(JSONObject posted, Ticket t) throws Exception {
        return posted.put("id", t.id()).put("ticket_no", t.ticketNo()).put("operator_ticket_no", t.operatorTicketNo());
    }
}
