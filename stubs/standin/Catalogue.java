/*
 * Stand-in for the library's catalogue server (http://203.0.113.10/cgiopac/opacg/, direct.exe and
 * settings.exe): guest logon, search, visit registration, loans, visits and holds, answered from
 * LibraryServer's tables in the shapes the app's parsers read.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.LibraryServer.day;
import static standin.LibraryServer.xml;

/**
 * Answers catalogue requests by the suffix of their _service field and builds one XML response
 * from the shared LibraryServer tables; an unknown service gives an error element. FindView keeps
 * the books of the asked database that contain every AU, TI, SH or FT term, ignoring case, and
 * returns the page from start to start plus length, with size set to the full count; a condition
 * with no terms finds nothing. VisitRegistration finds a reader by code, then by ticket, and logs
 * a visit that ListVisitors later filters by its time range. NewHoldRecord checks the reader, the
 * record and the card's expiry before it lists actions or, at stage 2, departments.
 */
class Catalogue {
    private static final Pattern TERM = Pattern.compile("\\((AU|TI|SH|FT) ([^()]*)\\)");
    private final LibraryServer server;

    Catalogue(LibraryServer server) {
        this.server = server;
    }

    String answer(Map<String, String> q) {
        String service = q.getOrDefault("_service", "");
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>");
        if (service.endsWith(":Logon")) {
            for (String[] db : server.table("databases")) {
                out.append("<iddb number=\"").append(db[0]).append("\" title=\"").append(xml(db[1])).append("\"/>");
            }
        } else if (service.endsWith(":FindView")) {
            List<String[]> found = search(q.get("iddb"), q.getOrDefault("query/body", ""));
            int start = Integer.parseInt(q.getOrDefault("start", "0"));
            int end = Math.min(found.size(), start + Integer.parseInt(q.getOrDefault("length", "10")));
            out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response size=\"" + found.size() + "\">");
            for (int i = Math.max(0, start); i < end; i++) {
                String[] book = found.get(i);
                out.append("<record iddb=\"").append(book[0]).append("\" id=\"").append(book[1]).append("\">")
                        .append("<definition>").append(xml(book[5])).append("</definition>");
                for (String copy : book[6].split("\\|")) {
                    out.append("<exemplar>").append(xml(copy)).append("</exemplar>");
                }
                out.append("</record>");
            }
        } else if (service.endsWith(":VisitRegistration")) {
            String[] reader = reader(q.get("cod"));
            if (reader == null) {
                out.append("<error>Читатель не найден</error>");
            } else {
                server.table("visits").add(new String[]{reader[1], "0", LibraryServer.now("HH:mm:ss"),
                        q.getOrDefault("place", ""), q.getOrDefault("operation", "")});
                out.append("<reader id=\"").append(reader[0]).append("\" code=\"").append(reader[1])
                        .append("\" ticket=\"").append(xml(reader[2])).append("\" lastName=\"").append(xml(reader[3]))
                        .append("\" firstName=\"").append(xml(reader[4])).append("\" surName=\"").append(xml(reader[5]))
                        .append("\" type=\"").append(xml(reader[6])).append("\" expiry=\"")
                        .append(day(reader[7], "dd.MM.yyyy")).append("\"/>");
            }
        } else if (service.endsWith(":InfoAbout")) {
            for (String[] loan : server.table("loans")) {
                if (loan[0].equals(q.get("code"))) {
                    out.append("<book title=\"").append(xml(loan[1])).append("\" barcode=\"").append(loan[2])
                            .append("\" returnDate=\"").append(day(loan[3], "dd.MM.yyyy")).append("\" place=\"")
                            .append(xml(loan[4])).append("\" issueDate=\"").append(day(loan[5], "dd.MM.yyyy")).append("\"/>");
                }
            }
        } else if (service.endsWith(":ListVisitors")) {
            String[] reader = reader(q.get("reader"));
            for (String[] visit : server.table("visits")) {
                String time = day(visit[1], "yyyyMMdd") + visit[2].replace(":", "");
                if (reader != null && visit[0].equals(reader[1]) && time.compareTo(q.get("time[0]")) >= 0
                        && time.compareTo(q.get("time[1]")) <= 0) {
                    String[] place = server.find("places", 0, visit[3]);
                    out.append("<visit place=\"").append(xml(place == null ? visit[3] : place[1]))
                            .append("\" time=\"").append(time).append("\" action=\"").append(xml(visit[4])).append("\"/>");
                }
            }
        } else if (service.endsWith(":NewHoldRecord")) {
            hold(q, out);
        } else {
            out.append("<error>\n<message><text>Неизвестная служба</text></message></error>");
        }
        return out.append("</response>").toString();
    }

    /** Stage 1: the actions this reader may take on this book, or why not; stage 2: the departments. */
    private void hold(Map<String, String> q, StringBuilder out) {
        String[] reader = server.find("readers", 1, q.getOrDefault("login", ""));
        String[] book = null;
        for (String[] b : server.table("catalogue")) {
            if (b[0].equals(q.get("iddb")) && b[1].equals(q.get("idrec"))) book = b;
        }
        String problem = reader == null ? "Читатель не найден" : book == null ? "Запись не найдена"
                : day(reader[7], "yyyyMMdd").compareTo(LibraryServer.now("yyyyMMdd")) < 0
                ? "Срок действия читательского билета истёк" : null;
        if (problem != null) {
            // The app reads the message as the error's second child node, after the line break.
            out.append("<error>\n<message><text>").append(problem).append("</text></message></error>");
        } else if ("2".equals(q.get("stage"))) {
            out.append("<bookchair>");
            for (String[] dep : server.table("departments")) {
                if (dep[0].equals(q.get("method"))) {
                    out.append("<department code=\"").append(dep[1]).append("\" name=\"").append(xml(dep[2])).append("\"/>");
                }
            }
            out.append("</bookchair>");
        } else if (!book[6].contains("свободен")) {
            out.append("<stage1 warning=\"Нет свободных экземпляров\"/>");
        } else {
            out.append("<stage1/><moveAction>");
            for (String method : book[7].split(",")) {
                String[] action = server.find("holds", 0, method);
                out.append("<action title=\"").append(xml(action[2])).append("\" codeAction=\"").append(action[1])
                        .append("\" codeMethod=\"").append(method).append("\"/>");
            }
            out.append("</moveAction>");
        }
    }

    /** A reader by code or by ticket. */
    private String[] reader(String codeOrTicket) {
        String[] reader = server.find("readers", 1, codeOrTicket == null ? "" : codeOrTicket);
        return reader != null ? reader : server.find("readers", 2, codeOrTicket == null ? "" : codeOrTicket);
    }

    /** The books of a database matching every term of a condition such as ((AU x) AND (TI y)). */
    private List<String[]> search(String iddb, String condition) {
        List<String[]> terms = new ArrayList<>();
        Matcher m = TERM.matcher(condition);
        while (m.find()) terms.add(new String[]{m.group(1), m.group(2).trim().toLowerCase()});
        List<String[]> found = new ArrayList<>();
        for (String[] book : server.table("catalogue")) {
            boolean match = book[0].equals(iddb) && !terms.isEmpty();
            for (String[] term : terms) {
                String field = term[0].equals("AU") ? book[2] : term[0].equals("TI") ? book[3]
                        : term[0].equals("SH") ? book[4] : String.join(" ", book[2], book[3], book[4], book[5]);
                match &= field.toLowerCase().contains(term[1]);
            }
            if (match) found.add(book);
        }
        return found;
    }
}
