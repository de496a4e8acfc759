/*
 * Stand-in for the app's backend, which can't be had. A small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) on 127.0.0.1 that serves every endpoint the app calls from a
 * JSON data file (stubs/data.json) and keeps what the app changes in memory. It is not the real
 * service and holds no key for any licence: device login accepts only the data file's accounts.
 *
 * Run: java -cp <test-classes>:<gson jar> standin.StandInServer <port> <data file>
 * Tests: StandInServer.start(0, path) gives a running instance; port(), state(), stop().
 *
 * Rules (plain, chosen here):
 * - Tokens are unsigned JWTs (header.payload.nonce, base64url JSON). The server keeps the tokens
 *   it issued and refuses any other or expired one with 401.
 * - Device token: checklist questions, question groups, checklist instance creation, NFC lookup.
 *   Staff token: tasks, actions, updates, locations, staff list, linking a checklist to an action.
 *   Answer upload and the complete status need none (the app sends none), nor do the plan images of
 *   the overlay questions (GET /static/images/<options>, a plain placeholder PNG for each plan the
 *   data file's checklists name).
 * - A task is "closed" when status_id is 3 (Cancelled) or 4 (Completed), "scheduled" when not
 *   closed and start_time is in the future, else "active". Deleted tasks are never listed.
 * - Lists hold the tasks of one site (site_id, else the caller's device site) that are assigned
 *   to the given staff member (assigned_to_id, else the caller) or to nobody; api/user/v1/tasks
 *   (the unassigned tasks screen's list) is such a list, of every state.
 * - Times are "yyyy-MM-dd'T'HH:mm:ss" UTC; in the data file "now", "now-3d", "now+2h" are
 *   turned into times when it is loaded.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
    private static final long TOKEN_SECONDS = 12 * 3600;

    /** Who a token was issued to: a device, or a staff member logged in on a device. */
    record Session(JsonObject device, JsonObject staff, long exp) {
    }

    record Reply(int code, String type, String body) {
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Path uploads;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int nextId = 1000;

    private StandInServer(JsonObject data, Path uploads) {
        this.data = data;
        this.uploads = uploads;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: standin.StandInServer <port> <data file>");
            System.exit(2);
        }
        StandInServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stand-in server ready on http://127.0.0.1:" + s.port() + "/ (data " + args[1] + ")");
    }

    /** Loads the data file and listens on 127.0.0.1 at port (0 picks a free one). */
    public static StandInServer start(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        resolveTimes(data);
        for (String k : new String[]{"checklist_instances", "answers"}) {
            if (!data.has(k)) data.add(k, new JsonArray());
        }
        StandInServer s = new StandInServer(data, Files.createTempDirectory("standin-uploads-"));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored state: the data file as changed by the requests, plus checklist_instances and answers. */
    public synchronized JsonObject state() {
        return data.deepCopy();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            synchronized (this) {
                r = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            r = fail(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = r.body().getBytes(r.type().startsWith("image/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type() + "; charset=utf-8");
        ex.sendResponseHeaders(r.code(), bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Reply route(HttpExchange ex, String method, String path) throws IOException {
        Map<String, String> q = Forms.urlencoded(ex.getRequestURI().getRawQuery());
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");
        String[] m;
        // Logins need no token.
        if (post && path.equals("/api/v3/device/login")) return deviceLogin(json(ex));
        if (post && path.equals("/api/v3/auth/staff")) return staffLogin(json(ex));
        // Checklist answers and the complete status are sent without a token.
        if (post && path.equals("/api/answer.json")) return uploadAnswer(ex);
        if (put && (m = match("/api/checklist-instance\\.json/([^/]+)", path)) != null) return completeInstance(m[0], form(ex));
        if (get && (m = match("/static/images/(.+)", path)) != null) return planImage(m[0]);

        if (path.startsWith("/api/v2/device/") || path.startsWith("/api/question-group") || path.equals("/api/v2/checklist-instance") || path.equals("/api/v2/nfc-device")) {
            Session d = auth(ex, false);
            if (d == null) return unauthorized();
            if (get && (m = match("/api/v2/device/checklist\\.json/([^/]+)", path)) != null) return checklist(m[0]);
            if (get && (m = match("/api/question-group\\.json/slug/([^/]+)", path)) != null) return questionGroup(m[0]);
            if (post && path.equals("/api/v2/checklist-instance")) return createInstance(form(ex));
            if (get && path.equals("/api/v2/nfc-device")) return nfcTag(q.get("id"));
            return fail(404, "Not found");
        }

        Session s = auth(ex, true);
        if (s == null) return unauthorized();
        if (get && path.equals("/api/v2/staff-api")) return staffList(q.get("slug"));
        if (get && path.equals("/tasks/active")) return tasks(s, "active", q);
        if (get && path.equals("/tasks/scheduled")) return tasks(s, "scheduled", q);
        if (get && path.equals("/tasks")) return tasks(s, q.getOrDefault("state", ""), q);
        if (get && path.equals("/api/user/v1/tasks")) return tasks(s, "", q);
        if (put && (m = match("/tasks/actions/([^/]+)", path)) != null) return updateAction(s, m[0], json(ex));
        if (get && (m = match("/tasks/([^/]+)/actions", path)) != null) return actions(m[0]);
        if (get && (m = match("/tasks/([^/]+)/updates", path)) != null) return updates(m[0]);
        if (put && (m = match("/tasks/([^/]+)", path)) != null) return updateTask(s, m[0], json(ex));
        if (post && (m = match("/tasks/([^/]+)/actions/checklist-instance", path)) != null) return linkChecklist(m[0], json(ex));
        if (get && (m = match("/locations/client/([^/]+)", path)) != null) return locations(m[0]);
        if (get && (m = match("/locations/([^/]+)", path)) != null) return location(m[0]);
        return fail(404, "Not found");
    }

    // ---- logins ----

    private Reply deviceLogin(JsonObject req) {
        JsonObject d = find("devices", "username", str(req, "username"));
        if (d == null || !str(d, "password").equals(str(req, "password"))) {
            return new Reply(401, "text/plain", "Invalid username or password");
        }
        if (!d.get("licensed").getAsBoolean()) return new Reply(403, "text/plain", "Device no longer licensed");
        JsonObject site = find("sites", "id", str(d, "site_id"));
        JsonObject claims = obj("device_id", d.get("id"), "client_id", d.get("client_id"), "site_id", str(d, "site_id"),
                "site_slug", site == null ? "" : str(site, "slug"), "device_name", str(d, "name"));
        return ok(obj("token", issue(claims, d, null), "success", true, "message", "Device logged in"));
    }

    private Reply staffLogin(JsonObject req) {
        JsonObject d = find("devices", "username", str(req, "imei"));
        if (d == null || !d.get("licensed").getAsBoolean()) return new Reply(403, "text/plain", "Device no longer licensed");
        JsonObject st = null;
        String tag = str(req, "tag_id");
        for (JsonElement e : data.getAsJsonArray("staff")) {
            JsonObject o = e.getAsJsonObject();
            boolean byPin = !str(req, "employee_number").isEmpty() && str(o, "employee_number").equals(str(req, "employee_number"))
                    && str(o, "pin").equals(str(req, "pin"));
            boolean byTag = !tag.isEmpty() && str(o, "tag_id").equalsIgnoreCase(tag);
            if ((byPin || byTag) && str(o, "site_id").equals(str(d, "site_id"))) st = o;
        }
        if (st == null) return new Reply(401, "text/plain", "Invalid credentials");
        if (!str(req, "pushy_id").isEmpty()) st.addProperty("pushy_id", str(req, "pushy_id"));
        JsonObject claims = obj("id", st.get("id"), "name", str(st, "first_name") + " " + str(st, "last_name"));
        return ok(obj("jwt", issue(claims, d, st), "success", true, "message", "Staff logged in"));
    }

    private String issue(JsonObject claims, JsonObject device, JsonObject staff) {
        long exp = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        claims.addProperty("exp", exp);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(nonce);
        sessions.put(token, new Session(device, staff, exp));
        return token;
    }

    /** The session of the request's Bearer token if this server issued it, it is unexpired and of the kind asked. */
    private Session auth(HttpExchange ex, boolean staff) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        Session s = sessions.get(h.substring(7).trim());
        if (s == null || s.exp() < System.currentTimeMillis() / 1000 || (s.staff() != null) != staff) return null;
        return s;
    }

    // ---- staff, tasks, locations ----

    private Reply staffList(String slug) {
        JsonObject site = find("sites", "slug", slug);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("staff")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (site == null || !str(o, "site_id").equals(str(site, "id"))) continue;
            o.remove("pin");
            o.remove("tag_id");
            out.add(o);
        }
        return ok(list(out));
    }

    static String stateOf(JsonObject t) {
        int status = t.get("status_id").getAsInt();
        if (status == 3 || status == 4) return "closed";
        String start = str(t, "start_time");
        return !start.isEmpty() && parse(start).isAfter(now()) ? "scheduled" : "active";
    }

    private Reply tasks(Session s, String state, Map<String, String> q) {
        String site = q.getOrDefault("site_id", str(s.device(), "site_id"));
        String assignee = q.containsKey("assigned_to_id") ? q.get("assigned_to_id") : str(s.staff(), "id");
        String since = q.get("updated_since");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("deleted").getAsBoolean() || !str(t, "site_id").equals(site)) continue;
            if (!state.isEmpty() && !state.equals(stateOf(t))) continue;
            String to = str(t, "assigned_to_id");
            if (!assignee.isEmpty() && !to.isEmpty() && !to.equals(assignee)) continue;
            String changed = str(t, "updated_time").isEmpty() ? str(t, "created_time") : str(t, "updated_time");
            if (since != null && !since.isEmpty() && parse(changed).isBefore(parse(since))) continue;
            out.add(taskView(t));
        }
        return ok(list(out));
    }

    private Reply actions(String taskId) {
        JsonObject t = find("tasks", "id", taskId);
        return t == null ? fail(404, "Task not found") : ok(list(actionsOf(t)));
    }

    private Reply updates(String taskId) {
        JsonObject t = find("tasks", "id", taskId);
        return t == null ? fail(404, "Task not found") : ok(list(t.getAsJsonArray("updates").deepCopy()));
    }

    private static final String[] REQUIRED_FIELDS = {"deleted", "title", "description", "status_id", "priority_id"};
    private static final String[] NULLABLE_FIELDS = {"assigned_to_id", "location_id", "start_time", "end_time"};

    /** Applies a TaskUpdateRequest; an absent nullable field means null (the app's Gson drops nulls). */
    private Reply updateTask(Session s, String taskId, JsonObject req) {
        JsonObject t = find("tasks", "id", taskId);
        if (t == null) return fail(404, "Task not found");
        JsonObject changed = new JsonObject();
        for (String f : REQUIRED_FIELDS) {
            if (req.has(f) && !req.get(f).isJsonNull()) change(t, f, req.get(f), changed);
        }
        for (String f : NULLABLE_FIELDS) {
            JsonElement v = req.has(f) ? req.get(f) : JsonNull.INSTANCE;
            if (f.equals("location_id") && v.isJsonPrimitive()) v = new JsonPrimitive(v.getAsString());
            change(t, f, v, changed);
        }
        for (String f : new String[]{"gps_latitude", "gps_longitude"}) if (req.has(f)) t.add(f, req.get(f));
        String note = str(req, "note");
        if (changed.size() > 0 || !note.isEmpty()) {
            if (!note.isEmpty()) t.addProperty("last_note", note);
            record(s, t, note, changed);
        }
        return ok(obj("success", true, "message", changed.size() > 0 || !note.isEmpty() ? "Task updated" : "No changes", "data", taskView(t)));
    }

    private static void change(JsonObject t, String f, JsonElement v, JsonObject changed) {
        JsonElement old = t.has(f) ? t.get(f) : JsonNull.INSTANCE;
        if (old.equals(v)) return;
        changed.add(f, obj("old", old, "new", v));
        t.add(f, v);
    }

    private void record(Session s, JsonObject t, String note, JsonObject changed) {
        String now = now().format(TIME);
        t.add("updated_by", s.staff().get("id"));
        t.addProperty("updated_time", now);
        t.getAsJsonArray("updates").add(obj("id", nextId++, "note", note, "updated_fields", changed,
                "updated_by", s.staff().get("id"), "updated_time", now));
    }

    private Reply updateAction(Session s, String actionId, JsonObject req) {
        JsonObject[] ta = findAction(actionId);
        if (ta == null) return fail(404, "Action not found");
        JsonObject t = ta[0], a = ta[1];
        String status = str(req, "status");
        if (status.isEmpty()) return fail(400, "status is required");
        if (!status.equals(str(a, "status"))) {
            String now = now().format(TIME);
            JsonObject changed = obj("action_status", obj("old", str(a, "status"), "new", status));
            a.addProperty("status", status);
            a.addProperty("updated_time", now);
            a.add("updated_by", s.staff().get("id"));
            a.add("completed_at", status.equals("Completed") ? new JsonPrimitive(now) : JsonNull.INSTANCE);
            record(s, t, "Action: " + str(a, "description"), changed);
        }
        return ok(list(actionsOf(t)));
    }

    private Reply linkChecklist(String actionId, JsonObject req) {
        JsonObject[] ta = findAction(actionId);
        if (ta == null) return fail(404, "Action not found");
        String slug = str(req, "checklist_instance_slug");
        if (find("checklist_instances", "slug", slug) == null) return fail(404, "Checklist instance not found");
        ta[1].addProperty("checklist_instance_slug", slug);
        return ok(obj("message", "Checklist instance linked", "success", true));
    }

    private Reply locations(String clientId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("locations")) {
            if (str(e.getAsJsonObject(), "client_id").equals(clientId)) out.add(e.deepCopy());
        }
        return ok(list(out));
    }

    private Reply location(String id) {
        JsonObject l = find("locations", "id", id);
        if (l == null) return fail(404, "Location not found");
        return ok(obj("message", "OK", "success", true, "data", l.deepCopy()));
    }

    // ---- checklist portal ----

    private Reply checklist(String slug) {
        JsonObject c = find("checklists", "slug", slug);
        if (c == null) return fail(404, "Checklist not found");
        return ok(obj("id", c.get("id"), "questions", c.get("questions").deepCopy(), "msg", "OK", "success", true));
    }

    private Reply questionGroup(String slug) {
        JsonObject g = find("question_groups", "slug", slug);
        if (g == null) return fail(404, "Question group not found");
        return ok(obj("name", g.get("name"), "msg", "OK", "questions", g.get("questions").deepCopy(), "success", true));
    }

    private Reply createInstance(Map<String, String> f) {
        JsonObject c = find("checklists", "slug", f.get("slug"));
        if (c == null) return fail(404, "Checklist not found");
        int id = nextId++;
        JsonObject i = obj("instance_id", id, "slug", "ci-" + id + "-" + Long.toHexString(random.nextLong() & 0xffffffL),
                "checklist_slug", f.get("slug"), "status_id", 1);
        f.forEach((k, v) -> { if (!k.equals("slug")) i.addProperty(k, v); });
        data.getAsJsonArray("checklist_instances").add(i);
        return ok(obj("instance_id", id, "slug", i.get("slug"), "msg", "Checklist instance created", "success", true));
    }

    /** Records one answer; its files are kept under uploads(), each named in the answer's "files". */
    private Reply uploadAnswer(HttpExchange ex) throws IOException {
        JsonObject a = new JsonObject();
        JsonArray files = new JsonArray();
        for (Forms.Part p : Forms.multipart(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"))) {
            if (p.filename() == null) {
                a.addProperty(p.name(), p.text());
                continue;
            }
            String safe = p.filename().replaceAll("[^A-Za-z0-9._-]", "_");
            Path file = uploads.resolve((nextId++) + "-" + (safe.isEmpty() ? "file" : safe));
            Files.write(file, p.data());
            files.add(obj("field", p.name(), "name", p.filename(), "path", file.toString()));
        }
        JsonObject inst = find("checklist_instances", "instance_id", str(a, "container_id"));
        if (inst == null || str(a, "question_id").isEmpty()) return fail(404, "Checklist instance not found");
        int id = nextId++;
        a.addProperty("id", id);
        a.add("files", files);
        data.getAsJsonArray("answers").add(a);
        return ok(obj("id", id, "msg", "Answer saved", "success", true));
    }

    private Reply completeInstance(String id, Map<String, String> f) {
        JsonObject i = find("checklist_instances", "instance_id", id);
        if (i == null) return fail(404, "Checklist instance not found");
        i.addProperty("status_id", Integer.parseInt(f.getOrDefault("status_id", "4")));
        i.addProperty("completed_date", f.getOrDefault("created_date", ""));
        i.addProperty("send_to", f.getOrDefault("send_to", ""));
        return ok(obj("id", i.get("instance_id"), "msg", "Status updated", "success", true));
    }

    /** A plain grey placeholder for a plan image an overlay question (type 13) names in its options. */
    private Reply planImage(String name) throws IOException {
        for (JsonElement c : data.getAsJsonArray("checklists")) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                if (!str(q.getAsJsonObject(), "question_type_id").equals("13") || !str(q.getAsJsonObject(), "options").equals(name)) continue;
                BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, 0xDDDDDD);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return new Reply(200, "image/png", out.toString(StandardCharsets.ISO_8859_1));
            }
        }
        return fail(404, "Image not found");
    }

    private Reply nfcTag(String tagId) {
        JsonObject n = find("nfc_tags", "tag_id", tagId);
        if (n == null) return fail(404, "Tag not found");
        JsonObject r = n.deepCopy();
        r.remove("tag_id");
        r.addProperty("msg", "OK");
        r.addProperty("success", true);
        return ok(r);
    }

    // ---- helpers ----

    private JsonObject find(String array, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject[] findAction(String actionId) {
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("actions")) {
                if (str(a.getAsJsonObject(), "id").equals(actionId)) return new JsonObject[]{e.getAsJsonObject(), a.getAsJsonObject()};
            }
        }
        return null;
    }

    private static JsonArray actionsOf(JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonElement a : t.getAsJsonArray("actions")) {
            if (!a.getAsJsonObject().get("deleted").getAsBoolean()) out.add(a.deepCopy());
        }
        return out;
    }

    /** A task as the app's Task reads it: without the nested actions and updates. */
    private static JsonObject taskView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("actions");
        v.remove("updates");
        return v;
    }

    /** A primitive field as a string; absent or null gives "". */
    static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || !o.get(field).isJsonPrimitive()) return "";
        return o.get(field).getAsString();
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0);
    }

    /** Reads "yyyy-MM-ddTHH:mm:ss", ignoring any fraction or zone after it. */
    static LocalDateTime parse(String s) {
        return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, TIME);
    }

    /** Replaces "now", "now-3d", "now+2h", "now+30m" strings in the data with UTC times. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveTimes(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                LocalDateTime t = "d".equals(m.group(2)) ? now().plusDays(n) : "h".equals(m.group(2)) ? now().plusHours(n) : now().plusMinutes(n);
                return new JsonPrimitive(t.format(TIME));
            }
        }
        return e;
    }

    private static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return Forms.urlencoded(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A JSON object from key, value pairs; a value that is no JsonElement is converted by Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject list(JsonArray items) {
        return obj("message", "OK", "success", true, "data", items);
    }

    private static Reply ok(JsonObject body) {
        return new Reply(200, "application/json", GSON.toJson(body));
    }

    /** An error with the keys each reply type reads its text from ("message" or "msg"). */
    private static Reply fail(int code, String text) {
        return new Reply(code, "application/json", GSON.toJson(obj("success", false, "message", text, "msg", text)));
    }

    private static Reply unauthorized() {
        return fail(401, "Unauthorized");
    }
}
