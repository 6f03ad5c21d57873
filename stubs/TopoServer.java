/*
 * Stand-in for the applet's HTTP server (webproc, default /rashttp), which can't be had here.
 * Run from the project folder: java stubs/TopoServer.java [port]   (default 8765, 127.0.0.1)
 *
 * Serves the files under stubs/www/ and target/vertex.jar as /vertex.jar, and on /rashttp:
 *   GET  ?GO=name...            the lines of stubs/www/name, node x|y replaced by the saved ones;
 *                               reset=0 gives the file's own positions, option=clear forgets them
 *   POST ?PUT=name...           Save XY: keeps x,y by node number for that topology
 *   GET  ...&enc=... / start=&end=   the lines of topology name that name those labels
 * Each request it answers is printed on stdout.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits the /rashttp query by hand on '&' and '=' and URL-decodes each value. Saved positions are
 * kept in memory per topology name, keyed by node number. Label matching drops whatever follows
 * the last ':' and, in file lines, whatever follows the first ',' or '='. Paths that normalize
 * outside stubs/www get 404, and a HEAD request gets headers only.
 */
public class TopoServer {
    static final Path WWW = Path.of("stubs", "www");
    static final Map<String, Map<String, String>> saved = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TopoServer::file);
        server.createContext("/rashttp", TopoServer::rashttp);
        server.start();
        System.out.println("TopoServer on http://localhost:" + port + "/");
    }

    static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        System.out.println(ex.getRequestMethod() + " " + name);
        Path p = name.equals("/vertex.jar") ? Path.of("target", "vertex.jar") : WWW.resolve(name.substring(1)).normalize();
        if (!p.startsWith(WWW) && !name.equals("/vertex.jar") || !Files.isRegularFile(p)) {
            answer(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        String type = name.endsWith(".jnlp") ? "application/x-java-jnlp-file"
            : name.endsWith(".gif") ? "image/gif" : name.endsWith(".jar") ? "application/java-archive" : "text/plain";
        answer(ex, 200, type, Files.readAllBytes(p));
    }

    static void rashttp(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        System.out.println(ex.getRequestMethod() + " /rashttp?" + query);
        Map<String, String> q = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String name = q.containsKey("PUT") ? q.get("PUT") : q.get("GO");
        Path file = name == null ? null : WWW.resolve(name).normalize();
        if (file == null || !file.startsWith(WWW) || !Files.isRegularFile(file)) {
            answer(ex, 404, "text/plain", ("no topology " + name + "\n").getBytes());
            return;
        }
        Map<String, String> xy = saved.computeIfAbsent(name, k -> new HashMap<>());
        StringBuilder out = new StringBuilder();
        if (q.containsKey("PUT")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int n = 0;
            for (String line : body.split("\n")) {
                String[] f = line.split("\\|", -1);
                if (f.length >= 6 && f[1].equals("v")) {
                    xy.put(f[0], f[4] + "|" + f[5]);
                    n++;
                }
            }
            out.append("saved ").append(n).append(" positions\n");
        } else {
            if (q.containsKey("option") && q.get("option").equals("clear"))
                xy.clear();
            List<String> labels = new ArrayList<>();
            if (q.containsKey("enc")) {
                String enc = q.get("enc");
                if (enc.indexOf('|') >= 0) {
                    for (String l : enc.split("\\|"))
                        if (!l.isEmpty()) labels.add(l);
                } else labels.add(withoutPart(enc));
            }
            if (q.containsKey("start")) labels.add(withoutPart(q.get("start")));
            if (q.containsKey("end")) labels.add(withoutPart(q.get("end")));
            boolean reset = "0".equals(q.get("reset"));
            for (String line : Files.readAllLines(file)) {
                String[] f = line.split("\\|", -1);
                boolean node = f.length >= 6 && f[1].equals("v");
                if (!labels.isEmpty()) {
                    if (node && labels.contains(f[3].split(",")[0].split("=")[0]))
                        out.append(line).append('\n');
                    continue;
                }
                if (node && !reset && xy.containsKey(f[0])) {
                    String[] p = xy.get(f[0]).split("\\|");
                    f[4] = p[0];
                    f[5] = p[1];
                    line = String.join("|", f);
                }
                out.append(line).append('\n');
            }
        }
        answer(ex, 200, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    // "label:component" or "label:port" -> label (labels hold a ':' of their own)
    static String withoutPart(String s) {
        int i = s.lastIndexOf(':');
        return i > 0 ? s.substring(0, i) : s;
    }

    static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
