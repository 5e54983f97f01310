// Stand-in for Zaragoza's open-data server (www.zaragoza.es), which no machine here reaches. A small
// HTTP server on 127.0.0.1 that serves the bus and tram stops of zaragoza.txt, beside this file, and
// their next departures, computed from that file and the clock.
package opendata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenDataServer {
    static final String PATH = "/sede/servicio/urbanismo-infraestructuras/transporte-urbano/";
    static final String NO_ESTIMATE = "Sinestimacin";

    private final List<String[]> stops = new ArrayList<>();
    private final List<String[]> lines = new ArrayList<>();
    private final Clock clock;
    private HttpServer server;

    public OpenDataServer(Clock clock) throws IOException {
        this.clock = clock;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                OpenDataServer.class.getResourceAsStream("zaragoza.txt"), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                String[] fields = row.split(";");
                if (fields[0].equals("stop")) {
                    stops.add(fields);
                } else if (fields[0].equals("line")) {
                    lines.add(fields);
                }
            }
        }
    }

    /** Starts on 127.0.0.1 at the given port, 0 for a free one, and returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = answer(exchange.getRequestURI().getPath().substring(PATH.length()));
        byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String name) {
        if (name.equals("poste-autobus.json")) {
            return stopList("bus");
        }
        if (name.equals("parada-tranvia.json")) {
            return stopList("tram");
        }
        if (name.startsWith("poste-autobus/") && name.endsWith(".json")) {
            String id = name.substring("poste-autobus/".length(), name.length() - ".json".length());
            for (String[] stop : stops) {
                if (stop[1].equals("bus") && stop[2].equals(id)) {
                    return "{\"destinos\": [" + departures(id, false) + "]}";
                }
            }
        }
        return null;
    }

    private String stopList(String kind) {
        StringBuilder json = new StringBuilder("{\"result\": [");
        for (String[] stop : stops) {
            if (stop[1].equals(kind)) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ")
                        .append("{\"id\": ").append(quote(stop[2]))
                        .append(", \"title\": ").append(quote(stop[3]))
                        .append(", \"geometry\": {\"coordinates\": [")
                        .append(stop[4]).append(", ").append(stop[5]).append("]}");
                if (kind.equals("tram")) {
                    json.append(", \"destinos\": [").append(departures(stop[2], true)).append(']');
                }
                json.append('}');
            }
        }
        return json.append("]}").toString();
    }

    /**
     * The next two departures at the stop of each line that serves it: for a bus stop one entry a
     * line with "primero" and "segundo", for a tram stop one entry a departure with "minutos".
     */
    private String departures(String stopId, boolean tram) {
        List<String> entries = new ArrayList<>();
        LocalTime time = LocalTime.now(clock);
        int now = time.getHour() * 60 + time.getMinute();
        for (String[] line : lines) {
            if (Arrays.asList(line[6].split(",")).contains(stopId)) {
                int every = Integer.parseInt(line[3]);
                int first = LocalTime.parse(line[4]).toSecondOfDay() / 60;
                int last = LocalTime.parse(line[5]).toSecondOfDay() / 60;
                int next = now <= first ? first : first + (now - first + every - 1) / every * every;
                String head = "{\"linea\": " + quote(line[1]) + ", \"destino\": " + quote(line[2]);
                if (tram) {
                    entries.add(head + ", \"minutos\": " + quote(wait(next, now, last)) + "}");
                    entries.add(head + ", \"minutos\": " + quote(wait(next + every, now, last)) + "}");
                } else {
                    entries.add(head + ", \"primero\": " + quote(wait(next, now, last))
                            + ", \"segundo\": " + quote(wait(next + every, now, last)) + "}");
                }
            }
        }
        return String.join(", ", entries);
    }

    private static String wait(int departure, int now, int last) {
        return departure > last ? NO_ESTIMATE : (departure - now) + " minutos.";
    }

    /** A JSON string, with everything outside ASCII escaped so that any reader's charset gets it. */
    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
