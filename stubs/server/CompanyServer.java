// Stand-in for the company server, written for this project (the real one cannot be had here).
// Plain JDK HTTP server on 127.0.0.1. Every API call is a POST (multipart/form-data, or
// urlencoded; GET query strings are read too) to /api/<endpoint>; the answer is the data file
// <dataDir>/<endpoint>.json with "{{base}}" replaced by this server's base URL, else a plain
// success envelope. Payloads a request names (fields "payload" or "payload[]") are added under
// attributes.payload.<Name> from <dataDir>/payload/<Name>.json where that file exists. A data file may hold "credentials" (one object of field -> expected value, or
// a list of such objects, any one of which may match); a mismatch gets the error envelope, and the
// key is stripped from the answer. device/setup (the licence check) is always refused. Other GETs
// of an existing non-JSON file under the data dir serve that file. Every request is recorded for
// tests and printed on one line. Sign-ins, punches and run sheets are remembered per caller, so an
// updater request after a site sign-out gives back the session and run sheet; a zone change is
// answered with the account its request asks for (see track).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyServer {

    /** One received request. fields: last value per name; all: every value; files: name -> filename. */
    public static class Request {
        public final String method;
        public final String endpoint;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, List<String>> all = new LinkedHashMap<>();
        public final Map<String, String> files = new LinkedHashMap<>();

        Request(String method, String endpoint) {
            this.method = method;
            this.endpoint = endpoint;
        }

        void add(String name, String value) {
            fields.put(name, value);
            all.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        public String get(String name) { return fields.get(name); }

        @Override
        public String toString() {
            return method + " " + endpoint + " " + fields + (files.isEmpty() ? "" : " files=" + files);
        }
    }

    private final int requestedPort;
    private final File dataDir;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public CompanyServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    /** Every request received so far, oldest first. */
    public List<Request> requests() { return new ArrayList<>(requests); }

    /** The latest request to endpoint (e.g. "user/login"), or null. */
    public Request last(String endpoint) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).endpoint.equals(endpoint)) return requests.get(i);
        }
        return null;
    }

    public void clearRequests() { requests.clear(); }

    /** Answers endpoint with this JSON (same rules as a data file) instead of its file; null undoes it. */
    public void answer(String endpoint, String json) {
        if (json == null) answers.remove(endpoint); else answers.put(endpoint, json);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            if (endpoint.contains("..") || endpoint.contains("\\")) {
                send(ex, 400, "text/plain", "bad path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File raw = new File(dataDir, endpoint);
            if (ex.getRequestMethod().equals("GET") && !endpoint.endsWith(".json") && raw.isFile()) {
                String type = Files.probeContentType(raw.toPath());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(raw.toPath()));
                return;
            }
            Request req = new Request(ex.getRequestMethod(), endpoint);
            readFields(ex, req);
            requests.add(req);
            System.out.println("[server] " + req);
            send(ex, 200, "application/json; charset=utf-8", answerFor(req).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private String answerFor(Request req) throws IOException {
        String ep = req.endpoint;
        if (ep.equals("device/setup")) {
            return error(ep, "license", "This device has no licence");
        }
        String text = answers.get(ep);
        File file = new File(dataDir, ep + ".json");
        if (text == null && file.isFile()) text = Files.readString(file.toPath());
        if (text == null) text = "{\"name\":" + Json.write(ep) + ",\"data\":[],\"attributes\":{}}";
        text = text.replace("{{base}}", getBaseUrl());
        Object doc = Json.parse(text);
        if (!(doc instanceof Map)) return text;
        Map<String, Object> answer = (Map<String, Object>) doc;
        if (answer.containsKey("credentials") && !accepts(req, answer.remove("credentials"))) {
            return error(ep, "invalid_credentials", "Invalid credentials");
        }
        addPayloads(req, answer);
        if (!String.valueOf(answer.get("name")).endsWith(".error")) track(req, answer);
        return Json.write(answer);
    }

    @SuppressWarnings("unchecked")
    private static boolean accepts(Request req, Object creds) {
        List<Object> choices = creds instanceof List ? (List<Object>) creds : List.of(creds);
        for (Object choice : choices) {
            boolean ok = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) choice).entrySet()) {
                ok &= String.valueOf(e.getValue()).equals(req.fields.get(e.getKey()));
            }
            if (ok) return true;
        }
        return false;
    }

    /**
     * What the server keeps per caller (the request's __token): the session its sign-in gave,
     * flattened as the app stores a sign-in (section_key, e.g. api_token, user_name), with the
     * clock status and session id its punch-in and punch-out have left; and the run sheet it
     * started, with each item's status as its last setstatus left it, until it closes. An updater
     * request naming the site just left (old_site_id), sent after the app has cleared its session,
     * gets both back as Session and Runsheet payloads. A zone change with no answer data of its
     * own is answered with the account its idaccount asks for.
     */
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> runSheets = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private synchronized void track(Request req, Map<String, Object> answer) {
        Object attributes = answer.get("attributes");
        Map<String, Object> attrs = attributes instanceof Map ? (Map<String, Object>) attributes : Map.of();
        String token = String.valueOf(req.get("__token"));
        Map<String, Object> session = sessions.get(token);
        Map<String, Object> runSheet = runSheets.get(token);
        switch (req.endpoint) {
            case "user/login":
            case "user/pinlogin":
            case "user/tokenlogin":
                if (!(attrs.get("api") instanceof Map)) return;
                Map<String, Object> flat = new LinkedHashMap<>();
                for (Map.Entry<String, Object> section : attrs.entrySet()) {
                    if (section.getKey().equals("payload") || !(section.getValue() instanceof Map)) continue;
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) section.getValue()).entrySet()) {
                        Object v = e.getValue();
                        flat.put(section.getKey() + "_" + e.getKey(), v instanceof String ? v : Json.write(v));
                    }
                }
                sessions.put(String.valueOf(flat.get("api_token")), flat);
                break;
            case "user/punchin":
                if (session == null) return;
                session.put("timeclock_status", "ON");
                if (attrs.get("session_id") != null) session.put("timeclock_session_id", String.valueOf(attrs.get("session_id")));
                break;
            case "user/punchout":
                if (session == null) return;
                session.put("timeclock_status", "OFF");
                session.remove("timeclock_session_id");
                break;
            case "device/changezonesite":
                List<Object> config = (List<Object>) answer.get("data");
                if (config.isEmpty()) config.add(Map.of("name", "device_account_id", "value", String.valueOf(req.get("idaccount"))));
                break;
            case "runsheetmobile/startrunsheet":
                Object payloads = attrs.get("payload");
                Object started = payloads instanceof Map ? ((Map<String, Object>) payloads).get("Runsheet") : null;
                if (started instanceof Map) runSheets.put(token, (Map<String, Object>) ((Map<String, Object>) started).get("data"));
                break;
            case "runsheetmobile/closerunsheet":
                runSheets.remove(token);
                break;
            case "runsheetmobile/setstatus":
                if (runSheet == null) return;
                for (Object item : (List<Object>) runSheet.get("items")) {
                    Map<String, Object> job = (Map<String, Object>) item;
                    if (String.valueOf(job.get("id")).equals(req.get("item_id"))) job.put("status_id", req.get("status_id"));
                }
                break;
            case "user/updater":
                if (req.get("old_site_id") == null) return;
                Map<String, Object> back = payloadsOf(answer);
                if (session != null) back.putIfAbsent("Session", Map.of("data", new LinkedHashMap<>(session)));
                if (runSheet != null) back.putIfAbsent("Runsheet", Map.of("data", runSheet));
                break;
            default:
        }
    }

    /** Adds each payload the request names and the data dir holds, unless the answer has it. */
    @SuppressWarnings("unchecked")
    private void addPayloads(Request req, Map<String, Object> answer) throws IOException {
        List<String> names = new ArrayList<>();
        names.addAll(req.all.getOrDefault("payload", List.of()));
        names.addAll(req.all.getOrDefault("payload[]", List.of()));
        for (String name : names) {
            File file = new File(dataDir, "payload/" + name + ".json");
            if (name.contains("/") || name.contains("..") || !file.isFile()) continue;
            payloadsOf(answer).putIfAbsent(name, Json.parse(Files.readString(file.toPath()).replace("{{base}}", getBaseUrl())));
        }
    }

    /** The answer's attributes.payload object, made where missing. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> payloadsOf(Map<String, Object> answer) {
        Object attributes = answer.get("attributes");
        if (!(attributes instanceof Map)) answer.put("attributes", attributes = new LinkedHashMap<String, Object>());
        return (Map<String, Object>) ((Map<String, Object>) attributes).computeIfAbsent("payload", k -> new LinkedHashMap<String, Object>());
    }

    /** The error envelope the app parses: name ends in ".error", data = [{name, description[]}]. */
    static String error(String endpoint, String code, String text) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", code);
        item.put("description", List.of(text));
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("name", endpoint + ".error");
        env.put("data", List.of(item));
        env.put("attributes", new LinkedHashMap<>());
        return Json.write(env);
    }

    private static void readFields(HttpExchange ex, Request req) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) readUrlEncoded(query, req);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) readMultipart(new String(body, StandardCharsets.ISO_8859_1), "--" + m.group(1), req);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            readUrlEncoded(new String(body, StandardCharsets.UTF_8), req);
        }
    }

    private static void readUrlEncoded(String text, Request req) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** body is the raw bytes as ISO-8859-1 text, so indexes are byte offsets; text values are UTF-8. */
    private static void readMultipart(String body, String delimiter, Request req) {
        Pattern nameP = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
        Pattern fileP = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int pos = body.indexOf(delimiter);
        while (pos >= 0) {
            pos += delimiter.length();
            if (body.startsWith("--", pos)) break;
            int headersEnd = body.indexOf("\r\n\r\n", pos);
            if (headersEnd < 0) break;
            String headers = body.substring(pos, headersEnd);
            int next = body.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) break;
            String content = body.substring(headersEnd + 4, next);
            Matcher name = nameP.matcher(headers);
            Matcher file = fileP.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    req.files.put(name.group(1), file.group(1));
                } else {
                    req.add(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        CompanyServer server = new CompanyServer(port, data);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[server] listening on " + server.getBaseUrl() + " data " + data.getAbsolutePath());
    }
}
