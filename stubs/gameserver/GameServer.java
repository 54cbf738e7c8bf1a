// A stand-in for the game's HTTP server, which can't be had here. It runs on
// 127.0.0.1 for the SDK's tests (and as a program), does the small real work
// of each endpoint, and keeps every request it received so a test can read it.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {

    public static final int PORT = 18317;

    private static GameServer instance;

    /** One request as it arrived. Header names are lower-cased. */
    public static class Received {
        public final String method, path;
        public final Map<String, String> params, headers;

        Received(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
        }
    }

    // account -> password (null for third-party and guest accounts)
    private final Map<String, String> accounts = Collections.synchronizedMap(new HashMap<String, String>());
    // token -> account
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Set<String> banned = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    // order_sn -> productId, price_amount_micros, price_currency_code
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private final List<Received> received = new CopyOnWriteArrayList<Received>();
    private final AtomicLong orderNumber = new AtomicLong();

    private volatile int newerVersion = 0;
    private volatile String newerUrl = null;
    private volatile boolean newerForced = false;

    private GameServer() {
    }

    public static synchronized GameServer start() {
        if (instance != null) {
            return instance;
        }
        final GameServer game = new GameServer();
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> game.handle(exchange));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes its daemon flag from the thread
        // that starts it, so start it from a daemon thread.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        instance = game;
        return game;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("game server on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    public List<Received> received(String path) {
        List<Received> out = new ArrayList<Received>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    public void ban(String account) {
        banned.add(account);
    }

    public void setNewerVersion(int version, String url, boolean forced) {
        newerVersion = version;
        newerUrl = url;
        newerForced = forced;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.putIfAbsent(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(readBody(exchange.getRequestBody()), params);

            String text;
            String type = "application/json; charset=utf-8";
            if (path.equals("/android/ninja/pb.txt")) {
                text = "ok";
                type = "text/plain; charset=utf-8";
            } else {
                text = answer(path, params, headers).toString();
            }
            received.add(new Received(method, path, params, headers));

            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p, Map<String, String> headers) throws IOException {
        try {
            switch (path) {
                case "/user/register":
                    return register(p);
                case "/user/login":
                    return login(p, headers);
                case "/user/silentlogin": {
                    String account = tokens.get(str(p.get("token")));
                    if (account == null) {
                        return status(401, "token expired");
                    }
                    if (banned.contains(account)) {
                        return status(402, "account banned");
                    }
                    return status(200, "ok").put("account", account);
                }
                case "/user/forbid":
                    return status(200, "ok").put("data", banned.contains(str(p.get("account"))));
                case "/upgrade": {
                    JSONObject data = new JSONObject()
                            .put("version", newerVersion)
                            .put("is_force", newerForced ? 1 : 0);
                    String url = newerUrl;
                    if (url != null) {
                        data.put("url", url);
                    }
                    return status(200, "ok").put("data", data);
                }
                case "/pay/order": {
                    if (tokens.get(str(headers.get("token"))) == null) {
                        return status(401, "not logged in");
                    }
                    String sn = "SN" + orderNumber.incrementAndGet();
                    orders.put(sn, new JSONObject()
                            .put("productId", str(p.get("productId")))
                            .put("price_amount_micros", str(p.get("price_amount_micros")))
                            .put("price_currency_code", str(p.get("price_currency_code"))));
                    return status(200, "ok").put("order_sn", sn);
                }
                case "/pay/callback":
                    return callback(p);
                case "/pay/error":
                case "/UploadError":
                case "/api/bill/en3":
                    return status(200, "ok");
                default:
                    return status(404, "not found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String email = str(p.get("email"));
        synchronized (accounts) {
            if (email.isEmpty() || accounts.containsKey(email)) {
                return status(201, "email already registered");
            }
            accounts.put(email, str(p.get("password")));
        }
        return status(200, "ok");
    }

    private JSONObject login(Map<String, String> p, Map<String, String> headers) throws JSONException {
        String type = str(p.get("account_type"));
        String account = str(type.equals("4") ? headers.get("device") : p.get("account"));
        int isRegister = 0;
        synchronized (accounts) {
            if (type.equals("1")) {
                String password = accounts.get(account);
                if (password == null || !password.equals(p.get("password"))) {
                    return status(201, "wrong account or password");
                }
            } else if (type.equals("2") || type.equals("3") || type.equals("4")) {
                if (account.isEmpty()) {
                    return status(201, "wrong account or password");
                }
                if (!accounts.containsKey(account)) {
                    accounts.put(account, null);
                    isRegister = 1;
                }
            } else {
                return status(201, "wrong account or password");
            }
        }
        if (banned.contains(account)) {
            return status(402, "account banned");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return status(200, "ok")
                .put("token", token)
                .put("account", account)
                .put("sandbox", "0")
                .put("is_register", isRegister);
    }

    private JSONObject callback(Map<String, String> p) throws JSONException {
        String sn = str(p.get("order_sn"));
        JSONObject order = orders.get(sn);
        String productId;
        try {
            productId = new JSONObject(str(p.get("purchase_data"))).optString("productId", null);
        } catch (JSONException e) {
            productId = null;
        }
        if (order == null || productId == null || !productId.equals(order.getString("productId"))
                || !orders.remove(sn, order)) {
            return status(201, "order check failed");
        }
        JSONObject data = new JSONObject()
                .put("sku_id", productId)
                .put("price_amount_micros", order.getString("price_amount_micros"))
                .put("price_currency_code", order.getString("price_currency_code"));
        return status(200, "ok").put("data", data);
    }

    private static JSONObject status(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                into.putIfAbsent(key, value);
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
