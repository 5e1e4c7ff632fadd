// Stand-in for the app's servers: the device gateway (DeviceApi) over the simulated devices of State —
// the device list, a device's info, apps, brand and settings menu, pin, rename, unbind, app commands,
// and POST /translate, which hands a command to the simulated device itself (see command()); and the
// request monitor (monitor.example), which keeps the report the app sends of each /translate.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.StandInServer.Under;

public final class DeviceRoutes {
    /** Error codes the app knows (constant/Error.java), and one of our own for a device that is not yours. */
    public static final int DEVICE_OFFLINE = 85130009, NAME_REPEAT = 85130048, NOT_YOURS = 85130001, NO_COMMAND = 85130002;
    public static final String BASE = "gateway.example/machinegateway/devicecenter/device";
    static final String MONITOR = "monitor.example/requestMonitor/monitor/registRequestMonitor";

    /** A device-side command: runs on the (online) device with the request's paramBean; returns the resultMap. */
    public interface Command {
        Object run(State.Device device, JsonObject paramBean, State.User user);
    }

    private final StandInServer mServer;
    private final State mState;
    private final Map<String, Command> mCommands = new ConcurrentHashMap<>();

    private DeviceRoutes(StandInServer server) {
        mServer = server;
        mState = server.getState();
    }

    /**
     * Adds a device-side command under the key "url#code": url is the device route the app names
     * ("/mivato/settings", "/com/mivato/storageservice" ...), code is paramBean's actionsCode (or its
     * "action" when it has none), followed by ":" + paramJson.queryType for the actionsCodes an_query
     * and an_system_app. A route with neither code is keyed by the url alone.
     */
    public void command(String key, Command command) {
        mCommands.put(key, command);
    }

