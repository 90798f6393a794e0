// Stand-in for everything the app reaches over HTTP: its backend (admin_fp/api.php, see Backend), the backend's
// web pages, DaData's address suggestions and the Sberbank payment gateway, plus the calls of the people at the other
// end (/stub/...). One process on 127.0.0.1; data files in stubs/server/data (or -Dstubs.server.data).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Path data;
    private final Backend backend;
    /** Sberbank gateway orders: bank order id -> {orderNumber, amount, returnUrl}. */
    private final Map<String, Map<String, Object>> bankOrders = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        data = dataDir();
        backend = new Backend(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    static Path dataDir() {
        String dir = System.getProperty("stubs.server.data");
        return Paths.get(dir != null ? dir : "stubs/server/data");
    }

    // ---- request and answer ----

    /** One request: its path, the query and form/JSON body fields (all values kept per key), and the raw body. */
    static final class Req {
        final String method, path, body;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonObject json;

        Req(String method, String path, String query, String body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parseForm(query);
            String t = body.trim();
            if (t.startsWith("{")) {
                json = JsonParser.parseString(t).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonPrimitive()) add(e.getKey(), v.getAsString());
                    else if (v.isJsonArray()) v.getAsJsonArray().forEach(x -> { if (x.isJsonPrimitive()) add(e.getKey(), x.getAsString()); });
                }
            } else if (contentType != null && contentType.contains("form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                add(dec(k).replace("[]", ""), i < 0 ? "" : dec(pair.substring(i + 1)));
            }
        }

        private void add(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        /** The last value of a field, or null. */
        String p(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
        }

        /** Every value of a field, comma-separated lists split. */
        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String v : params.getOrDefault(k, List.of()))
                for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            return out;
        }
    }

    static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        String location;

        static Resp json(Object o) {
            Resp r = new Resp();
            r.bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp text(int status, String type, String s) {
            Resp r = new Resp();
            r.status = status;
            r.type = type + "; charset=utf-8";
            r.bytes = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp redirect(String url) {
            Resp r = text(302, "text/html", "<a href=\"" + url + "\">" + url + "</a>");
            r.location = url;
            return r;
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("Content-Type"));
            synchronized (this) {
                r = route(req);
            }
        } catch (RuntimeException e) {
            r = Resp.text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
        ex.getResponseBody().write(r.bytes);
        ex.close();
    }

    private Resp route(Req req) {
        String path = req.path;
        if (path.endsWith("/api.php")) {
            return "onlinePay".equals(req.p("action")) ? onlinePay(req) : Resp.json(backend.api(req));
        }
        if (path.startsWith("/admin_fp/img/")) return image(path);
        if (path.startsWith("/admin_fp/")) return page(path.substring(path.lastIndexOf('/') + 1).replace(".php", ""), req);
        if (path.equals("/suggestions/api/4_1/rs/suggest/address")) return dadata(req);
        if (path.endsWith("/rest/register.do")) return Resp.json(bankRegister(req.p("orderNumber"), req.p("amount"), req.p("returnUrl")));
        if (path.endsWith("/rest/getOrderStatusExtended.do")) return Resp.json(bankStatus(req.p("orderId"), req.p("orderNumber")));
        if (path.startsWith("/payment/merchants/")) return bankForm(req.p("mdOrder"), req.p("pay") != null);
        if (path.equals("/stub/sms")) return Resp.json(backend.inbox(req.p("phone")));
        if (path.equals("/stub/purchase")) return Resp.json(backend.purchase(req.p("token"), req.p("amount"), req.p("writeOff")));
        if (path.equals("/stub/advance")) return Resp.json(backend.advance(req.p("order"), req.p("reject") != null));
        return Resp.text(404, "text/plain", "not found: " + path);
    }

    // ---- web pages ----

    /** A page of data/pages: {{name}}, {{phone}}, {{token}} come from the query, {{balance}} from the user of the token. */
    private Resp page(String name, Req req) {
        Path file = data.resolve("pages").resolve(name + ".html");
        if (!Files.isRegularFile(file)) return Resp.text(404, "text/html", "<html><body><h1>404</h1></body></html>");
        String s = read(file);
        for (String k : new String[]{"name", "phone", "token"}) s = s.replace("{{" + k + "}}", html(req.p(k)));
        s = s.replace("{{balance}}", html(backend.balanceText(req.p("token"))));
        return Resp.text(200, "text/html", s);
    }

    /** A solid-colour 64x64 PNG, its colour taken from the file name. */
    private Resp image(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Resp r = new Resp();
        r.type = "image/png";
        r.bytes = out.toByteArray();
        return r;
    }

    static String read(Path file) {
        try {
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- DaData ----

    /** Streets of data/streets.txt in the city of settings whose text holds every word of the query. */
    private Resp dadata(Req req) {
        // No Authorization header is read here, while the real DaData suggestions API turns away a
        // request that lacks its API key. The real service also matches addresses across the whole
        // country, not only the streets of one city listed in a file.
        String query = req.json != null && req.json.has("query") ? req.json.get("query").getAsString() : "";
        int count = req.json != null && req.json.has("count") ? req.json.get("count").getAsInt() : 10;
        String city = backend.settings.get("city").getAsString();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String street : read(data.resolve("streets.txt")).split("\n")) {
            street = street.trim();
            if (street.isEmpty() || out.size() >= count) continue;
            String value = "г " + city + ", " + street;
            boolean match = !query.isBlank();
            for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+"))
                if (!word.isEmpty() && !value.toLowerCase(Locale.ROOT).contains(word)) match = false;
            if (!match) continue;
            int space = street.indexOf(' ');
            // Real DaData suggestions carry many more data fields, such as the postal code, FIAS
            // ids and coordinates. This stub fills only these four.
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("city", city);
            d.put("street_with_type", street);
            d.put("street_type", street.substring(0, space));
            d.put("street", street.substring(space + 1));
            out.add(Map.of("value", value, "unrestricted_value", "Россия, " + value, "data", d));
        }
        return Resp.json(Map.of("suggestions", out));
    }

    // ---- Sberbank gateway ----

    Map<String, Object> bankRegister(String orderNumber, String amount, String returnUrl) {
        // The real gateway also requires the merchant's userName and password, or a token, and
        // rejects register.do without them. This stub reads no credentials and registers any call
        // that has a number, a whole amount and a returnUrl.
        if (orderNumber == null || amount == null || !amount.matches("\\d+") || returnUrl == null)
            return Map.of("errorCode", "4", "errorMessage", "Не заданы orderNumber, amount или returnUrl");
        for (Map<String, Object> o : bankOrders.values())
            if (o.get("orderNumber").equals(orderNumber)) return Map.of("errorCode", "1", "errorMessage", "Заказ с таким номером уже обработан");
        String id = UUID.randomUUID().toString();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderNumber", orderNumber);
        o.put("amount", Long.parseLong(amount));
        o.put("returnUrl", returnUrl);
        bankOrders.put(id, o);
        return Map.of("orderId", id, "formUrl", baseUrl() + "/payment/merchants/test/payment_ru.html?mdOrder=" + id);
    }

    /** Every registered order answers orderStatus 0: registered, not paid. */
    private Map<String, Object> bankStatus(String orderId, String orderNumber) {
        // On the real gateway a paid order moves to orderStatus 2. Here the status never changes
        // after registration.
        for (Map.Entry<String, Map<String, Object>> e : bankOrders.entrySet()) {
            Map<String, Object> o = e.getValue();
            if (e.getKey().equals(orderId) || o.get("orderNumber").equals(orderNumber)) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("errorCode", "0");
                s.put("errorMessage", "Успешно");
                s.put("orderNumber", o.get("orderNumber"));
                s.put("orderStatus", 0);
                s.put("actionCode", -100);
                s.put("actionCodeDescription", "Оплата не производилась");
                s.put("amount", o.get("amount"));
                s.put("currency", "643");
                return s;
            }
        }
        return Map.of("errorCode", "6", "errorMessage", "Заказ не найден");
    }

    /** The gateway's card form for a registered order; its "pay" link goes back to the returnUrl with orderId, recording no payment. */
    private Resp bankForm(String id, boolean pay) {
        // The real gateway's payment page takes card details. This page only shows the order
        // number and sum with a link, and following the link goes straight to the returnUrl.
        Map<String, Object> o = id == null ? null : bankOrders.get(id);
        if (o == null) return Resp.text(404, "text/html", "<html><body>Заказ не найден</body></html>");
        if (!pay) return Resp.text(200, "text/html", "<html><body><p>Заказ " + html((String) o.get("orderNumber")) + ", сумма "
                + Backend.money((Long) o.get("amount") / 100.0) + " ₽</p><a href=\"?mdOrder=" + id + "&pay=1\">Оплатить</a></body></html>");
        String url = (String) o.get("returnUrl");
        return Resp.redirect(url + (url.contains("?") ? "&" : "?") + "orderId=" + enc(id));
    }

    /** The backend's onlinePay page: registers the order at the gateway when it is not yet registered and sends the payer back with orderId. */
    private Resp onlinePay(Req req) {
        String number = req.p("orderNumber");
        Double total = backend.orderTotal(number);
        if (total == null) return Resp.text(404, "text/html", "<html><body>Заказ " + html(number) + " не найден</body></html>");
        if (Math.abs(Backend.num(req.p("amount")) - Math.round(total * 100)) > 1)
            return Resp.text(400, "text/html", "<html><body>Сумма не совпадает с заказом " + html(number) + "</body></html>");
        String id = null;
        for (Map.Entry<String, Map<String, Object>> e : bankOrders.entrySet()) if (e.getValue().get("orderNumber").equals(number)) id = e.getKey();
        if (id == null) id = (String) bankRegister(number, req.p("amount"), backend.settings.get("returnUrl").getAsString()).get("orderId");
        return bankForm(id, true);
    }
}
