// Stand-in for the recharge company's web API (its server can't be had here): login.aspx,
// getypes2.aspx and acreport2.aspx answering the XML the app parses, computed from the request
// and the accounts and ledger rows of data.txt beside this file.
// Start: java stubs/api/rechargeapi/RechargeApi.java [port]   (from the project root; port 8080 by default)
package rechargeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RechargeApi {
    static final String DATA_FILE = "stubs/api/rechargeapi/data.txt";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String[]> accounts = new HashMap<>();
    private final List<String[]> ledger = new ArrayList<>();

    RechargeApi() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (fields[0].equals("account")) {
                accounts.put(fields[1], fields);
            } else if (fields[0].equals("ledger")) {
                ledger.add(fields);
            }
        }
    }

    public static HttpServer start(int port) throws IOException {
        RechargeApi api = new RechargeApi();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recharge API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (path.equals("/login.aspx")) {
            body = login(query);
        } else if (path.equals("/getypes2.aspx")) {
            body = types();
        } else if (path.equals("/acreport2.aspx")) {
            body = report(query);
        } else {
            body = "Not found";
            status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The account of these credentials, or null
    private String[] account(Map<String, String> query) {
        String[] account = accounts.get(query.get("UserName"));
        return account != null && account[2].equals(query.get("Password")) ? account : null;
    }

    private String login(Map<String, String> query) {
        String[] a = account(query);
        if (a == null) {
            return "<data><status>Failure</status><message>Invalid username or password</message></data>";
        }
        boolean askOtp = a[8].equals("yes");
        String otp = askOtp ? String.format("%06d", RANDOM.nextInt(1000000)) : "";
        return "<data>" + tag("status", "Success") + tag("message", "Welcome " + a[3])
                + tag("askotp", askOtp ? "yes" : "no") + tag("otp", otp)
                + tag("name", a[3]) + tag("email", a[4]) + tag("usertype", a[5])
                + tag("balance", a[6]) + tag("balance2", a[7])
                + tag("s", a[9]) + tag("p", a[10]) + tag("f", a[11]) + tag("r", a[12])
                + tag("color", "") + tag("PINStatus", "") + tag("news", a[13]) + "</data>";
    }

    // An "all" entry first, then each transaction type of the ledger
    private String types() {
        Set<String> types = new LinkedHashSet<>();
        for (String[] row : ledger) {
            types.add(row[6]);
        }
        StringBuilder xml = new StringBuilder("<NewDataSet>").append(recharge("All", "0"));
        for (String type : types) {
            xml.append(recharge(type, type));
        }
        return xml.append("</NewDataSet>").toString();
    }

    // The caller's ledger rows dated from..to (both included), of type rtype unless it is "null"
    private String report(Map<String, String> query) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        String[] a = account(query);
        if (a != null) {
            LocalDate from = LocalDate.parse(query.get("from"), DATE);
            LocalDate to = LocalDate.parse(query.get("to"), DATE);
            String type = query.get("rtype");
            for (String[] row : ledger) {
                LocalDate date = LocalDate.parse(row[7], DATE);
                if (row[2].equals(a[1]) && !date.isBefore(from) && !date.isAfter(to)
                        && (type.equals("null") || type.equals(row[6]))) {
                    xml.append("<Recharge>").append(tag("Id", row[1])).append(tag("Credit", row[3]))
                            .append(tag("Debit", row[4])).append(tag("Balance", row[5]))
                            .append(tag("TransactionType", row[6])).append(tag("User", row[2]))
                            .append(tag("Date", row[7])).append("</Recharge>");
                }
            }
        }
        return xml.append("</NewDataSet>").toString();
    }

    private static String recharge(String user, String id) {
        return "<Recharge>" + tag("User", user) + tag("Id", id) + "</Recharge>";
    }

    private static String tag(String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