    static DeviceRoutes install(StandInServer server) {
        DeviceRoutes r = new DeviceRoutes(server);
        State s = r.mState;
        r.on("/machine/v2/getMachineManageList", req -> {
            State.User me = req.requireUser();
            List<JsonObject> list = new ArrayList<>();
            synchronized (s) {
                for (State.Device d : s.devicesOf(me.systemAccount)) {
                    list.add(r.json(d));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userCode", me.userCode);
            o.add("deveiceInfoList", new Gson().toJsonTree(list));
            return o;
        });
        r.on("/machine/v2/getMachineInfo", req -> r.json(r.mine(req)));
        r.on("/machine/v2/getPublicityInfo", req -> s.brand(r.mine(req).brand));
        r.on("/setting/v2/getDeviceSettingList", req -> {
            r.mine(req);
            return new Under("resultList", s.settingMenu(req.need("parentCode")));
        });
        r.on("/app/v2/listMachineAppInfo", req -> {
            State.Device d = r.mine(req);
            synchronized (s) {
                return r.page(d, d.apps, req);
            }
        });
        r.on("/app/v2/listMachineRunApps", req -> {
            State.Device d = r.mine(req);
            synchronized (s) {
                List<State.DeviceApp> running = new ArrayList<>();
                for (State.DeviceApp a : d.apps) {
                    if (a.running == 1 && !a.launcher) {
                        running.add(a);
                    }
                }
                JsonObject page = r.page(d, running, req);
                State.DeviceApp launcher = d.launcher();
                page.addProperty("total", running.size() + (launcher == null ? 0 : 1));
                page.add("entity", launcher == null ? null : r.json(d, launcher));
                return page;
            }
        });
        r.on("/machine/v2/stickMachine", req -> {
            s.stickDevice(r.mine(req).machineCode);
            return null;
        });
        r.on("/setting/v2/setDeviceInfo", req -> {
            State.Device d = r.mine(req);
            String name = req.need("machineName");
            synchronized (s) {
                for (State.Device o : s.devicesOf(s.userByAccount(d.machineCode).owner)) {
                    if (o != d && name.equals(s.userByAccount(o.machineCode).userName)) {
                        throw new Fail(NAME_REPEAT, "you have a device named " + name);
                    }
                }
                s.userByAccount(d.machineCode).userName = name;
            }
            return null;
        });
        // ubindingType 0: unbind only; 10: and clear the user's data on the device; 20: and reset it
        // to its factory apps (both need the device online).
        r.on("/machine/v2/unbindMachine", req -> {
            State.Device d = r.mine(req);
            int type = Integer.parseInt(req.need("ubindingType"));
            synchronized (s) {
                if (type != 0) {
                    r.online(d).files.clear();
                    d.apps.removeIf(a -> type == 20 && a.type != 1 && !a.launcher);
                    for (State.DeviceApp a : d.apps) {
                        a.userDataSize = a.cacheSize = 0;
                    }
                }
                s.unbindDevice(d.machineCode);
            }
            return null;
        });
        // eventType: AppConstant.Url types 2 uninstall, 4 start (brings it to the front), 5 stop.
        r.on("/machine/invokingMachine", req -> {
            State.Device d = r.online(r.mine(req));
            int event = Integer.parseInt(req.need("eventType"));
            synchronized (s) {
                State.DeviceApp app = appById(d, Long.parseLong(req.need("appId")));
                if (app == null) {
                    throw new Fail(NO_COMMAND, "no app " + req.param("appId") + " on the device");
                }
                if (event == 2) {
                    d.apps.remove(app);
                } else if (event == 4 || event == 5) {
                    app.running = event == 4 ? 1 : 0;
                }
                if (event == 4) {
                    front(d, app.packageName);
                } else if (app.packageName.equals(d.frontApp)) {
                    front(d, null);
                }
            }
            return null;
        });
        r.on("/machine/v2/closeAllApps", req -> {
            State.Device d = r.online(r.mine(req));
            synchronized (s) {
                closeAll(d);
            }
            return null;
        });
        r.on("/apptoken/geAppToken", req -> {
            req.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("token", s.randomToken());
            o.addProperty("expiresDate", System.currentTimeMillis() + 2 * 3600 * 1000L);
            return o;
        });
        r.installCommands();
        r.installStorageCommands();
        r.on("/translate", req -> {
            State.Device d = r.online(r.mine(req));
            String url = req.need("url");
            JsonObject param = req.param("paramBean") == null ? new JsonObject() : JsonParser.parseString(req.param("paramBean")).getAsJsonObject();
            Command c = r.mCommands.get(key(url, param));
            if (c == null) {
                throw new Fail(NO_COMMAND, "the device does not know " + key(url, param));
            }
            synchronized (s) {
                return new Under("resultMap", c.run(d, param, req.requireUser()));
            }
        });
        server.route(MONITOR, req -> {
            req.need("uniqueCode");
            s.recordRequestMonitor(req.params);
            return null;
        });
        return r;
    }

    /** The commands of the device's own settings route (/mivato/settings). */
    private void installCommands() {
        command("/mivato/settings#an_shutdown", (d, p, u) -> {
            closeAll(d);
            mState.setOnline(d, 0);
            return done();
        });
        command("/mivato/settings#an_reboot", (d, p, u) -> {
            closeAll(d);
            return done();
        });
        command("/mivato/settings#an_app_set_top_app", (d, p, u) -> {
            String pkg = paramJson(p).get("switch").getAsString();
            app(d, pkg).running = 1;
            front(d, pkg);
            return done();
        });
        command("/mivato/settings#an_app_set_iscarouseling", (d, p, u) -> {
            d.carousel = "on".equals(paramJson(p).get("switch").getAsString());
            return done();
        });
        // The app sends the interval in seconds under "soundVolume".
        command("/mivato/settings#an_app_set_show_time", (d, p, u) -> {
            d.carouselTime = paramJson(p).get("soundVolume").getAsLong();
            return done();
        });
        command("/mivato/settings#an_query:an_app_query_carousel_info", (d, p, u) -> {
            JsonObject o = done();
            o.addProperty("carousel_time", d.carouselTime);
            o.addProperty("carousel_state", d.carousel);
            o.addProperty("carousel_top_pkgname", d.frontApp);
            o.addProperty("stack_top_pkgname", d.frontApp);
            return o;
        });
    }

    /** The storage service's file categories (StorageManageFileFragment.FileType values) by extension. */
    private static final String[][] CATEGORIES = {{"pdf", "doc", "docx", "txt", "xls", "ppt"}, {"jpg", "jpeg", "png", "gif", "bmp"},
            {"mp3", "wav", "aac", "flac"}, {"mp4", "mkv", "avi", "mov"}, {"apk"}, {"zip", "rar", "7z"}};
    /** The summary's item names for categories 0-4. */
    private static final String[] CATEGORY_NAMES = {"doc", "img", "audio", "video", "apk"};

    static int category(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (java.util.Arrays.asList(CATEGORIES[i]).contains(ext)) {
                return i;
            }
        }
        return -1;
    }

    /** The storage service (/com/mivato/storageservice: 2 delete, 3 folder, 4 category, 5 summary) and installed apps. */
    private void installStorageCommands() {
        String storage = "/com/mivato/storageservice#";
        command(storage + "5", (d, p, u) -> {
            long[] size = new long[CATEGORY_NAMES.length];
            int[] count = new int[CATEGORY_NAMES.length];
            long used = 0;
            for (State.DeviceFile f : d.files) {
                int c = category(f.path);
                if (c >= 0 && c < size.length) {
                    size[c] += f.size;
                    count[c]++;
                }
                used += f.size;
            }
            for (State.DeviceApp a : d.apps) {
                used += a.appSize + a.userDataSize + a.cacheSize;
            }
            JsonArray items = new JsonArray();
            for (int i = 0; i < CATEGORY_NAMES.length; i++) {
                items.add(storageItem(CATEGORY_NAMES[i], size[i], count[i]));
            }
            items.add(storageItem("app", 0, d.apps.size()));
            JsonObject o = done();
            o.addProperty("usedSize", used);
            o.addProperty("totalSize", d.storageTotal);
            o.addProperty("totalCount", d.files.size());
            o.add("itemList", items);
            return o;
        });
        command(storage + "3", (d, p, u) -> {
            String dir = p.get("path").getAsString().replaceAll("/+$", "") + "/";
            JsonArray list = new JsonArray(), plain = new JsonArray();
            java.util.Set<String> folders = new java.util.TreeSet<>();
            for (State.DeviceFile f : d.files) {
                if (f.path.startsWith(dir)) {
                    String rest = f.path.substring(dir.length());
                    if (rest.contains("/")) {
                        folders.add(dir + rest.substring(0, rest.indexOf('/')));
                    } else {
                        plain.add(file(f));
                    }
                }
            }
            for (String folder : folders) {
                JsonObject o = new JsonObject();
                o.addProperty("isFolder", true);
                o.addProperty("path", folder);
                o.addProperty("name", folder.substring(folder.lastIndexOf('/') + 1));
                list.add(o);
            }
            list.addAll(plain);
            return files(list);
        });
        command(storage + "4", (d, p, u) -> {
            JsonArray list = new JsonArray();
            for (JsonElement type : p.getAsJsonArray("fileType")) {
                for (State.DeviceFile f : d.files) {
                    if (category(f.path) == type.getAsInt()) {
                        list.add(file(f));
                    }
                }
            }
            return files(list);
        });
        command(storage + "2", (d, p, u) -> {
            for (JsonElement path : p.getAsJsonArray("list")) {
                String gone = path.getAsString();
                d.files.removeIf(f -> f.path.equals(gone) || f.path.startsWith(gone + "/"));
            }
            return done();
        });
        command("/mivato/settings#an_query:an_system_install_app_info", (d, p, u) -> {
            JsonArray list = new JsonArray();
            for (State.DeviceApp a : d.apps) {
                JsonObject o = new JsonObject();
                o.addProperty("appId", a.appId);
                o.addProperty("appKey", a.appKey);
                o.addProperty("appName", a.appName);
                o.addProperty("packageName", a.packageName);
                o.addProperty("smallIcon", a.smallImg);
                o.addProperty("versionName", a.appVersion);
                o.addProperty("type", a.type);
                o.addProperty("appSize", a.appSize);
                o.addProperty("userDataSize", a.userDataSize);
                o.addProperty("cacheSize", a.cacheSize);
                o.addProperty("totalSize", a.appSize + a.userDataSize + a.cacheSize);
                o.addProperty("lastUseTime", a.running == 1 ? "today" : "earlier");
                o.addProperty("isUninstall", a.type != 1 && !a.launcher);
                list.add(o);
            }
            return done("installAppInfos", list);
        });
        command("/mivato/settings#an_system_app:an_system_clear_app_data", (d, p, u) -> {
            State.DeviceApp a = installed(d, p);
            a.userDataSize = a.cacheSize = 0;
            return done();
        });
        command("/mivato/settings#an_system_app:an_system_clear_app_cache", (d, p, u) -> {
            installed(d, p).cacheSize = 0;
            return done();
        });
    }

    private static State.DeviceApp installed(State.Device d, JsonObject param) {
        return app(d, paramJson(param).get("streamType").getAsString());
    }

    /** The device's app of this package; fails when the device does not have it. */
    static State.DeviceApp app(State.Device d, String pkg) {
        if (d.app(pkg) == null) {
            throw new Fail(NO_COMMAND, "no app " + pkg + " on the device");
        }
        return d.app(pkg);
    }

    /** The device's app of this appId, or null. */
    static State.DeviceApp appById(State.Device d, long appId) {
        for (State.DeviceApp a : d.apps) {
            if (a.appId == appId) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject storageItem(String name, long size, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("size", size);
        o.addProperty("count", count);
        return o;
    }

    private static JsonObject file(State.DeviceFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("isFolder", false);
        o.addProperty("path", f.path);
        o.addProperty("name", f.path.substring(f.path.lastIndexOf('/') + 1));
        o.addProperty("size", f.size);
        o.addProperty("duration", f.duration);
        return o;
    }

    /** A file list answer: {list} alone (the app reads it as a map of lists). */
    private static JsonObject files(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The resultMap of a command that was carried out: {success: 1}. */
    public static JsonObject done() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        return o;
    }

    /** {success: 1, key: value}. */
    public static JsonObject done(String key, JsonElement value) {
        JsonObject o = done();
        o.add(key, value);
        return o;
    }

    /** Brings this running app to the front (null: the home screen). */
    public static void front(State.Device d, String pkg) {
        State.DeviceApp launcher = d.launcher();
        d.frontApp = pkg != null ? pkg : launcher == null ? "" : launcher.packageName;
    }

    /** Stops every app but the home screen, which comes to the front. */
    static void closeAll(State.Device d) {
        for (State.DeviceApp a : d.apps) {
            a.running = a.launcher ? 1 : 0;
        }
        front(d, null);
    }

    /** The command key of a /translate request (see command()). */
    static String key(String url, JsonObject param) {
        JsonElement code = param.has("actionsCode") ? param.get("actionsCode") : param.get("action");
        if (code == null) {
            return url;
        }
        String key = url + "#" + code.getAsString();
        if (code.getAsString().equals("an_query") || code.getAsString().equals("an_system_app")) {
            JsonObject p = paramJson(param);
            key += ":" + (p.has("queryType") ? p.get("queryType").getAsString() : "");
        }
        return key;
    }

    /** paramBean.paramJson as an object (the app sends it as an object or as a JSON string). */
    public static JsonObject paramJson(JsonObject param) {
        JsonElement p = param.get("paramJson");
        if (p == null || p.isJsonNull()) {
            return new JsonObject();
        }
        return p.isJsonObject() ? p.getAsJsonObject() : JsonParser.parseString(p.getAsString()).getAsJsonObject();
    }

    /** Adds an endpoint under the device gateway. */
    public void on(String path, Route route) {
        mServer.route(BASE + path, route);
    }

    /** The request's device (machineCode), which must be bound to the caller. */
    public State.Device mine(Req req) {
        State.User me = req.requireUser();
        State.Device d = mState.device(req.need("machineCode"));
        State.User du = d == null ? null : mState.userByAccount(d.machineCode);
        if (du == null || !me.systemAccount.equals(du.owner)) {
            throw new Fail(NOT_YOURS, "no device " + req.param("machineCode") + " bound to this account");
        }
        return d;
    }

    /** Fails as the gateway does when the device cannot be reached. */
    public State.Device online(State.Device d) {
        if (d.online != 1) {
            throw new Fail(DEVICE_OFFLINE, "device offline");
        }
        return d;
    }

    /** A device as the app's DeviceBean reads it. */
    public JsonObject json(State.Device d) {
        synchronized (mState) {
            State.User u = mState.userByAccount(d.machineCode);
            State.Brand b = mState.brand(d.brand);
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("machineCode", d.machineCode);
            o.addProperty("machineName", u.userName);
            // the pictures on the file host: the device's by model, the status icons by battery band and Wi-Fi level
            String files = "https://oss-files.example/device/";
            String picture = files + d.model.toLowerCase().replace(' ', '-') + ".png";
            o.addProperty("imagUrl", u.imgUrl.isEmpty() ? picture : u.imgUrl);
            o.addProperty("firmWareUrl", picture);
            o.addProperty("batteryUrl", files + "battery-" + Math.max(1, (d.battery + 19) / 20) * 20 + ".png");
            o.addProperty("wifiUrl", files + "wifi-" + Math.max(0, Math.min(4, d.wifi)) + ".png");
            o.addProperty("machineType", d.machineType);
            o.addProperty("isOnLine", d.online);
            o.addProperty("battery", d.battery);
            o.addProperty("wifi", d.wifi);
            o.addProperty("chargingState", d.chargingState);
            o.addProperty("logo", b == null ? d.logo : b.logoUrl);
            o.addProperty("sort", d.stickTime);
            return o;
        }
    }

    /** An app as the app's AppBean reads it (status: AppConstant.Type RUNNING 6 or NOT_RUNNING 0). */
    public JsonObject json(State.Device d, State.DeviceApp a) {
        JsonObject o = new JsonObject();
        o.addProperty("machineCode", d.machineCode);
        o.addProperty("appId", a.appId);
        o.addProperty("appKey", a.appKey);
        o.addProperty("appName", a.appName);
        o.addProperty("packageName", a.packageName);
        o.addProperty("smallImg", a.smallImg);
        o.addProperty("appVersion", a.appVersion);
        o.addProperty("settingUrl", a.settingUrl);
        o.addProperty("type", a.type);
        o.addProperty("isOpen", a.isOpen);
        o.addProperty("isContainWeb", a.isContainWeb);
        o.addProperty("isInstall", 1);
        o.addProperty("status", a.running == 1 ? 6 : 0);
        o.addProperty("appSizeValue", String.valueOf(a.appSize));
        return o;
    }

    /** {total, list} of one page (pageNum from 1; no pageSize: all). */
    private JsonObject page(State.Device d, List<State.DeviceApp> apps, Req req) {
        int size = req.param("pageSize") == null ? Integer.MAX_VALUE : Integer.parseInt(req.param("pageSize"));
        int num = req.param("pageNum") == null ? 1 : Integer.parseInt(req.param("pageNum"));
        JsonArray list = new JsonArray();
        for (int i = (int) Math.min((long) (num - 1) * size, apps.size()); i < apps.size() && list.size() < size; i++) {
            list.add(json(d, apps.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", apps.size());
        o.add("list", list);
        return o;
    }
}
