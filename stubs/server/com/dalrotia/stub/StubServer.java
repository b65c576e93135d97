package com.dalrotia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server stand-in: a small HTTP server on this machine (loopback only) for the API the app calls, the
 * publishing API (PublishApi) and the community API (CommunityApi), keeping its data in memory.
 * Start: {@code StubServer.start(port)} (0 takes a free port), or main with the port as its argument.
 */
public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers one request; the path is the request's path less the context it was registered under. */
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    private final HttpServer http;
    public final PublishApi publish;
    public final CommunityApi community;
    public final SpotVotingApi spotVoting;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        publish = new PublishApi(this);
        community = new CommunityApi(this);
        spotVoting = new SpotVotingApi(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    /** The base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for every path under prefix. */
    public void route(String prefix, Handler handler) {
        http.createContext(prefix, exchange -> {
            try {
                handler.handle(new Request(exchange));
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                Request.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("server stand-in on " + server.url());
    }

    /** One part of a multipart/form-data body: its file name (null for a plain field) and its bytes. */
    public static class Part {
        public final String filename;
        public final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One request: its method, path, query, headers and body, and the ways to answer it. */
    public static class Request {
        public final HttpExchange exchange;
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The query's parameters. */
        public Map<String, String> query() {
            return parseForm(exchange.getRequestURI().getRawQuery());
        }

        public byte[] body() throws IOException {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    body = out.toByteArray();
                }
            }
            return body;
        }

        public String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) throws IOException {
            return GSON.fromJson(bodyText(), type);
        }

        public void sendJson(Object value) throws IOException {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            send(exchange, status, contentType, bytes);
        }

        static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        /** The parts of a multipart/form-data body by name, or null when the body is not multipart. */
        public Map<String, Part> multipart() throws IOException {
            Matcher b = BOUNDARY.matcher(String.valueOf(header("Content-Type")));
            if (!String.valueOf(header("Content-Type")).startsWith("multipart/form-data") || !b.find()) {
                return null;
            }
            Map<String, Part> parts = new LinkedHashMap<>();
            byte[] body = body();
            byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0 && at + delimiter.length + 1 < body.length && body[at + delimiter.length] != '-') {
                int head = at + delimiter.length + 2;
                int data = indexOf(body, blank, head);
                int next = data < 0 ? -1 : indexOf(body, delimiter, data + blank.length);
                if (next < 0) {
                    break;
                }
                String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null,
                            Arrays.copyOfRange(body, data + blank.length, next - 2)));
                }
                at = next;
            }
            return parts;
        }

        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
        private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

        private static int indexOf(byte[] in, byte[] what, int from) {
            outer:
            for (int i = from; i <= in.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (in[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        public static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }
    }
}
