// Stand-in for the app's own backend, admin_fp/api.php?action=...: the menu, SMS login, users with promo codes and
// bonus balances, notifies, locations, pickup points, coupons, orders with their states, the table calls and the
// ApiItem/ParseQuery records. State lives in memory; the seed data is read from the data files.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.UUID;

class Backend {
    static final String[] STATES = {"в ожидании", "в производстве", "в пути", "выполнен"};
    static final String REJECTED = "отклонен";

    final JsonObject settings;
    private final JsonObject menu;
    private final JsonArray locations, points, coupons;
    private final Random random = new Random();

    /** A person: phone (10 digits), deviceId, name, promo code, balance; the key is the phone. */
    static final class User {
        String phone, deviceId, name, promocode, invitedBy;
        double balance;
    }

    /** A login: the token, the phone it was asked for and its code; confirmed after the right code. */
    static final class Login {
        String phone, code, deviceId;
        boolean confirmed;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Login> logins = new LinkedHashMap<>();
    private final Map<String, List<String>> inboxes = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** ApiItem records per class name, each a map of values with objectId, createdAt, updatedAt. */
    private final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    private int nextOrder;

    Backend(Path data) {
        settings = load(data, "settings.json").getAsJsonObject();
        menu = load(data, "menu.json").getAsJsonObject();
        locations = load(data, "locations.json").getAsJsonArray();
        points = load(data, "points.json").getAsJsonArray();
        coupons = load(data, "coupons.json").getAsJsonArray();
        nextOrder = settings.get("firstOrderNumber").getAsInt();
        for (JsonElement e : load(data, "users.json").getAsJsonArray()) {
            User u = StubServer.GSON.fromJson(e, User.class);
            users.put(u.phone, u);
        }
    }

    private static JsonElement load(Path data, String name) {
        return JsonParser.parseString(StubServer.read(data.resolve(name)));
    }

    static Map<String, Object> error(String message) {
        return Map.of("error", Map.of("message", message, "errorMsg", message));
    }

