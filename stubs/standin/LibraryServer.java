/*
 * Stand-in for the two servers the app talks to, which can't be had here: the library's app API
 * (http://app.library.example/v1/, answered by AppApi) and its catalogue server
 * (http://203.0.113.10/cgiopac/opacg/, answered by Catalogue). One plain ServerSocket on a
 * loopback port, since the app sends raw JSON in its queries. Its state lives in memory, loaded
 * from the tab-separated files of stubs/data; what one request changes, the next one sees.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryServer {
    final Path data;
    final Map<String, List<String[]>> tables = new HashMap<>();
    /** Every apiStat.setContentStat received: user, type, info. */
    public final List<String[]> statistics = new ArrayList<>();
    private final ServerSocket socket;
    private final AppApi appApi = new AppApi(this);
    private final Catalogue catalogue = new Catalogue(this);

    public LibraryServer(Path data) throws IOException {
        this.data = data;
        try (java.util.stream.Stream<Path> files = Files.list(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".tsv")) continue;
                List<String[]> rows = new ArrayList<>();
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
                }
                tables.put(name.substring(0, name.length() - 4), rows);
            }
        }
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts on the demo data of stubs/data and points the app's settings at this server. */
    public static LibraryServer start() throws IOException {
        LibraryServer server = new LibraryServer(Paths.get("stubs", "data"));
        System.setProperty("library.api", server.base() + "/v1/");
        System.setProperty("library.opac", server.base() + "/cgiopac/opacg/");
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The rows of a data file, live: a test may add rows. */
    public List<String[]> table(String name) {
        return tables.get(name);
    }

    /** The first row of a table whose column holds the value, or null. */
    synchronized String[] find(String table, int column, String value) {
        for (String[] row : tables.get(table)) {
            if (row[column].equals(value)) return row;
        }
        return null;
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> handle(client));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            int contentLength = 0;
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    contentLength = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = in.readNBytes(contentLength);
            // Method is the first word, the HTTP version the last, the target all between.
            String method = requestLine.substring(0, requestLine.indexOf(' '));
            String target = requestLine.substring(method.length() + 1, requestLine.lastIndexOf(' '));
            Object[] routed = route(method, target, body);
            byte[] answer = (byte[]) routed[2];
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + routed[0] + "\r\nContent-Type: " + routed[1] + "\r\nContent-Length: "
                    + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Status line, content type and answer for a request; one request at a time. */
    private synchronized Object[] route(String method, String target, byte[] body) throws Exception {
        byte[] answer;
        String type = "text/plain; charset=utf-8";
        String status = "200 OK";
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.endsWith("/v1/")) {
            // GET: ?apiX.method={json}; POST: ?apiX.method with the URL-encoded form field
            // apiX.method={json}, read as a form is.
            String call = method.equals("POST") ? query + "=" + formFields(text).get(query) : query;
            int eq = call.indexOf('=');
            answer = appApi.answer(call.substring(0, eq), call.substring(eq + 1))
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.endsWith("/direct.exe")) {
            answer = catalogue.answer(formFields(query)).getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else if (path.endsWith("/settings.exe")) {
            answer = catalogue.answer(queryList(formFields(text).get("querylist")))
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else if (Files.isRegularFile(data.resolve(path.substring(1)))
                && data.resolve(path.substring(1)).normalize().startsWith(data)) {
            answer = Files.readAllBytes(data.resolve(path.substring(1)));
            type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        } else {
            status = "404 Not Found";
            answer = "not found".getBytes(StandardCharsets.UTF_8);
        }
        return new Object[]{status, type, answer};
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Fields of a URL-encoded form or query: a=1&b=2. */
    static Map<String, String> formFields(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The catalogue's querylist: &lt;key&gt;value[separator]&lt;key&gt;value... */
    static Map<String, String> queryList(String list) {
        Map<String, String> fields = new HashMap<>();
        for (String part : (list == null ? "" : list).split("\\[separator\\]")) {
            int close = part.indexOf('>');
            if (part.startsWith("<") && close > 0) {
                fields.put(part.substring(1, close), part.substring(close + 1));
            }
        }
        return fields;
    }

    /** A day given in the data as an offset from today ("-3", "+10"), formatted as asked. */
    static String day(String offset, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(offset.replace("+", "")));
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
