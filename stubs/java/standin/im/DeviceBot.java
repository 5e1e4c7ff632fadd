// Stand-in for the simulated devices' own IM clients: a device (State.Device, an IM user of type 2)
// answers the chat commands sent to it from its own state - its installed and running apps, the
// market's updates for them, its power - as the app's command cards expect: "<command>
// result|confirm -r <base64 JSON> [-pn -ps]", performs "--quiet" commands and then shows its apps
// as they are; other text gets a text reply. An offline device answers nothing.
package standin.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DeviceRoutes;
import standin.MarketRoutes;
import standin.State;

final class DeviceBot {
    private static final int TEXT = 2001, COMMAND = 2005, COMMAND_AT = 2010;
    /** Replies starting with this go out as text: the app shows only the command replies it registers. */
    private static final String UNKNOWN = "unknown command: ";

    private DeviceBot() {
    }

    /** The reply message (app's MessageBean JSON) to a chat message sent to the device, or null. Caller holds the state lock. */
    static String answer(State state, String device, String body) {
        State.Device d = state.device(device);
        JsonObject in;
        try {
            in = new Gson().fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
        if (d == null || d.online == 0 || in == null || !in.has("contentType")
                || (in.get("contentType").getAsInt() != COMMAND && in.get("contentType").getAsInt() != COMMAND_AT)) {
            return null;
        }
        String content = in.has("content") ? in.get("content").getAsString() : "";
        String reply = run(state, d, content);
        if (reply == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("fromLoginName", device);
        out.addProperty("toLoginName", in.get("fromLoginName").getAsString());
        out.addProperty("type", 1001);
        out.addProperty("contentType", reply.startsWith(UNKNOWN) ? TEXT : COMMAND);
        out.addProperty("content", reply);
        out.addProperty("sendTimestamp", System.currentTimeMillis());
        return out.toString();
    }

    private static String run(State state, State.Device d, String command) {
        StringBuilder keyword = new StringBuilder();
        Map<String, String> options = new HashMap<>();
        String option = null;
        for (String token : command.trim().split("\\s+")) {
            if (token.matches("--?[A-Za-z]\\w*")) {
                option = token.replaceFirst("^--?", "");
                options.put(option, "");
            } else if (option != null) {
                options.put(option, (options.get(option) + " " + token).trim());
            } else {
                keyword.append(keyword.length() == 0 ? "" : " ").append(token);
            }
        }
        String k = keyword.toString();
        boolean quiet = options.containsKey("quiet");
        String detail = options.containsKey("l") ? " -showDetail" : "";
        if (k.matches("app list( running| stopped| renewable| installable)?")) {
            List<State.DeviceApp> apps = new ArrayList<>();
            for (State.DeviceApp a : k.endsWith("installable") ? installable(state, d) : k.endsWith("renewable") ? renewable(state, d) : d.apps) {
                if (k.endsWith("running") ? a.running == 1 : !k.endsWith("stopped") || a.running == 0) {
                    apps.add(a);
                }
            }
            int pn = number(options.get("pn"), 1), ps = number(options.get("ps"), 5);
            List<State.DeviceApp> page = apps.subList(Math.min(apps.size(), (pn - 1) * ps), Math.min(apps.size(), pn * ps));
            return k + " result -r " + base64(list(page)) + " -pn " + pn + " -ps " + ps + detail;
        }
        if (k.matches("app (install|uninstall|run|stop|update)")) {
            String verb = k.substring(4);
            State.DeviceApp app = byId(verb.equals("install") ? installable(state, d) : verb.equals("update") ? renewable(state, d) : d.apps,
                    options.get("id"));
            if (app == null) {
                return UNKNOWN + command;
            }
            if (!quiet) {
                return k + " confirm -r " + base64(info(app)) + detail;
            }
            if (verb.equals("install")) {
                d.apps.add(new Gson().fromJson(new Gson().toJson(app), State.DeviceApp.class));
                d.apps.get(d.apps.size() - 1).running = 0;
            } else if (verb.equals("uninstall")) {
                d.apps.remove(app);
            } else if (verb.equals("run")) {
                app.running = 1;
                DeviceRoutes.front(d, app.packageName);
            } else if (verb.equals("stop")) {
                app.running = 0;
            } else {
                app.appVersion = MarketRoutes.update(state, app).version;
            }
            if (verb.matches("uninstall|stop") && app.packageName.equals(d.frontApp)) {
                DeviceRoutes.front(d, null);
            }
            // the device shows its apps as they are now
            return run(state, d, verb.equals("run") || verb.equals("stop") ? "app list running" : "app list");
        }
        if (k.equals("shutdown") || k.equals("reboot")) {
            if (!quiet) {
                return k + " confirm";
            }
            if (k.equals("shutdown")) {
                state.setOnline(d, 0);
            }
            return null;
        }
        return UNKNOWN + command;
    }

    /** Apps on other devices that this one lacks (the catalogue the devices share). */
    private static List<State.DeviceApp> installable(State state, State.Device d) {
        List<State.DeviceApp> list = new ArrayList<>();
        for (State.Device other : state.devices()) {
            for (State.DeviceApp a : other.apps) {
                if (d.app(a.packageName) == null && byId(list, String.valueOf(a.appId)) == null) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    /** The device's apps for which the market has an update (MarketRoutes' pending updates). */
    private static List<State.DeviceApp> renewable(State state, State.Device d) {
        List<State.DeviceApp> list = new ArrayList<>();
        for (State.DeviceApp a : d.apps) {
            if (MarketRoutes.update(state, a) != null) {
                list.add(a);
            }
        }
        return list;
    }

    private static State.DeviceApp byId(List<State.DeviceApp> apps, String id) {
        for (State.DeviceApp a : apps) {
            if (String.valueOf(a.appId).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The app as the app's AppInfoBean reads it. */
    private static JsonObject info(State.DeviceApp a) {
        JsonObject o = new JsonObject();
        o.addProperty("appId", String.valueOf(a.appId));
        o.addProperty("appName", a.appName);
        o.addProperty("appIntroduction", a.appName + " " + a.appVersion);
        o.addProperty("developerName", "Mivato");
        o.addProperty("smallImgUrl", a.smallImg);
        return o;
    }

    private static JsonArray list(List<State.DeviceApp> apps) {
        JsonArray array = new JsonArray();
        for (State.DeviceApp a : apps) {
            array.add(info(a));
        }
        return array;
    }

    private static String base64(Object json) {
        return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
