// Stand-in for the app's servers: the simulated device's own settings, as the device settings screens
// reach them through POST /translate (Wi-Fi, volume, brightness, date and time, region and language,
// about, running status, firmware update on /com/mivato/ota), plus the gateway lists those screens
// read (time zones, regions, languages), the device's message settings, and the reset kinds of
// /machine/v2/unbindMachine. All of it works on State.Device.settings, which starts from factory
// defaults (a device's "settings" in seed.json override them).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer.Fail;
import standin.StandInServer.Under;

public final class DeviceSetRoutes {
    private static final String SETTINGS = "/mivato/settings", OTA = "/com/mivato/ota";
    /** The newest firmware the update server offers, and what it brings. */
    public static final String NEWEST_FIRMWARE = "1.1.0", NEWEST_FIRMWARE_INFO = "Faster start; night mode for brightness";
    /** Time zones: code, name. */
    static final String[][] ZONES = {{"Asia/Shanghai", "Beijing"}, {"Asia/Tokyo", "Tokyo"}, {"Europe/London", "London"},
            {"Europe/Paris", "Paris"}, {"America/New_York", "New York"}};
    /** Regions: code, name. */
    static final String[][] REGIONS = {{"AU", "Australia"}, {"CN", "China"}, {"DE", "Germany"}, {"FR", "France"},
            {"GB", "United Kingdom"}, {"JP", "Japan"}, {"US", "United States"}};
    /** Languages: code, name. */
    static final String[][] LANGUAGES = {{"zh-CN", "简体中文"}, {"zh-TW", "繁體中文"}, {"en-US", "English"}, {"ja-JP", "日本語"}};
    /** Message types of the device (messageType, name) and the ways to receive them (dictCode, dictValue). */
    static final String[][] MESSAGE_TYPES = {{"1", "warnMessage"}, {"2", "feedbackMessage"}, {"3", "informMmessage"}, {"4", "applicationMessage"}};
    static final String[][] MESSAGE_WAYS = {{"1", "Receive and notify"}, {"2", "Receive without notifying"}, {"3", "Do not receive"}};

    private final State mState;
    private final DeviceRoutes mDevices;

    private DeviceSetRoutes(StandInServer server) {
        mState = server.getState();
        mDevices = server.getDevices();
    }

    static void install(StandInServer server) {
        DeviceSetRoutes r = new DeviceSetRoutes(server);
        DeviceRoutes dev = r.mDevices;
        r.installSettings(dev);
        r.installWifi(dev);
        r.installRunning(dev);
        r.installFirmware(dev);
        dev.on("/setting/listRegion", req -> {
            JsonArray list = new JsonArray();
            for (String[] z : ZONES) {
                if (matches(z[1], req.param("blurry"))) {
                    list.add(entry("code", z[0], "cn", z[1]));
                }
            }
            JsonObject o = new JsonObject();
            o.add("lists", list);
            return o;
        });
        dev.on("/setting/listDistrict", req -> {
            JsonArray groups = new JsonArray();
            for (String[] g : REGIONS) {
                if (!matches(g[1], req.param("keyword"))) {
                    continue;
                }
                String title = g[1].substring(0, 1).toLowerCase(Locale.ROOT);
                JsonObject group = groups.size() == 0 ? null : groups.get(groups.size() - 1).getAsJsonObject();
                if (group == null || !group.get("title").getAsString().equals(title)) {
                    group = new JsonObject();
                    group.addProperty("title", title);
                    group.add("list", new JsonArray());
                    groups.add(group);
                }
                group.getAsJsonArray("list").add(entry("code", g[0], "cn", g[1]));
            }
            return new Under("resultList", groups);
        });
        dev.on("/setting/listLanguage", req -> {
            JsonArray list = new JsonArray();
            for (String[] l : LANGUAGES) {
                if (matches(l[1], req.param("blurry"))) {
                    list.add(entry("dictCode", l[0], "dictValue", l[1]));
                }
            }
            return new Under("resultList", list);
        });
        r.installMessages(dev, server);
        StandInServer.Route unbind = server.getRoute(DeviceRoutes.BASE + "/machine/v2/unbindMachine");
        // ubindingType 1: reset the network settings, 2: reset everything, 3: reset the settings; the
        // first two end the binding (the device must be set up again). Other types: unbinding.
        dev.on("/machine/v2/unbindMachine", req -> {
            int type = Integer.parseInt(req.need("ubindingType"));
            if (type < 1 || type > 3) {
                return unbind.handle(req);
            }
            State.Device d = dev.online(dev.mine(req));
            synchronized (r.mState) {
                JsonObject s = r.settings(d);
                JsonElement wifi = type == 3 ? s.get("wifi") : new JsonArray();
                if (type != 1) {
                    for (String key : new ArrayList<>(s.keySet())) {
                        s.remove(key);
                    }
                }
                s.add("wifi", wifi);
                r.settings(d);
                d.wifi = type == 3 ? d.wifi : 0;
            }
            // reset everything also clears the user's data and apps, as unbinding type 20 does
            req.params.put("ubindingType", type == 2 ? "20" : "0");
            return type == 3 ? null : unbind.handle(req);
        });
    }

