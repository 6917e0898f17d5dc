// A replacement for the timetable server at http://server.example/php/idos.php, for running and
// testing the app here. It answers RouteLoader's queries from the small timetable in
// stubs/timetable.txt. Run from the project folder: java stubs/IdosServer.java PORT, and start the
// emulator with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IdosServer {
    record Trip(List<String> codes, String line, List<String> stations, List<Integer> times) {}

    /** The part of a trip ridden from stop index from to stop index to. */
    record Leg(Trip trip, int from, int to) {
        int dep() { return trip.times.get(from); }
        int arr() { return trip.times.get(to); }
        String station(int i) { return trip.stations.get(i); }
    }

    static final Map<String, String> labels = new TreeMap<>();
    static final List<Trip> trips = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String row : Files.readAllLines(Path.of("stubs/timetable.txt"))) {
            String[] f = row.split("\\|");
            if (f[0].equals("S")) labels.put(f[1], f[2]);
            if (f[0].equals("T")) {
                List<String> stations = new ArrayList<>();
                List<Integer> times = new ArrayList<>();
                for (int i = 3; i < f.length; i++) {
                    int space = f[i].lastIndexOf(' ');
                    stations.add(f[i].substring(0, space));
                    times.add(minutes(f[i].substring(space + 1)));
                }
                trips.add(new Trip(List.of(f[1].split(",")), f[2], stations, times));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/php/idos.php", IdosServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
        }
        boolean missing = query.get("FromStn").isEmpty() || query.get("ToStn").isEmpty();
        byte[] body = (missing ? "Zadejte odkud i kam.\n" : answer(query)).getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(missing ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(Map<String, String> query) {
        String[] fields = {"FromStn", "ToStn", "ViaStn"};
        String[] chosen = new String[3];
        StringBuilder offers = new StringBuilder();
        for (int f = 0; f < 3; f++) {
            // Names match without case and diacritics: Česká Třebová finds ceska trebova.
            String typed = Normalizer.normalize(query.get(fields[f]), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
            if (typed.isEmpty()) continue;
            List<String> found = labels.containsKey(typed) ? List.of(typed)
                    : labels.keySet().stream().filter(key -> key.startsWith(typed)).toList();
            if (found.isEmpty()) return "Stanice " + typed + " nebyla nalezena.\n";
            chosen[f] = found.get(0);
            if (found.size() > 1) {
                offers.append("FTV".charAt(f)).append('\n');
                for (String key : found.subList(0, Math.min(10, found.size()))) {
                    offers.append(key.substring(0, 1).toUpperCase()).append(key.substring(1)).append('\n').append(labels.get(key)).append('\n');
                }
            }
        }
        if (offers.length() > 0) return "ZZZ\n" + offers + "Z\n";

        String rad = query.get("rad");
        List<List<Leg>> found = new ArrayList<>();
        for (Trip first : trips) {
            int from = first.stations.indexOf(chosen[0]);
            if (!first.codes.contains(rad) || from < 0) continue;
            for (int stop = from + 1; stop < first.stations.size(); stop++) {
                Leg leg = new Leg(first, from, stop);
                if (leg.station(stop).equals(chosen[1])) found.add(List.of(leg));
                else if (query.get("ConnAlg").equals("1")) {
                    for (Trip second : trips) {
                        int on = second.stations.indexOf(leg.station(stop));
                        int off = second.stations.indexOf(chosen[1]);
                        if (second != first && second.codes.contains(rad) && on >= 0 && on < off && second.times.get(on) >= leg.arr()) {
                            found.add(List.of(leg, new Leg(second, on, off)));
                        }
                    }
                }
            }
        }
        if (chosen[2] != null) found.removeIf(c -> c.stream().noneMatch(leg ->
                leg.trip.stations.subList(leg.from + 1, leg.to + 1).contains(chosen[2])));
        int at = minutes(query.get("ConnTime"));
        boolean leave = query.get("ConnIsDep").equals("1");
        found.removeIf(c -> leave ? dep(c) < at : arr(c) > at);
        // A connection that leaves no earlier and arrives no later than another is the better one.
        List<List<Leg>> all = List.copyOf(found);
        found.removeIf(c -> all.stream().anyMatch(o -> dep(o) >= dep(c) && arr(o) <= arr(c) && (dep(o) > dep(c) || arr(o) < arr(c))));
        Comparator<List<Leg>> order = Comparator.comparing(IdosServer::dep).thenComparing(IdosServer::arr);
        found.sort(leave ? order : order.reversed());
        found = new ArrayList<>(found.subList(0, Math.min(3, found.size())));
        if (!leave) found.sort(order);
        if (found.isEmpty()) return "Spojenu00ED nebylo nalezeno.\n";

        List<String> shown = new ArrayList<>();
        for (List<Leg> connection : found) {
            StringBuilder text = new StringBuilder(query.get("ConnDate")).append('\n');
            for (Leg leg : connection) {
                if (leg != connection.get(0)) text.append("pu0159estup ").append(labels.get(leg.station(leg.from))).append('\n');
                text.append(leg.trip.line).append('\n')
                        .append("odj. ").append(clock(leg.dep())).append(' ').append(labels.get(leg.station(leg.from))).append('\n')
                        .append("pu0159u00EDj. ").append(clock(leg.arr())).append(' ').append(labels.get(leg.station(leg.to))).append('\n');
            }
            shown.add(text.toString());
        }
        return String.join("YYY\n", shown);
    }

    static int dep(List<Leg> connection) { return connection.get(0).dep(); }

    static int arr(List<Leg> connection) { return connection.get(connection.size() - 1).arr(); }

    static int minutes(String clock) {
        String[] hm = clock.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    static String clock(int minutes) { return minutes / 60 + ":" + String.format("%02d", minutes % 60); }
}