    static String phone10(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    Object api(StubServer.Req r) {
        String action = String.valueOf(r.p("action"));
        switch (action) {
            case "menu": return menu;
            case "send_sms_code": return sendSmsCode(r.p("phone"), r.p("deviceId"));
            case "check_sms_code": return checkSmsCode(r.p("token"), r.p("code"));
            case "user_info": return userInfo(r.p("token"));
            case "register": return register(r.p("token"), r.p("name"), r.p("promo"));
            case "notifies": return notifies();
            case "share_text": return Map.of("share_text", settings.get("shareText").getAsString());
            case "locations": return locations;
            case "pickup_points": return points;
            case "menu_delivery": return Map.of("discount", user(r.p("token")) != null ? settings.get("memberDiscount").getAsDouble() : 0.0);
            case "check_coupon": return checkCoupon(r.p("coupon"), num(r.p("cost")));
            case "send_orders": return sendOrder(r.json != null ? r.json : new JsonObject());
            case "orders_statuses": return ordersStatuses(r.all("ids"));
            case "change_table": return changeTable(r.p("deviceId"), r.p("tableNum"));
            case "disconnect_device": return disconnect(r.p("deviceId"), r.p("tableNum"));
            case "dj_disconnect_device": return disconnect(r.p("deviceId"), null);
            case "garcon_tables_list": return tables();
            case "save_item": return Map.of("items", List.of(save(className(r), values(r))));
            case "delete_item": return Map.of("items", delete(className(r), values(r)));
            // No push is sent here. The call only stores a Notification record holding the segment
            // and the notify action, and a run can read that record back with find.
            // NotificationsApi, by contrast, expects the backend to push the action to the devices
            // of the segment.
            case "send_notification":
                save("Notification", Map.of("segment", String.valueOf(r.p("segment")), "action", String.valueOf(r.p("notify_action"))));
                return Map.of("success", true);
            case "find_items": return Map.of("items", find(className(r), values(r)));
            case "check_password": return checkPassword(r.p("name"), r.p("password"));
            default: return error("Неизвестное действие: " + action);
        }
    }

    static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- SMS login, users, registration ----

    private Object sendSmsCode(String phone, String deviceId) {
        String p = phone10(phone);
        if (p.length() != 10) return error("Неверный номер телефона");
        Login l = new Login();
        l.phone = p;
        l.deviceId = deviceId;
        l.code = String.format("%04d", random.nextInt(10000));
        String token = UUID.randomUUID().toString().replace("-", "");
        logins.put(token, l);
        // No SMS goes out. The code is only appended to the in-memory inbox of the ten-digit
        // phone, and inbox(phone) returns it from there.
        inboxes.computeIfAbsent(p, k -> new ArrayList<>()).add("Ваш код подтверждения: " + l.code);
        return Map.of("token", token);
    }

    private Object checkSmsCode(String token, String code) {
        Login l = logins.get(token);
        if (l == null) return error("Сессия не найдена, запросите код снова");
        if (!l.code.equals(code)) return error("Неверный код");
        l.confirmed = true;
        User u = users.get(l.phone);
        if (u != null) u.deviceId = l.deviceId;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("user", u != null ? userJson(u) : Map.of("deviceId", String.valueOf(l.deviceId), "phone", "8" + l.phone));
        return m;
    }

    /** The user of a confirmed token, or null (also for a confirmed phone that has not registered yet). */
    User user(String token) {
        Login l = token == null ? null : logins.get(token);
        return l == null || !l.confirmed ? null : users.get(l.phone);
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceId", u.deviceId);
        m.put("phone", "8" + u.phone);
        m.put("name", u.name);
        m.put("promocode", Map.of("code", u.promocode, "shareMessage", String.format(settings.get("promoShareText").getAsString(), u.promocode)));
        m.put("bonuses", Map.of("balance", money(u.balance)));
        return m;
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    private Object userInfo(String token) {
        Login l = token == null ? null : logins.get(token);
        if (l == null || !l.confirmed) return error("Пользователь не авторизован");
        User u = users.get(l.phone);
        return Map.of("user", u != null ? userJson(u) : Map.of("deviceId", String.valueOf(l.deviceId), "phone", "8" + l.phone));
    }

    String balanceText(String token) {
        User u = user(token);
        return u == null ? "—" : money(u.balance);
    }

    private Object register(String token, String name, String promo) {
        Login l = token == null ? null : logins.get(token);
        if (l == null || !l.confirmed) return error("Пользователь не авторизован");
        if (users.containsKey(l.phone)) return error("Пользователь уже зарегистрирован");
        if (name == null || name.isBlank()) return error("Не указано имя");
        User inviter = null;
        if (promo != null && !promo.isBlank()) {
            for (User u : users.values()) if (u.promocode.equalsIgnoreCase(promo.trim())) inviter = u;
            if (inviter == null) return error("Промокод не найден");
        }
        User u = new User();
        u.phone = l.phone;
        u.deviceId = l.deviceId;
        u.name = name.trim();
        do u.promocode = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase(Locale.ROOT);
        while (u.promocode.length() != 6 || users.values().stream().anyMatch(x -> x.promocode.equals(u.promocode)));
        Map<String, Object> m = new LinkedHashMap<>();
        if (inviter != null) {
            u.invitedBy = inviter.phone;
            u.balance = settings.get("welcomeBonuses").getAsDouble();
            inviter.balance += settings.get("inviterBonuses").getAsDouble();
            m.put("hello_bonuses", money(u.balance));
        }
        users.put(u.phone, u);
        m.put("user", userJson(u));
        return m;
    }

    private Object notifies() {
        JsonObject n = settings.getAsJsonObject("notifies").deepCopy();
        JsonObject w = n.getAsJsonObject("welcome");
        w.addProperty("desc", String.format(w.get("desc").getAsString(), settings.get("welcomeBonuses").getAsInt()));
        return n;
    }

    Map<String, Object> inbox(String phone) {
        return Map.of("phone", phone10(phone), "messages", inboxes.getOrDefault(phone10(phone), List.of()));
    }

    /** A cashier's purchase against the QR token: the written-off bonuses leave the balance, the cashback comes in. */
    Map<String, Object> purchase(String token, String amount, String writeOff) {
        User u = user(token);
        if (u == null) return error("Неизвестный QR-код");
        double sum = num(amount), off = num(writeOff);
        if (sum <= 0 || off < 0 || off > sum) return error("Неверная сумма");
        if (off > u.balance) return error("Недостаточно бонусов");
        double cashback = Math.floor((sum - off) * settings.get("cashback").getAsDouble());
        u.balance += cashback - off;
        return Map.of("balance", money(u.balance), "added", money(cashback), "writtenOff", money(off));
    }

    // ---- coupons, orders ----

    private JsonObject coupon(String code) {
        for (JsonElement e : coupons) if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    private Object checkCoupon(String code, double cost) {
        JsonObject c = code == null ? null : coupon(code.trim());
        String why = c == null ? "Купон не найден" : cost < c.get("minCost").getAsDouble() ? "Купон действует для заказа от " + money(c.get("minCost").getAsDouble()) + " ₽" : null;
        if (why != null) return Map.of("error", error(why).get("error"), "discount", 0, "text", why);
        double d = c.get("discount").getAsDouble();
        return Map.of("discount", d, "text", c.get("text").getAsString() + ": −" + money(Math.floor(cost * d)) + " ₽");
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The price of an ordered line from the menu: (item price + each mod x its count, at least once) x amount; null for an unknown item. */
    private Double lineCost(JsonObject line) {
        String id = line.get("id").getAsString();
        for (JsonElement s : allSections(menu.getAsJsonArray("sections"), new JsonArray())) {
            JsonObject sec = s.getAsJsonObject();
            JsonObject item = find(sec.getAsJsonArray("items"), "id", id);
            if (item == null) continue;
            double price = item.get("price").getAsDouble();
            if (line.has("mods") && line.get("mods").isJsonArray())
                for (JsonElement m : line.getAsJsonArray("mods")) {
                    JsonObject mod = null;
                    if (sec.has("mods"))
                        for (JsonElement ms : sec.getAsJsonArray("mods"))
                            if (mod == null) mod = find(ms.getAsJsonObject().getAsJsonArray("items"), "id", m.getAsJsonObject().get("id").getAsString());
                    if (mod == null) return null;
                    price += mod.get("cost").getAsDouble() * Math.max(m.getAsJsonObject().get("amount").getAsInt(), 1);
                }
            return price * line.get("amount").getAsInt();
        }
        return null;
    }

    private static JsonArray allSections(JsonArray sections, JsonArray out) {
        for (JsonElement s : sections) {
            out.add(s);
            allSections(s.getAsJsonObject().getAsJsonArray("sections"), out);
        }
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /**
     * Prices the order as the order form does: menu cost, less the member discount and the bonuses (taken from the
     * balance), plus delivery by the location's terms, less the coupon. Stores it in state "в ожидании".
     */
    private Object sendOrder(JsonObject o) {
        JsonArray items = o.has("items") ? o.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) return Map.of("status", "error", "error", error("Пустой заказ").get("error"));
        double cost = 0;
        for (JsonElement e : items) {
            Double c = lineCost(e.getAsJsonObject());
            if (c == null) return Map.of("status", "error", "error", error("Нет в меню: " + e.getAsJsonObject().get("id").getAsString()).get("error"));
            cost += c;
        }
        User u = user(str(o, "token"));
        double bonuses = o.has("bonusesMinus") ? o.get("bonusesMinus").getAsDouble() : 0;
        if (bonuses > (u == null ? 0 : u.balance)) return Map.of("status", "error", "error", error("Недостаточно бонусов").get("error"));
        double discount = u != null ? settings.get("memberDiscount").getAsDouble() : 0;
        double withoutDelivery = Math.max(cost - discount * cost - bonuses, 0);
        boolean pickup = o.has("type") && o.get("type").getAsInt() == 1;
        JsonObject loc = find(locations, "name", String.valueOf(str(o, "location")));
        double delivery = 0;
        if (!pickup && loc != null && withoutDelivery < loc.getAsJsonObject("terms").get("deliveryFree").getAsDouble())
            delivery = loc.getAsJsonObject("terms").get("deliveryCost").getAsDouble();
        JsonObject c = str(o, "couponName") == null ? null : coupon(str(o, "couponName"));
        double total = withoutDelivery + delivery;
        if (c != null && total >= c.get("minCost").getAsDouble()) total -= total * c.get("discount").getAsDouble();
        if (u != null) u.balance -= bonuses;
        String id = String.valueOf(nextOrder++);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("order_content", String.join("", strings(o.get("product"))));
        order.put("totalCost", money(Math.round(total * 100) / 100.0));
        order.put("status", STATES[0]);
        order.put("address", pickup ? str(o, "point") : String.join(", ", nonEmpty(str(o, "city"), str(o, "street"), str(o, "home"), str(o, "apart"))));
        order.put("client_name", str(o, "name"));
        order.put("client_phone", str(o, "phone"));
        order.put("client_comment", str(o, "comment"));
        order.put("payment", str(o, "payment"));
        order.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("user_id", u != null ? u.phone : null);
        orders.put(id, order);
        int timer = settings.getAsJsonObject("timer").get(pickup ? "pickup" : "delivery").getAsInt();
        return Map.of("status", "success", "order", order, "timer", timer);
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> out = new ArrayList<>();
        for (String p : parts) if (p != null && !p.isBlank()) out.add(p);
        return out;
    }

    /** The total of a stored order, or null. */
    Double orderTotal(String id) {
        return id == null || !orders.containsKey(id) ? null : Double.valueOf((String) orders.get(id).get("totalCost"));
    }

    private Object ordersStatuses(List<String> ids) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids) if (orders.containsKey(id)) items.add(Map.of("id", id, "status", orders.get(id).get("status")));
        return Map.of("items", items);
    }

    /** Staff moves an order to its next state, or rejects it. */
    Map<String, Object> advance(String id, boolean reject) {
        Map<String, Object> o = id == null ? null : orders.get(id);
        if (o == null) return error("Заказ не найден");
        String s = (String) o.get("status");
        int i = List.of(STATES).indexOf(s);
        if (i < 0 || i == STATES.length - 1) return error("Заказ уже закрыт: " + s);
        o.put("status", reject ? REJECTED : STATES[i + 1]);
        return Map.of("id", id, "status", o.get("status"));
    }

    // ---- tables and ApiItem records (tables are records of class "Table": DeviceId, table_num) ----

    private Object changeTable(String deviceId, String tableNum) {
        if (deviceId == null || tableNum == null || !tableNum.matches("-?\\d+")) return error("Неверный номер стола");
        List<Map<String, Object>> mine = find("Table", Map.of("DeviceId", deviceId));
        Map<String, Object> v = new LinkedHashMap<>(mine.isEmpty() ? Map.of("DeviceId", deviceId) : mine.get(0));
        v.put("table_num", Integer.parseInt(tableNum));
        save("Table", v);
        return Map.of("tableNum", tableNum);
    }

    private Object disconnect(String deviceId, String tableNum) {
        if (deviceId == null) return error("Не указано устройство");
        Map<String, Object> where = new LinkedHashMap<>(Map.of("DeviceId", deviceId));
        if (tableNum != null) where.put("table_num", tableNum);
        delete("Table", where);
        return tables();
    }

    private Object tables() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : records.getOrDefault("Table", List.of()))
            items.add(Map.of("deviceId", String.valueOf(t.get("DeviceId")), "tableNum", text(t.get("table_num"))));
        return Map.of("items", items);
    }