    // ------------------------------------------------------------------ settings on /mivato/settings

    private void installSettings(DeviceRoutes dev) {
        dev.command(SETTINGS + "#an_query:about_device_info", (d, p, u) -> {
            JsonObject o = DeviceRoutes.done();
            o.addProperty("queryType", "about_device_info");
            o.addProperty("deviceType", d.model);
            o.addProperty("deviceVersion", d.firmware);
            o.addProperty("deviceStorageSize", (d.storageTotal >> 30) + "GB");
            o.addProperty("deviceCpuType", settings(d).get("cpu").getAsString());
            o.addProperty("deviceTotalMemory", (settings(d).get("memoryTotal").getAsLong() >> 20) + "MB");
            o.addProperty("deviceId", d.machineCode);
            return o;
        });
        query(dev, "an_led_enable", d -> bool(d, "led") ? 1 : 0);
        dev.command(SETTINGS + "#an_led_enable", (d, p, u) -> set(d, "led", "true".equals(str(p, "switch"))));
        query(dev, "an_screen_state", d -> bool(d, "screenOn") ? 2 : 1);
        dev.command(SETTINGS + "#an_light_screen", (d, p, u) -> set(d, "screenOn", true));
        dev.command(SETTINGS + "#an_close_screen", (d, p, u) -> set(d, "screenOn", false));
        query(dev, "brightness", d -> settings(d).get("brightness").getAsInt());
        dev.command(SETTINGS + "#an_screen_brightness", (d, p, u) -> {
            settings(d).addProperty("brightness", level(DeviceRoutes.paramJson(p).get("brightness")));
            return DeviceRoutes.done();
        });
        query(dev, "sound_volume_switch", d -> bool(d, "mute") ? 0 : 1);
        dev.command(SETTINGS + "#sound_volume_switch", (d, p, u) -> set(d, "mute", "off".equals(str(p, "switch"))));
        query(dev, "sound_volume", d -> settings(d).get("volume").getAsInt());
        dev.command(SETTINGS + "#sound_volume", (d, p, u) -> {
            settings(d).addProperty("volume", level(DeviceRoutes.paramJson(p).get("soundVolume")));
            return DeviceRoutes.done();
        });
        dev.command(SETTINGS + "#an_query:night_mode_volume_id", (d, p, u) -> night(d, "nightVolume"));
        dev.command(SETTINGS + "#an_query:night_mode_brightness_id", (d, p, u) -> night(d, "nightBrightness"));
        // A night window is two timed switches on the device (start and end), named by ids; "off"
        // must name the ids the device gave out.
        dev.command(SETTINGS + "#an_night_mode", (d, p, u) -> {
            JsonObject pj = DeviceRoutes.paramJson(p);
            String key = "brightness".equals(str(p, "streamType")) ? "nightBrightness" : "nightVolume";
            JsonObject n = settings(d).getAsJsonObject(key);
            JsonArray times = pj.getAsJsonArray("timelist");
            if ("on".equals(str(p, "switch"))) {
                int id = settings(d).get("nextTimerId").getAsInt();
                settings(d).addProperty("nextTimerId", id + 2);
                n.addProperty("startId", id);
                n.addProperty("endId", id + 1);
                n.addProperty("startTime", times.get(0).getAsJsonObject().get("offtime").getAsString());
                n.addProperty("endTime", times.get(1).getAsJsonObject().get("offtime").getAsString());
            } else {
                if (times.get(0).getAsJsonObject().get("id").getAsInt() != n.get("startId").getAsInt()) {
                    return failed();
                }
                n.addProperty("startId", 0);
                n.addProperty("endId", 0);
            }
            return DeviceRoutes.done();
        });
        query(dev, "time_format", d -> bool(d, "time24") ? 1 : 0);
        query(dev, "auto_set_time", d -> bool(d, "autoTime") ? 1 : 0);
        dev.command(SETTINGS + "#an_query:auto_set_zone", (d, p, u) -> value(zoneName(settings(d).get("timeZone").getAsString())));
        dev.command(SETTINGS + "#an_query:an_system_time", (d, p, u) -> value(clock(d).format(
                DateTimeFormatter.ofPattern(bool(d, "time24") ? "HH:mm" : "hh:mm a", Locale.US))));
        dev.command(SETTINGS + "#an_date_and_time", (d, p, u) -> {
            JsonObject pj = DeviceRoutes.paramJson(p);
            String type = str(p, "queryType");
            if ("time_format".equals(type) || "auto_set_time".equals(type)) {
                return set(d, type.equals("time_format") ? "time24" : "autoTime", "on".equals(str(p, "switch")));
            } else if ("auto_set_zone".equals(type)) {
                if (zoneName(str(p, "switch")) == null) {
                    return failed();
                }
                settings(d).addProperty("timeZone", str(p, "switch"));
                return DeviceRoutes.done();
            } else if ("set_system_time".equals(type)) {
                LocalTime wanted = LocalTime.parse(pj.getAsJsonArray("timelist").get(0).getAsJsonObject().get("offtime").getAsString());
                long now = LocalTime.now(ZoneId.of(settings(d).get("timeZone").getAsString())).toSecondOfDay() / 60;
                settings(d).addProperty("clockOffset", wanted.toSecondOfDay() / 60 - now);
                settings(d).addProperty("autoTime", false);
                return DeviceRoutes.done();
            }
            return failed();
        });
        dev.command(SETTINGS + "#an_query:an_languages", (d, p, u) -> value(settings(d).get("language").getAsString()));
        dev.command(SETTINGS + "#an_query:an_local", (d, p, u) -> value(settings(d).get("region").getAsString()));
        dev.command(SETTINGS + "#an_languages", (d, p, u) -> setCode(d, "language", str(p, "queryType"), LANGUAGES));
        dev.command(SETTINGS + "#an_local", (d, p, u) -> setCode(d, "region", str(p, "queryType"), REGIONS));
    }

