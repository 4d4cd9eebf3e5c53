/*
 * Stand-in for the servers the app talks to, which can't be had here: the hospital content server
 * (content.healthnet.example, JSON.aspx), the physician directory (search.carefinder.example,
 * class.query_results.php and returnphysician.php), the mission content CDN (cdn.hospital.example),
 * Google Directions (maps.googleapis.com) and the image and web addresses their data names.
 *
 * One small HTTP server on 127.0.0.1 and a free port; start() points the JVM's proxy settings at it,
 * so the app's own URLs stay as they are and every request, with its full URL, comes here. It
 * dispatches on host and path and answers from the data in stubs/server/directory.json. A plain
 * socket server, since the app sends characters (such as '|') that a URI parser refuses.
 */
package com.standin.hospital;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public final class HospitalServers implements Closeable {

    private static final File DATA_DIR = new File("stubs/server");
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final byte[] photo;
    private final ServerSocket serverSocket;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> savedProperties = new HashMap<String, String>();

    private HospitalServers() throws IOException {
        data = mapper.readTree(new File(DATA_DIR, "directory.json"));
        photo = Files.readAllBytes(new File(DATA_DIR, "photo.png").toPath());
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "hospital-servers");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server and sends the JVM's http and https traffic to it. */
    public static HospitalServers start() throws IOException {
        HospitalServers servers = new HospitalServers();
        for (String key : PROXY_PROPERTIES) {
            servers.savedProperties.put(key, System.getProperty(key));
        }
        String port = String.valueOf(servers.serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return servers;
    }

    /** Every URL asked for so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Map.Entry<String, String> entry : savedProperties.entrySet()) {
            if (entry.getValue() == null) {
                System.clearProperty(entry.getKey());
            } else {
                System.setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "hospital-servers-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String host = null;
            String header;
            while ((header = in.readLine()) != null && !header.isEmpty()) {
                if (header.toLowerCase(Locale.US).startsWith("host:")) {
                    host = header.substring(5).trim();
                }
            }
            String[] parts = requestLine.split(" ");
            Response response;
            if (parts.length < 3 || !parts[0].equals("GET")) {
                // CONNECT (https) and anything but GET: no TLS here, so refuse at once.
                response = new Response(502, "text/plain", "not served here".getBytes(StandardCharsets.UTF_8));
            } else {
                String target = parts[1];
                if (target.startsWith("http://")) {
                    target = target.substring("http://".length());
                    int slash = target.indexOf('/');
                    host = slash < 0 ? target : target.substring(0, slash);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                requests.add("http://" + host + target);
                response = route(host == null ? "" : host.replaceFirst(":\\d+$", ""), target);
            }
            OutputStream out = s.getOutputStream();
            String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + response.contentType + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(response.body);
            out.flush();
        } catch (IOException e) {
            // the client went away; nothing to answer
        }
    }

    private Response route(String host, String target) throws IOException {
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        Map<String, String> query = parseQuery(question < 0 ? "" : target.substring(question + 1));
        String lowerPath = path.toLowerCase(Locale.US);
        if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
            return new Response(200, "image/png", photo);
        }
        switch (host) {
            case "content.healthnet.example":
                return path.equals("/JSON.aspx") ? content(query) : notFound();
            case "cdn.hospital.example":
                return path.equals("/GetMissionContentItem.aspx") ? mission(query.get("tags")) : notFound();
            case "maps.googleapis.com":
                return path.equals("/maps/api/directions/json") ? directions(query) : notFound();
            case "search.carefinder.example":
                if (path.equals("/PUBLIC/class.query_results.php")) {
                    return search(query);
                }
                return path.equals("/PUBLIC/returnphysician.php") ? physician(query.get("npi")) : notFound();
            default:
                String page = "<html><body><h1>" + host + path + "</h1></body></html>";
                return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Response content(Map<String, String> query) throws IOException {
        JsonNode portal = data.path("portals").path(String.valueOf(query.get("portalid")));
        if (portal.isMissingNode()) {
            return notFound();
        }
        switch (String.valueOf(query.get("contentid"))) {
            case "1":
                return json(portal.get("contactus"));
            case "2":
                return json(portal.get("ertime"));
            case "3":
                return json(portal.get("links"));
            case "4":
                JsonNode hospitals = portal.get("hospitals");
                return json(portal.path("multiple_locations").asBoolean() ? hospitals : hospitals.get(0));
            case "6":
                return json(portal.get("care"));
            default:
                return notFound();
        }
    }

    private Response mission(String tags) throws IOException {
        if (tags != null) {
            for (String tag : tags.split(",")) {
                for (JsonNode item : data.get("mission")) {
                    if (item.get("tags").asText().equalsIgnoreCase(tag.trim())) {
                        return json(item.get("item"));
                    }
                }
            }
        }
        return notFound();
    }

    /** Great-circle distance between origin and destination, in metres, as a one-leg route. */
    private Response directions(Map<String, String> query) throws IOException {
        // Only origin and destination are read: no key is checked, though the real service answers
        // REQUEST_DENIED without a valid one.
        double[] from = latLng(query.get("origin"));
        double[] to = latLng(query.get("destination"));
        ObjectNode answer = mapper.createObjectNode();
        ArrayNode routes = answer.putArray("routes");
        if (from == null || to == null) {
            answer.put("status", "NOT_FOUND");
            return json(answer);
        }
        // The real service measures along roads, so its distances run longer than this straight
        // line, and it answers ZERO_RESULTS where no road route exists; here every pair of
        // readable points gets a route.
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        // Only legs[0].distance is filled; each real leg also carries duration, steps, addresses
        // and a polyline.
        ObjectNode distance = routes.addObject().putArray("legs").addObject().putObject("distance");
        // Always miles to one decimal here; the real service picks metric or imperial from the
        // origin's region or the units parameter, which is ignored.
        distance.put("text", String.format(Locale.US, "%.1f mi", metres * 0.000621371));
        distance.put("value", metres);
        answer.put("status", "OK");
        return json(answer);
    }

    private static double[] latLng(String text) {
        // Only "lat,lng" text is read; the real service also geocodes addresses and place IDs,
        // which get NOT_FOUND here.
        if (text == null || !text.contains(",")) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Response search(Map<String, String> query) throws IOException {
        List<JsonNode> matches = new ArrayList<JsonNode>();
        for (JsonNode physician : data.get("physicians")) {
            if (matches(physician, query)) {
                matches.add(physician);
            }
        }
        if (matches.isEmpty()) {
            ObjectNode none = mapper.createObjectNode();
            none.put("status", "0");
            none.put("message", "No physicians found");
            return json(none);
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("status", "1");
        answer.put("message", matches.size() + " results");
        ObjectNode body = answer.putObject("data");
        if (!"1".equals(query.get("facets_only"))) {
            ArrayNode results = body.putArray("results");
            for (JsonNode physician : matches) {
                ObjectNode result = results.addObject();
                result.put("npi", physician.get("npi").asText());
                result.put("full_name_string", physician.get("full_name_string").asText());
                result.set("images", physician.get("images"));
                result.set("specialty", physician.get("specialty"));
            }
        }
        ObjectNode facets = body.putObject("facets");
        TreeSet<String> cities = new TreeSet<String>();
        TreeSet<String> languages = new TreeSet<String>();
        TreeSet<String> genders = new TreeSet<String>(Collections.reverseOrder());
        TreeSet<String> specialties = new TreeSet<String>();
        for (JsonNode physician : matches) {
            for (JsonNode address : physician.get("address")) {
                cities.add(address.get("city").asText());
            }
            for (String language : physician.get("languages").asText().split(",")) {
                languages.add(language.trim());
            }
            genders.add(physician.get("gender").asText().substring(0, 1).toUpperCase(Locale.US));
            for (JsonNode specialty : physician.get("specialty")) {
                specialties.add(specialty.asText());
            }
        }
        names(facets.putArray("city_selector"), cities);
        names(facets.putArray("lang_selector"), languages);
        names(facets.putArray("gender_selector"), genders);
        names(facets.putArray("sub_specs"), specialties);
        return json(answer);
    }

    private static void names(ArrayNode array, Iterable<String> values) {
        for (String value : values) {
            array.addObject().put("name", value);
        }
    }

    private static boolean matches(JsonNode physician, Map<String, String> query) {
        String coeText = query.get("coe");
        int coe = coeText == null || coeText.isEmpty() ? 0 : Integer.parseInt(coeText);
        if (coe > 0) {
            boolean inCoe = false;
            for (JsonNode group : physician.get("facilities_ous_groups")) {
                inCoe |= group.get("coe_id").asInt() == coe;
            }
            if (!inCoe) {
                return false;
            }
        }
        if ("1".equals(query.get("ahs_only")) && !physician.get("ahs").asBoolean()) {
            return false;
        }
        String specialties = query.get("sub_specs");
        if (specialties != null && !specialties.isEmpty()) {
            boolean any = false;
            for (String wanted : specialties.split("\\|")) {
                for (JsonNode specialty : physician.get("specialty")) {
                    any |= specialty.asText().equalsIgnoreCase(wanted.trim());
                }
            }
            if (!any) {
                return false;
            }
        }
        String gender = query.get("gender_selector");
        if (gender != null && !gender.isEmpty()
                && !physician.get("gender").asText().toLowerCase(Locale.US).startsWith(gender.toLowerCase(Locale.US))) {
            return false;
        }
        String city = query.get("city_selector");
        if (city != null && !city.isEmpty()) {
            boolean any = false;
            for (JsonNode address : physician.get("address")) {
                any |= address.get("city").asText().equalsIgnoreCase(city.trim());
            }
            if (!any) {
                return false;
            }
        }
        String language = query.get("lang_selector");
        if (language != null && !language.isEmpty()) {
            boolean any = false;
            for (String spoken : physician.get("languages").asText().split(",")) {
                any |= spoken.trim().equalsIgnoreCase(language.trim());
            }
            if (!any) {
                return false;
            }
        }
        String name = query.get("search-for");
        return name == null || physician.get("full_name_string").asText().toLowerCase(Locale.US)
                .contains(name.trim().toLowerCase(Locale.US));
    }

    private Response physician(String npi) throws IOException {
        for (JsonNode physician : data.get("physicians")) {
            if (physician.get("npi").asText().equals(npi)) {
                ObjectNode answer = mapper.createObjectNode();
                answer.put("status", "1");
                answer.set("data", physician);
                return json(answer);
            }
        }
        ObjectNode none = mapper.createObjectNode();
        none.put("status", "0");
        none.put("message", "Physician not found");
        return json(none);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // kept as sent
            }
            values.put(key, value);
        }
        return values;
    }

    private Response json(JsonNode node) throws IOException {
        return new Response(200, "application/json; charset=utf-8", mapper.writeValueAsBytes(node));
    }

    private static Response notFound() {
        return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}
