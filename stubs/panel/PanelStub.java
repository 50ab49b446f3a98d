/*
 * Starts an HTTP server on a loopback port the system picks and sends every request to answer.
 * answer parses the body as a URL-encoded form and dispatches on the last path segment. It appends
 * records one line at a time under a class-wide lock, and serves files from the data folder for
 * any other path.
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A stand-in for the maker's web panel, which can't be had here: a small HTTP server on a free loopback
 * port that works on a data folder and answers by the request's path, whatever host it names. The app
 * reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort).
 * <ul>
 * <li>send_email.php: records name, email and content in messages.txt; 1, or 0 for an empty name or email or an email without @</li>
 * <li>set_phone_serial.php: records phone_serial in phone_serials.txt; 1</li>
 * <li>get_modifiers.php: version, version_link and show_advertise from settings.properties</li>
 * <li>get_advertises.php: a link for each image in advertises/, or a lone "0" when there is none</li>
 * <li>any other path: the file at that path in the data folder, or 404</li>
 * </ul>
 */
public class PanelStub {

    public static HttpServer start(final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = path.substring(path.lastIndexOf('/') + 1);
        System.out.println("panel: " + path + (form.isEmpty() ? "" : " " + form));
        if (name.equals("send_email.php")) {
            String email = form.getOrDefault("email", "");
            if (form.getOrDefault("name", "").isEmpty() || !email.contains("@")) {
                send(exchange, 200, "0");
                return;
            }
            record(new File(data, "messages.txt"), form.get("name") + "\t" + email + "\t" + form.getOrDefault("content", ""));
            send(exchange, 200, "1");
        } else if (name.equals("set_phone_serial.php")) {
            record(new File(data, "phone_serials.txt"), form.getOrDefault("phone_serial", ""));
            send(exchange, 200, "1");
        } else if (name.equals("get_modifiers.php")) {
            Properties settings = new Properties();
            try (FileInputStream in = new FileInputStream(new File(data, "settings.properties"))) {
                settings.load(in);
            }
            send(exchange, 200, String.format("[{\"version\":\"%s\",\"version_link\":\"%s\",\"show_advertise\":%s}]",
                    settings.getProperty("version"), settings.getProperty("version_link"), settings.getProperty("show_advertise")));
        } else if (name.equals("get_advertises.php")) {
            StringBuilder links = new StringBuilder();
            String[] images = new File(data, "advertises").list();
            for (String image : images == null ? new String[0] : images) {
                links.append(links.length() == 0 ? "" : ",").append("{\"image_link\":\"http://")
                        .append(exchange.getRequestHeaders().getFirst("Host")).append("/advertises/").append(image).append("\"}");
            }
            send(exchange, 200, "[" + (links.length() == 0 ? "{\"image_link\":\"0\"}" : links) + "]");
        } else {
            File file = new File(data, path);
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "not found");
            }
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static synchronized void record(File file, String line) throws IOException {
        try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            out.write(line.replace('\n', ' ') + "\n");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