    // ------------------------------------------------------------------ Wi-Fi

    /**
     * settings.wifi: the saved networks {netId, ssid, pwd, connected}; settings.wifiInRange: the
     * networks the device sees {ssid, pwd (null: open), level}.
     */
    private void installWifi(DeviceRoutes dev) {
        dev.command(SETTINGS + "#an_network_config", (d, p, u) -> {
            String type = str(p, "queryType");
            JsonArray saved = settings(d).getAsJsonArray("wifi");
            JsonObject o = DeviceRoutes.done();
            JsonArray list = new JsonArray();
            if ("query_connected_wifi_list".equals(type)) {
                for (JsonElement e : saved) {
                    JsonObject w = e.getAsJsonObject();
                    JsonObject seen = inRange(d, w.get("ssid").getAsString());
                    JsonObject b = wifiBean(w.get("ssid").getAsString(), seen);
                    b.addProperty("netWorkId", w.get("netId").getAsInt());
                    b.addProperty("isConnect", w.get("connected").getAsBoolean());
                    list.add(b);
                }
            } else if ("query_unconnected_wifi_list".equals(type)) {
                for (JsonElement e : settings(d).getAsJsonArray("wifiInRange")) {
                    String ssid = e.getAsJsonObject().get("ssid").getAsString();
                    if (saved(d, ssid) == null) {
                        list.add(wifiBean(ssid, e.getAsJsonObject()));
                    }
                }
            } else if ("change_connected_wifi_id".equals(type) || "remove_connected_wifi_id".equals(type)) {
                JsonObject w = null;
                for (JsonElement e : saved) {
                    w = e.getAsJsonObject().get("netId").getAsInt() == DeviceRoutes.paramJson(p).get("switch").getAsInt() ? e.getAsJsonObject() : w;
                }
                if (w == null || inRange(d, w.get("ssid").getAsString()) == null && type.startsWith("change")) {
                    return failed();
                }
                if (type.startsWith("change")) {
                    connect(d, w);
                } else if (w.get("connected").getAsBoolean()) {
                    return failed();
                } else {
                    saved.remove(w);
                }
                return o;
            } else {
                return failed();
            }
            o.add("wifiBeans", list);
            return o;
        });
        // A network that is not saved yet: joined when the password fits (saved then), else the
        // device stays where it was.
        dev.command(SETTINGS + "#change_unconnected_wifi", (d, p, u) -> {
            JsonObject join = JsonParser.parseString(str(p, "streamType")).getAsJsonObject();
            String ssid = join.get("ssid").getAsString();
            JsonObject seen = inRange(d, ssid);
            String pwd = join.has("pwd") && !join.get("pwd").isJsonNull() ? join.get("pwd").getAsString() : "";
            if (seen == null || seen.has("pwd") && !seen.get("pwd").getAsString().equals(pwd)) {
                return failed();
            }
            JsonObject w = saved(d, ssid);
            if (w == null) {
                w = new JsonObject();
                int id = settings(d).get("nextNetId").getAsInt();
                settings(d).addProperty("nextNetId", id + 1);
                w.addProperty("netId", id);
                w.addProperty("ssid", ssid);
                settings(d).getAsJsonArray("wifi").add(w);
            }
            w.addProperty("pwd", pwd);
            connect(d, w);
            return DeviceRoutes.done();
        });
    }

