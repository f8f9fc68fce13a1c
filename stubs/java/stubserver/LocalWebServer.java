// Stand-in for the web APIs the app calls (the Directions API, the Static Maps API and the help
// mail endpoint), which can't be reached here. One HTTPS server on localhost:PORT, inside the JVM
// that runs the app; the settings urlGoogle and a7_tx8 point at it. Its certificate is the PKCS12
// keystore localhost.p12 on the class path (password "changeit"), which the app's JVM also trusts.
//
//   GET  /maps/api/directions/json?origin=lat,lng&destination=lat,lng&waypoints=lat,lng|lat,lng
//        One route whose legs join the points in order. Each leg's distance is the great-circle
//        distance (android-maps-utils' SphericalUtil); its duration is that distance at SPEED_KMH.
//        Each leg has one step, a straight line; polylines are encoded by android-maps-utils'
//        PolyUtil. A missing or malformed point gives status INVALID_REQUEST and no routes.
//   GET  /maps/api/staticmap?size=WxH&...
//        A plain PNG of that size, in one colour (a renderer stand-in).
//   POST /app/sendmail (form fields title, message)
//        Appends {"title": ..., "message": ...} as one JSON line to OUTBOX and answers
//        {"message": "Mensaje recibido: <title>"}; a missing or empty field gives HTTP 400.
package stubserver;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalWebServer {
    public static final int PORT = 18443;
    /** Where sendmail records what it receives: one JSON object per line. */
    public static final File OUTBOX = new File(System.getProperty("java.io.tmpdir"), "stub-outbox.txt");

    private static final String KEYSTORE = "localhost.p12";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final double SPEED_KMH = 30;

    private static HttpsServer server;

    private LocalWebServer() {
    }

    /**
     * Starts the server once. A second call does nothing; when the port is taken already (the
     * server started from another class loader of this JVM, e.g. another Robolectric sandbox) it
     * is taken as running.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        HttpsServer created;
        try {
            created = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException("cannot open port " + PORT, e);
        }
        created.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        created.createContext("/maps/api/directions/json", LocalWebServer::directions);
        created.createContext("/maps/api/staticmap", LocalWebServer::staticMap);
        created.createContext("/app/sendmail", LocalWebServer::sendMail);
        created.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-web-server");
            thread.setDaemon(true);
            return thread;
        }));
        // The server's dispatcher thread takes the daemon state of the thread that starts it, so a
        // daemon thread starts it: the server never keeps the JVM alive.
        Thread starter = new Thread(created::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = created;
    }

    /** TLS from the default provider, with the key of localhost.p12. */
    private static SSLContext sslContext() {
        try (InputStream in = LocalWebServer.class.getClassLoader().getResourceAsStream(KEYSTORE)) {
            if (in == null) {
                throw new IllegalStateException(KEYSTORE + " is not on the class path");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot load " + KEYSTORE, e);
        }
    }

    // ---- Directions ----

    private static void directions(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        List<LatLng> points = new ArrayList<>();
        points.add(parsePoint(params.get("origin")));
        String waypoints = params.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String waypoint : waypoints.split("\\|", -1)) {
                points.add(parsePoint(waypoint));
            }
        }
        points.add(parsePoint(params.get("destination")));

        Map<String, Object> body = new LinkedHashMap<>();
        if (points.contains(null)) {
            body.put("error_message", "origin, destination and waypoints must each be \"lat,lng\"");
            body.put("routes", new ArrayList<>());
            body.put("status", "INVALID_REQUEST");
        } else {
            List<Object> legs = new ArrayList<>();
            for (int i = 0; i + 1 < points.size(); i++) {
                legs.add(leg(points.get(i), points.get(i + 1)));
            }
            Map<String, Object> route = new LinkedHashMap<>();
            route.put("legs", legs);
            route.put("overview_polyline", polyline(points));
            body.put("routes", Arrays.asList(route));
            body.put("status", "OK");
        }
        sendJson(exchange, 200, body);
    }

    /** "lat,lng" in degrees, or null when it is missing or not a point on the globe. */
    private static LatLng parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",", -1);
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new LatLng(lat, lng);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> leg(LatLng start, LatLng end) {
        double metres = SphericalUtil.computeDistanceBetween(start, end);
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("start_location", location(start));
        step.put("end_location", location(end));
        step.put("polyline", polyline(Arrays.asList(start, end)));

        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", distance(metres));
        leg.put("duration", duration(metres));
        leg.put("start_location", location(start));
        leg.put("end_location", location(end));
        leg.put("steps", Arrays.asList(step));
        return leg;
    }

    private static Map<String, Object> distance(double metres) {
        Map<String, Object> distance = new LinkedHashMap<>();
        distance.put("text", String.format(Locale.US, "%.1f km", metres / 1000));
        distance.put("value", (int) Math.round(metres));
        return distance;
    }

    private static Map<String, Object> duration(double metres) {
        long seconds = Math.round(metres / (SPEED_KMH * 1000 / 3600));
        long minutes = Math.round(seconds / 60.0);
        Map<String, Object> duration = new LinkedHashMap<>();
        duration.put("text", minutes + (minutes == 1 ? " min" : " mins"));
        duration.put("value", seconds);
        return duration;
    }

    private static Map<String, Object> location(LatLng point) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", point.latitude);
        location.put("lng", point.longitude);
        return location;
    }

    private static Map<String, Object> polyline(List<LatLng> points) {
        Map<String, Object> polyline = new LinkedHashMap<>();
        polyline.put("points", PolyUtil.encode(points));
        return polyline;
    }

    // ---- Static maps ----

    private static void staticMap(HttpExchange exchange) throws IOException {
        String[] size = parseForm(exchange.getRequestURI().getRawQuery()).get("size").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0xe5e3df);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---- Help mail ----

    private static void sendMail(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String field : new String[]{"title", "message"}) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                sendJson(exchange, 400, message("Falta el campo " + field));
                return;
            }
        }
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("title", form.get("title"));
        mail.put("message", form.get("message"));
        appendToOutbox(new Gson().toJson(mail));
        sendJson(exchange, 200, message("Mensaje recibido: " + form.get("title")));
    }

    private static synchronized void appendToOutbox(String line) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(OUTBOX, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
        }
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", text);
        return body;
    }

    // ---- HTTP helpers ----

    /** name=value pairs joined by '&', percent-encoded; null gives none. */
    private static Map<String, String> parseForm(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
