/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on
 * com.sun.net.httpserver, listening on the loopback address. It keeps users, one-time passwords,
 * messages and push tokens in memory and answers each URL of util/ApiUrls in the JSON that the
 * app sends and reads. start() runs one per process and sets the system property
 * "onelasttime.server", which points the app at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {

    private static final String path = "/onelasttime/v1/";
    private static StubServer running;

    /** The stored messages: text, sender, reciever, id and timestamp. */
    public final List<JSONObject> messages = new ArrayList<>();
    private final List<String> readyMessages;
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        return running;
    }

    private StubServer() throws IOException {
        readyMessages = Files.readAllLines(Paths.get("stubs/server/ready_messages.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this);
        server.start();
        InetSocketAddress address = server.getAddress();
        System.setProperty("onelasttime.server", "http://" + address.getHostString() + ":" + address.getPort());
    }

    public static String smsText(String password) {
        return "Your one-time password is " + password;
    }

    public synchronized String password(String phone) {
        return passwords.get(phone);
    }

    public synchronized String name(String phone) {
        return names.get(phone);
    }

    public synchronized String token(String phone) {
        return tokens.get(phone);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject response = answer(exchange.getRequestURI().getPath().substring(path.length()), request);
            if (response == null) {
                code = 404;
                response = new JSONObject().put("status", 404);
            }
            body = response.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            code = 400;
            body = "{\"status\":400}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String url, JSONObject request) throws JSONException {
        JSONObject ok = new JSONObject().put("status", 200);
        switch (url) {
            case "user/login": {
                String phone = request.getString("phone");
                String password = String.format("%06d", random.nextInt(1000000));
                names.put(phone, request.getString("name"));
                passwords.put(phone, password);
                System.out.println("SMS to " + phone + ": " + smsText(password));
                return ok;
            }
            case "user/otpverify": {
                boolean verified = request.getString("otp").equals(passwords.get(request.getString("phone")));
                return ok.put("verified", verified ? 1 : 0);
            }
            case "allmessages": {
                int start = request.getInt("start");
                int end = Math.min(start + request.getInt("count"), readyMessages.size());
                JSONArray data = new JSONArray();
                for (int i = start; i < end; i++) {
                    data.put(new JSONObject().put("id", i + 1).put("text", readyMessages.get(i)));
                }
                return ok.put("data", data);
            }
            case "user/sendMessage":
                return sendMessage(request);
            case "user/inbox":
                return ok.put("data", list(request.getString("phone"), "reciever", "sender"));
            case "user/sent":
                return ok.put("data", list(request.getString("phone"), "sender", "reciever"));
            case "user/setgcm":
                tokens.put(request.getString("phone"), request.getString("token"));
                return ok;
            default:
                return null;
        }
    }

    private JSONObject sendMessage(JSONObject request) throws JSONException {
        String text = request.getString("text");
        String sender = request.getString("sender");
        String reciever = request.getString("reciever");
        if (text.length() > 799) {
            return new JSONObject().put("eligible", -1);
        }
        for (JSONObject message : messages) {
            if (message.getString("sender").equals(sender) && message.getString("reciever").equals(reciever)) {
                return new JSONObject().put("eligible", 0);
            }
        }
        messages.add(new JSONObject().put("text", text).put("sender", sender).put("reciever", reciever)
                .put("id", request.getInt("id"))
                .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return new JSONObject().put("eligible", 1).put("sms_status", 200);
    }

    /** The messages whose own field is phone, each with the other side's name and number. */
    private JSONArray list(String phone, String own, String other) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject message : messages) {
            if (message.getString(own).equals(phone)) {
                String number = message.getString(other);
                data.put(new JSONObject().put("text", message.getString("text"))
                        .put("name", names.containsKey(number) ? names.get(number) : "null")
                        .put("number", number).put("timestamp", message.getString("timestamp")));
            }
        }
        return data;
    }
}
