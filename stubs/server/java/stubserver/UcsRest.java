/*
 * Answers the cloud's client-account calls inside this process instead of the real cloud. Accounts
 * go into the same in-memory store that VillageServer seeds from seed.json, under that server's
 * lock, so they vanish with the server object and the cloud never sees them.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video-call cloud's REST API, served by VillageServer on its port below
 * /2015-06-30/Accounts/{accountSid}/: the cloud's client accounts of the app's users, kept in the
 * store as "ucsClients". POST Clients {client:{appId, userId, friendlyName}} opens an account with a
 * new login token (its mobile is the userId when a user has that phone); ClientsByUserId and
 * ClientsByMobile (?appId=&userId= or &mobile=) find one; dropClient {client:{appId, userId}} closes
 * it. A request is signed: Authorization = base64(accountSid:timestamp) and
 * sig = MD5(accountSid + authToken + timestamp) in hex. Answers {"resp":{"respCode", "client"}},
 * respCode 0 or one of the cloud's error codes.
 */
final class UcsRest {
    static final String PREFIX = "/2015-06-30/Accounts/";
    private final VillageServer server;
    private final String authToken = System.getProperty("stubserver.ucsToken", "YOUR_AUTH_TOKEN");
    private final String appId = System.getProperty("stubserver.ucsApp", "YOUR_APP_ID");

    UcsRest(VillageServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            query.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject resp;
        synchronized (server) {
            resp = path.length == 2 ? answer(path[0], path[1], query, ex.getRequestHeaders().getFirst("Authorization"), body)
                    : Store.obj("respCode", 100699);
        }
        String reply = Store.obj("resp", resp).toString();
        VillageServer.log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply);
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private JsonObject answer(String sid, String type, Map<String, String> query, String auth, String body) {
        String[] a;
        try {
            a = new String(Base64.getDecoder().decode(auth == null ? "" : auth), StandardCharsets.UTF_8).split(":");
        } catch (IllegalArgumentException e) {
            return Store.obj("respCode", 101101);
        }
        if (a.length != 2 || !a[0].equals(sid)) return Store.obj("respCode", 101104);
        if (!VillageServer.md5(sid + authToken + a[1]).equalsIgnoreCase(query.get("sig"))) return Store.obj("respCode", 101116);
        JsonObject client = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("client");
        if (!appId.equals(query.containsKey("appId") ? query.get("appId") : Store.str(client, "appId"))) return Store.obj("respCode", 102102);
        Store db = server.store;
        String userId = query.containsKey("userId") ? query.get("userId") : Store.str(client, "userId");
        JsonObject found = query.containsKey("mobile") ? db.find("ucsClients", "mobile", query.get("mobile")) : db.find("ucsClients", "userId", userId);
        switch (type) {
            case "Clients":
                if (userId.isEmpty()) return Store.obj("respCode", 103103);
                if (Store.str(client, "friendlyName").isEmpty()) return Store.obj("respCode", 103120);
                if (found != null) return Store.obj("respCode", 103124);
                // The login token is made here as an MD5 of appId, userId and a store id rather
                // than issued by the cloud; tests read it back through VillageServer.clientToken.
                found = db.add("ucsClients", Store.obj("userId", userId, "friendlyName", Store.str(client, "friendlyName"),
                        "mobile", db.find("users", "phone", userId) == null ? "" : userId,
                        "loginToken", VillageServer.md5(appId + userId + db.nextId())));
                return Store.obj("respCode", 0, "client", found);
            case "ClientsByUserId":
            case "ClientsByMobile":
                return found == null ? Store.obj("respCode", 103119) : Store.obj("respCode", 0, "client", found);
            case "dropClient":
                return Store.obj("respCode", db.remove("ucsClients", c -> Store.eq(c, "userId", userId)) ? 0 : 103119);
            default:
                return Store.obj("respCode", 100699);
        }
    }
}
