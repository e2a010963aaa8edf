// A plain stand-in for the word-search game's puzzle download and billing server, for local runs and tests only.
// It answers unpaid (validate -> NOK, download -> HTTP 402) unless a test's own Java call setPaid(true) makes it paid;
// no URL, flag, environment variable or file can make it paid. Puzzles come from stubs/puzzles.txt (format in its header).
package puzzleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class PuzzleServer {
    public static final String DEFAULT_PUZZLES = "stubs/puzzles.txt";

    private final HttpServer server;
    /** "type,number" -> the puzzle as the game parses it: 100 letters, count, ints, all comma separated. */
    private final Map<String, String> puzzles;
    private volatile boolean paid = false;

    private PuzzleServer(HttpServer server, Map<String, String> puzzles) {
        this.server = server;
        this.puzzles = puzzles;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), unpaid, with puzzles from stubs/puzzles.txt. */
    public static PuzzleServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_PUZZLES));
    }

    public static PuzzleServer start(int port, Path puzzleFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final PuzzleServer s = new PuzzleServer(http, load(puzzleFile));
        http.createContext("/validate", ex -> s.handle(ex, true));
        http.createContext("/download", ex -> s.handle(ex, false));
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void setPaid(boolean paid) { this.paid = paid; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex, boolean validate) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals(validate ? "/validate" : "/download")) { send(ex, 404, "Not found"); return; }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            int no, type, count;
            try {
                no = Integer.parseInt(q.get("puzzleno"));
                type = Integer.parseInt(q.get("puzzletype"));
                count = q.containsKey("noofpuzzles") ? Integer.parseInt(q.get("noofpuzzles")) : 10;
            } catch (NumberFormatException e) { send(ex, 400, "Bad request"); return; }
            if (validate) {
                // The game always sends puzzletype=1 here, so puzzle N counts as available if any type has it.
                boolean any = false;
                for (int t = 0; t <= 2; t++) any |= puzzles.containsKey(t + "," + no);
                send(ex, 200, !paid ? "NOK" : any ? "OK" : "PNOK");
                return;
            }
            if (!paid) { send(ex, 402, "Payment required"); return; }
            StringBuilder body = new StringBuilder();
            for (int n = no; n < no + count; n++) {
                String p = puzzles.get(type + "," + n);
                if (p != null) body.append(body.length() == 0 ? "" : ",").append(p);
            }
            send(ex, 200, body.length() == 0 ? "Puzzles not available" : body.append('$').toString());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** Reads lines "type,number,LETTERS,x1,y1,x2,y2,..." ('#' lines are comments) into the game's wire format. */
    static Map<String, String> load(Path file) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        BufferedReader in = Files.newBufferedReader(file, StandardCharsets.UTF_8);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                String letters = f.length > 2 ? f[2].trim() : "";
                int ints = f.length - 3;
                if (!letters.matches("[A-Z]{100}") || ints <= 0 || ints % 4 != 0) throw new IOException(file + ": bad puzzle line: " + line);
                StringBuilder p = new StringBuilder();
                for (int i = 0; i < 100; i++) p.append(letters.charAt(i)).append(',');
                p.append(ints);
                for (int i = 3; i < f.length; i++) p.append(',').append(Integer.parseInt(f[i].trim()));
                map.put(Integer.parseInt(f[0].trim()) + "," + Integer.parseInt(f[1].trim()), p.toString());
            }
        } finally {
            in.close();
        }
        return map;
    }

    /** java stubs/puzzleserver/PuzzleServer.java [port (default 8765)] [puzzle file (default stubs/puzzles.txt)] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        PuzzleServer s = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_PUZZLES));
        System.out.println("PuzzleServer (unpaid) on http://localhost:" + s.port() + "/validate and /download");
    }
}