    private JsonObject wifiBean(String ssid, JsonObject seen) {
        JsonObject b = new JsonObject();
        b.addProperty("SSID", ssid);
        b.addProperty("BSSID", String.format("02:00:00:%02x:%02x:%02x", ssid.hashCode() & 255, ssid.hashCode() >> 8 & 255, ssid.length()));
        b.addProperty("level", seen == null ? 0 : seen.get("level").getAsInt());
        b.addProperty("type", seen != null && seen.has("pwd") ? 1 : 0);
        return b;
    }

    private void connect(State.Device d, JsonObject network) {
        for (JsonElement e : settings(d).getAsJsonArray("wifi")) {
            e.getAsJsonObject().addProperty("connected", e.getAsJsonObject() == network);
        }
        d.wifi = inRange(d, network.get("ssid").getAsString()).get("level").getAsInt();
    }

    private JsonObject inRange(State.Device d, String ssid) {
        return find(settings(d).getAsJsonArray("wifiInRange"), ssid);
    }

    private JsonObject saved(State.Device d, String ssid) {
        return find(settings(d).getAsJsonArray("wifi"), ssid);
    }

    private static JsonObject find(JsonArray list, String ssid) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("ssid").getAsString().equals(ssid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ running status

    /**
     * The device's processes: its running apps (user processes) and a few system ones, each with
     * CPU % (cpu), memory bytes (mem), traffic bytes today (traffic) and battery share (battery),
     * worked out from its apps on each read; its samples of the last minutes come from these sums.
     */
    private void installRunning(DeviceRoutes dev) {
        dev.command(SETTINGS + "#an_query:an_system_run_app_info", (d, p, u) -> DeviceRoutes.done("processInfoBeans", processes(d)));
        dev.command(SETTINGS + "#an_system_stop_app", (d, p, u) -> {
            String name = str(p, "queryType");
            JsonArray all = processes(d);
            for (JsonElement e : all) {
                JsonObject pr = e.getAsJsonObject();
                if (pr.get("processName").getAsString().equals(name) && pr.get("isUserProcess").getAsBoolean()) {
                    State.DeviceApp app = d.app(name);
                    app.running = 0;
                    if (name.equals(d.frontApp)) {
                        DeviceRoutes.front(d, null);
                    }
                    return DeviceRoutes.done();
                }
            }
            return failed();
        });
        dev.command(SETTINGS + "#an_query:an_system_cpu_info", (d, p, u) -> samples("cpuBeans", i -> {
            JsonObject b = new JsonObject();
            b.addProperty("cpuUsedRate", String.format(Locale.US, "%.2f", Math.min(1, sum(d, "cpu") / 100 + wave(i) * 0.05)));
            b.addProperty("cpuSpeedRate", "1.8GHz");
            b.addProperty("processNum", processes(d).size());
            b.addProperty("cpuRunTime", settings(d).get("upTime").getAsLong() + (System.currentTimeMillis() - settings(d).get("bootedAt").getAsLong()));
            return b;
        }));
        dev.command(SETTINGS + "#an_query:an_system_memory_info", (d, p, u) -> samples("meminfoBeans", i -> {
            long total = settings(d).get("memoryTotal").getAsLong();
            double used = Math.min(total, sum(d, "mem") * (1 + wave(i) * 0.03));
            JsonObject b = new JsonObject();
            b.addProperty("usedMeminfo", String.format(Locale.US, "%.2f", used / total));
            b.addProperty("availMeminfo", String.format(Locale.US, "%.2f", (total - used) / (1 << 30)));
            b.addProperty("cacheMeminfo", Math.round(total / 10.0 / (1 << 20)) + "MB");
            return b;
        }));
        dev.command(SETTINGS + "#an_query:an_system_data_traffic_info", (d, p, u) -> samples("dataTrafficBeans", i -> {
            double traffic = sum(d, "traffic");
            JsonObject b = new JsonObject();
            b.addProperty("sendDataRate", (int) (2048 + 1024 * wave(i)));
            b.addProperty("receiveDataRate", (int) (8192 + 4096 * wave(i + 7)));
            b.addProperty("sendDataTraffic", (int) (traffic / 4));
            b.addProperty("receiveDataTraffic", (int) (traffic * 3 / 4));
            return b;
        }));
        // One reading per hour of the last 48 hours, newest first.
        dev.command(SETTINGS + "#an_query:an_system_battery_change", (d, p, u) -> {
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (int h = 0; h < 48; h++) {
                JsonObject b = new JsonObject();
                b.addProperty("time", now - h * 3600_000L);
                b.addProperty("level", Math.max(5, Math.min(100, d.battery + h * 2 % 40 - (h > 20 ? 20 : 0))));
                list.add(b);
            }
            return DeviceRoutes.done("batteryInfoBeans", list);
        });
        dev.command(SETTINGS + "#an_query:an_battery_use_state", (d, p, u) -> {
            JsonObject b = new JsonObject();
            b.addProperty("usedTime", (100 - d.battery) * 6 + "min");
            b.addProperty("availTime", d.battery * 6 + "min");
            JsonArray list = new JsonArray();
            list.add(b);
            return DeviceRoutes.done("batteryInfoBeans", list);
        });
        dev.command(SETTINGS + "#an_query:an_misc_battery_list", (d, p, u) -> {
            JsonArray hardware = new JsonArray();
            double screen = bool(d, "screenOn") ? settings(d).get("brightness").getAsInt() / 250.0 : 0;
            hardware.add(entry("name", "Screen", "totalPowerMah", screen));
            hardware.add(entry("name", "Wi-Fi", "totalPowerMah", 0.08));
            hardware.add(entry("name", "Speaker", "totalPowerMah", bool(d, "mute") ? 0 : settings(d).get("volume").getAsInt() / 1000.0));
            JsonObject o = DeviceRoutes.done("batteryInfoBeans", hardware);
            o.add("processInfoBeans", processes(d));
            return o;
        });
    }

    private JsonArray processes(State.Device d) {
        JsonArray list = new JsonArray();
        int pid = 1000;
        for (State.DeviceApp a : d.apps) {
            if (a.running == 1) {
                list.add(process(a.packageName, a.appName, ++pid, !a.launcher, a.appSize));
            }
        }
        list.add(process("system_server", "System", 560, false, 40L << 20));
        list.add(process("com.mivato.deviceservice", "Device service", 780, false, 12L << 20));
        return list;
    }

    private static JsonObject process(String name, String task, int pid, boolean user, long size) {
        JsonObject o = new JsonObject();
        int h = Math.abs(name.hashCode());
        o.addProperty("processName", name);
        o.addProperty("taskName", task);
        o.addProperty("pid", pid);
        o.addProperty("cpuUsage", 1 + h % 90 / 10.0);
        o.addProperty("memUsage", size * 4 + (h % 64L << 20));
        o.addProperty("batteryUsage", (1 + h % 9) / 100.0);
        o.addProperty("trafficTotalBytes", h % 5000L * 1024);
        o.addProperty("isUserProcess", user);
        o.addProperty("smallIcon", "");
        return o;
    }

    private double sum(State.Device d, String what) {
        double total = 0;
        for (JsonElement e : processes(d)) {
            JsonObject p = e.getAsJsonObject();
            total += "cpu".equals(what) ? p.get("cpuUsage").getAsDouble()
                    : "mem".equals(what) ? p.get("memUsage").getAsDouble() : p.get("trafficTotalBytes").getAsDouble();
        }
        return total;
    }

    /** A small swing of the samples over time (-1..1). */
    private static double wave(int i) {
        return Math.sin((System.currentTimeMillis() / 3000 + i) / 3.0);
    }

    /** 40 samples of the last minutes under this key, newest first. */
    private JsonObject samples(String key, java.util.function.IntFunction<JsonObject> sample) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 40; i++) {
            list.add(sample.apply(i));
        }
        return DeviceRoutes.done(key, list);
    }

    // ------------------------------------------------------------------ firmware (OTA actions)

    /**
     * settings.otaState: UpdateStatus of the app (0 normal ... 7 upgrading); each status read moves
     * a requested update one step on, and the last step installs the newest firmware.
     */
    private void installFirmware(DeviceRoutes dev) {
        dev.command(OTA + "#3", (d, p, u) -> {
            JsonObject o = new JsonObject();
            o.addProperty("currentVersion", d.firmware);
            return o;
        });
        dev.command(OTA + "#5", (d, p, u) -> {
            if (NEWEST_FIRMWARE.compareTo(d.firmware) <= 0) {
                return null;
            }
            JsonObject info = entry("version", NEWEST_FIRMWARE, "info", NEWEST_FIRMWARE_INFO);
            JsonObject o = new JsonObject();
            o.add("newVersionInfo", info);
            return o;
        });
        dev.command(OTA + "#1", (d, p, u) -> {
            int[] steps = {0, 2, 3, 3, 6, 6, 7, 7, 0};
            int state = settings(d).get("otaState").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("state", state);
            if (state != 0) {
                int step = settings(d).get("otaStep").getAsInt() + 1;
                settings(d).addProperty("otaStep", step);
                settings(d).addProperty("otaState", steps[step]);
                if (steps[step] == 0) {
                    d.firmware = NEWEST_FIRMWARE;
                }
            }
            return o;
        });
        dev.command(OTA + "#2", (d, p, u) -> {
            JsonObject o = new JsonObject();
            if (NEWEST_FIRMWARE.compareTo(d.firmware) <= 0 || settings(d).get("otaState").getAsInt() != 0) {
                o.addProperty("errorCode", 1);
                return o;
            }
            settings(d).addProperty("otaState", 1);
            settings(d).addProperty("otaStep", 0);
            return DeviceRoutes.done();
        });
    }

    // ------------------------------------------------------------------ the device's message settings

    private void installMessages(DeviceRoutes dev, StandInServer server) {
        dev.on("/message/getType", req -> {
            JsonArray list = new JsonArray();
            for (String[] w : MESSAGE_WAYS) {
                list.add(entry("dictCode", w[0], "dictValue", w[1]));
            }
            return new Under("resultList", list);
        });
        dev.on("/message/getMessageType", req -> {
            State.Device d = dev.mine(req);
            synchronized (mState) {
                JsonObject ways = settings(d).getAsJsonObject("messageWays");
                JsonObject o = new JsonObject();
                for (String[] t : MESSAGE_TYPES) {
                    o.add(t[1], MineRoutes.way(t[0], ways.get(t[0]).getAsString()));
                }
                o.add("messageDisturb", settings(d).get("messageDisturb"));
                return o;
            }
        });
        // With messageType and messageWay: one type's receive mode; with notDisturb: do-not-disturb.
        dev.on("/message/setMessageReceiveType", req -> {
            State.Device d = dev.mine(req);
            synchronized (mState) {
                if (req.param("notDisturb") != null) {
                    JsonObject dnd = entry("startTime", req.need("startTime"), "endTime", req.need("endTime"));
                    dnd.addProperty("notDisturb", Integer.parseInt(req.need("notDisturb")));
                    settings(d).add("messageDisturb", dnd);
                    return null;
                }
                String type = req.need("messageType"), way = req.need("messageWay");
                if (!settings(d).getAsJsonObject("messageWays").has(type) || Integer.parseInt(way) < 1 || Integer.parseInt(way) > MESSAGE_WAYS.length) {
                    throw new Fail(StandInServer.PARAM_MISSING, "no message type " + type + " or way " + way);
                }
                settings(d).getAsJsonObject("messageWays").addProperty(type, way);
                return null;
            }
        });
        // The device's apps that send messages; openSettingStatus 0: their messages are received, 1: not.
        dev.on("/app/getApplicationListForMessage", req -> {
            State.Device d = dev.mine(req);
            synchronized (mState) {
                JsonArray list = new JsonArray();
                JsonObject closed = settings(d).getAsJsonObject("appMessagesOff");
                for (State.DeviceApp a : d.apps) {
                    if (!a.launcher) {
                        JsonObject o = mDevices.json(d, a);
                        o.addProperty("openSettingStatus", closed.has(a.packageName) ? 1 : 0);
                        o.addProperty("lastTime", String.valueOf(System.currentTimeMillis() - a.appId * 60_000));
                        list.add(o);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("total", list.size());
                o.add("list", list);
                return o;
            }
        });
        dev.on("/app/switchApplicationMessage", req -> {
            State.Device d = dev.mine(req);
            synchronized (mState) {
                String pkg = req.need("packageName");
                DeviceRoutes.app(d, pkg);
                JsonObject closed = settings(d).getAsJsonObject("appMessagesOff");
                if ("1".equals(req.need("swichStatus"))) {
                    closed.addProperty(pkg, true);
                } else {
                    closed.remove(pkg);
                }
                return null;
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The device's settings, filled with the factory defaults it does not have yet. */
    JsonObject settings(State.Device d) {
        JsonObject s = d.settings;
        if (!s.has("seeded")) {
            for (java.util.Map.Entry<String, JsonElement> e : factoryDefaults().entrySet()) {
                if (!s.has(e.getKey()) || s.get(e.getKey()).isJsonNull()) {
                    s.add(e.getKey(), e.getValue());
                }
            }
            s.addProperty("bootedAt", System.currentTimeMillis());
            s.addProperty("seeded", true);
        }
        return s;
    }

    static JsonObject factoryDefaults() {
        return JsonParser.parseString("{volume: 50, mute: false, brightness: 60, led: true, screenOn: true, "
                + "nightVolume: {startId: 0, endId: 0, startTime: '', endTime: ''}, "
                + "nightBrightness: {startId: 0, endId: 0, startTime: '', endTime: ''}, nextTimerId: 101, "
                + "time24: true, autoTime: true, timeZone: 'Asia/Shanghai', clockOffset: 0, language: 'en-US', region: 'CN', "
                + "cpu: 'ARM Cortex-A53 x4', memoryTotal: 2147483648, upTime: 3600000, otaState: 0, otaStep: 0, "
                + "wifi: [{netId: 1, ssid: 'Home', pwd: 'home1234', connected: true}, {netId: 2, ssid: 'Office', pwd: 'office99', connected: false}], "
                + "nextNetId: 3, "
                + "wifiInRange: [{ssid: 'Home', pwd: 'home1234', level: 4}, {ssid: 'Office', pwd: 'office99', level: 2}, "
                + "{ssid: 'Cafe', level: 3}, {ssid: 'Neighbour', pwd: 'n3ighb0ur', level: 1}], "
                + "messageWays: {'1': '1', '2': '1', '3': '2', '4': '1'}, "
                + "messageDisturb: {notDisturb: 0, startTime: '22:00', endTime: '07:00'}, appMessagesOff: {}}").getAsJsonObject();
    }

    private interface IntValue {
        int of(State.Device d);
    }

    /** an_query of one number: {success: 1, value}. */
    private void query(DeviceRoutes dev, String type, IntValue value) {
        dev.command(SETTINGS + "#an_query:" + type, (d, p, u) -> DeviceRoutes.done("value", new JsonPrimitive(value.of(d))));
    }

    private JsonObject set(State.Device d, String key, boolean value) {
        settings(d).addProperty(key, value);
        return DeviceRoutes.done();
    }

    private JsonObject setCode(State.Device d, String key, String code, String[][] known) {
        for (String[] k : known) {
            if (k[0].equals(code)) {
                settings(d).addProperty(key, code);
                return DeviceRoutes.done();
            }
        }
        return failed();
    }

    private boolean bool(State.Device d, String key) {
        return settings(d).get(key).getAsBoolean();
    }

    private JsonObject night(State.Device d, String key) {
        JsonObject o = settings(d).getAsJsonObject(key).deepCopy();
        o.addProperty("success", 1);
        return o;
    }

    /** The device's clock: its time zone's time plus the offset a manual setting left. */
    private LocalTime clock(State.Device d) {
        return LocalTime.now(ZoneId.of(settings(d).get("timeZone").getAsString())).plusMinutes(settings(d).get("clockOffset").getAsLong());
    }

    private static String zoneName(String code) {
        for (String[] z : ZONES) {
            if (z[0].equals(code)) {
                return z[1];
            }
        }
        return null;
    }

    private static int level(JsonElement e) {
        int v = e.getAsInt();
        if (v < 0 || v > 100) {
            throw new Fail(StandInServer.PARAM_MISSING, "level out of range: " + v);
        }
        return v;
    }

    private static String str(com.google.gson.JsonObject paramBean, String key) {
        JsonElement e = DeviceRoutes.paramJson(paramBean).get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject value(String value) {
        return DeviceRoutes.done("value", new JsonPrimitive(value));
    }

    private static JsonObject failed() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        return o;
    }

    private static JsonObject entry(String k1, Object v1, String k2, Object v2) {
        JsonObject o = new JsonObject();
        o.add(k1, new Gson().toJsonTree(v1));
        o.add(k2, new Gson().toJsonTree(v2));
        return o;
    }

    private static boolean matches(String name, String keyword) {
        return keyword == null || keyword.isEmpty() || name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
