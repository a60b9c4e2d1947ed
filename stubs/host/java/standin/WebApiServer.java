// Stand-in of the device's web API (sign-in), on this machine. Settings: webapi.method, webapi.admin.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebApiServer {
    /** What GET /rws/property/auth answers as settings.userAuthenticationMethod. */
    public String authenticationMethod = System.getProperty("webapi.method", "off");
    /** false: adminAuthRequest answers 404, as a device without the admin interface. */
    public boolean adminInterface = Boolean.parseBoolean(System.getProperty("webapi.admin", "true"));

    private record User(String password, List<String> roleTypes) {}

    private final Map<String, User> users = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private HttpsServer https;

    /** Serves http on localhost:54080 and https on localhost:54443, with users admin and user. */
    public static WebApiServer start() throws Exception {
        WebApiServer server = new WebApiServer();
        server.addUser("admin", "password", "machine_administrator");
        server.addUser("user", "password", "user");
        // Both servers bind only localhost on fixed ports, so a second start while one is running
        // fails to bind.
        server.http = HttpServer.create(new InetSocketAddress("localhost", 54080), 0);
        server.http.createContext("/rws/property/auth", server::propertyAuth);
        server.https = HttpsServer.create(new InetSocketAddress("localhost", 54443), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.https.createContext("/rws/system/auth/userAuthRequest", e -> server.authRequest(e, false));
        server.https.createContext("/rws/system/auth/adminAuthRequest", e -> server.authRequest(e, true));
        server.http.start();
        server.https.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public void addUser(String userId, String password, String... roleTypes) {
        users.put(userId, new User(password, List.of(roleTypes)));
    }

    /** The key the build makes (pom.xml) in the store the JVM trusts. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void propertyAuth(HttpExchange exchange) throws IOException {
        Map<String, Object> settings = new HashMap<>();
        settings.put("userAuthenticationMethod", authenticationMethod);
        // Any method on this path, or a longer path under it, gets this 200 answer.
        reply(exchange, null, 200, Map.of("settings", settings));
    }

    /** Body sent: {"credential":{"userID":...,"password":...}, ...}. */
    private void authRequest(HttpExchange exchange, boolean admin) throws IOException {
        Map<?, ?> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        Map<?, ?> credential = (Map<?, ?>) body.get("credential");
        String userId = (String) credential.get("userID");
        User user = users.get(userId);
        if (admin && !adminInterface) {
            reply(exchange, userId, 404, errors("notFound", "no such interface"));
        } else if (user == null || !user.password().equals(credential.get("password"))) {
            reply(exchange, userId, 401, errors("unauthorized", "wrong user id or password"));
        } else {
            Map<String, Object> role = Map.of("roleType", user.roleTypes());
            reply(exchange, userId, 200, admin ? Map.of("userId", userId, "userRole", role)
                    : Map.of("userAccount", Map.of("userID", userId), "userRole", role));
        }
    }

    private static Map<String, Object> errors(String messageId, String message) {
        return Map.of("errors", List.of(Map.of("messageId", messageId, "message", message)));
    }

    private void reply(HttpExchange exchange, String userId, int status, Object answer) throws IOException {
        System.out.println("[webapi] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + (userId == null ? "" : " user=" + userId) + " -> " + status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
