// Stand-in of the device's CATS system-info service, on 127.0.0.1:18305 as CatsClient reaches it off Android.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatsServer {
    private static final String PATH = "/service/systeminfo/";

    /** Mode of the last accepted do_apl_offline ("go_on" keeps the mode it extends). */
    public volatile String mode = "online";
    /** Result do_apl_offline answers; not 0 refuses the mode change. */
    public volatile int offlineResult = 0;
    /** 11 characters, as the export file name needs. */
    public volatile String serial = "AB123456789";
    public volatile int destination = 1;
    /** One entry per prefs_* notification: its resource name and params, e.g. "prefs_export_req_res all=1 module_id=3 ...". */
    public final List<String> notifications = new CopyOnWriteArrayList<>();

    private final HttpServer mServer;

    private CatsServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18305), 0);
        mServer.createContext(PATH, this::handle);
    }

    public static CatsServer start() throws IOException {
        CatsServer cats = new CatsServer();
        cats.mServer.start();
        return cats;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String resource = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> params = new TreeMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        StringBuilder line = new StringBuilder(resource);
        params.forEach((name, value) -> line.append(' ').append(name).append('=').append(value));
        System.out.println("[cats] " + exchange.getRequestMethod() + " " + line);

        String reply;
        switch (resource) {
            case "system/do_apl_offline":
                if (offlineResult == 0 && !"go_on".equals(params.get("mode"))) {
                    mode = params.get("mode");
                }
                reply = "{\"do_apl_offline\":{\"result\":" + offlineResult + "}}";
                break;
            case "spparam/machine_info":
                reply = "{\"machine_info\":{\"machine_serial\":\"" + serial + "\"}}";
                break;
            case "system/sysconfig":
                reply = "{\"sysconfig\":{\"machine_destination\":" + destination + ",\"ext_info\":{\"microsd_exist\":1}}}";
                break;
            case "system/prefs_export_msg_res":
            case "system/prefs_export_req_res":
            case "system/prefs_import_msg_res":
            case "system/prefs_import_req_res":
                notifications.add(line.substring("system/".length()));
                reply = "{}";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
    }
}
