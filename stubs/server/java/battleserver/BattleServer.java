/*
 * Stand-in for the game's battle server (replay.example, static.replay.example, ranking.example):
 * a small JDK HTTP server on 127.0.0.1 that matches, stores and serves replays as TaskManager
 * expects. Test scope only; start it in-process with start(port, minVersion), or alone with
 *   java -cp <test-classes> battleserver.BattleServer [--min-version N] [--port P]
 */
package battleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class BattleServer implements HttpHandler {

    public static final String BOT_BATTLE_ID = "bot";

    private HttpServer _server;
    private int _minVersion;
    private int _nextId = 1;
    private Map<String, String> _names = new HashMap<String, String>();
    private Map<String, byte[]> _battles = new HashMap<String, byte[]>();
    private Map<String, String> _owners = new HashMap<String, String>();
    private List<String> _order = new ArrayList<String>();

    public static BattleServer start(int port, int minVersion) throws IOException {
        BattleServer bs = new BattleServer();
        bs._minVersion = minVersion;
        bs._battles.put(BOT_BATTLE_ID, composeReplay("Bot", 10000));
        bs._server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bs._server.createContext("/", bs);
        bs._server.start();
        return bs;
    }

    public void stop() {
        _server.stop(0);
    }

    /** Names stored by function 3, per device id. */
    public synchronized Map<String, String> getNames() {
        return new HashMap<String, String>(_names);
    }

    /** Runs uploaded by function 2 from this device, oldest first. */
    public synchronized List<byte[]> getUploads(String deviceId) {
        List<byte[]> list = new ArrayList<byte[]>();
        for (String id : _order) {
            if (_owners.get(id).equals(deviceId)) {
                list.add(_battles.get(id));
            }
        }
        return list;
    }

    public synchronized byte[] getBattle(String battleId) {
        return _battles.get(battleId);
    }

    /** Stores a run as if the device had uploaded it; returns its battle id. */
    public synchronized String store(String deviceId, byte[] run) {
        String id = String.valueOf(_nextId++);
        _battles.put(id, run);
        _owners.put(id, deviceId);
        _order.add(id);
        return id;
    }

    /** A run in the replay format of TaskManager 1001: a steady pull of 15700 units in finishTime ms. */
    public static byte[] composeReplay(String name, int finishTime) throws IOException {
        ByteArrayOutputStream arrayout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(new GZIPOutputStream(arrayout));
        byte[] model = "BattleServer".getBytes();
        byte[] nameBytes = name.getBytes();
        out.writeShort(1);
        out.writeShort(model.length);
        out.writeShort(nameBytes.length);
        out.write(model);
        out.write(nameBytes);
        out.writeShort(3); // replay version
        out.writeShort(1); // paper version
        out.writeShort(1); // paper id
        out.writeShort(finishTime);
        out.writeShort(-1);
        out.writeShort(-1);
        out.writeShort(-1);
        int size = finishTime / 50 + 1;
        out.writeShort(size);
        for (int i = 0; i < size; i++) {
            int time = i * finishTime / (size - 1);
            out.writeShort(time);
            out.writeShort((int) (15700L * time / finishTime));
            out.writeShort(200 + (i % 10) * 20);
        }
        out.close();
        return arrayout.toByteArray();
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/r/b/")) {
                byte[] run = _battles.get(path.substring(5));
                if (run == null) {
                    send(ex, 404, "text/plain", "No such battle".getBytes());
                } else {
                    send(ex, 200, "application/octet-stream", run);
                }
            } else if (path.equals("/rank/Rank.php")) {
                StringBuilder html = new StringBuilder("<html><body><h3>Ranking</h3><ol>");
                for (String name : _names.values()) {
                    html.append("<li>").append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
                }
                send(ex, 200, "text/html; charset=UTF-8", html.append("</ol></body></html>").toString().getBytes("UTF-8"));
            } else if (path.equals("/game/Battle.php") && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "application/json", battle(ex).getBytes("UTF-8"));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json", error(1, "Server error").getBytes("UTF-8"));
        }
    }

    private String battle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type != null && type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0];
            file = parseMultipart(body, boundary.replace("\"", "").trim(), params);
        } else {
            for (String pair : new String(body, "ISO-8859-1").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String function = params.get("function");
        String[] required;
        if ("1".equals(function)) {
            required = new String[] { "deviceid", "file_version", "device", "version" };
        } else if ("2".equals(function)) {
            required = new String[] { "deviceid" };
        } else if ("3".equals(function)) {
            required = new String[] { "deviceid", "name" };
        } else {
            return error(function == null ? 4 : 3, function == null ? "Missing function" : "Unknown function");
        }
        for (String key : required) {
            if (params.get(key) == null) {
                return error(4, "Missing " + key);
            }
        }
        String deviceId = params.get("deviceid");
        if (deviceId.length() == 0) {
            return error(5, "Empty device id");
        }
        if (function.equals("1")) {
            if (Integer.parseInt(params.get("version")) < _minVersion) {
                return error(7, "Please update the game");
            }
            String battleId = BOT_BATTLE_ID;
            for (int i = _order.size() - 1; i >= 0; i--) {
                if (!_owners.get(_order.get(i)).equals(deviceId)) {
                    battleId = _order.get(i);
                    break;
                }
            }
            return "{\"errorCode\":0,\"battleid\":\"" + battleId + "\"}";
        } else if (function.equals("2")) {
            if (file == null) {
                return error(4, "Missing file");
            }
            store(deviceId, file);
        } else {
            _names.put(deviceId, params.get("name"));
        }
        return "{\"errorCode\":0}";
    }

    /** Fills params with the text fields and returns the bytes of the (last) file part. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
        byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] file = null;
        int pos = indexOf(data, delim, 0);
        while (pos >= 0 && data[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(data, delim, start);
            int headEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String head = new String(data, start, headEnd - start, "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            byte[] value = Arrays.copyOfRange(data, headEnd + 4, next);
            if (head.contains("filename=")) {
                file = value;
            } else if (m.find()) {
                params.put(m.group(1), new String(value, "UTF-8"));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer: for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String error(int code, String tips) {
        return "{\"errorCode\":" + code + ",\"tips\":\"" + tips + "\"}";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = 80;
        int minVersion = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--min-version")) {
                minVersion = Integer.parseInt(args[i + 1]);
            }
        }
        start(port, minVersion);
        System.out.println("Battle server stand-in on 127.0.0.1:" + port + ", min version " + minVersion);
    }
}
