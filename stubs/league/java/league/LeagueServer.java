// Stand-in for the league's web server (every host name the app calls): each endpoint computed from stubs/league/league.json, state kept in memory.
package league;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LeagueServer {

    static final String BASE = "http://league.example/LNL2024/";
    static final String SCORE_CARD = "http://scores.example/league/scorecard/score_card.php";

    private static HttpServer http;
    private static HttpServer https;
    private static JSONObject data, league, course;
    private static JSONArray format, matches;
    private static LocalDate today;
    private static final Map<String, JSONObject> teams = new LinkedHashMap<>();
    private static final Map<String, JSONObject> members = new LinkedHashMap<>();
    private static final Map<String, byte[]> photos = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Random random = new Random();

    /**
     * A second call returns at once while the servers run. reset() runs before any server exists,
     * so the first request already finds the data loaded.
     */
    public static synchronized void start() {
        if (http != null) return;
        reset();
        // A copy of this class from another class loader (another Robolectric sandbox) hands the ports over.
        Object previous = System.getProperties().get("league.server.stop");
        // The stop action lives in a JVM-wide system property, not a static field, so it reaches
        // the copy of this class loaded by another class loader. Ports 80 and 443 are freed before
        // they are bound below.
        if (previous instanceof Runnable) ((Runnable) previous).run();
        // Created on a daemon thread so the servers' dispatcher threads are daemons too.
        final Exception[] failure = new Exception[1];
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    http = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
                    // HTTPS is served only when a PKCS12 keystore path is given. The same
                    // password, empty by default, opens both the store and its key.
                    String keystore = System.getProperty("league.keystore");
                    if (keystore != null) {
                        char[] pass = System.getProperty("league.storepass", "").toCharArray();
                        KeyStore store = KeyStore.getInstance("PKCS12");
                        try (InputStream in = new FileInputStream(keystore)) {
                            store.load(in, pass);
                        }
                        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        kmf.init(store, pass);
                        SSLContext ssl = SSLContext.getInstance("TLS");
                        // Null trust managers and a null random source take the platform defaults.
                        // Only the server key is supplied.
                        ssl.init(kmf.getKeyManagers(), null, null);
                        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
                        https = serve(secure);
                    }
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            // start() returns only once both servers listen or the failure is known.
            starter.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure[0] != null) throw new RuntimeException(failure[0]);
        // Registered last, so a later copy only stops servers that actually started.
        System.getProperties().put("league.server.stop", (Runnable) LeagueServer::stop);
    }

    /**
     * Stops with no grace period. Clearing http lets start() bind again within this class loader.
     */
    private static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
    }

    /**
     * Reloads the whole file and drops every change made at run time: photos, devices, OTPs,
     * pairs, results, admins, ranks, tees and notifications. today is fixed here, and status()
     * compares dates with it, not with the clock.
     */
    public static synchronized void reset() {
        try {
            String file = System.getProperty("league.data", "stubs/league/league.json");
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            today = LocalDate.now();
            league = data.getJSONObject("league");
            course = data.getJSONObject("course");
            format = data.getJSONArray("format");
            matches = data.getJSONArray("matches");
            teams.clear();
            members.clear();
            photos.clear();
            devices.clear();
            JSONArray list = data.getJSONArray("teams");
            for (int i = 0; i < list.length(); i++) {
                JSONObject team = list.getJSONObject(i);
                teams.put(team.getString("id"), team);
                JSONArray people = team.getJSONArray("members");
                for (int j = 0; j < people.length(); j++) {
                    JSONObject member = people.getJSONObject(j);
                    // Every member gets its team id and an empty OTP. credentials() reads "otp"
                    // with getString, which throws on a missing key.
                    member.put("team", team.getString("id")).put("otp", "");
                    members.put(member.getString("id"), member);
                }
            }
            for (String key : new String[]{"matches", "notifications", "events"}) {
                JSONArray dated = data.getJSONArray(key);
                for (int i = 0; i < dated.length(); i++) {
                    JSONObject item = dated.getJSONObject(i);
                    String date = item.getString("date");
                    // Dates may be relative to the load day: "TODAY" is today, "TODAY-3" three
                    // days before, "TODAY+2" two days after (parseInt accepts the sign). Any other
                    // value must be an ISO date.
                    item.put("date", (date.startsWith("TODAY") ? today.plusDays(date.length() == 5 ? 0 : Integer.parseInt(date.substring(5))) : LocalDate.parse(date)).toString());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The data being served, for tests that change it; reset() reloads the file. */
    public static synchronized JSONObject data() {
        return data;
    }

    private static HttpServer serve(HttpServer server) {
        // Every path goes to one handler. Requests run on a cached pool of daemon threads, so they
        // never keep the JVM alive.
        server.createContext("/", LeagueServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "league-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = exchange.getRequestURI().getPath();
            Req q = read(exchange);
            Object reply;
            synchronized (LeagueServer.class) {
                // Only the last path segment picks the endpoint, whatever the host or folder.
                // Routing holds the class lock, so requests never touch the shared static state at
                // the same time.
                reply = route(path.substring(path.lastIndexOf('/') + 1), q);
            }
            // route() gives null for an unknown name, which becomes a 404.
            if (reply == null) {
                code = 404;
                out = ("No such page: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
                // Bytes that start with FF D8 are sent as JPEG and anything else as PNG. Uploaded
                // photos are sent back exactly as received.
                type = out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
            } else {
                String text = reply.toString();
                out = text.getBytes(StandardCharsets.UTF_8);
                // Pages are recognised by their doctype. JSONObject replies keep the JSON type,
                // and other text, such as versions(), goes out as plain text.
                if (text.startsWith("<!DOCTYPE")) type = "text/html; charset=utf-8";
                else if (!(reply instanceof JSONObject)) type = "text/plain; charset=utf-8";
            }
        } catch (Exception e) {
            // Any exception becomes a 500 whose body is the exception's text.
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /**
     * get() trims the value and turns a missing key into "", so handlers test isEmpty and never
     * see null.
     */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] file;

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req q = new Req();
        // The query is read before the body, so a body field with the same name replaces the query
        // value.
        form(q, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // The body is decoded as ISO-8859-1, so each byte maps to one char and file bytes
            // survive the split unchanged.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                // Headers end at the first blank line. Parts without one, such as the preamble and
                // the closing "--", match against "" and are skipped by the name check.
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) continue;
                String content = part.substring(split + 4);
                // Drops the CRLF that comes before the next boundary.
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                // A part with filename= is the upload, and the last such part wins. Text fields
                // are decoded again from the raw bytes as UTF-8.
                if (part.substring(0, split).contains("filename=")) q.file = content.getBytes(StandardCharsets.ISO_8859_1);
                else q.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(q, new String(body, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void form(Req q, String text) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are ignored, and a repeated name keeps its last
            // value. '+' decodes to a space.
            if (eq > 0) q.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Object route(String name, Req q) throws Exception {
        // Names must match the file names the app requests, character for character. Unknown names
        // fall through to sponsor pages, then images, then null (404).
        switch (name) {
            case "ws_show_all_teams.php": return allTeams();
            case "ws_main_login_v3.php": return login(q);
            case "update_perticipant_for_game_v5.php": return savePairs(q);
            case "update_tie_breaker_participants.php": return saveTieBreakPair(q);
            case "ws_assign_admin.php": return assignAdmin(q);
            case "sync_the_match2.php": return matchRows(q.get("the_match_id"), "process_status");
            case "sync_the_result2.php": return matchRows(q.get("the_result_id"), "process_status");
            case "show_app_version.php":
                return new JSONObject().put("process_status", "YES").put("process_message", "Latest version " + league.getString("current_app_version"))
                        .put("current_app_version", league.getString("current_app_version")).put("mandatory", league.getString("mandatory"));
            case "sql_tracking_log.php":
                // The last registration for a device id wins. The message counts distinct device
                // ids.
                devices.put(q.get("deviceid"), q.get("registrationid"));
                return new JSONObject().put("process_status", "YES").put("process_message", devices.size() + " devices registered")
                        .put("banner_image", BASE + "images/banner.png");
            case "ws_live_score_status.php": return liveScore(q);
            case "ws_i_am_waiting_api.php": return waiting(q);
            case "ws_get_points_list_against_hole_for_non_score.php": return pointsList(match(q.get("match_id")), q.get("game_id"), q.get("my_team_id"));
            case "update_points_against_hole_only_non_score.php": return saveHole(q);
            case "score_card.php": return scoreCard(match(q.get("match_id")), q.get("game_id"));
            case "ws_show_user_credentials.php": return credentials(members.get(q.get("the_player_id")));
            case "ws_update_participant_rank.php": return updateMember(q, "member_rank", "rank", Arrays.asList("C", "M"));
            case "ws_update_participant_tee_off.php": return updateMember(q, "teeoff_type", "tee", Arrays.asList("RED", "WHITE", "YELLOW", "GRAY"));
            case "sql_show_member_details.php": return memberDetails(q);
            case "sql_team_member_and_schedule.php": return teamDetails(q);
            case "sql_data_version_update.php": return versions();
            case "show_schedule_and_results_details_new.php": return schedule();
            case "show_results_details_new.php": return results();
            case "show_marshal_details.php": return new JSONObject().put("process_sts", "YES").put("marshal_details", data.getJSONObject("marshals"));
            case "show_all_participants_list.php": return participants();
            case "show_sponsors_details.php": return sponsors();
            case "show_team_and_participants_details.php": return teamsAndParticipants();
            case "upload_participant_image.php": return upload(q);
            case "about.html": return aboutPage();
            case "statistic.php": return statisticsPage();
            case "leaderboard.php": return leaderboardPage();
            case "copd.php": return page("Conditions of Play", list(league.getJSONArray("rules")));
            case "available_pool_players.php": return poolPage();
            case "shortevent.html": return page("Short Events", list(data.getJSONArray("events"), "date", "title", "text"));
            case "committee.php": return page("Committee", list(data.getJSONArray("committee"), "role", "name", "phone"));
            case "notifications.php": return notificationsPage();
            case "play_along.php": return playAlongPage("Play Along");
            case "stream.html": return playAlongPage("Live Stream");
            case "pin_position.php": return pinPage(match(q.get("match_id")), q.get("game_id"));
        }
        // sponsor_<digits>.html shows the sponsor with that id. An unknown id, or a sponsor whose
        // website is empty, gives 404.
        if (name.matches("sponsor_\\d+\\.html")) return sponsorPage(name.replaceAll("\\D", ""));
        if (name.matches(".*\\.(png|jpe?g)")) return image(name);
        return null;
    }

    // ---------------------------------------------------------------- the league's data

    private static JSONObject match(String id) throws JSONException {
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getString("id").equals(id)) return matches.getJSONObject(i);
        }
        return null;
    }

    /**
     * Exact string match on the phone. The first member in load order wins.
     */
    private static JSONObject byPhone(String phone) throws JSONException {
        for (JSONObject member : members.values()) {
            if (member.getString("phone").equals(phone)) return member;
        }
        return null;
    }

    private static String teamName(String id) throws JSONException {
        return teams.containsKey(id) ? teams.get(id).getString("name") : "";
    }

    private static String memberName(String id) throws JSONException {
        return members.containsKey(id) ? members.get(id).getString("name") : "";
    }

    private static String logo(String teamId) {
        return BASE + "images/team_" + teamId + ".png";
    }

    private static String photo(String memberId) {
        // After an upload the URL gains "?v=" and the CRC of the photo, so a changed photo gets a
        // new URL.
        return BASE + "images/member_" + memberId + ".png" + (photos.containsKey(memberId) ? "?v=" + crc(photos.get(memberId)) : "");
    }

    private static String team1(JSONObject m) throws JSONException {
        return m.getJSONArray("teams").getString(0);
    }

    private static String team2(JSONObject m) throws JSONException {
        return m.getJSONArray("teams").getString(1);
    }

    /** 1 when teamId is the match's first team, -1 when the second, 0 otherwise. */
    private static int side(JSONObject m, String teamId) throws JSONException {
        return team1(m).equals(teamId) ? 1 : team2(m).equals(teamId) ? -1 : 0;
    }

    private static String status(JSONObject m) throws JSONException {
        // Dates compare with today as fixed by reset(): earlier is Completed, the same day is
        // Live, later is Upcoming.
        int c = LocalDate.parse(m.getString("date")).compareTo(today);
        return c < 0 ? "Completed" : c == 0 ? "Live" : "Upcoming";
    }

    /**
     * The first Live match in file order that includes the team, or null.
     */
    private static JSONObject todaysMatch(String teamId) throws JSONException {
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (status(m).equals("Live") && side(m, teamId) != 0) return m;
        }
        return null;
    }

    private static int holes(int g) throws JSONException {
        return format.getJSONObject(g).getInt("holes");
    }

    private static String title(int g) throws JSONException {
        return format.getJSONObject(g).getString("title");
    }

    private static int games(JSONObject m) throws JSONException {
        // A sixth game, the play off, exists only while the first five are all decided and level.
        return tied(m) ? 6 : 5;
    }

    private static int gameIndex(JSONObject m, String gameId) throws JSONException {
        // "game1" gives 0 and "game6" gives 5, but 5 is valid only while the match is tied. A null
        // match, "game0" or any other text gives -1.
        int g = gameId.matches("game\\d") ? gameId.charAt(4) - '1' : -1;
        return m != null && g >= 0 && g < games(m) ? g : -1;
    }

    private static String gameTime(JSONObject m, int g) throws JSONException {
        // Games tee off ten minutes apart. For a 09:00 match, game3 (g = 2) starts at 09:20.
        return LocalTime.parse(m.getString("time")).plusMinutes(10L * g).toString();
    }

    /** Hole results of game g from the first team's view, one of W L D X per hole, '.' not yet played. */
    private static String holeResults(JSONObject m, int g) throws JSONException {
        StringBuilder r = new StringBuilder(m.getJSONArray("results").optString(g, ""));
        while (r.length() < holes(g)) r.append('.');
        return r.toString();
    }

    /** {holes up for the first team, holes played, 1 when decided, holes left}. */
    private static int[] state(JSONObject m, int g) throws JSONException {
        int up = 0, played = 0;
        for (char c : holeResults(m, g).toCharArray()) {
            if (c == '.') continue;
            played++;
            if (c == 'W') up++;
            if (c == 'L') up--;
        }
        int left = holes(g) - played;
        return new int[]{up, played, played > 0 && (Math.abs(up) > left || left == 0) ? 1 : 0, left};
    }

    /** Half points of the first five games: {first team, second team, games decided}. */
    private static int[] score(JSONObject m) throws JSONException {
        int[] p = new int[3];
        for (int g = 0; g < 5; g++) {
            int[] s = state(m, g);
            if (s[2] == 0) continue;
            p[2]++;
            p[0] += s[0] > 0 ? 2 : s[0] == 0 ? 1 : 0;
            p[1] += s[0] < 0 ? 2 : s[0] == 0 ? 1 : 0;
        }
        return p;
    }

    private static boolean tied(JSONObject m) throws JSONException {
        int[] p = score(m);
        return p[2] == 5 && p[0] == p[1];
    }

    private static boolean started(JSONObject m) throws JSONException {
        // Checks the play off too, so "format" must have six entries.
        for (int g = 0; g < 6; g++) {
            if (state(m, g)[1] > 0) return true;
        }
        return false;
    }

    private static String winner(JSONObject m) throws JSONException {
        int[] p = score(m);
        // Stays "" until all five games are decided. On level points only a decided, non-level
        // play off names a winner.
        if (p[2] < 5) return "";
        if (p[0] != p[1]) return p[0] > p[1] ? team1(m) : team2(m);
        int[] s = state(m, 5);
        return s[2] == 1 && s[0] != 0 ? (s[0] > 0 ? team1(m) : team2(m)) : "";
    }

    private static String[] pair(JSONObject m, String teamId, int g) throws JSONException {
        JSONArray stored = m.getJSONObject("pairs").optJSONArray(teamId);
        // Each team stores one "id;id" string per game. The result always has the game's "players"
        // count of entries, padded with "": "7" for a two-player game gives {"7", ""}.
        String[] parts = (stored == null ? "" : stored.optString(g, "")).split(";", -1);
        String[] ids = new String[format.getJSONObject(g).getInt("players")];
        for (int i = 0; i < ids.length; i++) ids[i] = i < parts.length ? parts[i] : "";
        return ids;
    }

    /**
     * True only when every slot of the five regular games names a known member. The play off pair
     * is not checked.
     */
    private static boolean pairsSet(JSONObject m, String teamId) throws JSONException {
        for (int g = 0; g < 5; g++) {
            for (String id : pair(m, teamId, g)) if (!members.containsKey(id)) return false;
        }
        return true;
    }

    private static void storePair(JSONObject m, String teamId, int g, String ids) throws JSONException {
        JSONObject pairs = m.getJSONObject("pairs");
        if (!pairs.has(teamId)) pairs.put(teamId, new JSONArray());
        JSONArray stored = pairs.getJSONArray(teamId);
        // Earlier games still missing are filled with "", so the array index equals the game index
        // and no gap is left.
        for (int i = stored.length(); i < g; i++) stored.put(i, "");
        stored.put(g, ids);
    }

    /**
     * Creates log.game<g + 1> on first use. pointsList() calls this too, so viewing a game creates
     * its empty log.
     */
    private static JSONArray updateLog(JSONObject m, int g) throws JSONException {
        if (!m.has("log")) m.put("log", new JSONObject());
        if (!m.getJSONObject("log").has("game" + (g + 1))) m.getJSONObject("log").put("game" + (g + 1), new JSONArray());
        return m.getJSONObject("log").getJSONArray("game" + (g + 1));
    }

    // ---------------------------------------------------------------- texts

    private static String half(int halves) {
        // Turns halves into points text: 5 gives "2.5", 4 gives "2".
        return halves % 2 == 0 ? "" + halves / 2 : halves / 2 + ".5";
    }

    /** The leading side's margin ("3&2", "2 UP", "A/S"); "" for the side behind or a game not started. */
    private static String margin(int[] s, int side) {
        int up = s[0] * side;
        if (s[1] == 0 || up < 0) return "";
        if (up == 0) return "A/S";
        // {3, 16, 1, 2} gives "3&2". A game decided on its last hole gives "1 UP", and a running
        // lead gives "2 UP".
        return s[2] == 1 && s[3] > 0 ? up + "&" + s[3] : up + " UP";
    }

    /** A game's standing from one side: "Won 3&2", "Lost 1 UP", "Halved", "2 UP", "1 DN", "A/S". */
    private static String standing(int[] s, int side) {
        int up = s[0] * side;
        if (s[1] == 0) return "";
        // For a loss the margin is taken from the winner's side, because margin() is empty for the
        // side behind.
        if (s[2] == 1) return up == 0 ? "Halved" : (up > 0 ? "Won " : "Lost ") + margin(s, up > 0 ? side : -side);
        return up == 0 ? "A/S" : Math.abs(up) + (up > 0 ? " UP" : " DN");
    }

    private static String gameText(JSONObject m, int g) throws JSONException {
        int[] s = state(m, g);
        if (s[1] == 0) return title(g) + ": not started";
        String leader = teamName(s[0] > 0 ? team1(m) : team2(m));
        int side = s[0] > 0 ? 1 : -1;
        if (s[2] == 1) return s[0] == 0 ? title(g) + ": halved" : title(g) + ": " + leader + " won " + margin(s, side);
        return s[0] == 0 ? title(g) + ": all square thru " + s[1] : title(g) + ": " + leader + " " + margin(s, side) + " thru " + s[1];
    }

    private static String resultText(JSONObject m) throws JSONException {
        int[] p = score(m);
        String points = half(p[0]) + " - " + half(p[1]), won = winner(m);
        // The checks run in order: not started, then a winner, then a finished tie, then the
        // running lead. A winner's points are always shown first.
        if (!started(m)) return status(m).equals("Upcoming") ? "Upcoming Match" : status(m).equals("Live") ? "Match in progress" : "Result awaited";
        if (!won.isEmpty()) return teamName(won) + " won " + (won.equals(team1(m)) ? points : half(p[1]) + " - " + half(p[0])) + (tied(m) ? " and the play off" : "");
        if (p[2] == 5) return "Match tied " + points + (status(m).equals("Live") ? ", play off to follow" : "");
        return (p[0] == p[1] ? "All square " : teamName(p[0] > p[1] ? team1(m) : team2(m)) + " leads ") + points;
    }

    private static String letter(char c) {
        // 'D' shows as "A/S", an unplayed hole as "", and any other letter as itself.
        return c == '.' ? "" : c == 'D' ? "A/S" : "" + c;
    }

    /** A hole result seen from the other side when side is -1. */
    private static char view(char c, int side) {
        // D and X read the same from both sides.
        return side > 0 ? c : c == 'W' ? 'L' : c == 'L' ? 'W' : c;
    }

    private static String date(JSONObject m) throws JSONException {
        return LocalDate.parse(m.getString("date")).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /**
     * Endpoints differ in their key names (process_status or process_sts, process_message or
     * process_msg), so both keys are parameters.
     */
    private static JSONObject reply(String statusKey, String status, String messageKey, String message) throws JSONException {
        return new JSONObject().put(statusKey, status).put(messageKey, message);
    }

    // ---------------------------------------------------------------- match rows

    private static JSONObject resultData(JSONObject m) throws JSONException {
        // Keys run from game1 to game5, plus game6 while tied. Each team has two name slots per
        // game, and a missing or unknown player leaves "".
        JSONObject games = new JSONObject();
        for (int g = 0; g < games(m); g++) {
            int[] s = state(m, g);
            JSONObject game = new JSONObject().put("title", title(g)).put("time", gameTime(m, g)).put("tee", format.getJSONObject(g).getString("tee"))
                    .put("team_1_score", margin(s, 1)).put("team_2_score", margin(s, -1));
            for (int t = 1; t <= 2; t++) {
                String[] ids = pair(m, t == 1 ? team1(m) : team2(m), g);
                for (int i = 1; i <= 2; i++) {
                    JSONObject member = members.get(i <= ids.length ? ids[i - 1] : "");
                    game.put("team_" + t + "_participent_" + i, member == null ? "" : member.getString("name"));
                    game.put("team_" + t + "_participent_" + i + "_rank", member == null ? "" : member.getString("rank"));
                }
            }
            game.put("history_web_link", SCORE_CARD + "?match_id=" + m.getString("id") + "&game_id=game" + (g + 1));
            games.put("game" + (g + 1), game);
        }
        return games;
    }

    /**
     * resultDataAsObject picks a nested object or a JSON string for result_data. schedule() and a
     * team's upcoming matches use the object, and every other caller uses the string.
     */
    private static JSONObject row(JSONObject m, boolean resultDataAsObject) throws JSONException {
        String a = team1(m), b = team2(m), won = winner(m);
        int[] p = score(m);
        boolean on = started(m);
        int playing = 0;
        // Counts games that have started but are not decided.
        for (int g = 0; g < games(m); g++) if (state(m, g)[1] > 0 && state(m, g)[2] == 0) playing++;
        JSONObject games = resultData(m);
        return new JSONObject().put("id", m.getString("id")).put("date", m.getString("date")).put("time", m.getString("time"))
                .put("teams", teamName(a) + " vs " + teamName(b)).put("image_name", logo(a) + ";" + logo(b))
                .put("team1", teamName(a)).put("team2", teamName(b)).put("team1_id", a).put("team2_id", b)
                .put("team1_image_url", logo(a)).put("team2_image_url", logo(b))
                .put("text1", on ? teamName(a) + " " + half(p[0]) : "Venue: " + league.getString("course"))
                .put("text2", on ? teamName(b) + " " + half(p[1]) : "Tee off " + m.getString("time"))
                .put("group", m.getString("group")).put("button_status", on ? "ENABLE" : "DISABLE")
                .put("results", resultText(m)).put("score_board", half(p[0]) + " - " + half(p[1]))
                .put("winner_name", won.isEmpty() ? "" : teamName(won))
                .put("result_data", resultDataAsObject ? games : games.toString())
                .put("show_participants_name", pairsSet(m, a) && pairsSet(m, b) ? "Yes" : "No")
                .put("live_score_text", teamName(a) + " " + half(p[0]) + " - " + half(p[1]) + " " + teamName(b) + ", " + playing + " games on the course")
                .put("match_status_text", status(m));
    }

    /**
     * An unknown id gives "NO" and an empty list, not a 404.
     */
    private static JSONObject matchRows(String id, String statusKey) throws JSONException {
        JSONObject m = match(id);
        JSONArray rows = new JSONArray();
        if (m != null) rows.put(row(m, false));
        return new JSONObject().put(statusKey, m == null ? "NO" : "YES").put("show_current_match_details", rows);
    }

    /**
     * A null teamId means every team. Completed matches come newest first and the rest soonest
     * first; ISO date strings sort in date order.
     */
    private static List<JSONObject> matchesOf(String teamId, boolean completed) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if ((teamId == null || side(m, teamId) != 0) && status(m).equals("Completed") == completed) list.add(m);
        }
        list.sort((x, y) -> completed ? y.optString("date").compareTo(x.optString("date")) : x.optString("date").compareTo(y.optString("date")));
        return list;
    }

    // ---------------------------------------------------------------- login and the captain's room

    private static JSONObject allTeams() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject team : teams.values()) list.put(new JSONObject().put("team_id", team.getString("id")).put("team_name", team.getString("name")));
        return reply("process_status", "YES", "process_message", list.length() + " teams").put("team_data", list);
    }

    private static JSONObject memberData(JSONObject member) throws JSONException {
        String id = member.getString("id"), teamId = member.getString("team");
        JSONObject m = todaysMatch(teamId);
        String first = "", open = "";
        // game_id below is the member's first undecided game today, else their first game. It is
        // "" when they are not picked or the team has no match today.
        for (int g = 0; m != null && g < games(m); g++) {
            if (!Arrays.asList(pair(m, teamId, g)).contains(id)) continue;
            if (first.isEmpty()) first = "game" + (g + 1);
            if (open.isEmpty() && state(m, g)[2] == 0) open = "game" + (g + 1);
        }
        JSONArray people = new JSONArray();
        JSONArray roster = teams.get(teamId).getJSONArray("members");
        for (int i = 0; i < roster.length(); i++) {
            people.put(new JSONObject().put("player_id", roster.getJSONObject(i).getString("id")).put("player_name", roster.getJSONObject(i).getString("name")));
        }
        JSONObject selected = new JSONObject(), titles = new JSONObject();
        for (int g = 0; g < 5; g++) {
            String ids = String.join(";", m == null ? new String[]{""} : pair(m, teamId, g));
            // A game with no pair sends ";" rather than "", and so does every game on a day
            // without a match.
            selected.put("game_" + (g + 1) + "_player_ids", ids.replace(";", "").isEmpty() ? ";" : ids);
            titles.put("game_" + (g + 1) + "_title", title(g));
        }
        boolean tie = m != null && tied(m);
        // The play off pair is only sent while the match is tied.
        String playOff = tie ? String.join(";", pair(m, teamId, 5)) : "";
        return new JSONObject().put("todays_match", m == null ? "NO" : "YES")
                .put("member_name", member.getString("name")).put("member_id", id)
                .put("game_id", open.isEmpty() ? first : open).put("match_id", m == null ? "" : m.getString("id")).put("schedule_id", m == null ? "" : m.getString("id"))
                .put("team_id", teamId).put("team_name", teamName(teamId)).put("team_image", logo(teamId))
                .put("teams", m == null ? "" : teamName(team1(m)) + " vs " + teamName(team2(m)))
                .put("date", m == null ? "" : date(m)).put("date1", m == null ? "" : m.getString("date"))
                .put("participants_list", people.toString())
                .put("editable_field_status", m != null && !started(m) ? "Enable" : "Disable")
                .put("editable_field_status_msg", m == null ? "Your team does not have a match today" : started(m) ? "Pairs cannot be changed once play has started" : "Pairs can be changed until the first hole is played")
                .put("selected_participants_data", selected.toString())
                .put("match_game_title_data", titles.toString())
                .put("is_match_tie", tie ? "YES" : "NO")
                .put("edit_tie_breaker_participent_status", tie && state(m, 5)[1] == 0 ? "Enable" : "Disable")
                .put("selected_tie_breaker_participants_data", new JSONObject().put("game_6_participents", playOff.replace(";", "").isEmpty() ? "" : playOff).toString());
    }

    private static JSONObject login(Req q) throws JSONException {
        JSONObject member = byPhone(q.get("username"));
        // Unknown numbers get "No" along with every other field present but empty.
        if (member == null) {
            return reply("process_status", "No", "process_message", "This mobile number is not registered with the league")
                    .put("member_type", "").put("admin_status", "").put("playing_today", "NO").put("accessible_message", "");
        }
        JSONObject d = memberData(member);
        JSONObject m = todaysMatch(member.getString("team"));
        // The owners room is open to an owner (type "O") or an admin ("Y").
        boolean captain = member.getString("type").equals("O") || member.getString("admin").equals("Y");
        String access = captain ? "Welcome to the owners room, " + member.getString("name") : "Only the team owner and admins can open the owners room";
        JSONObject r = reply("process_status", "Yes", "process_message", "Login successful")
                .put("member_type", member.getString("type")).put("admin_status", member.getString("admin"))
                .put("playing_today", d.getString("game_id").isEmpty() ? "NO" : "YES")
                .put("both_team_participant_set", m != null && pairsSet(m, team1(m)) && pairsSet(m, team2(m)) ? "YES" : "NO")
                .put("accessible_message", access).put("accessable_msg", access)
                .put("captain_data", d.toString()).put("participant_data", d.toString());
        // A new OTP is issued unless first_time_login is "NO" in any case, and a missing value
        // counts as a first login. The code is 1000 to 9999, kept on the member for credentials().
        if (!q.get("first_time_login").equalsIgnoreCase("NO")) {
            String otp = "" + (1000 + random.nextInt(9000));
            member.put("otp", otp);
            r.put("OTP", otp).put("process_message", "OTP sent to " + member.getString("phone"));
        }
        return r;
    }

    /**
     * Nothing is stored unless all five games pass. Once a refusal is set, no further game is
     * checked. Fields are game_<n>_player_<p>_id, with p up to that game's "players".
     */
    private static JSONObject savePairs(Req q) throws JSONException {
        JSONObject m = match(q.get("match_id"));
        String teamId = q.get("team_id");
        String refusal = m == null || side(m, teamId) == 0 ? "Your team is not playing this match"
                : status(m).equals("Completed") ? "This match is over" : started(m) ? "Pairs cannot be changed once play has started" : null;
        String[] chosen = new String[5];
        for (int g = 0; g < 5 && refusal == null; g++) {
            List<String> ids = new ArrayList<>();
            for (int p = 1; p <= format.getJSONObject(g).getInt("players"); p++) {
                String id = q.get("game_" + (g + 1) + "_player_" + p + "_id");
                if (id.isEmpty()) refusal = "Please choose every player of " + title(g);
                else if (!members.containsKey(id) || !members.get(id).getString("team").equals(teamId)) refusal = "Player " + id + " is not in " + teamName(teamId);
                else if (ids.contains(id)) refusal = "The same player cannot fill both places in " + title(g);
                ids.add(id);
            }
            chosen[g] = String.join(";", ids);
        }
        if (refusal != null) return reply("process_sts", "No", "process_msg", refusal);
        for (int g = 0; g < 5; g++) storePair(m, teamId, g, chosen[g]);
        return reply("process_sts", "Yes", "process_msg", "Pairs saved for " + teamName(teamId));
    }

    /**
     * The match id comes from schedule_id. A pair is accepted only while the match is tied and
     * before the play off's first hole, and both players must differ and belong to the team.
     */
    private static JSONObject saveTieBreakPair(Req q) throws JSONException {
        JSONObject m = match(q.get("schedule_id"));
        String teamId = q.get("team_id"), a = q.get("game_6_player_1_id"), b = q.get("game_6_player_2_id");
        String refusal = m == null || side(m, teamId) == 0 ? "Your team is not playing this match"
                : !tied(m) ? "The match is not in tie breaking situation." : state(m, 5)[1] > 0 ? "The play off has started"
                : a.isEmpty() || b.isEmpty() ? "Please choose both players" : a.equals(b) ? "Please choose two different players" : null;
        for (String id : new String[]{a, b}) {
            if (refusal == null && (!members.containsKey(id) || !members.get(id).getString("team").equals(teamId))) refusal = "Player " + id + " is not in " + teamName(teamId);
        }
        if (refusal != null) return reply("process_sts", "No", "process_msg", refusal);
        storePair(m, teamId, 5, a + ";" + b);
        return reply("process_sts", "Yes", "process_msg", "Play off pair saved: " + memberName(a) + " and " + memberName(b));
    }

    private static JSONObject assignAdmin(Req q) throws JSONException {
        JSONObject member = members.get(q.get("member_id"));
        if (member == null || !member.getString("team").equals(q.get("team_id"))) return reply("process_status", "NO", "process_message", "This member is not in your team");
        // One admin per team: every roster member is set to "N" before the chosen one is set to
        // "Y". The member must belong to team_id.
        JSONArray roster = teams.get(member.getString("team")).getJSONArray("members");
        for (int i = 0; i < roster.length(); i++) roster.getJSONObject(i).put("admin", "N");
        member.put("admin", "Y");
        return reply("process_status", "YES", "process_message", member.getString("name") + " is now the admin of " + teamName(member.getString("team")));
    }

    // ---------------------------------------------------------------- live score and the players' room

    private static JSONObject liveScore(Req q) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < matches.length(); i++) {
            if (status(matches.getJSONObject(i)).equals("Live")) rows.put(row(matches.getJSONObject(i), false));
        }
        JSONObject member = byPhone(q.get("username"));
        String user = member != null ? "Welcome " + member.getString("name") + " (" + teamName(member.getString("team")) + ")"
                : q.get("username").isEmpty() ? "Log in to follow your team" : "Mobile number " + q.get("username") + " is not registered";
        return new JSONObject().put("process_status", "YES").put("live_stream_link", league.getString("live_stream_link"))
                .put("username_exist_status", user).put("live_score_status", rows.length() > 0 ? "YES" : "NO")
                .put("show_current_match_details", rows).put("leaderboard_image", BASE + "images/leaderboard.png");
    }

    private static JSONObject waiting(Req q) throws JSONException {
        JSONObject m = match(q.get("match_id"));
        JSONObject member = members.get(q.get("logged_in_participant_id"));
        int g = gameIndex(m, q.get("game"));
        // The game comes from the "game" parameter. A bad game, an unknown member or a team not in
        // the match is refused.
        if (g < 0 || member == null || side(m, q.get("team_id")) == 0) return reply("process_status", "No", "process_msg", "You are not playing this match");
        String opponent = teamName(side(m, q.get("team_id")) > 0 ? team2(m) : team1(m));
        // The notification is dated today and lasts only until reset().
        data.getJSONArray("notifications").put(new JSONObject().put("date", today.toString()).put("title", "Waiting on hole " + q.get("hole"))
                .put("text", member.getString("name") + " (" + teamName(q.get("team_id")) + ") is waiting on hole " + q.get("hole") + " of " + title(g) + " against " + opponent));
        return reply("process_status", "Yes", "process_msg", opponent + " have been told you are waiting on hole " + q.get("hole"));
    }

    /**
     * Strokes count from the lowest handicap among the known players of the game. A player on 14
     * against a lowest of 10 gets strokes on holes with stroke index 1 to 4.
     */
    private static JSONObject players(JSONObject m, int g, String teamId, int side, String key) throws JSONException {
        List<String> inGame = new ArrayList<>(Arrays.asList(pair(m, team1(m), g)));
        inGame.addAll(Arrays.asList(pair(m, team2(m), g)));
        int lowest = Integer.MAX_VALUE;
        for (String id : inGame) if (members.containsKey(id)) lowest = Math.min(lowest, members.get(id).getInt("handicap"));
        String results = holeResults(m, g);
        String[] ids = pair(m, teamId, g);
        JSONObject out = new JSONObject();
        for (int i = 0; i < ids.length; i++) {
            JSONObject member = members.get(ids[i]);
            int strokes = member == null ? 0 : member.getInt("handicap") - lowest, up = 0;
            JSONObject perHole = new JSONObject();
            for (int h = 1; h <= holes(g); h++) {
                // Both the letters and the running lead are read from this team's side.
                char c = view(results.charAt(h - 1), side);
                up += c == 'W' ? 1 : c == 'L' ? -1 : 0;
                perHole.put("" + h, new JSONObject().put("hole", "" + h)
                        .put("points", c == '.' ? "" : c == 'W' ? "1" : c == 'L' ? "0" : c == 'D' ? "0.5" : "X")
                        .put("net_score", c == '.' ? "" : up == 0 ? "A/S" : Math.abs(up) + (up > 0 ? " UP" : " DN"))
                        .put("stroke_hole", course.getJSONArray("stroke").getInt(h - 1) <= strokes ? "YES" : "NO"));
            }
            out.put("" + (i + 1), new JSONObject().put("participant_id", ids[i]).put("participant_name", memberName(ids[i])).put(key, perHole));
        }
        return out;
    }

    /**
     * Everything here is from myTeam's side. For the second team, hole letters are flipped with
     * view().
     */
    private static JSONObject pointsList(JSONObject m, String gameId, String myTeam) throws JSONException {
        int g = gameIndex(m, gameId);
        if (g < 0) return reply("process_status", "No", "process_msg", "No such match or game");
        int side = side(m, myTeam);
        if (side == 0) return reply("process_status", "No", "process_msg", "Your team is not playing this match");
        String opponent = side > 0 ? team2(m) : team1(m), results = holeResults(m, g);
        int[] s = state(m, g), p = score(m);
        JSONArray log = updateLog(m, g), newestFirst = new JSONArray();
        // The log is stored oldest first and sent newest first.
        for (int i = log.length() - 1; i >= 0; i--) newestFirst.put(log.getString(i));
        JSONObject winning = new JSONObject(), pace = new JSONObject();
        LocalTime teeOff = LocalTime.parse(gameTime(m, g));
        for (int h = 1; h <= holes(g); h++) {
            char c = view(results.charAt(h - 1), side);
            winning.put("" + h, new JSONObject().put("my_team_wining_status_result", letter(c)).put("opponent_team_wining_status_result", letter(view(c, -1))));
            int par = course.getJSONArray("par").getInt(h - 1);
            pace.put("" + h, new JSONObject().put("pace_of_play_text", "Tee off hole " + h + " by " + teeOff)
                    .put("par", "" + par).put("stroke", "" + course.getJSONArray("stroke").getInt(h - 1)));
            // Each hole allows 3 minutes per par plus 2. A par 4 adds 14 minutes, so after a 09:00
            // tee the next hole is due at 09:14.
            teeOff = teeOff.plusMinutes(3L * par + 2);
        }
        return reply("process_status", "Yes", "process_msg", gameText(m, g))
                .put("my_current_hole_no", results.indexOf('.') < 0 ? results.length() : results.indexOf('.') + 1)
                .put("my_team_name", teamName(myTeam)).put("my_team_id", myTeam)
                .put("oponent_team_name", teamName(opponent)).put("oponent_team_id", opponent)
                .put("my_team_winning_status", standing(s, side)).put("opponent_team_winning_status", standing(s, -side))
                .put("final_game_result_text1", gameText(m, g))
                .put("final_game_result_text2", "Match: " + teamName(myTeam) + " " + half(side > 0 ? p[0] : p[1]) + " - " + half(side > 0 ? p[1] : p[0]) + " " + teamName(opponent))
                .put("final_game_result_text3", title(g) + ", " + holes(g) + " holes")
                .put("last_update_final_text", newestFirst.length() == 0 ? "" : "Last update: " + newestFirst.getString(0))
                .put("score_update_final_log", newestFirst)
                .put("my_team_points_data", players(m, g, myTeam, side, "my_points_against_hole"))
                .put("oponent_team_points_data", players(m, g, opponent, -side, "oponent_points_against_hole"))
                .put("hole_wise_winning_status", winning).put("pace_of_play_data_arr", pace);
    }

    /**
     * points is W, L, D or X in any case, from forTeam's view. It is stored from the first team's
     * view, so a W entered for the second team is stored as L.
     */
    private static JSONObject saveHole(Req q) throws JSONException {
        JSONObject m = match(q.get("match_id"));
        int g = gameIndex(m, q.get("game_id"));
        String forTeam = q.get("updated_for_team_id"), points = q.get("points").toUpperCase(Locale.ROOT);
        // Anything but one or two digits becomes 0 and is refused.
        int hole = q.get("hole").matches("\\d{1,2}") ? Integer.parseInt(q.get("hole")) : 0;
        // g < 0 is checked first, so the later checks never see a null match. A decided game still
        // accepts changes to holes already played, but not new holes.
        String refusal = g < 0 ? "No such match or game" : !status(m).equals("Live") ? "Results can only be entered on the day of the match"
                : side(m, forTeam) == 0 ? "That team is not playing this match" : hole < 1 || hole > holes(g) ? "There is no hole " + q.get("hole") + " in " + title(g)
                : !points.matches("[WLDX]") ? "The result must be W, L, A/S or X"
                : state(m, g)[2] == 1 && holeResults(m, g).charAt(hole - 1) == '.' ? "This game is over: " + gameText(m, g) : null;
        if (refusal != null) return reply("process_status", "No", "process_msg", refusal);
        StringBuilder results = new StringBuilder(holeResults(m, g));
        results.setCharAt(hole - 1, view(points.charAt(0), side(m, forTeam)));
        // Pads missing earlier games with "" so the index equals the game.
        for (int i = m.getJSONArray("results").length(); i < g; i++) m.getJSONArray("results").put(i, "");
        m.getJSONArray("results").put(g, results.toString());
        String by = q.get("updated_by").isEmpty() ? memberName(q.get("participant_id")) : q.get("updated_by");
        updateLog(m, g).put("Hole " + hole + ": " + teamName(forTeam) + " " + letter(points.charAt(0)) + " (" + by + ", " + LocalTime.now().withNano(0).withSecond(0) + ")");
        // The reply is from the logged-in team's view when that team plays this match, else from
        // forTeam's.
        String viewer = side(m, q.get("logged_team_id")) != 0 ? q.get("logged_team_id") : forTeam;
        return pointsList(m, q.get("game_id"), viewer);
    }

    /**
     * Returns the OTP of the member's last login, or "" before any login.
     */
    private static JSONObject credentials(JSONObject member) throws JSONException {
        if (member == null) return reply("process_status", "NO", "process_message", "No such member");
        return reply("process_status", "YES", "process_message", member.getString("name"))
                .put("mobile", member.getString("phone")).put("otp", member.getString("otp"));
    }

    private static JSONObject updateMember(Req q, String param, String field, List<String> allowed) throws JSONException {
        JSONObject member = members.get(q.get("member_id"));
        // Upper-cased before the check, so "c" is accepted and stored as "C".
        String value = q.get(param).toUpperCase(Locale.ROOT);
        if (member == null || !allowed.contains(value)) return reply("process_status", "NO", "process_message", "Cannot set " + param + " to " + q.get(param));
        member.put(field, value);
        return reply("process_status", "YES", "process_message", member.getString("name") + ": " + (field.equals("rank") ? (value.equals("C") ? "Captain" : "Member") : value + " tee"));
    }

    // ---------------------------------------------------------------- members, teams, schedule and results

    private static String colourCode(String tee) {
        // GRAY and any unknown tee both map to grey.
        return tee.equals("RED") ? "#D32F2F" : tee.equals("YELLOW") ? "#FBC02D" : tee.equals("WHITE") ? "#FFFFFF" : "#9E9E9E";
    }

    private static String playerType(JSONObject member) throws JSONException {
        // Owner outranks Captain, which outranks Admin.
        return member.getString("type").equals("O") ? "Owner" : member.getString("rank").equals("C") ? "Captain" : member.getString("admin").equals("Y") ? "Admin" : "Player";
    }

    /** Every decided game the member played: {date, teams, game, partner, result, points}. */
    private static List<JSONObject> played(String memberId) throws JSONException {
        // Only the member's current team is used. Games of that team's matches without this member
        // are skipped, and each game scores 1, 0.5 or 0.
        List<JSONObject> list = new ArrayList<>();
        String teamId = members.get(memberId).getString("team");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (side(m, teamId) == 0) continue;
            for (int g = 0; g < games(m); g++) {
                List<String> ids = Arrays.asList(pair(m, teamId, g));
                int[] s = state(m, g);
                if (!ids.contains(memberId) || s[2] == 0) continue;
                String partner = "";
                // The partner is the last other id of the pair, and "" in a one-player game.
                for (String id : ids) if (!id.equals(memberId)) partner = memberName(id);
                int up = s[0] * side(m, teamId);
                list.add(new JSONObject().put("date", m.getString("date")).put("teams", teamName(team1(m)) + " vs " + teamName(team2(m)))
                        .put("game", title(g)).put("partner", partner).put("result", standing(s, side(m, teamId)))
                        .put("points", up > 0 ? "1" : up == 0 ? "0.5" : "0"));
            }
        }
        return list;
    }

    private static JSONObject memberDetails(Req q) throws JSONException {
        JSONObject member = members.get(q.get("member_id"));
        // Falls back to the first member whose name equals member_name exactly.
        for (JSONObject candidate : members.values()) if (member == null && candidate.getString("name").equals(q.get("member_name"))) member = candidate;
        if (member == null) return reply("process_status", "NO", "process_message", "No such member");
        JSONArray season = new JSONArray(), before = new JSONArray();
        for (JSONObject game : played(member.getString("id"))) {
            (LocalDate.parse(game.getString("date")).isAfter(today.minusYears(1)) ? season : before).put(game);
        }
        return reply("process_status", "YES", "process_message", member.getString("name") + ", " + teamName(member.getString("team")))
                .put("the_participant_name", member.getString("name")).put("the_handicap", "" + member.getInt("handicap"))
                .put("colour", member.getString("tee")).put("member_rank", member.getString("rank"))
                .put("colour_code", colourCode(member.getString("tee"))).put("participant_image", photo(member.getString("id")))
                .put("played_data", season).put("previous_year_played_data", before);
    }

    private static JSONObject teamDetails(Req q) throws JSONException {
        String teamId = q.get("team_id");
        // Falls back to the team whose name equals team_name. An unknown team gives "NO", an empty
        // message and empty lists.
        for (JSONObject team : teams.values()) if (!teams.containsKey(teamId) && team.getString("name").equals(q.get("team_name"))) teamId = team.getString("id");
        JSONArray people = new JSONArray(), upcoming = new JSONArray(), done = new JSONArray();
        if (teams.containsKey(teamId)) {
            JSONArray roster = teams.get(teamId).getJSONArray("members");
            for (int i = 0; i < roster.length(); i++) {
                JSONObject member = roster.getJSONObject(i);
                people.put(new JSONObject().put("member_id", member.getString("id")).put("member_name", member.getString("name"))
                        .put("handicap", "" + member.getInt("handicap")).put("total_played", "" + played(member.getString("id")).size())
                        .put("player_type", playerType(member)).put("colour_code", colourCode(member.getString("tee"))).put("team_name", teamName(teamId)));
            }
            for (JSONObject m : matchesOf(teamId, false)) upcoming.put(row(m, true));
            for (JSONObject m : matchesOf(teamId, true)) done.put(row(m, false));
        }
        return reply("process_status", teams.containsKey(teamId) ? "YES" : "NO", "process_message", teamName(teamId))
                .put("member_data", people).put("schedule_data", upcoming).put("final_result_data", done);
    }

    private static JSONObject schedule() throws JSONException {
        JSONObject groups = new JSONObject();
        List<JSONObject> all = matchesOf(null, true);
        all.addAll(matchesOf(null, false));
        // Completed and upcoming matches are merged and re-sorted oldest first, then grouped by
        // "group".
        all.sort((x, y) -> x.optString("date").compareTo(y.optString("date")));
        for (JSONObject m : all) {
            if (!groups.has(m.getString("group"))) groups.put(m.getString("group"), new JSONArray());
            groups.getJSONArray(m.getString("group")).put(row(m, true));
        }
        return reply("process_sts", "YES", "process_msg", all.size() + " matches").put("schedule_and_results_details", groups);
    }

    private static JSONObject results() throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject m : matchesOf(null, true)) rows.put(row(m, false));
        return reply("process_sts", "YES", "process_msg", rows.length() + " results").put("final_result_data", rows);
    }

    private static JSONObject participants() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject member : members.values()) {
            String teamId = member.getString("team");
            list.put(new JSONObject().put("id", member.getString("id")).put("participant_name", member.getString("name"))
                    .put("team", teamName(teamId)).put("team_image", logo(teamId)).put("handicap", "" + member.getInt("handicap"))
                    .put("group_name", teams.get(teamId).getString("group")));
        }
        return new JSONObject().put("process_sts", "YES").put("all_participant_details", list);
    }

    private static JSONObject sponsors() throws JSONException {
        JSONArray list = new JSONArray(), stored = data.getJSONArray("sponsors");
        for (int i = 0; i < stored.length(); i++) {
            // Works on a copy, so the stored sponsor never gains the image fields.
            JSONObject sponsor = new JSONObject(stored.getJSONObject(i).toString());
            list.put(sponsor.put("image", BASE + "images/sponsor_" + sponsor.getString("id") + ".png")
                    .put("thumbnail", BASE + "images/sponsor_" + sponsor.getString("id") + "_thumb.png"));
        }
        return reply("process_sts", "YES", "process_msg", list.length() + " sponsors").put("sponsors_details", list);
    }

    private static JSONObject teamsAndParticipants() throws JSONException {
        JSONObject tabs = new JSONObject();
        for (JSONObject team : teams.values()) {
            String teamId = team.getString("id");
            JSONArray list = new JSONArray(), roster = team.getJSONArray("members");
            for (int i = 0; i < roster.length(); i++) {
                JSONObject member = roster.getJSONObject(i);
                list.put(new JSONObject().put("member_id", member.getString("id")).put("member_name", member.getString("name"))
                        .put("handicap", "" + member.getInt("handicap")).put("player_type", playerType(member))
                        .put("team_id", teamId).put("team_name", team.getString("name")).put("team_popup_image_link", logo(teamId))
                        .put("total_played_by_the_team", "" + matchesOf(teamId, true).size()));
            }
            tabs.put(team.getString("name"), list);
        }
        return new JSONObject().put("process_sts", "YES").put("team_and_participants_details", tabs);
    }

    private static JSONObject upload(Req q) throws JSONException {
        JSONObject member = members.get(q.get("member_id"));
        // Needs a known member and a non-empty file part. The photo lasts until reset() and
        // changes the member's photo URL.
        if (member == null || q.file == null || q.file.length == 0) return reply("process_status", "NO", "process_message", "Choose a member and a photo");
        photos.put(member.getString("id"), q.file);
        return reply("process_status", "YES", "process_message", "Photo of " + member.getString("name") + " updated");
    }

    /**
     * Comma-separated CRC32 hex of eight data sets in a fixed order. Any change to a set changes
     * its value, and the order of sources fixes each value's position.
     */
    private static String versions() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < matches.length(); i++) rows.append(row(matches.getJSONObject(i), false));
        String[] sources = {teamsAndParticipants().toString(), sponsors().toString(), schedule().toString(), leaderboardPage(),
                data.getJSONArray("committee").toString(), participants().toString(), rows.toString(), data.getJSONObject("marshals").toString()};
        StringBuilder out = new StringBuilder();
        for (String source : sources) out.append(out.length() == 0 ? "" : ",").append(crc(source.getBytes(StandardCharsets.UTF_8)));
        return out.toString();
    }

    private static String crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // Lower-case hex without leading zeros: 0x0000ABCD gives "abcd".
        return Long.toHexString(crc.getValue());
    }

    // ---------------------------------------------------------------- pages

    private static String escape(String text) {
        // & is replaced first, so the & of the later entities is not escaped again. Only &, < and
        // > are replaced.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String body) throws JSONException {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + escape(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#222}h1{color:#135841;font-size:20px}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px;text-align:left}th{background:#135841;color:#fff}</style></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(league.getString("name")) + "</p>" + body + "</body></html>";
    }

    private static String table(List<String[]> rows) {
        StringBuilder out = new StringBuilder("<table>");
        for (int i = 0; i < rows.size(); i++) {
            out.append("<tr>");
            // The first row is the header.
            for (String cell : rows.get(i)) out.append(i == 0 ? "<th>" : "<td>").append(escape(cell)).append(i == 0 ? "</th>" : "</td>");
            out.append("</tr>");
        }
        return out.append("</table>").toString();
    }

    /** A list of strings, or of objects shown as "a: b - c". */
    private static String list(JSONArray items, String... keys) throws JSONException {
        StringBuilder out = new StringBuilder("<ul>");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Object items need at least two keys. An empty list shows "Nothing yet".
            String text = item == null ? items.getString(i) : item.optString(keys[0]) + ": " + item.optString(keys[1]) + (keys.length > 2 ? " - " + item.optString(keys[2]) : "");
            out.append("<li>").append(escape(text)).append("</li>");
        }
        return out.append(items.length() == 0 ? "<li>Nothing yet</li>" : "").append("</ul>").toString();
    }

    private static String aboutPage() throws JSONException {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Team", "Group", "Members"});
        for (JSONObject team : teams.values()) rows.add(new String[]{team.getString("name"), team.getString("group"), "" + team.getJSONArray("members").length()});
        return page("About", "<p>" + escape(league.getString("about")) + "</p><p>Season " + escape(league.getString("season")) + " at "
                + escape(league.getString("course")) + ", " + matches.length() + " matches.</p>" + table(rows));
    }

    /** Team standings from completed matches: won 2, tied 1; then game points. */
    private static String leaderboardPage() throws JSONException {
        List<int[]> table = new ArrayList<>();
        List<String> ids = new ArrayList<>(teams.keySet());
        for (String teamId : ids) {
            // t holds {team index, played, won, lost, tied, game halves}.
            int[] t = new int[6];
            t[0] = ids.indexOf(teamId);
            for (JSONObject m : matchesOf(teamId, true)) {
                int[] p = score(m);
                int side = side(m, teamId), mine = side > 0 ? p[0] : p[1], theirs = side > 0 ? p[1] : p[0];
                String won = winner(m);
                t[1]++;
                // A match without a winner counts as tied only when points are level, and
                // otherwise as lost.
                if (won.equals(teamId)) t[2]++;
                else if (won.isEmpty() && mine == theirs) t[4]++;
                else t[3]++;
                t[5] += mine;
            }
            table.add(t);
        }
        // Sorted by 2 per win plus 1 per tie, then by game halves: 3 wins and 1 tie make 7 points.
        table.sort((x, y) -> x[2] * 2 + x[4] != y[2] * 2 + y[4] ? (y[2] * 2 + y[4]) - (x[2] * 2 + x[4]) : y[5] - x[5]);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"#", "Team", "Played", "Won", "Lost", "Tied", "Game points", "Points"});
        for (int[] t : table) {
            // The rank is the row count before adding, so the header makes the first team 1.
            rows.add(new String[]{"" + rows.size(), teamName(ids.get(t[0])), "" + t[1], "" + t[2], "" + t[3], "" + t[4], half(t[5]), "" + (t[2] * 2 + t[4])});
        }
        return page("Leader Board", table(rows));
    }

    private static String statisticsPage() throws JSONException {
        List<String[]> stats = new ArrayList<>();
        for (JSONObject member : members.values()) {
            int won = 0, halved = 0, lost = 0;
            for (JSONObject game : played(member.getString("id"))) {
                String points = game.getString("points");
                if (points.equals("1")) won++;
                else if (points.equals("0")) lost++;
                else halved++;
            }
            stats.add(new String[]{member.getString("name"), teamName(member.getString("team")), "" + (won + halved + lost), "" + won, "" + halved, "" + lost});
        }
        // Most wins first, then fewest losses. The header goes in after sorting.
        stats.sort((x, y) -> Integer.parseInt(y[3]) != Integer.parseInt(x[3]) ? Integer.parseInt(y[3]) - Integer.parseInt(x[3]) : Integer.parseInt(x[5]) - Integer.parseInt(y[5]));
        stats.add(0, new String[]{"Player", "Team", "Games", "Won", "Halved", "Lost"});
        return page("Statistics", table(stats));
    }

    private static String poolPage() throws JSONException {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Player", "Handicap", "Mobile"});
        JSONArray pool = data.getJSONArray("pool");
        for (int i = 0; i < pool.length(); i++) {
            JSONObject player = pool.getJSONObject(i);
            rows.add(new String[]{player.getString("name"), "" + player.getInt("handicap"), player.getString("phone")});
        }
        return page("Pool Players", table(rows));
    }

    private static String notificationsPage() throws JSONException {
        JSONArray stored = data.getJSONArray("notifications"), newestFirst = new JSONArray();
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) items.add(stored.getJSONObject(i));
        // Newest first by date string, including the waiting notices added by waiting().
        items.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
        for (JSONObject item : items) newestFirst.put(item);
        return page("Notifications", list(newestFirst, "date", "title", "text"));
    }

    private static String playAlongPage(String title) throws JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (!status(m).equals("Live")) continue;
            body.append("<h2>").append(escape(teamName(team1(m)) + " vs " + teamName(team2(m)))).append("</h2><p>").append(escape(resultText(m))).append("</p><ul>");
            for (int g = 0; g < games(m); g++) body.append("<li>").append(escape(gameText(m, g))).append("</li>");
            body.append("</ul>");
        }
        return page(title, body.length() == 0 ? "<p>No match is being played today.</p>" : body.toString());
    }

    private static String pinPage(JSONObject m, String gameId) throws JSONException {
        int g = gameIndex(m, gameId);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Hole", "Par", "Stroke", "Pin"});
        // An unknown match or game shows 18 holes. The course arrays need an entry for every hole
        // shown.
        for (int h = 1; h <= (g < 0 ? 18 : holes(g)); h++) {
            rows.add(new String[]{"" + h, "" + course.getJSONArray("par").getInt(h - 1), "" + course.getJSONArray("stroke").getInt(h - 1), course.getJSONArray("pins").getString(h - 1)});
        }
        return page("Pin Position", "<p>" + escape(today + (g < 0 ? "" : ", " + title(g))) + "</p>" + table(rows));
    }

    private static String scoreCard(JSONObject m, String gameId) throws JSONException {
        int g = gameIndex(m, gameId);
        if (g < 0) return page("Score Card", "<p>No such match or game.</p>");
        // Columns read from each team's side, and the running standing names the team ahead.
        String a = team1(m), b = team2(m), results = holeResults(m, g);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Hole", "Par", "Stroke", teamName(a), teamName(b), "Match"});
        int up = 0;
        for (int h = 1; h <= holes(g); h++) {
            char c = results.charAt(h - 1);
            up += c == 'W' ? 1 : c == 'L' ? -1 : 0;
            String standing = c == '.' ? "" : up == 0 ? "A/S" : teamName(up > 0 ? a : b) + " " + Math.abs(up) + " UP";
            rows.add(new String[]{"" + h, "" + course.getJSONArray("par").getInt(h - 1), "" + course.getJSONArray("stroke").getInt(h - 1), letter(c), letter(view(c, -1)), standing});
        }
        String players = teamName(a) + ": " + names(pair(m, a, g)) + " / " + teamName(b) + ": " + names(pair(m, b, g));
        return page("Score Card", "<p>" + escape(date(m) + ", " + title(g) + " (" + format.getJSONObject(g).getString("tee") + ", " + gameTime(m, g) + ")")
                + "</p><p>" + escape(players) + "</p><p><b>" + escape(gameText(m, g)) + "</b></p>" + table(rows));
    }

    private static String names(String[] ids) throws JSONException {
        List<String> out = new ArrayList<>();
        for (String id : ids) out.add(memberName(id).isEmpty() ? "to be named" : memberName(id));
        return String.join(" & ", out);
    }

    private static String sponsorPage(String id) throws JSONException {
        JSONArray stored = data.getJSONArray("sponsors");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject s = stored.getJSONObject(i);
            if (!s.getString("id").equals(id) || s.getString("website").isEmpty()) continue;
            return page(s.getString("sponsor"), "<p>" + escape(s.getString("company_profile")) + "</p><p>" + escape(s.getString("description")) + "</p><p>Contact: "
                    + escape(s.getString("contact_name") + ", " + s.getString("designation") + ", " + s.getString("contact_no")) + "</p>");
        }
        return null;
    }

    // ---------------------------------------------------------------- images

    private static byte[] image(String name) throws IOException {
        Matcher member = Pattern.compile("member_(\\d+)\\.\\w+").matcher(name);
        if (member.matches() && photos.containsKey(member.group(1))) return photos.get(member.group(1));
        // OR-ing 0x40 into each channel keeps every channel at 64 or more. The colour depends only
        // on the name's hash, so each name keeps the same colour.
        int colour = name.hashCode() | 0x404040, size = 32;
        // Each row is a filter byte (0, none) followed by 3 RGB bytes per pixel: 32 × (1 + 96) =
        // 3104 bytes.
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + 3 * size) + 1 + 3 * x;
                raw[at] = (byte) (colour >> 16);
                raw[at + 1] = (byte) (colour >> 8);
                raw[at + 2] = (byte) colour;
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // DeflaterOutputStream writes zlib data, the format the PNG IDAT chunk holds.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG file signature.
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        // Width, height, bit depth 8, colour type 2 (RGB). The three zero bytes that follow select
        // the default compression, filter and interlace.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * A chunk is length, type, data, then a CRC over the type and data but not the length.
     */
    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        png.write(ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(name);
        png.write(body);
        // The cast keeps the low 32 bits of the CRC.
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
