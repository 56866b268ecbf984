/*
 * WeatherApiServer: a stand-in for the weather and geo web API the app calls (conditions with
 * forecast, hourly forecast and astronomy; IP location; reverse geocoding; place search), served
 * on http://127.0.0.1:18080 for tests and manual runs.
 *
 * Every answer is computed from the request and the data file /weatherapi/places.csv (places,
 * their climate baselines and the client addresses located there); none is canned. The weather
 * is a deterministic model: a seasonal and a daily cycle around each place's baseline, plus
 * variations derived from a hash of place, date and hour, so the same request in the same hour
 * gives the same answer. Sunrise and sunset come from the sunrise equation. JDK only.
 */
package weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.regex.*;

public final class WeatherApiServer {

    public static final int PORT = 18080;
    private static final String ICONS = "http://127.0.0.1:" + PORT + "/icons/";
    private static final int FORECAST_DAYS = 4;
    private static final Pattern CONDITIONS = Pattern.compile(
            "/api/([^/]*)/conditions/forecast/hourly/astronomy/lang:([^/]*)/q/([^/]*)\\.json");
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    /** Icon name -> condition text and hourly fctcode. */
    private static final Map<String, String> TEXT = Map.of("clear", "Clear", "mostlysunny", "Mostly Sunny",
            "partlycloudy", "Partly Cloudy", "mostlycloudy", "Mostly Cloudy", "cloudy", "Overcast",
            "chancerain", "Chance of Rain", "rain", "Rain", "tstorms", "Thunderstorm", "snow", "Snow", "fog", "Fog");
    private static final Map<String, Integer> FCTCODE = Map.of("clear", 1, "mostlysunny", 1, "partlycloudy", 2,
            "mostlycloudy", 3, "cloudy", 4, "fog", 6, "chancerain", 12, "rain", 13, "tstorms", 15, "snow", 21);

    private static WeatherApiServer instance;

    private final List<Place> places = loadPlaces();
    /**
     * The paths asked for. They are kept in the JVM's system properties, a JDK type, so that a copy
     * of this class in another class loader of the same JVM (a test sandbox) shares the server
     * that the first copy started.
     */
    @SuppressWarnings("unchecked")
    private final ConcurrentLinkedQueue<String> requestPaths = (ConcurrentLinkedQueue<String>) System.getProperties()
            .computeIfAbsent("weatherapi.requestPaths", key -> new ConcurrentLinkedQueue<String>());

    /** One row of places.csv. */
    record Place(String name, String region, String country, double lat, double lon, ZoneId zone,
                 double meanC, double seasonAmpC, double dailyRangeC, double humidity, double windKph,
                 double rainPct, Set<String> clientIps) { }

    /** The model's values for one place and local date. */
    record Day(LocalDate date, double meanC, double rangeC, double cloud, int pop, boolean fog,
               double windKph, int windDeg, int rainMm, Sun sun) {
        long highC() { return Math.round(meanC + rangeC / 2); }
        long lowC() { return Math.round(meanC - rangeC / 2); }
    }

    /** The model's values for one place and local whole hour; icon is the day icon name. */
    record Hour(double tempC, double cloud, int pop, double windKph, int windDeg, int humidity,
                int pressureMb, String icon) { }

