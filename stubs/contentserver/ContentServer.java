/*
 * Stand-in for the maker's content (API) servers, which can't be had. A plain HTTP server on
 * 127.0.0.1 (the JDK's HttpServer) that serves a data folder:
 * - each API key is a path: GET /<path>?<query> answers with the file <dataDir>/<path>.json
 *   (e.g. GET /baseset/advertisement?appid=1 -> data/baseset/advertisement.json); an unknown path
 *   answers 404 with {"ErrorCode":..,"ErrorText":..}.
 * - a stored array of records is filtered by the query parameters that name a record field
 *   (compared as strings; an empty value does not filter), then paged by "offset" (default 0)
 *   and "count" (default all); other parameters are ignored. Other stored JSON is answered as is.
 * - one record: where <dataDir>/<path>/<value>.json exists for the value of a query parameter
 *   (e.g. data/publish/detail_url/503.json for ?id=503), GET answers that file as is.
 * - POST /<path> with a form (urlencoded, or multipart where an uploaded file's field holds the
 *   file's name) appends a record of the form fields, as sent, to <dataDir>/<path>.json, and answers
 *   with that record plus "order_id" (= the new id, one more than the largest numeric id), the object
 *   the app's post callers read; a record whose request sent no "id" gets the new id as its "id".
 * - writes by GET: where <dataDir>/<path>.answer.json (an object) exists, a request to that path, GET
 *   or POST, is a write: the query and form are stored as a record as above, and the answer is that
 *   record with the answer file's fields added (what the real server tells, e.g. "notice" or "msg").
 *   The data says which keys are writes and what the server tells; the stand-in computes the rest.
 * - a path with a file extension (e.g. /live/media/101.m3u8, /vod/media/303.mp3, /webview/page.html)
 *   answers the data folder's file of that path as is: the media and pages that records link to.
 * - times relative to the day it answers: in an answered JSON file, {now PATTERN} stands for this
 *   moment written in the java.time PATTERN, {now-1d PATTERN} or {now+2h PATTERN} for so many days
 *   or hours from it (e.g. "{now-1d yyyy-MM-dd}" is yesterday's date), as the real server's
 *   schedules and "playing now" follow the clock. {new token} stands for a new random token, {new code} for six
 *   random digits (the code an SMS sends), {record NAME} for field NAME of the record the request stores,
 *   {member NAME} for field NAME of the member (userInfo/m_register) whose access_token the request sends (e.g. who
 *   posts), {now epoch} for this moment in seconds since 1970.
 * - what the server keeps: where <dataDir>/<path>.record.json (an object) exists, a request to that path is a
 *   write whose stored record also gets that file's fields (e.g. a new member's id and token, the code an SMS
 *   sent); the answer tells them only where the answer file names them ({record NAME}).
 * - checks: where <dataDir>/<path>.check.json (an array) exists, a request to that path is checked instead,
 *   storing nothing: each check {"when": {PARAM: VALUE or [VALUES]}, "in": PATH, "match": {FIELD: PARAM},
 *   "set": {FIELD: PARAM}, "else": ANSWER} that applies (each "when" PARAM has that value, e.g. a login's type, or for true was sent not empty)
 *   finds the last record of <dataDir>/<PATH>.json whose each FIELD equals the request's PARAM (a missing one
 *   is ""), sets its "set" fields to the request's PARAMs that were sent, and the answer is the last record
 *   found (e.g. a login finds the member by name and password, a code check the code sent to the number); where
 *   a check finds none, its "else" answers ([] where it has none).
 * Run alone: java -cp <classes>:fastjson.jar contentserver.ContentServer PORT DATA_DIR
 */
package contentserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    private final int mPort;
    private final File mDataDir;
    private HttpServer mServer;
    // {now PATTERN}, {now-1d PATTERN}, {now+2h PATTERN}, {new token}, {new code}, {record NAME}, {member NAME}
    private static final Map<String, String> TYPES = Map.of("m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t",
            "mp3", "audio/mpeg", "html", "text/html; charset=utf-8");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(?:now(?:([+-]\\d+)([dh]))? ([^{}\"]+)|new (token|code)|record ([^{}\"]+)|member ([^{}\"]+))\\}");
    private static final SecureRandom RANDOM = new SecureRandom();

    public ContentServer(int port, File dataDir) {
        mPort = port;
        mDataDir = dataDir;
    }

    /** Starts listening on 127.0.0.1 (port 0 = any free port). */
    public ContentServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    /** The port actually bound. */
    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(mDataDir, path.substring(1) + ".json");
        File answer = new File(mDataDir, path.substring(1) + ".answer.json");
        File keep = new File(mDataDir, path.substring(1) + ".record.json");
        File check = new File(mDataDir, path.substring(1) + ".check.json");
        File asIs = new File(mDataDir, path.substring(1));
        try {
            if (path.lastIndexOf('.') > path.lastIndexOf('/') && asIs.isFile()) {
                String type = TYPES.get(path.substring(path.lastIndexOf('.') + 1));
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                ex.sendResponseHeaders(200, asIs.length() == 0 ? -1 : asIs.length());
                Files.copy(asIs.toPath(), ex.getResponseBody());
                ex.close();
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            File one = null;
            for (String value : query.values()) {
                File f = new File(mDataDir, path.substring(1) + "/" + value + ".json");
                if (!value.isEmpty() && !value.contains("/") && !value.startsWith(".") && f.isFile()) {
                    one = f;
                }
            }
            if (check.isFile()) {
                JSONObject request = new JSONObject(true);
                request.putAll(query);
                request.putAll(readForm(ex));
                send(ex, 200, check(check, request));
            } else if ("POST".equals(ex.getRequestMethod()) || answer.isFile() || keep.isFile()) {
                JSONObject record = new JSONObject(true);
                if (answer.isFile() || keep.isFile()) {
                    record.putAll(query);
                }
                record.putAll(readForm(ex));
                JSONObject stored = post(file, record, keep);
                if (answer.isFile()) {
                    stored.putAll(JSON.parseObject(fill(read(answer), record), Feature.OrderedField));
                }
                send(ex, 200, stored.toJSONString());
            } else if (one != null) {
                send(ex, 200, fill(read(one), null));
            } else if (!file.isFile()) {
                send(ex, 404, error("404", "no data for " + path));
            } else {
                send(ex, 200, get(file, query));
            }
        } catch (Exception e) {
            send(ex, 500, error("500", String.valueOf(e)));
        }
    }

    private String get(File file, Map<String, String> params) throws IOException {
        String text = fill(read(file), null);
        Object data = JSON.parse(text, Feature.OrderedField);
        if (!(data instanceof JSONArray)) {
            return text;
        }
        JSONArray all = (JSONArray) data;
        // 记录的字段名
        Set<String> fields = new HashSet<>();
        for (Object o : all) {
            if (o instanceof JSONObject) {
                fields.addAll(((JSONObject) o).keySet());
            }
        }
        fields.remove("count");
        fields.remove("offset");
        JSONArray found = new JSONArray();
        for (Object o : all) {
            boolean match = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (fields.contains(p.getKey()) && !p.getValue().isEmpty() && !(o instanceof JSONObject
                        && p.getValue().equals(String.valueOf(((JSONObject) o).get(p.getKey()))))) {
                    match = false;
                }
            }
            if (match) {
                found.add(o);
            }
        }
        int offset = Math.min(toInt(params.get("offset"), 0), found.size());
        int count = toInt(params.get("count"), found.size());
        List<Object> page = found.subList(offset, (int) Math.min(found.size(), (long) offset + count));
        return JSON.toJSONString(page);
    }

    /** Writes each {now…} of the text as the time it stands for, each {new token} or {new code} as a new one, each {record NAME} as that field of the record, each {member NAME} as that field of the record's member. */
    private String fill(String text, JSONObject record) throws IOException {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        JSONObject member = text.contains("{member ") ? member(record) : null;
        while (m.find()) {
            String value;
            if ("token".equals(m.group(4))) {
                value = new BigInteger(128, RANDOM).toString(16);
            } else if ("code".equals(m.group(4))) {
                value = String.format("%06d", RANDOM.nextInt(1000000));
            } else if (m.group(5) != null || m.group(6) != null) {
                JSONObject from = m.group(5) != null ? record : member;
                String name = m.group(5) != null ? m.group(5) : m.group(6);
                String field = JSON.toJSONString(from == null || from.get(name) == null ? "" : String.valueOf(from.get(name)));
                value = field.substring(1, field.length() - 1);
            } else {
                LocalDateTime t = LocalDateTime.now();
                if (m.group(1) != null) {
                    t = "d".equals(m.group(2)) ? t.plusDays(Long.parseLong(m.group(1))) : t.plusHours(Long.parseLong(m.group(1)));
                }
                value = "epoch".equals(m.group(3)) ? String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond())
                        : t.format(DateTimeFormatter.ofPattern(m.group(3)));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The member (userInfo/m_register) whose access_token the record sends, or null (none sent). */
    private JSONObject member(JSONObject record) throws IOException {
        if (record == null || "".equals(record.getOrDefault("access_token", ""))) {
            return null;
        }
        return last(records(new File(mDataDir, "userInfo/m_register.json")), Map.of("access_token", "access_token"), record);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, JSONArray list) throws IOException {
        Files.write(file.toPath(), JSON.toJSONString(list, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
    }

    private JSONArray records(File file) throws IOException {
        return file.isFile() ? (JSONArray) JSON.parse(read(file), Feature.OrderedField) : new JSONArray();
    }

    /** Runs the checks of the check file on the request: the answer is the last record found, or the "else" of the check that found none. */
    private String check(File checks, JSONObject request) throws IOException {
        Object found = new JSONArray();
        for (Object o : records(checks)) {
            JSONObject c = (JSONObject) o;
            if (!applies(c.getJSONObject("when"), request)) {
                continue;
            }
            File file = new File(mDataDir, c.getString("in") + ".json");
            JSONArray list = records(file);
            found = last(list, c.getJSONObject("match"), request);
            if (found == null) {
                return c.containsKey("else") ? JSON.toJSONString(c.get("else")) : "[]";
            }
            if (c.containsKey("set")) {
                for (Map.Entry<String, Object> p : c.getJSONObject("set").entrySet()) {
                    if (request.containsKey(p.getValue())) {
                        ((JSONObject) found).put(p.getKey(), request.get(p.getValue()));
                    }
                }
                write(file, list);
            }
        }
        return JSON.toJSONString(found);
    }

    /** The last record of the list whose each FIELD of match equals the request's PARAM (a missing one is ""), or null. */
    private static JSONObject last(JSONArray list, Map<String, Object> match, JSONObject request) {
        JSONObject found = null;
        for (Object r : list) {
            boolean same = r instanceof JSONObject;
            for (Map.Entry<String, Object> p : match.entrySet()) {
                Object have = same ? ((JSONObject) r).get(p.getKey()) : null;
                same = same && (have == null ? "" : String.valueOf(have)).equals(request.getOrDefault(p.getValue(), ""));
            }
            if (same) {
                found = (JSONObject) r;
            }
        }
        return found;
    }

    /** A check applies where each param of its "when" has the value given there (or one of the values listed; a missing one is ""). */
    private static boolean applies(JSONObject when, JSONObject request) {
        if (when == null) {
            return true;
        }
        for (Map.Entry<String, Object> w : when.entrySet()) {
            Object sent = request.getOrDefault(w.getKey(), "");
            if (Boolean.TRUE.equals(w.getValue()) ? "".equals(sent) : w.getValue() instanceof JSONArray ? !((JSONArray) w.getValue()).contains(sent) : !w.getValue().equals(sent)) {
                return false;
            }
        }
        return true;
    }

    /** Stores the record (with the fields of the record file, keep, where it exists) and answers it as sent, with its new id in "order_id". */
    private JSONObject post(File file, JSONObject record, File keep) throws IOException {
        JSONArray list = records(file);
        long max = 0;
        for (Object o : list) {
            if (o instanceof JSONObject) {
                try {
                    max = Math.max(max, Long.parseLong(String.valueOf(((JSONObject) o).get("id"))));
                } catch (NumberFormatException e) {
                    // 非数字 id 不计
                }
            }
        }
        String id = String.valueOf(max + 1);
        // 请求自带的 id 照存，新 id 只在 order_id(和没有 id 的记录的 id)里
        if (!record.containsKey("id")) {
            record.put("id", id);
        }
        JSONObject answer = new JSONObject(true);
        answer.putAll(record);
        answer.put("order_id", id);
        if (keep.isFile()) {
            record.putAll(JSON.parseObject(fill(read(keep), record), Feature.OrderedField));
        }
        list.add(record);
        file.getParentFile().mkdirs();
        write(file, list);
        return answer;
    }

    private JSONObject readForm(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject record = new JSONObject(true);
        if (type == null || !type.startsWith("multipart/form-data")) {
            for (Map.Entry<String, String> p : parseQuery(new String(out.toByteArray(), StandardCharsets.UTF_8)).entrySet()) {
                add(record, p.getKey(), p.getValue());
            }
            return record;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so binary parts survive the split
        String body = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = utf8(part.substring(0, h));
            String value = part.substring(h + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                add(record, name, filename != null ? filename : utf8(value));
            }
        }
        return record;
    }

    /** A repeated field becomes an array of its values. */
    private static void add(JSONObject record, String name, String value) {
        Object old = record.get(name);
        if (old == null) {
            record.put(name, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).add(value);
        } else {
            JSONArray values = new JSONArray();
            values.add(old);
            values.add(value);
            record.put(name, values);
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String error(String code, String text) {
        JSONObject obj = new JSONObject(true);
        obj.put("ErrorCode", code);
        obj.put("ErrorText", text);
        return obj.toJSONString();
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        ex.close();
    }

    /** args: port (0 = any free), data folder. */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("content server: http://127.0.0.1:" + server.getPort() + "/ data " + new File(args[1]).getAbsolutePath());
    }
}
