/* Stand-in for the app's backend, which can't be had: a MockWebServer (test scope) that tunnels
 * CONNECT, serves TLS for every host the app calls and answers by request path. State lives in
 * memory, seeded from stubs/server/data/*.json. The key and certificate were made with:
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" \
 *     -validity 7305 -storetype PKCS12 -keystore stubs/server/standin.p12 -storepass changeit \
 *     -keypass changeit -dname "CN=service.example" -ext "SAN=dns:service.example,\
 *     dns:api-server.example,dns:api.backend.example,dns:api.example,dns:api.portal.example,\
 *     dns:app-server.example,dns:credit.example,dns:eid-service.example,\
 *     dns:exchange-server.example,dns:health.example,dns:order.example,dns:partner-site.example,\
 *     dns:partner.example,dns:server.example,dns:updates.example,dns:qr.qrservice.example,\
 *     dns:static.qrservice.example,dns:info-site.example,dns:www.partner.example"
 *   keytool -exportcert -alias standin -keystore stubs/server/standin.p12 -storepass changeit \
 *     -file src/main/assets/eidsp.cer
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class StandInServer {
    private static final String[] PROXY_PROPERTIES = {"https.proxyHost", "https.proxyPort", "http.proxyHost", "http.proxyPort"};

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();
    private final Map<String, List<Req>> received = new ConcurrentHashMap<>();

    /** Starts on a free loopback port, registers every area's routes and points the proxy properties here. */
    public static StandInServer start() throws Exception {
        StandInServer s = new StandInServer();
        LoginRoutes.register(s);
        MainRoutes.register(s);
        QrRoutes.register(s);
        ProfileRoutes.register(s);
        AccountRoutes.register(s);
        WalletRoutes.register(s);
        PartnerRoutes.register(s);
        NetworkRoutes.register(s);
        s.route("/__standin/", req -> text("stand-in server"));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/standin.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(kmf.getKeyManagers(), null, null);
        s.server.useHttps(sc.getSocketFactory(), true);
        s.server.setDispatcher(new Dispatcher() {
            // Every connection starts in plain text (CONNECT) and turns to TLS after it.
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if ("CONNECT".equals(r.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                return s.dispatch(new Req(r));
            }
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.server.start(loopback, 0);
        String host = loopback.getHostAddress();
        String port = String.valueOf(s.server.getPort());
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        return s;
    }

    public void stop() throws Exception {
        for (String p : PROXY_PROPERTIES) {
            System.clearProperty(p);
        }
        server.shutdown();
    }

    /** A key ending in "/" serves every path under it; any other key serves that exact path. The longest key wins. */
    public void route(String pathPrefixOrExact, Route r) {
        routes.put(pathPrefixOrExact, r);
    }

    /** The seed stubs/server/data/fileName, loaded once; the same mutable object afterwards. Synchronize on it to change it. */
    public JsonObject data(String fileName) {
        return data.computeIfAbsent(fileName, f -> {
            try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/data/" + f), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data " + f, e);
            }
        });
    }

    /** Requests that arrived at this exact path (no query), oldest first. */
    public List<Req> received(String path) {
        return received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    public int getPort() {
        return server.getPort();
    }

    /** JSON answer: a String is sent as is, anything else through Gson. */
    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof String ? (String) body : new Gson().toJson(body));
    }

    public static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    private MockResponse dispatch(Req req) {
        String path = req.path();
        received(path).add(req);
        Route route = routes.get(path);
        if (route == null) {
            String best = null;
            for (String key : routes.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            route = best == null ? null : routes.get(best);
        }
        if (route == null) {
            return json("{\"code\":404,\"desc\":\"no stand-in route for " + path + "\"}").setResponseCode(404);
        }
        try {
            return route.handle(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json("{\"code\":500,\"desc\":\"stand-in route failed: " + e + "\"}").setResponseCode(500);
        }
    }
}
