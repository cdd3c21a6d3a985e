/*
 * Stand-in for the library's app API (http://app.library.example/v1/): accounts, notifications
 * and events, news, consultation and statistics, answered from LibraryServer's tables in the
 * shapes the app's parsers read.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers app API method calls: the method name picks a case that reads or changes the shared
 * LibraryServer tables and returns {"response": {...}}, with error "1" for a failed check and
 * "404" for an unknown method. An account is found by login in column 1, and its password must
 * match column 2. setUser needs an existing reader code and writes it into account column 8.
 * registerReader needs non-blank names and birthday and appends a reader numbered 1000 plus the
 * table's size plus one, so three readers give 1004 and code "01004". Notifications marked read
 * stay in an in-memory set and drop out of later answers while this object lives. News are paged
 * by start and count, clamped to the table's size.
 */
class AppApi {
    private final LibraryServer server;
    private final Set<String> readNotes = new HashSet<>();

    AppApi(LibraryServer server) {
        this.server = server;
    }

    String answer(String method, String json) throws JSONException {
        JSONObject request = new JSONObject(json);
        JSONObject response = new JSONObject();
        switch (method) {
            case "apiUsers.auth": {
                String[] account = server.find("accounts", 1, request.getString("login"));
                if (account == null || !account[2].equals(request.getString("password"))) {
                    return error("1");
                }
                JSONObject user = new JSONObject();
                String[] keys = {"id", "login", null, "email", "first_name", "last_name", "sur_name", "name", "code"};
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i] != null && !account[i].isEmpty()) user.put(keys[i], account[i]);
                }
                response.put("error", "0").put("user", user);
                break;
            }
            case "apiUsers.setUser": {
                String[] account = server.find("accounts", 0, request.getString("user"));
                if (account == null || server.find("readers", 1, request.getString("code")) == null) {
                    return error("1");
                }
                account[8] = request.getString("code");
                response.put("error", "0");
                break;
            }
            case "apiUsers.registerReader": {
                for (String required : new String[]{"last_name", "first_name", "sur_name", "birthday"}) {
                    if (request.optString(required).trim().isEmpty()) return error("1");
                }
                List<String[]> readers = server.table("readers");
                int number = 1000 + readers.size() + 1;
                String[] reader = {String.valueOf(number), "0" + number, "RU\\KEMEROVO\\USER\\" + number,
                        request.getString("last_name"), request.getString("first_name"),
                        request.getString("sur_name"), "Читатель", "+365", request.optString("education")};
                readers.add(reader);
                response.put("error", "0").put("reader", new JSONObject().put("id", reader[0])
                        .put("code", reader[1]).put("ticket", reader[2]).put("type", reader[6])
                        .put("expiry", LibraryServer.day(reader[7], "dd.MM.yyyy")));
                break;
            }
            case "apiNotes.getFreshEvents": {
                JSONArray items = new JSONArray();
                for (String[] e : server.table("events")) {
                    items.put(new JSONObject().put("start", LibraryServer.day(e[0], "yyyy-MM-dd"))
                            .put("end", LibraryServer.day(e[1], "yyyy-MM-dd"))
                            .put("title", e[2]).put("place", e[3]).put("time", e[4]));
                }
                response.put("items", items);
                break;
            }
            case "apiNotes.getFreshNotifications": {
                JSONArray items = new JSONArray();
                for (String[] n : server.table("notifications")) {
                    if (n[1].equals(request.getString("user_id")) && !readNotes.contains(n[0])) {
                        items.put(new JSONObject().put("id", Integer.parseInt(n[0]))
                                .put("date", LibraryServer.day(n[2], "yyyy-MM-dd")).put("body", n[3]));
                    }
                }
                response.put("items", items);
                break;
            }
            case "apiNotes.setNotificationRead":
                readNotes.add(request.getString("note"));
                response.put("error", "0");
                break;
            case "apiNews.getFreshNews":
            case "apiNews.getFreshNewsWithImage":
            case "apiNews.getFreshBookNews": {
                boolean books = method.endsWith("BookNews");
                List<String[]> rows = server.table(books ? "booknews" : "news");
                int start = Integer.parseInt(request.getString("start"));
                int end = Math.min(rows.size(), start + Integer.parseInt(request.getString("count")));
                JSONArray items = new JSONArray();
                for (int i = Math.max(0, start); i < end; i++) {
                    String[] n = rows.get(i);
                    String image = n[n.length - 1].isEmpty() ? "" : server.base() + "/images/" + n[n.length - 1];
                    if (books) {
                        items.put(new JSONObject().put("date", LibraryServer.day(n[0], "yyyy-MM-dd") + " 10:00:00")
                                .put("title", n[1]).put("subtitle", n[2]).put("text", n[3]).put("url", image));
                    } else {
                        items.put(new JSONObject().put("date", LibraryServer.day(n[0], "yyyy-MM-dd"))
                                .put("title", n[1]).put("body", n[2])
                                .put("link", image.isEmpty() ? new JSONArray() : new JSONArray().put(image)));
                    }
                }
                response.put("max_count", rows.size()).put("items", items);
                break;
            }
            case "apiConsult.getChat": {
                JSONArray items = new JSONArray();
                for (String[] m : server.table("chat")) {
                    if (m[0].equals(request.getString("user"))) {
                        items.put(new JSONObject().put("type", m[1])
                                .put("date", LibraryServer.day(m[2], "yyyy-MM-dd") + " " + m[3]).put("message", m[4]));
                    }
                }
                response.put("items", items);
                break;
            }
            case "apiConsult.addMessage": {
                String[] message = {request.getString("user"), "0", "0",
                        LibraryServer.now("HH:mm:ss"), request.getString("message")};
                server.table("chat").add(message);
                response.put("error", "0").put("message", new JSONObject().put("text", message[4])
                        .put("date", LibraryServer.now("yyyy-MM-dd") + " " + message[3]));
                break;
            }
            case "apiStat.setContentStat":
                server.statistics.add(new String[]{request.getString("user"), request.getString("type"),
                        request.getString("info")});
                response.put("error", "0");
                break;
            default:
                return error("404");
        }
        return new JSONObject().put("response", response).toString();
    }

    private static String error(String code) throws JSONException {
        return new JSONObject().put("response", new JSONObject().put("error", code)).toString();
    }
}
