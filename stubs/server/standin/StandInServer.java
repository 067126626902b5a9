/* Stand-in for the servers the app talks to, in plain JDK code: the update API at
   https://updates.example/api/applications/update (port 443, certificate from the keystore that the
   build makes) and a share-link video site (plain HTTP), both built from one folder of files:
     notice.txt        the maintenance message (none: empty)
     version_code.txt  the newest version code (none: 0)
     NAME.mp4, NAME.jpg, NAME.txt  a video, its preview and its title (first line; none: NAME);
                       /v/NAME is its share link, a page with og:video, og:image and og:title.
   Every other /FILE of the folder is served as it is.
   Run: java stubs/server/standin/StandInServer.java FOLDER [HTTP_PORT] [KEYSTORE] */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves one handler on two servers, plain HTTP on the given port and HTTPS on port 443 with the
 * key from a PKCS12 keystore, each on its own cached thread pool. Only the last path segment names
 * a file, and a request matches only when its whole path is that segment under / or /v/, so nested
 * paths get 404. Files are read afresh on every request, so tests can change the folder between
 * calls. Share pages build their links from the request's scheme and Host header.
 */
public class StandInServer implements HttpHandler {
    public static final int HTTP_PORT = 18080;

    private final File folder;

    private StandInServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : HTTP_PORT,
                new File(args.length > 2 ? args[2] : "target/standin.p12"));
    }

    public static void start(File folder, int httpPort, File keyStore) throws Exception {
        StandInServer handler = new StandInServer(folder);
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(folder, name);
        if (path.equals("/api/applications/update")) {
            String versionCode = read("version_code.txt");
            send(exchange, "application/json", "{\"data\":{\"notice\":{\"message\":" + json(read("notice.txt"))
                    + "},\"version_code\":" + Integer.parseInt(versionCode.isEmpty() ? "0" : versionCode) + "}}");
        } else if (path.equals("/v/" + name) && new File(folder, name + ".mp4").isFile()) {
            String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host") + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            String title = read(name + ".txt").split("\\R", 2)[0];
            send(exchange, "text/html; charset=utf-8", "<html><head>\n"
                    + "<meta property=\"og:title\" content=\"" + html(title.isEmpty() ? name : title) + "\">\n"
                    + "<meta property=\"og:video\" content=\"" + html(base + ".mp4") + "\">\n"
                    + "<meta property=\"og:image\" content=\"" + html(base + ".jpg") + "\">\n"
                    + "</head><body></body></html>");
        } else if (path.equals("/" + name) && file.isFile()) {
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String read(String name) throws IOException {
        File file = new File(folder, name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static String html(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