    private static String className(StubServer.Req r) {
        return r.json != null && r.json.has("classname") ? r.json.get("classname").getAsString() : r.p("classname");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> values(StubServer.Req r) {
        if (r.json == null || !r.json.has("values")) return new LinkedHashMap<>();
        return StubServer.GSON.fromJson(r.json.get("values"), LinkedHashMap.class);
    }

    private static boolean matches(Map<String, Object> rec, Map<String, Object> where) {
        for (Map.Entry<String, Object> w : where.entrySet()) {
            Object v = rec.get(w.getKey());
            if (v == null || !same(v, w.getValue())) return false;
        }
        return true;
    }

    /** Values compare as text, whole numbers without ".0" (Gson reads 5 as 5.0). */
    private static boolean same(Object a, Object b) {
        return text(a).equals(text(b));
    }

    private static String text(Object o) {
        if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue())) return String.valueOf(((Number) o).longValue());
        return String.valueOf(o);
    }

    /** Whole numbers are kept as Long, so they go out as 5 and not 5.0. */
    private static Object norm(Object o) {
        return o instanceof Number && text(o).matches("-?\\d+") ? Long.valueOf(text(o)) : o;
    }

    List<Map<String, Object>> find(String cls, Map<String, Object> where) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : records.getOrDefault(cls, List.of())) if (matches(rec, where)) out.add(rec);
        return out;
    }

    /** Creates the record, or updates the one with the same objectId; returns the stored values. */
    Map<String, Object> save(String cls, Map<String, Object> values) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        f.setTimeZone(new SimpleTimeZone(0, "GMT"));
        String now = f.format(new Date());
        List<Map<String, Object>> list = records.computeIfAbsent(cls, k -> new ArrayList<>());
        Object id = values.get("objectId");
        Map<String, Object> rec = null;
        for (Map<String, Object> x : list) if (id != null && id.equals(x.get("objectId"))) rec = x;
        if (rec == null) {
            rec = new LinkedHashMap<>();
            rec.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
            rec.put("createdAt", now);
            list.add(rec);
        }
        for (Map.Entry<String, Object> e : values.entrySet())
            if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt")) rec.put(e.getKey(), norm(e.getValue()));
        rec.put("updatedAt", now);
        return rec;
    }

    /** Deletes the record with the objectId given, or else every record holding the values. */
    List<Map<String, Object>> delete(String cls, Map<String, Object> values) {
        Map<String, Object> where = values.containsKey("objectId") ? Map.of("objectId", values.get("objectId")) : values;
        records.getOrDefault(cls, new ArrayList<>()).removeIf(rec -> matches(rec, where));
        return List.of();
    }

    private Object checkPassword(String name, String password) {
        JsonObject pw = settings.getAsJsonObject("passwords");
        if (name == null || !pw.has(name)) return error("Неизвестный пользователь");
        if (!pw.get(name).getAsString().equals(password)) return error("Неверный пароль");
        return Map.of("success", true);
    }
}
