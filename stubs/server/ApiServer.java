// Stand-in for the app's API backend, written from the app's callers (see README): a small HTTP
// server on the JDK's built-in server that keeps riders, drivers, rides and coupons in memory,
// starts from a small seed and computes every reply from the request and that state.
// Run from the project's root: java stubs/server/ApiServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    static final Path AVATAR = Path.of("stubs", "server", "avatar.png");

    static class Rider {
        String name, phone, password;
    }

    static class Driver {
        int id;
        String name, reg, make, model, phone;
    }

    static class Ride {
        int id, rating;
        Rider rider;
        Driver driver;
        String pickup, destination, date, total, status;
        boolean cancelledByRider, reported;
    }

    final Map<String, Rider> riders = new LinkedHashMap<>();
    final Map<String, Rider> tokens = new HashMap<>();
    final List<Driver> drivers = new ArrayList<>();
    final List<Ride> rides = new ArrayList<>();
    final Map<String, Integer> couponIds = new HashMap<>();
    final Map<String, LocalDate> couponExpiry = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final HttpServer server;

    public ApiServer(int port) throws IOException {
        rider("Alice Njeri", "0700000001", "alice123");
        rider("Brian Otieno", "0700000002", "brian123");
        rider("Carol Wambui", "0700000003", "carol123");
        rider("David Kimani", "0700000004", "david123");
        rider("Eve Achieng", "0700000005", "eve12345");
        driver("Sam Mwangi", "KDA 123A", "Toyota", "Axio", "0711000001");
        driver("Grace Muthoni", "KCB 456B", "Mazda", "Demio", "0711000002");
        driver("Peter Kamau", "KBZ 789C", "Nissan", "Note", "0711000003");
        ride("0700000001", 2, "Westlands", "CBD", "2026-11-02 08:15", "KES 450", "completed", 5);
        ride("0700000001", 1, "CBD", "Kilimani", "2026-12-15 18:40", "KES 380", "accepted", 0);
        ride("0700000002", 3, "Karen", "Langata", "2026-11-20 09:00", "KES 520", "completed", 4);
        ride("0700000002", 2, "Langata", "Upper Hill", "2026-12-15 19:05", "KES 610", "started", 0);
        ride("0700000003", 1, "Ngong Road", "Yaya Centre", "2026-11-28 12:30", "KES 300", "completed", 3);
        ride("0700000003", 3, "Yaya Centre", "Gigiri", "2026-12-15 17:10", "KES 740", "completed", 0);
        ride("0700000004", 1, "Parklands", "Westlands", "2026-12-15 16:20", "KES 250", "cancelled", 0);
        couponIds.put("WELCOME10", 7);
        couponExpiry.put("WELCOME10", LocalDate.of(2099, 12, 31));
        couponIds.put("SUMMER20", 3);
        couponExpiry.put("SUMMER20", LocalDate.of(2020, 8, 31));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        api.start();
        System.out.println("API stand-in listening on http://localhost:" + api.port() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void rider(String name, String phone, String password) {
        Rider r = new Rider();
        r.name = name;
        r.phone = phone;
        r.password = password;
        riders.put(phone, r);
    }

    void driver(String name, String reg, String make, String model, String phone) {
        Driver d = new Driver();
        d.id = drivers.size() + 1;
        d.name = name;
        d.reg = reg;
        d.make = make;
        d.model = model;
        d.phone = phone;
        drivers.add(d);
    }

    void ride(String phone, int driver, String pickup, String destination, String date, String total,
            String status, int rating) {
        Ride r = new Ride();
        r.id = rides.size() + 1;
        r.rider = riders.get(phone);
        r.driver = drivers.get(driver - 1);
        r.pickup = pickup;
        r.destination = destination;
        r.date = date;
        r.total = total;
        r.status = status;
        r.rating = rating;
        rides.add(r);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.matches("avatars/\\d+\\.png")) {
            int n = Integer.parseInt(path.replaceAll("\\D", ""));
            byte[] png = n >= 1 && n <= drivers.size() ? Files.readAllBytes(AVATAR) : null;
            send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1), URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Rider rider = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        String avatarBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatars/";
        Map<String, Object> reply = reply(path, form, rider, avatarBase);
        if (reply == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=ISO-8859-1", json(reply).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    Map<String, Object> reply(String path, Map<String, String> form, Rider rider, String avatarBase) {
        switch (path) {
        case "register": {
            String name = form.getOrDefault("name", "").trim();
            String phone = form.getOrDefault("phone", "").trim();
            String password = form.getOrDefault("password", "");
            if (name.isEmpty() || phone.isEmpty() || password.isEmpty()) {
                return failure("Please fill in your name, phone and password");
            }
            if (riders.containsKey(phone)) {
                return failure("This phone number is already registered");
            }
            rider(name, phone, password);
            return success("Welcome " + name + ", you can log in now");
        }
        case "login": {
            Rider r = riders.get(form.getOrDefault("phone", "").trim());
            if (r == null || !r.password.equals(form.get("password"))) {
                return failure("Wrong phone or password");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, r);
            Map<String, Object> m = success(null);
            m.put("access_token", token);
            m.put("name", r.name);
            m.put("phone", r.phone);
            return m;
        }
        case "forgot_password": {
            Rider r = riders.get(form.getOrDefault("phone", "").trim());
            if (r == null) {
                return failure("No account uses this phone number");
            }
            r.password = String.format("%06d", random.nextInt(1000000));
            System.out.println("SMS to " + r.phone + ": your new password is " + r.password);
            return success("A new password has been sent to " + r.phone);
        }
        case "promocode/apply":
        case "check/ride":
        case "ride/rate":
        case "trips":
        case "trip/details":
        case "trip/report":
            return rider == null ? failure("Please log in again") : riderReply(path, form, rider, avatarBase);
        default:
            return null;
        }
    }

    Map<String, Object> riderReply(String path, Map<String, String> form, Rider rider, String avatarBase) {
        switch (path) {
        case "promocode/apply": {
            String code = form.getOrDefault("coupon", "").trim().toUpperCase();
            if (!couponIds.containsKey(code)) {
                return failure("This promo code is not valid");
            }
            if (couponExpiry.get(code).isBefore(LocalDate.now())) {
                return failure("This promo code has expired");
            }
            Map<String, Object> m = success(null);
            m.put("promoID", couponIds.get(code));
            return m;
        }
        case "check/ride": {
            Ride latest = null;
            for (Ride r : rides) {
                if (r.rider == rider) {
                    latest = r;
                }
            }
            if (latest == null) {
                Map<String, Object> m = failure("You have no rides yet");
                m.put("driver", new LinkedHashMap<>());
                m.put("rideDetails", new LinkedHashMap<>());
                return m;
            }
            Map<String, Object> driver = driver(latest.driver, avatarBase);
            driver.put("rating", map("rating", latest.rating));
            Map<String, Object> details = map("rideID", latest.id, "ride_status", latest.status,
                    "is_cancelled", map("status", latest.cancelledByRider), "payments", map("final_total", latest.total));
            Map<String, Object> m = success(null);
            m.put("driver", driver);
            m.put("rideDetails", details);
            return m;
        }
        case "trips": {
            List<Object> trips = new ArrayList<>();
            for (Ride r : rides) {
                if (r.rider == rider) {
                    trips.add(0, map("tripID", r.id, "pickup", r.pickup, "destination", r.destination, "date", r.date,
                            "final_total", r.total, "ride_status", r.status));
                }
            }
            Map<String, Object> m = success(null);
            m.put("trips", trips);
            return m;
        }
        default:
            break;
        }
        Ride ride = null;
        try {
            int id = Integer.parseInt(form.getOrDefault(path.equals("ride/rate") ? "rideID" : "tripID", "").trim());
            ride = id >= 1 && id <= rides.size() ? rides.get(id - 1) : null;
        } catch (NumberFormatException e) {
            // An id that is not a number finds no ride.
        }
        if (ride == null || ride.rider != rider) {
            return failure(path.equals("ride/rate") ? "This ride is not one of yours" : "Trip not found");
        }
        if (path.equals("ride/rate")) {
            int rating;
            try {
                rating = Integer.parseInt(form.getOrDefault("rating", "").trim());
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) {
                return failure("Please give the trip 1 to 5 stars");
            }
            ride.rating = rating;
            return success("Thank you for rating " + ride.driver.name);
        }
        if (path.equals("trip/report")) {
            ride.reported = true;
            return success("Your report on trip " + ride.id + " has been received");
        }
        Map<String, Object> m = success(null);
        m.put("trip", map("tripID", ride.id, "pickup", ride.pickup, "destination", ride.destination,
                "final_total", ride.total, "driver", driver(ride.driver, avatarBase)));
        return m;
    }

    static Map<String, Object> driver(Driver d, String avatarBase) {
        return map("driverName", d.name, "reg", d.reg, "make", d.make, "model", d.model, "driverPhone", d.phone,
                "avatar", avatarBase + d.id + ".png");
    }

    static Map<String, Object> success(String message) {
        Map<String, Object> m = map("status", true);
        if (message != null) {
            m.put("message", message);
        }
        return m;
    }

    static Map<String, Object> failure(String message) {
        return map("status", false, "message", message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        if (value instanceof String) {
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return "\"" + out + "\"";
        }
        return String.valueOf(value);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
