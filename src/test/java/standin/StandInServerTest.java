/*
 * Exercises StandInServer over HTTP on loopback, with a new server started from the data file
 * before each test and stopped after it, so one test's changes never reach the next. call sends
 * one request and leaves its status in code, which a test reads right after; staffToken and ids
 * are built on call. The tests cover device login claims and refusal, token checks, task list
 * filtering, and how a task update is stored and recorded.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StandInServerTest {
    private StandInServer server;
    /**
     * Overwritten by every call, including those made inside staffToken, so read it before the
     * next request.
     */
    private int code;

    @Before
    public void start() throws IOException {
        server = StandInServer.start(0, Paths.get("stubs/data.json"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private String call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        code = c.getResponseCode();
        // Statuses of 400 and up are read from the error stream, since getInputStream throws for
        // them; a missing stream gives an empty string.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private String staffToken() throws IOException {
        return json(call("POST", "/api/v3/auth/staff", null,
                "{\"employee_number\":\"1001\",\"pin\":\"1234\",\"imei\":\"device01\",\"app_id\":\"a\",\"pushy_id\":\"p\"}")).get("jwt").getAsString();
    }

    private List<String> ids(String path, String token) throws IOException {
        List<String> out = new ArrayList<>();
        // Expects a body whose data array holds objects with an id; ids come back as strings in
        // the server's order.
        json(call("GET", path, token, null)).getAsJsonArray("data").forEach(t -> out.add(t.getAsJsonObject().get("id").getAsString()));
        return out;
    }

    @Test
    public void deviceLoginGivesTokenWithClaimsAndRefusesWrongPassword() throws IOException {
        JsonObject r = json(call("POST", "/api/v3/device/login", null, "{\"username\":\"device01\",\"password\":\"secret01\",\"app_id\":\"a\"}"));
        assertTrue(r.get("success").getAsBoolean());
        String[] parts = r.get("token").getAsString().split("\\.");
        // The payload is the second dot-separated segment, base64url without padding, which this
        // decoder accepts.
        JsonObject claims = json(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        assertEquals("1", claims.get("site_id").getAsString());
        assertEquals("harbour-depot", claims.get("site_slug").getAsString());
        assertEquals(1, claims.get("device_id").getAsInt());
        assertEquals(1, claims.get("client_id").getAsInt());
        // exp is in seconds, so it is compared with the current time divided by 1000.
        assertTrue(claims.has("device_name") && claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000);

        call("POST", "/api/v3/device/login", null, "{\"username\":\"device01\",\"password\":\"wrong\",\"app_id\":\"a\"}");
        assertEquals(401, code);
    }

    @Test
    public void requestWithoutIssuedTokenGets401() throws IOException {
        call("GET", "/tasks/active", null, null);
        assertEquals(401, code);
        // A token in the usual three-part shape that the server never issued is refused just like
        // no token.
        call("GET", "/tasks/active", "e30.e30.made-up", null);
        assertEquals(401, code);
        call("GET", "/tasks/active", staffToken(), null);
        assertEquals(200, code);
    }

    @Test
    public void listsFilterByStateSiteAndAssignee() throws IOException {
        String t = staffToken();
        // The expected ids come from the data file, whose relative times are resolved when the
        // server loads it.
        assertEquals(List.of("101", "102"), ids("/tasks/active", t));
        assertEquals(List.of("104", "105"), ids("/tasks/scheduled", t));
        assertEquals(List.of("106"), ids("/tasks?site_id=1&state=closed&assigned_to_id=11&updated_since=2000-01-01T00:00:00.000Z", t));
        assertEquals(List.of("108"), ids("/tasks?site_id=2&state=active&assigned_to_id=13", t));
    }

    @Test
    public void taskUpdateIsStoredAndRecordedWithUpdatedFields() throws IOException {
        String t = staffToken();
        call("PUT", "/tasks/102", t, "{\"deleted\":false,\"title\":\"Replace gate light\",\"description\":\"Bulb out at the gate house\","
                + "\"status_id\":2,\"priority_id\":3,\"assigned_to_id\":11,\"location_id\":\"1\",\"note\":\"On my way\"}");
        assertEquals(200, code);
        // Index 1 assumes task 102 is the second entry of the tasks array.
        JsonObject task = server.state().getAsJsonArray("tasks").get(1).getAsJsonObject();
        assertEquals(2, task.get("status_id").getAsInt());
        // Index 0 is the oldest update, so this relies on task 102 having none before this PUT.
        JsonObject update = json(call("GET", "/tasks/102/updates", t, null)).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("On my way", update.get("note").getAsString());
        JsonObject fields = update.getAsJsonObject("updated_fields");
        // The test expects only these two fields to differ from what was stored; their order is
        // that of the server's checks, required fields before nullable ones.
        assertEquals(List.of("status_id", "assigned_to_id"), new ArrayList<>(fields.keySet()));
        assertEquals(1, fields.getAsJsonObject("status_id").get("old").getAsInt());
        assertEquals(11, fields.getAsJsonObject("assigned_to_id").get("new").getAsInt());
    }
}
