/*
 * Stand-in for the bank's front-end server, on the JDK's own HTTP server. Started with a port and a
 * JSON data file that maps each account number to its records. Every POST, whatever its path, is
 * checked against its sign and answered in GBK: IESI109012 with the account's records of queryDate,
 * IESI109013 with those from startDate to endDate, giving totalRecord and page pageNo of pageSize.
 * Records go out as stored, nulls included.
 */
package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;

public class BankServer {

    private static final Charset GBK = Charset.forName("GBK");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Bank stand-in listening on port " + server.getAddress().getPort());
    }

    /** Starts the server; port 0 takes a free port. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject accounts = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, accounts));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, JsonObject accounts) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), GBK);
        byte[] answer;
        try {
            answer = answer(accounts, JsonParser.parseString(request).getAsJsonObject()).getBytes(GBK);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    private static String answer(JsonObject accounts, JsonObject request) throws GeneralSecurityException {
        JsonObject head = request.getAsJsonObject("head");
        JsonObject body = request.getAsJsonObject("body");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(body.toString().getBytes(StandardCharsets.UTF_8));
        if (!head.has("sign") || !HexFormat.of().formatHex(digest).equals(head.get("sign").getAsString())) {
            return head("E0001", "签名验证失败").toString();
        }
        JsonElement records = accounts.get(body.get("accountNo").getAsString());
        if (records == null) {
            return head("E0002", "账户不存在").toString();
        }
        boolean oneDay = "IESI109012".equals(head.get("transCode").getAsString());
        String from = body.get(oneDay ? "queryDate" : "startDate").getAsString();
        String to = body.get(oneDay ? "queryDate" : "endDate").getAsString();
        JsonArray matched = new JsonArray();
        for (JsonElement record : records.getAsJsonArray()) {
            String date = record.getAsJsonObject().get("tranDate").getAsString();
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                matched.add(record);
            }
        }
        int pageSize = body.get("pageSize").getAsInt();
        int first = (body.get("pageNo").getAsInt() - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (int i = first; i < matched.size() && i < first + pageSize; i++) {
            page.add(matched.get(i));
        }
        JsonObject answerBody = new JsonObject();
        answerBody.addProperty("totalRecord", matched.size());
        answerBody.add("acctTranDetailList", page);
        JsonObject answer = head("00000", "交易成功");
        answer.add("body", answerBody);
        return answer.toString();
    }

    private static JsonObject head(String code, String message) {
        JsonObject head = new JsonObject();
        head.addProperty("retCode", code);
        head.addProperty("retMsg", message);
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        return answer;
    }
}