    /** Local sunrise and sunset; polar is 1 for polar day, -1 for polar night, else 0. */
    record Sun(LocalTime rise, LocalTime set, int polar) {
        boolean isNight(LocalTime t) {
            return polar != 0 ? polar < 0 : t.isBefore(rise) || !t.isBefore(set);
        }
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized WeatherApiServer start() {
        if (instance != null) {
            return instance;
        }
        WeatherApiServer api = new WeatherApiServer();
        if (System.getProperties().get("weatherapi.running") != null) {
            instance = api;
            return api;
        }
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), PORT), 0);
            server.createContext("/", api::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "weatherapi-worker");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts the server.
            Thread starter = new Thread(server::start, "weatherapi-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the API stand-in on 127.0.0.1:" + PORT, e);
        }
        System.getProperties().put("weatherapi.running", Boolean.TRUE);
        instance = api;
        return api;
    }

    /** How many requests were received whose path starts with pathPrefix. */
    public int requestCount(String pathPrefix) {
        return (int) requestPaths.stream().filter(p -> p.startsWith(pathPrefix)).count();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Weather API stand-in listening on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private static List<Place> loadPlaces() {
        InputStream in = WeatherApiServer.class.getResourceAsStream("/weatherapi/places.csv");
        if (in == null) {
            throw new IllegalStateException("/weatherapi/places.csv is not on the classpath");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return reader.lines().skip(1).filter(line -> !line.isBlank()).map(line -> {
                String[] f = line.split(",", -1); // columns: see the header line of places.csv
                Set<String> ips = f[12].isBlank() ? Set.of() : Set.of(f[12].trim().split("\\s*;\\s*"));
                return new Place(f[0], f[1], f[2], num(f[3]), num(f[4]), ZoneId.of(f[5]), num(f[6]),
                        num(f[7]), num(f[8]), num(f[9]), num(f[10]), num(f[11]), ips);
            }).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestPaths.add(path);
        int status = 200;
        String body;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher m = CONDITIONS.matcher(path);
            // The second group, the lang segment, is never read, so condition texts and weekday
            // names are always English; the public API returns these texts in the language it is
            // asked for.
            if (m.matches()) {
                body = conditions(m.group(1), m.group(3));
            } else if (path.equals("/iplocation")) {
                body = ipLocation(exchange.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.equals("/geocode/json")) {
                body = reverseGeocode(query.getOrDefault("latlng", ""));
            } else if (path.equals("/search")) {
                body = search(query.getOrDefault("query", ""));
            } else {
                status = 404;
                body = json(obj("error", "not found", "path", path));
            }
        } catch (Exception e) {
            status = 500;
            body = json(obj("error", "" + e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- geo endpoints

    private String ipLocation(String ip) {
        // Only client addresses listed in places.csv are found, and any other address gets the
        // "address not located" body; a public IP-location service finds most routable addresses.
        // The address looked up is the one this server sees for the connection, not an address the
        // caller sends.
        for (Place p : places) {
            if (p.clientIps().contains(ip)) {
                return json(obj("ip", ip, "city", p.name(), "region_name", p.region(), "country_name", p.country(),
                        "latitude", "" + p.lat(), "longitude", "" + p.lon(), "time_zone", p.zone().getId()));
            }
        }
        return json(obj("ip", ip, "error", "address not located"));
    }

    private String reverseGeocode(String latlng) {
        double[] ll = parseLatLon(latlng);
        if (ll == null) {
            return json(obj("status", "INVALID_REQUEST", "results", List.of()));
        }
        // The one result is the listed place nearest the point, with that place's own name and
        // coordinates rather than an address at the point asked for; a public reverse geocoder
        // describes the point itself and may return several results.
        Place p = nearest(ll[0], ll[1]);
        return json(obj("status", "OK", "results", List.of(obj(
                "formatted_address", p.name() + ", " + p.region() + ", " + p.country(),
                "geometry", obj("location", obj("lat", p.lat(), "lng", p.lon()))))));
    }

    private String search(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object> results = new ArrayList<>();
        for (Place p : places) {
            // Matching is a case-insensitive substring test on the place name from places.csv
            // only, so a blank query or a place that is not listed gives an empty RESULTS list; a
            // public place search covers places in general.
            if (!q.isEmpty() && p.name().toLowerCase(Locale.ROOT).contains(q)) {
                results.add(obj("name", p.name() + ", " + p.region() + ", " + p.country(),
                        "lat", "" + p.lat(), "lon", "" + p.lon(), "tz", p.zone().getId()));
            }
        }
        return json(obj("RESULTS", results));
    }

    /** "lat,lon" -> {lat, lon}, or null when malformed or out of range. */
    private static double[] parseLatLon(String text) {
        String[] parts = text.split(",", -1);
        try {
            double lat = num(parts[0]);
            double lon = parts.length == 2 ? num(parts[1]) : Double.NaN;
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[] {lat, lon} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The place with the smallest great-circle distance (haversine) to lat, lon. */
    private Place nearest(double lat, double lon) {
        return places.stream().min(Comparator.comparingDouble(p -> {
            double dLat = Math.toRadians(p.lat() - lat);
            double dLon = Math.toRadians(p.lon() - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(p.lat())) * Math.pow(Math.sin(dLon / 2), 2);
            return Math.asin(Math.min(1, Math.sqrt(a)));
        })).orElseThrow();
    }

    // ---------------------------------------------------------------- conditions

    private String conditions(String key, String latLon) {
        // Any key that is not blank is accepted, because no key is ever compared with a list of
        // issued keys; the public service rejects keys it did not issue.
        if (key.isBlank()) {
            return json(obj("response", obj("error", obj("type", "keynotfound"))));
        }
        double[] ll = parseLatLon(latLon);
        if (ll == null) {
            return json(obj("response", obj("error", obj("type", "querynotfound"))));
        }
        Place p = nearest(ll[0], ll[1]);
        ZonedDateTime now = ZonedDateTime.now(p.zone());
        ZonedDateTime thisHour = now.truncatedTo(ChronoUnit.HOURS);
        Day today = day(p, now.toLocalDate());

        // current observation: the model at this whole hour; day/night from the actual time
        Hour h = hour(p, thisHour);
        double tempC = Math.max(today.lowC(), Math.min(today.highC(), round1(h.tempC())));
        double windKph = round1(h.windKph());
        String icon = (today.sun().isNight(now.toLocalTime()) ? "nt_" : "") + h.icon();
        long precipMm = Math.round(today.rainMm() * thisHour.getHour() / 24.0);
        long dewC = dewPointC(tempC, h.humidity());
        Long chill = windChillC(tempC, windKph);
        Map<String, Object> current = obj("temp_c", tempC, "temp_f", round1(tempC * 9 / 5 + 32),
                "wind_dir", compass(h.windDeg()), "wind_mph", round1(windKph / 1.609), "wind_kph", windKph,
                "weather", TEXT.get(h.icon()), "relative_humidity", h.humidity() + "%",
                "precip_today_in", fmt2(precipMm / 25.4), "precip_today_metric", "" + precipMm,
                "windchill_f", chill == null ? "NA" : "" + toF(chill), "windchill_c", chill == null ? "NA" : "" + chill,
                "dewpoint_f", toF(dewC), "dewpoint_c", dewC,
                "pressure_in", fmt2(h.pressureMb() * 0.02953), "pressure_mb", "" + h.pressureMb(),
                "icon_url", ICONS + icon + ".gif",
                "display_location", obj("full", p.name() + ", " + p.country(),
                        "latitude", "" + p.lat(), "longitude", "" + p.lon()),
                "local_tz_long", p.zone().getId());

        List<Object> days = new ArrayList<>();
        for (int i = 0; i < FORECAST_DAYS; i++) {
            Day d = i == 0 ? today : day(p, today.date().plusDays(i));
            DayOfWeek dow = d.date().getDayOfWeek();
            long kph = Math.round(d.windKph());
            String dayIcon = icon(d.cloud(), d.pop(), d.meanC(), d.fog()); // snow if the day's mean <= 1 C
            days.add(obj("date", obj("day", d.date().getDayOfMonth(), "month", d.date().getMonthValue(),
                            "year", d.date().getYear(), "weekday_short", dow.getDisplayName(TextStyle.SHORT, Locale.US),
                            "weekday", dow.getDisplayName(TextStyle.FULL, Locale.US), "tz_long", p.zone().getId()),
                    "high", obj("celsius", "" + d.highC(), "fahrenheit", "" + toF(d.highC())),
                    "low", obj("celsius", "" + d.lowC(), "fahrenheit", "" + toF(d.lowC())),
                    "icon_url", ICONS + dayIcon + ".gif", "conditions", TEXT.get(dayIcon),
                    "avehumidity", (int) clamp(Math.round(p.humidity() + 20 * (d.cloud() - 0.5)), 10, 100),
                    "qpf_allday", obj("in", Math.round(d.rainMm() / 0.254) / 100.0, "mm", d.rainMm()),
                    "avewind", obj("mph", Math.round(kph / 1.609), "kph", kph, "dir", compass(d.windDeg()),
                            "degrees", d.windDeg())));
        }

        List<Object> hourly = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            ZonedDateTime t = thisHour.plusHours(i);
            Hour hr = hour(p, t);
            Sun sun = t.toLocalDate().equals(today.date()) ? today.sun() : sun(p, t.toLocalDate());
            long c = Math.round(hr.tempC());
            long kph = Math.round(hr.windKph());
            Long wc = windChillC(c, kph); // from the values shown, so the answer is self-consistent
            long dew = dewPointC(c, hr.humidity());
            String hrIcon = (sun.isNight(t.toLocalTime()) ? "nt_" : "") + hr.icon();
            hourly.add(obj("FCTTIME", obj("hour", "" + t.getHour(), "min", "00",
                            "mday", "" + t.getDayOfMonth(), "mon", "" + t.getMonthValue()),
                    "temp", degrees(c), "icon_url", ICONS + hrIcon + ".gif", "humidity", "" + hr.humidity(),
                    "windchill", wc == null ? obj("english", "-9999", "metric", "-9999") : degrees(wc),
                    "pop", "" + hr.pop(), "dewpoint", degrees(dew), "sky", "" + Math.round(hr.cloud() * 100),
                    "mslp", obj("english", fmt2(hr.pressureMb() * 0.02953), "metric", "" + hr.pressureMb()),
                    "wdir", obj("dir", compass(hr.windDeg()), "degrees", "" + hr.windDeg()),
                    "fctcode", "" + FCTCODE.get(hr.icon()), "condition", TEXT.get(hr.icon()),
                    "wspd", obj("english", "" + Math.round(kph / 1.609), "metric", "" + kph)));
        }

        return json(obj("current_observation", current,
                "forecast", obj("simpleforecast", obj("forecastday", days)), "hourly_forecast", hourly,
                "sun_phase", obj("sunrise", clock(today.sun().rise()), "sunset", clock(today.sun().set()))));
    }

    // ---------------------------------------------------------------- weather model

    private static Day day(Place p, LocalDate date) {
        String k = p.name() + "|" + date;
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.25) * (p.lat() >= 0 ? 1 : -1);
        double cloud = Math.pow(noise(k, "cloud"), 1.5 - p.rainPct() / 100);
        int pop = precipChance(p, cloud);
        boolean fog = pop < 30 && noise(k, "fog") < (p.humidity() - 65) / 100;
        double wind = p.windKph() * (0.6 + 0.8 * noise(k, "wind")) * (fog ? 0.5 : 1);
        int rainMm = pop < 30 ? 0 : (int) Math.round((pop - 20) / 80.0 * (3 + 12 * noise(k, "mm")));
        return new Day(date, p.meanC() + p.seasonAmpC() * season + 4 * (noise(k, "temp") - 0.5),
                p.dailyRangeC() * (1 - 0.4 * cloud), cloud, pop, fog, wind, 10 * (int) (noise(k, "dir") * 36),
                rainMm, sun(p, date));
    }

    private static Hour hour(Place p, ZonedDateTime t) {
        Day d = day(p, t.toLocalDate());
        int h = t.getHour();
        String k = p.name() + "|" + t.toLocalDate() + "T" + h;
        double diurnal = diurnal(h);
        double temp = d.meanC() + d.rangeC() / 2 * diurnal;
        double cloud = clamp(d.cloud() + 0.4 * (noise(k, "cloud") - 0.5), 0, 1);
        int pop = precipChance(p, cloud);
        boolean fog = d.fog() && h >= 3 && h <= 10;
        double wind = Math.max(0, d.windKph() * (0.8 + 0.2 * diurnal + 0.4 * (noise(k, "wind") - 0.5)));
        int deg = Math.floorMod(d.windDeg() + (int) Math.round(40 * (noise(k, "dir") - 0.5)), 360);
        int humidity = (int) clamp(Math.round(p.humidity() + 20 * (cloud - 0.5) - 12 * diurnal
                + (pop >= 60 ? 10 : 0)), 10, 100);
        int mb = (int) Math.round(1016 + 12 * (0.45 - cloud) + 6 * (noise(k, "mb") - 0.5) - (pop >= 60 ? 6 : 0));
        return new Hour(temp, cloud, pop, wind, deg, humidity, mb, icon(cloud, pop, temp, fog));
    }

    private static int precipChance(Place p, double cloud) {
        return (int) Math.min(100, Math.round(2 * p.rainPct() * cloud * cloud));
    }

    /** Day icon name for a cloud level 0..1, precipitation chance %, temperature and fog flag. */
    private static String icon(double cloud, int pop, double tempC, boolean fog) {
        if (pop >= 30) {
            return tempC <= 1 ? "snow" : pop < 60 ? "chancerain" : tempC >= 18 && cloud > 0.9 ? "tstorms" : "rain";
        }
        return fog ? "fog" : cloud < 0.15 ? "clear" : cloud < 0.35 ? "mostlysunny" : cloud < 0.55 ? "partlycloudy"
                : cloud < 0.8 ? "mostlycloudy" : "cloudy";
    }

    /** -1 at 05:00, +1 at 15:00 local, cosine-shaped in between. */
    private static double diurnal(double h) {
        if (h >= 5 && h <= 15) {
            return -Math.cos(Math.PI * (h - 5) / 10);
        }
        return Math.cos(Math.PI * ((h + 24 - 15) % 24) / 14);
    }

    /** Wind chill in whole degrees C (North American formula), or null when it does not apply. */
    private static Long windChillC(double tempC, double windKph) {
        if (tempC > 10 || windKph < 5) {
            return null;
        }
        double v = Math.pow(windKph, 0.16);
        return Math.round(13.12 + 0.6215 * tempC - 11.37 * v + 0.3965 * tempC * v);
    }

    /** Dew point in whole degrees C (Magnus formula). */
    private static long dewPointC(double tempC, int humidity) {
        double g = Math.log(humidity / 100.0) + 17.62 * tempC / (243.12 + tempC);
        return Math.round(243.12 * g / (17.62 - g));
    }

    /** Sunrise and sunset for a local date by the sunrise equation, in the place's zone. */
    static Sun sun(Place p, LocalDate date) {
        double jStar = date.toEpochDay() - 10957 - p.lon() / 360; // days since J2000.0, at local mean noon
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        double transit = jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double phi = Math.toRadians(p.lat());
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDec)
                / (Math.cos(phi) * Math.cos(Math.asin(sinDec)));
        if (cosW <= -1) {
            return new Sun(LocalTime.MIDNIGHT, LocalTime.of(23, 59), 1);
        }
        if (cosW >= 1) {
            LocalTime noon = localDateTime(p, transit).toLocalTime();
            return new Sun(noon, noon, -1);
        }
        double w = Math.toDegrees(Math.acos(cosW)) / 360;
        ZonedDateTime rise = localDateTime(p, transit - w);
        ZonedDateTime set = localDateTime(p, transit + w);
        return new Sun(rise.toLocalDate().isBefore(date) ? LocalTime.MIDNIGHT : rise.toLocalTime(),
                set.toLocalDate().isAfter(date) ? LocalTime.of(23, 59) : set.toLocalTime(), 0);
    }

    private static ZonedDateTime localDateTime(Place p, double daysSinceJ2000) {
        long millis = Math.round((daysSinceJ2000 + 10957.5) * 86_400_000d);
        return Instant.ofEpochMilli(millis + 30_000).atZone(p.zone()).truncatedTo(ChronoUnit.MINUTES);
    }

    // ---------------------------------------------------------------- small helpers

    /** A deterministic number in [0, 1) from the parts, the same in every run. */
    private static double noise(String... parts) {
        long h = 1125899906842597L;
        for (char ch : String.join("#", parts).toCharArray()) {
            h = 31 * h + ch;
        }
        h = (h ^ (h >>> 33)) * 0xff51afd7ed558ccdL; // MurmurHash3 finalizer
        h = (h ^ (h >>> 33)) * 0xc4ceb93e34d22a53L;
        h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-53;
    }

    private static String compass(int degrees) {
        return COMPASS[(int) Math.round(Math.floorMod(degrees, 360) / 22.5) % 16];
    }

    /** Fahrenheit from the (already rounded) Celsius value. */
    private static long toF(long celsius) {
        return Math.round(celsius * 9 / 5.0 + 32);
    }

    /** {"english": F, "metric": C} from one Celsius value. */
    private static Map<String, Object> degrees(long celsius) {
        return obj("english", "" + toF(celsius), "metric", "" + celsius);
    }

    /** {"hour": "8", "minute": "05"}. */
    private static Map<String, Object> clock(LocalTime t) {
        return obj("hour", "" + t.getHour(), "minute", String.format(Locale.ROOT, "%02d", t.getMinute()));
    }

    private static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }

    private static double round1(double v) { return Math.round(v * 10) / 10.0; }

    private static String fmt2(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static double num(String text) { return Double.parseDouble(text.trim()); }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Minimal JSON writer for maps, lists, strings, numbers and booleans. */
    private static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringBuilder sb = new StringBuilder("{");
            map.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
            return sb.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder sb = new StringBuilder("[");
            list.forEach(v -> sb.append(sb.length() > 1 ? "," : "").append(json(v)));
            return sb.append(']').toString();
        }
        if (value instanceof String s) {
            StringBuilder sb = new StringBuilder("\"");
            for (char ch : s.toCharArray()) {
                sb.append(ch == '"' || ch == '\\' ? "\\" + ch
                        : ch < 0x20 ? String.format(Locale.ROOT, "\\u%04x", (int) ch) : "" + ch);
            }
            return sb.append('"').toString();
        }
        return "" + value;
    }
}
