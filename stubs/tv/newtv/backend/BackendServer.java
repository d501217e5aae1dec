/*
 * Stand-in for the app's real backend server, which is not available here. Serves the main API
 * (login by SMS code, profile, contacts, devices, appointments, messages, call profiles and
 * UserSig) and the OTA update check with its APK at the host root, with all state in memory. A
 * message stored for a user is pushed as a notification to the account "<userId>phone" through the
 * push stand-in (com.tencent.android.tpush.XGPushCloud); when an appointment starts, its creator's
 * phone is pushed a text message with the invitees to call, titled with the appointment id.
 * Contract: ../shared/notes/server-api.md. Uses only com.sun.net.httpserver, Gson and the push stand-in.
 */
package tv.newtv.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushCloud;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BackendServer {
    private static final String[] UP_FIELDS = {"versionCode", "versionName", "versionDescription",
            "packageSize", "packageAddr", "packageMD5", "upgradeType", "channelId", "channelCode",
            "appKey", "imageUrl", "description", "lightSpot", "remainIssued"};
    private static final String NOT_STARTED = "未开始", ENDED = "已结束", ROOM_LABEL = "房间号";

    /** A failure answered as an HttpResult with error_code != 0. */
    private static class Fail extends RuntimeException {
        final int code;
        final String error;

        Fail(int code, String error, String message) {
            super(message);
            this.code = code;
            this.error = error;
        }
    }

    private static class Appointment {
        String id, userId, topic, startTime, endTime = "", status = NOT_STARTED, serialNumber;
        List<String> invitees = new ArrayList<>();
    }

    private final HttpServer server;
    private final Timer timer = new Timer("appointments", true);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] sigKey = new byte[32];
    private final Map<String, Map<String, String>> users = new HashMap<>();   // userId -> profile
    private final Map<String, String> userByMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();                // mobile -> SMS code
    private final Map<String, String> tokens = new HashMap<>();               // token -> userId
    private final Map<String, Map<String, String>> contacts = new HashMap<>(); // owner -> id -> remark
    private final Map<String, List<String[]>> devices = new HashMap<>();      // {id, name, type}
    private final Map<String, Appointment> appointments = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> messages = new HashMap<>();
    private Map<String, String> update;
    private byte[] apk;
    private int nextUserId = 100001, nextAppointmentId = 1;

    /** Starts listening on the loopback interface; port 0 picks any free port. */
    public BackendServer(int port) throws IOException {
        random.nextBytes(sigKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code an SMS would carry for this mobile, or null if none is pending. */
    public synchronized String lastCode(String mobile) {
        return codes.get(normMobile(mobile));
    }

    /** Registers (or renames) a user with this mobile and returns its userId. */
    public synchronized String addUser(String mobile, String nickName) {
        String id = userByMobile.get(normMobile(mobile));
        if (id == null) id = createUser(normMobile(mobile));
        users.get(id).put("nickName", nickName);
        return id;
    }

    /** Puts linkUserId into owner's contact list, as linkUsers/add does. */
    public synchronized void addContact(String ownerId, String linkUserId) {
        contactsOf(ownerId).put(linkUserId, "");
    }

    /**
     * Starts a not yet started appointment, as its start time does: pushes its creator's phone the
     * invitees to call (a JSON array of their profiles), titled with the appointment id.
     */
    public synchronized void startAppointment(String id) {
        Appointment a = appointments.get(id);
        if (a == null || !a.status.equals(NOT_STARTED)) return;
        List<Object> invitees = new ArrayList<>();
        for (String invitee : a.invitees) invitees.add(profile(invitee, a.userId));
        XGPushCloud.pushText(a.userId + "phone", a.id, gson.toJson(invitees));
    }

    /** Records a signed-in device of the user, as userDevice/getOnlineDevices lists them. */
    private void addDevice(String userId, String deviceId, String name, String type) {
        for (String[] d : devicesOf(userId)) if (d[0].equals(deviceId)) return;
        devicesOf(userId).add(new String[]{deviceId, name, type});
    }

    /**
     * Publishes a new version (UpVersion field name to value; missing fields are ""), its APK served here
     * as bytes at packageAddr; null = none. The OTA check offers it to apps whose versionCode is lower.
     */
    public synchronized void setUpdate(Map<String, String> fields, byte[] apk) {
        this.apk = apk;
        if (fields == null) {
            update = null;
            return;
        }
        update = new LinkedHashMap<>();
        for (String k : UP_FIELDS) update.put(k, "");
        update.putAll(fields);
        update.put("packageAddr", "http://127.0.0.1:" + port() + "/" + apkPath());
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (update != null && path.equals(apkPath())) {
                x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                x.sendResponseHeaders(200, apk.length);
                x.getResponseBody().write(apk);
                x.getResponseBody().close();
                return;
            }
            String body = readBody(x.getRequestBody());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            Object answer;
            try {
                Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                        ? parseForm(body) : new HashMap<String, String>();
                answer = route(path, x, parseForm(x.getRequestURI().getRawQuery()), form, body);
            } catch (Fail f) {
                answer = result(f.code, f.error, f.getMessage(), null);
            }
            int status = answer == null ? 404 : 200;
            if (answer == null) answer = result(404, "not_found", "接口不存在: /" + path, null);
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(status, bytes.length);
            OutputStream out = x.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            x.close();
        }
    }

    /** Returns the full response object, or null for an unknown path. */
    private Object route(String path, HttpExchange x, Map<String, String> q, Map<String, String> f,
                         String body) {
        switch (path) {
            case "app/sendVerifyCode": {                                    // U1
                String mobile = checkedMobile(f.get("mobile"));
                // No SMS is sent: the six-digit code is only kept in memory, where a later send
                // for the same mobile overwrites it, login removes it, and lastCode reads it.
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            }
            case "app/login": {                                             // U2
                String mobile = checkedMobile(f.get("mobile"));
                String code = codes.get(mobile);
                if (code == null || !code.equals(f.get("smsCode"))) throw new Fail(400, "invalid_code", "验证码错误");
                codes.remove(mobile);
                String id = userByMobile.get(mobile);
                if (id == null) id = createUser(mobile);
                String token = randomHex(16);
                tokens.put(token, id);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("access_token", token);
                info.put("scope", "all");
                info.put("create_time", System.currentTimeMillis());
                info.put("token_type", "bearer");
                info.put("refresh_token", randomHex(16));
                info.put("user_id", id);
                info.put("nick_name", users.get(id).get("nickName"));
                info.put("expire_in", 30 * 24 * 3600);
                info.put("mobile", mobile);
                return ok(info);
            }
            case "user/edit": {                                             // U3
                String me = me(x);
                String nick = q.containsKey("nickName") ? q.get("nickName") : f.get("nickName");
                if (nick == null || nick.trim().isEmpty()) throw new Fail(400, "invalid_param", "昵称不能为空");
                users.get(me).put("nickName", nick.trim());
                return ok(null);
            }
            case "linkUsers": {                                             // U4
                String me = me(x);
                List<String> ids = new ArrayList<>(contactsOf(me).keySet());
                int size = Math.max(1, toInt(q.get("pageSize"), 20));
                int from = Math.max(0, (toInt(q.get("pageNum"), 1) - 1) * size);
                List<Object> page = new ArrayList<>();
                for (int i = from; i < ids.size() && i < from + size; i++) page.add(profile(ids.get(i), me));
                Map<String, Object> dir = new LinkedHashMap<>();
                dir.put("results", page);
                dir.put("total", (long) ids.size());
                return ok(dir);
            }
            case "userDevice/getOnlineDevices":                             // F1
            case "userDevice/getOtherTypeDevices": {                        // F2
                boolean tvOnly = path.endsWith("OtherTypeDevices");
                List<Object> list = new ArrayList<>();
                for (String[] d : devicesOf(me(x))) {
                    if (tvOnly && !d[2].equals("tv")) continue;
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("deviceId", d[0]);
                    m.put("deviceName", d[1]);
                    list.add(m);
                }
                return ok(list);
            }
            case "user/info": {                                             // F3
                String me = me(x);
                String deviceId = q.get("deviceId");
                if (deviceId != null && !deviceId.isEmpty() && !deviceId.equals("null")) {
                    addDevice(me, deviceId, "手机", "phone");
                }
                return ok(users.get(me));
            }
            case "appointment/create": {                                    // F4
                String me = me(x);
                Appointment a = new Appointment();
                Date start;
                try {
                    JsonObject o = gson.fromJson(body, JsonObject.class);
                    a.topic = o.get("topic").getAsString();
                    a.startTime = o.get("startTime").getAsString();
                    start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(a.startTime);
                    JsonElement ids = o.get("linkUserIds");
                    if (ids.isJsonPrimitive()) ids = gson.fromJson(ids.getAsString(), JsonElement.class);
                    for (JsonElement e : ids.getAsJsonArray()) {
                        String id = e.getAsString();
                        if (users.containsKey(id) && !id.equals(me) && !a.invitees.contains(id)) a.invitees.add(id);
                    }
                } catch (RuntimeException | ParseException e) {
                    throw new Fail(400, "invalid_param", "参数错误");
                }
                a.id = String.valueOf(nextAppointmentId++);
                a.userId = me;
                a.serialNumber = String.format("%06d", 100000 + random.nextInt(900000));
                appointments.put(a.id, a);
                for (String id : a.invitees) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("appointmentTopic", a.topic);
                    m.put("sender", displayName(me));
                    m.put("messageTopic", "预约通话邀请");
                    m.put("startTime", a.startTime);
                    m.put("serialNumber", a.serialNumber);
                    m.put("numberType", ROOM_LABEL);
                    messagesOf(id).add(0, m);
                    XGPushCloud.pushNotification(id + "phone", m.get("messageTopic"), m.get("sender") + "：" + a.topic, "");
                }
                if (start.after(new Date())) timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startAppointment(a.id);
                    }
                }, start);
                return ok(null);
            }
            case "appointment/info": {                                      // F5
                String me = me(x);
                List<Object> list = new ArrayList<>();
                for (Appointment a : appointments.values()) {
                    if (!a.userId.equals(me) && !a.invitees.contains(me)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.id);
                    m.put("userId", a.userId);
                    m.put("topic", a.topic);
                    m.put("startTime", a.startTime);
                    m.put("endTime", a.endTime);
                    m.put("status", a.status);
                    m.put("serialNumber", a.serialNumber);
                    List<Object> linkUsers = new ArrayList<>();
                    for (String id : a.invitees) linkUsers.add(users.get(id));
                    m.put("linkUsers", linkUsers);
                    list.add(m);
                }
                return ok(list);
            }
            case "appointment/cancel":                                      // F6
                appointments.remove(appointment(me(x), f.get("appointmentId")).id);
                return ok(null);
            case "appointment/finish": {                                    // C2
                Appointment a = appointment(me(x), f.get("appointmentId"));
                a.status = ENDED;
                a.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                return ok(null);
            }
            case "linkUsers/add": {                                         // F7, F8
                String me = me(x), id = f.get("linkUserId");
                if (id == null || !users.containsKey(id)) throw new Fail(400, "not_found", "用户不存在");
                if (id.equals(me)) throw new Fail(400, "invalid_param", "不能添加自己为联系人");
                if (!contactsOf(me).containsKey(id)) contactsOf(me).put(id, "");
                return ok(null);
            }
            case "linkUsers/remarkLinkUser": {                              // F9
                String me = me(x), id = f.get("linkUserId");
                if (id == null || !contactsOf(me).containsKey(id)) throw new Fail(400, "not_found", "联系人不存在");
                contactsOf(me).put(id, f.get("remarkName") == null ? "" : f.get("remarkName"));
                return ok(null);
            }
            case "user/search": {                                           // F10
                me(x);
                String id = userByMobile.get(normMobile(q.get("num")));
                if (id == null) throw new Fail(400, "not_found", "该号码未注册");
                return ok(users.get(id));
            }
            case "user/verify":                                             // F11
                me(x);
                return ok(null);
            case "linkUsers/batchDel": {                                    // F12
                String me = me(x);
                for (String item : listItems(body)) contactsOf(me).remove(item.trim().replace("\"", ""));
                return ok(null);
            }
            case "userMessage":                                             // F13
                return ok(messagesOf(me(x)));
            case "user/verifyPhones": {                                     // F14
                String me = me(x);
                List<Object> list = new ArrayList<>();
                for (String number : listItems(body)) {
                    String mobile = normMobile(number), id = userByMobile.get(mobile);
                    Map<String, String> v = new LinkedHashMap<>();
                    v.put("phoneNumber", number);
                    v.put("verifyCode", !validMobile(mobile) ? "ERROR_FORMAT" : id == null ? "CAN_INVITE"
                            : id.equals(me) || contactsOf(me).containsKey(id) ? "HAS_ADDED" : "CAN_ADD");
                    v.put("linkUserId", id == null ? "" : id);
                    v.put("serialNumber", id == null ? "" : users.get(id).get("serialNumber"));
                    list.add(v);
                }
                return ok(list);
            }
            case "tencent/user_sign": {                                     // C1
                // The family TV (stubs/tv/newtv/familytv) asks with device=tv and so counts as signed in.
                String me = me(x), identity = me + ("tv".equals(q.get("device")) ? "_tv" : "_phone");
                if (identity.endsWith("_tv")) addDevice(me, identity, "电视", "tv");
                Map<String, Object> sig = new LinkedHashMap<>();
                sig.put("userId", identity);
                sig.put("userSig", userSig(identity));
                // The SDKAppID is fixed at 0 here, while Tencent's TRTC and IM SDKs need the
                // nonzero SDKAppID that Tencent Cloud issues to the app before they accept a
                // login.
                sig.put("sdkAppId", 0);
                Map<String, Object> answer = result(0, "", "", sig);
                answer.putAll(sig);
                return answer;
            }
            case "user/users": {                                            // C3
                String auth = x.getRequestHeaders().getFirst("Authorization");
                String viewer = auth == null ? null : tokens.get(stripBearer(auth));
                List<String> ids;
                try {
                    ids = new ArrayList<>();
                    for (JsonElement e : gson.fromJson(body, JsonElement.class).getAsJsonArray()) ids.add(e.getAsString());
                } catch (RuntimeException e) {
                    ids = listItems(body);
                }
                List<Object> list = new ArrayList<>();
                for (String id : ids) {
                    id = id.trim().replace("\"", "");
                    if (id.contains("_")) id = id.substring(0, id.indexOf('_'));
                    if (users.containsKey(id)) list.add(profile(id, viewer));
                }
                return ok(list);
            }
            case "bradypod/api/apps":                                       // O1
                if (update != null && toInt(update.get("versionCode"), 0) > toInt(q.get("versionCode"), 0)) return update;
                Map<String, String> none = new LinkedHashMap<>();
                none.put("versionCode", "");
                return none;
            default:
                return null;
        }
    }

    private String apkPath() {
        return "apps/videocall_" + update.get("versionCode") + ".apk";
    }

    private String me(HttpExchange x) {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        String id = auth == null ? null : tokens.get(stripBearer(auth));
        if (id == null) throw new Fail(401, "invalid_token", "登录已失效，请重新登录");
        return id;
    }

    private static String stripBearer(String auth) {
        auth = auth.trim();
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth;
    }

    private Appointment appointment(String me, String id) {
        Appointment a = id == null ? null : appointments.get(id);
        if (a == null || (!a.userId.equals(me) && !a.invitees.contains(me)))
            throw new Fail(400, "not_found", "预约不存在");
        return a;
    }

    private String createUser(String mobile) {
        String serial;
        do serial = String.format("%06d", 100000 + random.nextInt(900000)); while (serialTaken(serial));
        String id = String.valueOf(nextUserId++);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("userId", id);
        u.put("nickName", "");
        u.put("mobile", mobile);
        u.put("serialNumber", serial);
        u.put("numberType", ROOM_LABEL);
        u.put("avatar", "");
        u.put("avatarColor", "");
        users.put(id, u);
        userByMobile.put(mobile, id);
        return id;
    }

    private boolean serialTaken(String serial) {
        for (Map<String, String> u : users.values()) if (u.get("serialNumber").equals(serial)) return true;
        return false;
    }

    /** Public profile plus the viewer's remark for it (UserContact / Contact shape). */
    private Map<String, String> profile(String id, String viewer) {
        Map<String, String> p = new LinkedHashMap<>(users.get(id));
        String remark = viewer == null ? null : contactsOf(viewer).get(id);
        p.put("linkUserRemark", remark == null ? "" : remark);
        return p;
    }

    private String displayName(String id) {
        Map<String, String> u = users.get(id);
        return u.get("nickName").isEmpty() ? u.get("mobile") : u.get("nickName");
    }

    private Map<String, String> contactsOf(String id) {
        if (!contacts.containsKey(id)) contacts.put(id, new LinkedHashMap<String, String>());
        return contacts.get(id);
    }

    private List<String[]> devicesOf(String id) {
        if (!devices.containsKey(id)) devices.put(id, new ArrayList<String[]>());
        return devices.get(id);
    }

    private List<Map<String, String>> messagesOf(String id) {
        if (!messages.containsKey(id)) messages.put(id, new ArrayList<Map<String, String>>());
        return messages.get(id);
    }

    private String checkedMobile(String raw) {
        String mobile = normMobile(raw);
        if (!validMobile(mobile)) throw new Fail(400, "invalid_mobile", "手机号格式不正确");
        return mobile;
    }

    /** Digits only, without a leading 86 country code. */
    private static String normMobile(String raw) {
        String d = raw == null ? "" : raw.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("\\d{11}|\\d{8}");
    }

    /** Items of a Kotlin List.toString() body such as "[a, b]", each exactly as sent. */
    private static List<String> listItems(String body) {
        String s = body.trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        List<String> items = new ArrayList<>();
        if (s.trim().isEmpty()) return items;
        for (String item : s.split(s.contains(", ") ? ", " : ",", -1)) items.add(item);
        return items;
    }

    /**
     * This signature is an HMAC-SHA256 of the identity under a key drawn at random when this
     * server is constructed. Tencent's TRTC and IM services cannot check it, because they only
     * accept a UserSig made with Tencent's own signing scheme and the secret key of the app's
     * SDKAppID. It only gives each identity the same string for as long as this server instance
     * runs.
     */
    private String userSig(String identity) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sigKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(identity.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static Map<String, Object> ok(Object data) {
        return result(0, "", "", data);
    }

    private static Map<String, Object> result(int code, String error, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error_code", code);
        r.put("error", error);
        r.put("error_description", message);
        r.put("error_detail_description", message);
        r.put("data", data);
        return r;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new Fail(400, "invalid_param", "参数错误");
        }
        return m;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
