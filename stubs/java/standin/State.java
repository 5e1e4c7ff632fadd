// Stand-in for the app's servers: the one in-memory state of the stand-in server (users, codes,
// the app release, stored files, statistics and request-monitor reports, and the IM server's
// friends, friend requests, group chats and offline stanzas). Every public method locks this
// object; code that changes a User's fields outside these methods must hold the lock too
// (synchronized (state)).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class State {
    public static final String APP_PACKAGE = "com.mivato.controller";
    public static final long CODE_TTL_MS = 5 * 60 * 1000L;

    /**
     * One account. passwordHash null = no password set yet. systemAccount is also the IM login name,
     * in the JID form (lower case). type: 1 person, 2 device, 3 app; owner: a device's person or an
     * app's device (systemAccount).
     */
    public static class User {
        public long id;
        public String userCode, systemAccount, userName, phone, email, imgUrl = "", birthday, owner;
        public int gender, type = 1;
        public String salt, passwordHash, token, sessionId, loginKey;
    }

    /** The latest app release that the update check answers. */
    public static class Release {
        public String versionCode, version, ossKey;
        public List<String> introductions = new ArrayList<>();
        public int isForce, showDialog = 1;

        public Release() {
        }

        public Release(long versionCode, String version, int isForce, List<String> introductions) {
            this.versionCode = String.valueOf(versionCode);
            this.version = version;
            this.isForce = isForce;
            this.introductions = new ArrayList<>(introductions);
        }
    }

    private static final class Code {
        final String value;
        final long expiry;

        Code(String value, long expiry) {
            this.value = value;
            this.expiry = expiry;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final List<User> mUsers = new ArrayList<>();
    private final Map<String, Code> mCodes = new HashMap<>();
    /** account -> expiry of a passed code check, which allows one password set. */
    private final Map<String, Long> mVerified = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final List<String> mStatistics = new ArrayList<>();
    private final List<Map<String, String>> mRequestMonitor = new ArrayList<>();
    private Release mRelease;

    /** IM: what one account keeps about one friend; source is a Source code (negative: added by them). */
    public static class Friend {
        public String remark = "";
        public int top, doNotDisturb, source;
    }

    /** IM: a friend request; result 0 open, 1 accepted. remark is what the sender will call the receiver. */
    public static class FriendRequest {
        public String from, to, message, remark;
        public int source, result;
        public long createTime;
    }

    /** IM: a group chat; members by systemAccount in joining order. */
    public static class Group {
        public String id, owner, name = "", roomImg = "";
        public final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** IM: one member's settings in a group (disturb flags: 0 off, else the chosen mode). */
    public static class Member {
        public String occupantName = "";
        public long joinTime = System.currentTimeMillis();
        public int top, doNotDisturb, imgDisturb, videoDisturb, liveDisturb, displayOccupantName = 1;
    }

    /** account -> (friend account -> what the account keeps about that friend); both sides are kept. */
    private final Map<String, Map<String, Friend>> mFriends = new HashMap<>();
    private final List<FriendRequest> mRequests = new ArrayList<>();
    private final Map<String, Group> mGroups = new LinkedHashMap<>();
    /** account -> stanzas kept for its next IM login. */
    private final Map<String, List<String>> mOffline = new HashMap<>();
    private final Set<String> mOfflineProhibited = new HashSet<>();
    private long mNextGroup = 100001;

    /** Reads the seed file: {"release": {...}, "users": [{..., "password": "..."}]}. */
    public static State load(Path seed) throws IOException {
        State state = new State();
        JsonObject root = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        Gson gson = new Gson();
        if (root.has("market")) {
            state.mMarket = gson.fromJson(root.get("market"), Market.class);
        }
        if (root.has("users")) {
            for (JsonElement e : root.getAsJsonArray("users")) {
                User u = gson.fromJson(e, User.class);
                JsonElement pw = e.getAsJsonObject().get("password");
                if (pw != null && !pw.isJsonNull()) {
                    state.setPassword(u, pw.getAsString());
                }
                state.mUsers.add(u);
            }
        }
        if (root.has("release")) {
            state.setRelease(gson.fromJson(root.get("release"), Release.class));
        }
        if (root.has("messageTypes")) {
            for (JsonElement e : root.getAsJsonArray("messageTypes")) {
                state.mMessageTypes.add(gson.fromJson(e, MessageType.class));
            }
        }
        if (root.has("messages")) {
            for (JsonElement e : root.getAsJsonArray("messages")) {
                state.addMessage(gson.fromJson(e, Message.class));
            }
        }
        if (root.has("devices")) {
            state.loadDevices(root, gson);
        }
        if (root.has("wifiNetworks")) {
            state.mWifiNetworks.addAll(Arrays.asList(gson.fromJson(root.get("wifiNetworks"), WifiNetwork[].class)));
        }
        if (root.has("friends")) {
            for (JsonElement pair : root.getAsJsonArray("friends")) {
                state.befriend(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString(), 0);
            }
        }
        return state;
    }

    // ---------------------------------------------------------------- users

    public static String normalize(String account) {
        if (account == null) {
            return null;
        }
        account = account.trim();
        return account.contains("@") ? account.toLowerCase() : account;
    }

    /** By phone, e-mail, systemAccount or userCode; null when nobody has it. */
    public synchronized User findUser(String account) {
        String a = normalize(account);
        if (a == null || a.isEmpty()) {
            return null;
        }
        for (User u : mUsers) {
            if (a.equals(u.phone) || a.equals(normalize(u.email)) || a.equalsIgnoreCase(u.systemAccount) || a.equals(u.userCode)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(long id) {
        for (User u : mUsers) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        for (User u : mUsers) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByLoginKey(String loginKey) {
        for (User u : mUsers) {
            if (loginKey != null && loginKey.equals(u.loginKey)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(mUsers);
    }

    /** A new account reached by this phone or e-mail; the caller checked that it is free. */
    public synchronized User addUser(String phone, String email) {
        User u = new User();
        u.id = 10001;
        for (User o : mUsers) {
            u.id = o.type == 1 ? Math.max(u.id, o.id + 1) : u.id;
        }
        u.userCode = "U" + u.id;
        u.systemAccount = "mv" + u.id;
        u.phone = phone;
        u.email = normalize(email);
        u.userName = phone != null ? "user" + phone.substring(phone.length() - 4) : u.email.substring(0, u.email.indexOf('@'));
        mUsers.add(u);
        return u;
    }

    public synchronized void setPassword(User u, String password) {
        byte[] salt = new byte[16];
        mRandom.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.passwordHash = hash(u.salt, password);
    }

    public synchronized boolean checkPassword(User u, String password) {
        return u.passwordHash != null && password != null && MessageDigest.isEqual(
                u.passwordHash.getBytes(StandardCharsets.UTF_8), hash(u.salt, password).getBytes(StandardCharsets.UTF_8));
    }

    /** A login: new token and a new loginKey "publicText.keyText"; the old ones stop working. */
    public synchronized void issueLogin(User u, String sessionId) {
        u.token = randomToken();
        u.loginKey = randomToken() + "." + randomToken();
        u.sessionId = sessionId == null || sessionId.isEmpty() ? randomToken() : sessionId;
    }

    public synchronized void newToken(User u) {
        u.token = randomToken();
    }

    public synchronized void logout(User u) {
        u.token = null;
        u.loginKey = null;
    }

    // ---------------------------------------------------------------- codes

    /** "Sends" a 6-digit code: kept 5 minutes and written to stdout, where a tester reads it. */
    public synchronized String newCode(String account) {
        String code = String.format("%06d", mRandom.nextInt(1_000_000));
        mCodes.put(normalize(account), new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        System.out.println("[standin] code for " + normalize(account) + ": " + code);
        return code;
    }

    /** The last code sent to the account (also when used or expired), or null. */
    public synchronized String lastCode(String account) {
        Code c = mCodes.get(normalize(account));
        return c == null ? null : c.value;
    }

    /** Checks and uses up the code; a pass lets the account set its password once within 5 minutes. */
    public synchronized boolean useCode(String account, String code) {
        String a = normalize(account);
        Code c = mCodes.get(a);
        if (c == null || code == null || c.expiry < System.currentTimeMillis() || !c.value.equals(code.trim())) {
            return false;
        }
        mCodes.put(a, new Code(c.value, 0));
        mVerified.put(a, System.currentTimeMillis() + CODE_TTL_MS);
        return true;
    }

    /** For tests: brings every code and passed check this much nearer to its expiry. */
    public synchronized void ageCodes(long millis) {
        mCodes.replaceAll((a, c) -> new Code(c.value, c.expiry - millis));
        mVerified.replaceAll((a, expiry) -> expiry - millis);
    }

    public synchronized boolean takeVerified(String account) {
        Long expiry = mVerified.remove(normalize(account));
        return expiry != null && expiry >= System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- release and files

    public synchronized Release getRelease() {
        return copy(mRelease);
    }

    /** Replaces the release; its ossKey (default on oss-files.example) gets a stand-in APK. */
    public synchronized void setRelease(Release release) {
        Release r = copy(release);
        if (r.ossKey == null || r.ossKey.isEmpty()) {
            r.ossKey = "https://oss-files.example/apk/controller-" + r.version + ".apk";
        }
        mRelease = r;
        putFile(r.ossKey, standInApk(r));
    }

    /** key = URL without scheme ("oss-files.example/apk/x.apk"); a full URL is accepted too. */
    public synchronized void putFile(String key, byte[] bytes) {
        mFiles.put(fileKey(key), bytes.clone());
    }

    public synchronized byte[] getFile(String key) {
        byte[] b = mFiles.get(fileKey(key));
        return b == null ? null : b.clone();
    }

    private static String fileKey(String key) {
        int i = key.indexOf("://");
        return i < 0 ? key : key.substring(i + 3);
    }

    /** Not an installable APK: a zip holding one text entry that names the release. */
    private static byte[] standInApk(Release r) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("STAND-IN-APK.txt"));
            zip.write(("Stand-in APK of " + APP_PACKAGE + " " + r.version + " (versionCode " + r.versionCode
                    + "), served by the stand-in server; not installable.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- statistics and request monitor

    /** One login-statistics call, kept as "loginType:userId". */
    public synchronized void recordStatistics(String loginType, long userId) {
        mStatistics.add(loginType + ":" + userId);
    }

    public synchronized List<String> statistics() {
        return new ArrayList<>(mStatistics);
    }

    /** One report of the request monitor (a /translate's uniqueCode, machineCode, userCode, requestParam, t1, t8). */
    public synchronized void recordRequestMonitor(Map<String, String> report) {
        mRequestMonitor.add(new HashMap<>(report));
    }

    // ---------------------------------------------------------------- IM: friends, requests, groups, offline
    // Lists and maps returned here are live: iterate or change them holding the lock (synchronized (state)).

    /** By systemAccount (the IM login name) only, matched without case (JIDs arrive lower-cased). */
    public synchronized User userByAccount(String account) {
        for (User u : mUsers) {
            if (account != null && account.equalsIgnoreCase(u.systemAccount)) {
                return u;
            }
        }
        return null;
    }

    /** The one spelling (systemAccount) of the account a JID localpart names in any case; unknown ones stay as they are. */
    public synchronized String account(String local) {
        User u = userByAccount(local);
        return u == null ? local : u.systemAccount;
    }

    /** What account keeps about other, or null when they are not friends. */
    public synchronized Friend friend(String account, String other) {
        return friendsOf(account).get(other);
    }

    public synchronized Map<String, Friend> friendsOf(String account) {
        return mFriends.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    /** Makes a and b friends (both sides); a added b with this Source code, b sees its negative. */
    public synchronized void befriend(String a, String b, int source) {
        friendsOf(a).computeIfAbsent(b, k -> new Friend()).source = source;
        friendsOf(b).computeIfAbsent(a, k -> new Friend()).source = -source;
    }

    /** Ends the friendship on both sides; false when there was none. */
    public synchronized boolean unfriend(String a, String b) {
        boolean had = friendsOf(a).remove(b) != null;
        return friendsOf(b).remove(a) != null || had;
    }

    public synchronized FriendRequest addRequest(String from, String to, String message, String remark, int source) {
        FriendRequest r = new FriendRequest();
        r.from = from;
        r.to = to;
        r.message = message == null ? "" : message;
        r.remark = remark == null ? "" : remark;
        r.source = source;
        r.createTime = System.currentTimeMillis();
        mRequests.add(r);
        return r;
    }

    /** The latest open request from -> to, or null. */
    public synchronized FriendRequest openRequest(String from, String to) {
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            FriendRequest r = mRequests.get(i);
            if (r.result == 0 && r.from.equals(from) && r.to.equals(to)) {
                return r;
            }
        }
        return null;
    }

    /** Requests the account received, newest first. */
    public synchronized List<FriendRequest> requestsTo(String account) {
        List<FriendRequest> list = new ArrayList<>();
        for (FriendRequest r : mRequests) {
            if (r.to.equals(account)) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** A new group owned by owner, who is its first member. */
    public synchronized Group newGroup(String owner, String name) {
        Group g = new Group();
        g.id = "g" + mNextGroup++;
        g.owner = owner;
        g.name = name == null ? "" : name;
        g.members.put(owner, new Member());
        mGroups.put(g.id, g);
        return g;
    }

    public synchronized Group group(String id) {
        return mGroups.get(id);
    }

    public synchronized void removeGroup(String id) {
        mGroups.remove(id);
    }

    public synchronized List<Group> groupsOf(String account) {
        List<Group> list = new ArrayList<>();
        for (Group g : mGroups.values()) {
            if (g.members.containsKey(account)) {
                list.add(g);
            }
        }
        return list;
    }

    /** Keeps a stanza for the account's next IM login, unless it asked for no offline storage. */
    public synchronized void queueOffline(String account, String stanza) {
        if (!mOfflineProhibited.contains(account)) {
            mOffline.computeIfAbsent(account, k -> new ArrayList<>()).add(stanza);
        }
    }

    public synchronized List<String> takeOffline(String account) {
        List<String> list = mOffline.remove(account);
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized void setOfflineProhibited(String account, boolean prohibited) {
        if (prohibited) {
            mOfflineProhibited.add(account);
            mOffline.remove(account);
        } else {
            mOfflineProhibited.remove(account);
        }
    }

    // ---------------------------------------------------------------- helpers

    public synchronized String randomToken() {
        byte[] b = new byte[18];
        mRandom.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static Release copy(Release r) {
        if (r == null) {
            return null;
        }
        Release c = new Release();
        c.versionCode = r.versionCode;
        c.version = r.version;
        c.ossKey = r.ossKey;
        c.introductions = r.introductions == null ? new ArrayList<>() : new ArrayList<>(r.introductions);
        c.isForce = r.isForce;
        c.showDialog = r.showDialog;
        return c;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- mine: messages, message settings, feedback

    /** A kind of message in the message center: list and read by notifiType, cleared by msgType. */
    public static class MessageType {
        public String msgType, notifiType, msgTitle;
        public int businessTag = 3;
    }

    /** One message to one user; machineCode "" for a personal message (businessTag 3). */
    public static class Message {
        public long id, userId;
        public String machineCode = "", msgType, notifiType, msgTitle, msgDetail, createTime;
        public int businessTag = 3, isRead;
    }

    /** A user's message settings: how notices arrive (a way code of WAYS) and do-not-disturb. */
    public static class MessageSetting {
        public final Map<String, String> ways = new HashMap<>();
        public int notDisturb;
        public String startTime = "22:00", endTime = "07:00";
    }

    public static class Feedback {
        public long userId;
        public int source, type;
        public String detail, telPhone;
    }

    private final List<MessageType> mMessageTypes = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final Map<Long, MessageSetting> mMessageSettings = new HashMap<>();
    private final List<Feedback> mFeedback = new ArrayList<>();
    private long mNextMessage = 1;

    public synchronized List<MessageType> messageTypes(int businessTag) {
        List<MessageType> out = new ArrayList<>();
        for (MessageType t : mMessageTypes) {
            if (t.businessTag == businessTag) {
                out.add(t);
            }
        }
        return out;
    }

    public synchronized Message addMessage(Message m) {
        m.id = mNextMessage++;
        if (m.createTime == null) {
            m.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        }
        mMessages.add(m);
        return m;
    }

    /** The user's messages of this business and device (null machineCode: any), newest first. */
    public synchronized List<Message> messages(long userId, String machineCode, int businessTag) {
        List<Message> out = new ArrayList<>();
        for (Message m : mMessages) {
            if (m.userId == userId && m.businessTag == businessTag
                    && (machineCode == null || machineCode.isEmpty() || machineCode.equals(m.machineCode))) {
                out.add(0, m);
            }
        }
        return out;
    }

    public synchronized void removeMessages(List<Message> messages) {
        mMessages.removeAll(messages);
    }

    public synchronized MessageSetting messageSetting(long userId) {
        return mMessageSettings.computeIfAbsent(userId, id -> new MessageSetting());
    }

    public synchronized void addFeedback(Feedback f) {
        mFeedback.add(f);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(mFeedback);
    }

    // ---------------------------------------------------------------- simulated devices
    // How to extend: a device is an IM user of type 2 (User: userCode = machineCode, systemAccount
    // = machineCode in the JID form, lower case; userName = the device's name, imgUrl = its image,
    // owner = the bound person's systemAccount, null when unbound) plus a Device record. Add fields
    // to Device / DeviceApp (Gson fills them from "devices" in seed.json), or keep free-form values
    // in Device.settings (seeded from a device's "settings" object, e.g. volume, brightness, Wi-Fi,
    // time zone). Device-side commands that the app sends through POST /translate are added with
    // server.getDevices().command(key, handler) (see DeviceRoutes); other gateway endpoints go into
    // your own routes file. Hold the lock (synchronized (state)) when changing a Device or its
    // lists.

    /** One simulated device. online 0/1; stickTime: last pin (the list shows pinned ones first). */
    public static class Device {
        public String machineCode, machineType = "MV-1", model = "Mivato Frame", brand = "Mivato", firmware = "1.0.0",
                mac = "", logo = "", frontApp = "";
        public int online = 1, battery = 80, wifi = 3, chargingState;
        public long stickTime, carouselTime = 60, storageTotal = 32L << 30;
        public boolean carousel;
        public List<DeviceApp> apps = new ArrayList<>();
        /** Files on the device's storage by full path (folders are implied by the paths). */
        public List<DeviceFile> files = new ArrayList<>();
        public JsonObject settings = new JsonObject();
        /** Add device: the setup hotspot (up while the device is offline; null ip: none), the network it is joining and how long that takes. */
        public String hotspotSsid, hotspotPassword, hotspotIp, joiningSsid, joiningPassword, joiningGiver;
        public long joinDelayMs = 2000;

        public DeviceApp app(String packageName) {
            for (DeviceApp a : apps) {
                if (a.packageName.equals(packageName)) {
                    return a;
                }
            }
            return null;
        }

        /** The home screen app (launcher true), or null. */
        public DeviceApp launcher() {
            for (DeviceApp a : apps) {
                if (a.launcher) {
                    return a;
                }
            }
            return null;
        }
    }

    /**
     * An app installed on a device. type 1: a system app whose page is a screen of the phone app
     * (settingUrl, opened through the manifest's native/android filters), else a web page
     * (isContainWeb 1, settingUrl). running 0/1; the device's frontApp is the one in front.
     */
    public static class DeviceApp {
        public long appId;
        public String appKey, appName, packageName, smallImg = "", appVersion = "1.0.0", settingUrl = "";
        public int type, isOpen = 1, isContainWeb, running;
        public long appSize, userDataSize, cacheSize;
        public boolean launcher;
    }

    /** A file on a device; duration in ms for audio and video. */
    public static class DeviceFile {
        public String path;
        public long size, duration;
    }

    /** What a brand publishes about itself (getPublicityInfo), by brand name (name: its key in the seed). */
    public static class Brand {
        public String name = "", logoUrl = "", company = "", publicityImgUrl = "", introduce = "";
    }

    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final Map<String, Brand> mBrands = new HashMap<>();
    /** The device settings menu: parent code -> groups -> items {code, name, img}. */
    private final Map<String, JsonArray> mSettingMenu = new HashMap<>();
    private long mStickCounter;
    /** Told of each device whose online state changed (the IM part sends its presence). */
    private Consumer<Device> mOnlineListener = d -> { };

    /** "devices": [{Device fields, "name", "owner", "img"}] (IM ids from 20001 on), "brands": {name: Brand}, "deviceSettingMenu". */
    private void loadDevices(JsonObject root, Gson gson) {
        for (JsonElement e : root.getAsJsonArray("devices")) {
            JsonObject o = e.getAsJsonObject();
            Device d = addDevice(gson.fromJson(o, Device.class), o.get("name").getAsString());
            userByAccount(d.machineCode).imgUrl = o.has("img") ? o.get("img").getAsString() : "";
            if (o.has("owner")) {
                bindDevice(d.machineCode, o.get("owner").getAsString());
            }
        }
        if (root.has("brands")) {
            for (Map.Entry<String, JsonElement> b : root.getAsJsonObject("brands").entrySet()) {
                Brand brand = gson.fromJson(b.getValue(), Brand.class);
                brand.name = b.getKey();
                mBrands.put(b.getKey(), brand);
            }
        }
        if (root.has("deviceSettingMenu")) {
            for (Map.Entry<String, JsonElement> m : root.getAsJsonObject("deviceSettingMenu").entrySet()) {
                mSettingMenu.put(m.getKey(), m.getValue().getAsJsonArray());
            }
        }
    }

    /** By machineCode, matched without case (also by the device's IM account). */
    public synchronized Device device(String machineCode) {
        for (Device d : mDevices.values()) {
            if (d.machineCode.equalsIgnoreCase(machineCode)) {
                return d;
            }
        }
        return null;
    }

    /** The devices bound to this person (systemAccount): pinned ones first (latest pin first), then in binding order. */
    public synchronized List<Device> devicesOf(String owner) {
        List<Device> list = new ArrayList<>();
        for (Device d : mDevices.values()) {
            User u = userByAccount(d.machineCode);
            if (owner.equals(u.owner)) {
                list.add(d);
            }
        }
        list.sort((a, b) -> Long.compare(b.stickTime, a.stickTime));
        return list;
    }

    /** A new device, not bound yet (its IM user too); for the add-device part. */
    public synchronized Device addDevice(Device d, String name) {
        User u = new User();
        u.id = 20001;
        for (User o : mUsers) {
            u.id = Math.max(u.id, o.id + 1);
        }
        u.type = 2;
        u.userCode = d.machineCode;
        u.systemAccount = d.machineCode.toLowerCase(Locale.ROOT);
        u.userName = name;
        mUsers.add(u);
        mDevices.put(d.machineCode, d);
        return d;
    }

    /** Binds the device to the person, who becomes its IM friend; it goes to the end of their list. */
    public synchronized void bindDevice(String machineCode, String owner) {
        Device d = mDevices.remove(machineCode);
        mDevices.put(machineCode, d);
        User u = userByAccount(machineCode);
        u.owner = owner;
        befriend(owner, u.systemAccount, 0);
    }

    /** Ends the binding (and the IM friendship); the device stays known, unbound. */
    public synchronized void unbindDevice(String machineCode) {
        User u = userByAccount(machineCode);
        if (u.owner != null) {
            unfriend(u.owner, u.systemAccount);
        }
        u.owner = null;
        mDevices.get(machineCode).stickTime = 0;
    }

    public synchronized void onOnlineChange(Consumer<Device> listener) {
        mOnlineListener = listener;
    }

    /** The device comes online (1) or goes offline (0); a change is told to the listener. */
    public synchronized void setOnline(Device d, int online) {
        if (d.online != online) {
            d.online = online;
            mOnlineListener.accept(d);
        }
    }

    public synchronized void stickDevice(String machineCode) {
        mDevices.get(machineCode).stickTime = ++mStickCounter;
    }

    public synchronized Brand brand(String name) {
        return mBrands.get(name);
    }

    /** The settings menu groups under this parent code (a copy), or an empty array. */
    public synchronized JsonArray settingMenu(String parentCode) {
        JsonArray groups = mSettingMenu.get(parentCode);
        return groups == null ? new JsonArray() : groups.deepCopy();
    }

    // ---------------------------------------------------------------- app market (MarketRoutes)

    /** A market app: the fields MKAppDetailBean reads, the device type it is for, and whether it is recommended. */
    public static class MarketApp {
        public long appId;
        public String appKey, appName, packageName, appTitle, appIntroduction, updateContent, version, appSizeValue,
                appTypeName, developerName, adaptAgeValue, smallImgUrl = "", bigImgUrl = "", machineType = "MV-1";
        public List<String> imgsList = new ArrayList<>();
        public boolean recommended;
    }

    /** A home-page banner opening one app. */
    public static class MarketBanner {
        public String imgUrl;
        public long appId;
    }

    /** The catalogue (seed "market": apps in publishing order, banners) and the installs devices are running. */
    public static class Market {
        public List<MarketApp> apps = new ArrayList<>();
        public List<MarketBanner> banners = new ArrayList<>();
        transient Map<String, Install> installs = new HashMap<>();
        transient Map<Long, List<String>> searches = new HashMap<>();
    }

    /** An install or update of a market app that a device started at a time. */
    public static class Install {
        public final long appId, started;
        public final String version;

        Install(long appId, String version, long started) {
            this.appId = appId;
            this.version = version;
            this.started = started;
        }
    }

    private Market mMarket = new Market();

    public synchronized List<MarketApp> marketApps() {
        return new ArrayList<>(mMarket.apps);
    }

    public synchronized List<MarketBanner> marketBanners() {
        return new ArrayList<>(mMarket.banners);
    }

    public synchronized MarketApp marketApp(long appId) {
        for (MarketApp a : mMarket.apps) {
            if (a.appId == appId) {
                return a;
            }
        }
        return null;
    }

    public synchronized Install marketInstall(String machineCode, long appId) {
        return mMarket.installs.get(machineCode + "#" + appId);
    }

    /** The device starts installing (or updating to) this version now, unless it is already at it. */
    public synchronized void startMarketInstall(String machineCode, long appId, String version) {
        mMarket.installs.putIfAbsent(machineCode + "#" + appId, new Install(appId, version, System.currentTimeMillis()));
    }

    /** The install is done: the device has the app at the new version. */
    public synchronized void finishMarketInstall(Device d, MarketApp a, Install job) {
        mMarket.installs.remove(d.machineCode + "#" + a.appId);
        DeviceApp app = null;
        for (DeviceApp o : d.apps) {
            app = o.appId == a.appId ? o : app;
        }
        if (app == null) {
            app = new DeviceApp();
            app.appId = a.appId;
            app.appKey = a.appKey;
            app.appName = a.appName;
            app.packageName = a.packageName;
            app.smallImg = a.smallImgUrl;
            d.apps.add(app);
        }
        app.appVersion = job.version;
    }

    /** The user's searches, latest first, each once. */
    public synchronized List<String> marketSearches(long userId) {
        return new ArrayList<>(mMarket.searches.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized void recordMarketSearch(long userId, String keyword) {
        List<String> list = mMarket.searches.computeIfAbsent(userId, k -> new ArrayList<>());
        list.remove(keyword);
        list.add(0, keyword);
    }

    public synchronized void clearMarketSearches(long userId) {
        mMarket.searches.remove(userId);
    }

    // ---------------------------------------------------------------- add device: Wi-Fi around

    /** A Wi-Fi network around (what the phone scans and a device can join). */
    public static class WifiNetwork {
        public String ssid, password, capabilities = "[WPA2-PSK-CCMP][ESS]";
        public int level;
    }

    private final List<WifiNetwork> mWifiNetworks = new ArrayList<>();

    public synchronized List<Device> devices() {
        return new ArrayList<>(mDevices.values());
    }

    public synchronized List<WifiNetwork> wifiNetworks() {
        return new ArrayList<>(mWifiNetworks);
    }

    /** The device whose setup hotspot answers at this address, or null. */
    public synchronized Device hotspotAt(String ip) {
        for (Device d : mDevices.values()) {
            if (ip.equals(d.hotspotIp) && d.online == 0) {
                return d;
            }
        }
        return null;
    }

    /** The device was given a home network (by the person giver) and starts joining it. */
    public synchronized void receiveWifi(String machineCode, String ssid, String password, String giver) {
        Device d = mDevices.get(machineCode);
        d.joiningSsid = ssid;
        d.joiningPassword = password;
        d.joiningGiver = giver;
    }

    /** The device ends joining the network it was given: if the password is right, online, and bound to the giver if unbound. */
    public synchronized boolean finishJoining(String machineCode) {
        Device d = mDevices.get(machineCode);
        String ssid = d.joiningSsid, password = d.joiningPassword, giver = d.joiningGiver;
        d.joiningSsid = d.joiningPassword = d.joiningGiver = null;
        for (WifiNetwork n : mWifiNetworks) {
            if (n.ssid.equals(ssid) && n.password.equals(password)) {
                setOnline(d, 1);
                d.settings.addProperty("wifiSsid", ssid);
                if (userByAccount(machineCode).owner == null && userByAccount(giver) != null) {
                    bindDevice(machineCode, giver);
                }
                return true;
            }
        }
        return false;
    }
}
