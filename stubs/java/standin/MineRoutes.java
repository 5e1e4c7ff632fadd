// Stand-in for the app's servers: the device gateway's message center (message types with unread
// counts, paged lists, mark read, clear), the user's own message settings (receive way,
// do-not-disturb; a device's stay with DeviceSetRoutes) and feedback, for the logged-in user.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;

final class MineRoutes {
    static final String BASE = DeviceRoutes.BASE;
    static final int USER_MISMATCH = 8520003, VALUE_INVALID = 85000003;

    private MineRoutes() {
    }

    static void install(StandInServer server) {
        State s = server.getState();
        on(server, "/message/v2/messageCenterList", req -> {
            State.User u = user(req);
            int tag = number(req, "businessTag");
            JsonArray out = new JsonArray();
            synchronized (s) {
                for (State.MessageType t : s.messageTypes(tag)) {
                    int unread = 0;
                    for (State.Message m : s.messages(u.id, req.param("machineCode"), tag)) {
                        unread += t.msgType.equals(m.msgType) && m.isRead == 0 ? 1 : 0;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("msgTitle", t.msgTitle);
                    o.addProperty("msgType", t.msgType);
                    o.addProperty("notifiType", t.notifiType);
                    o.addProperty("unreadNum", unread);
                    out.add(o);
                }
            }
            return new StandInServer.Under("resultList", out);
        });
        on(server, "/message/v2/getMessagesList2", req -> {
            State.User u = user(req);
            int page = number(req, "pageNum"), size = number(req, "pageSize");
            if (page < 1 || size < 1) {
                throw new Fail(VALUE_INVALID, "pageNum and pageSize start at 1");
            }
            List<State.Message> all = of(s, u, req, "notifiType", req.need("notifiType"));
            JsonObject o = new JsonObject();
            o.add("list", new com.google.gson.Gson().toJsonTree(all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()))));
            o.addProperty("total", all.size());
            return o;
        });
        on(server, "/message/v2/markMessageRead", req -> {
            State.User u = user(req);
            synchronized (s) {
                for (State.Message m : of(s, u, req, "notifiType", req.param("notifiType"))) {
                    m.isRead = 1;
                }
            }
            return null;
        });
        on(server, "/message/v2/clearAllMessages", req -> {
            State.User u = user(req);
            s.removeMessages(of(s, u, req, "msgType", req.need("msgType")));
            return null;
        });
        personal(server, "/message/v2/getMessageReadStatus", req -> {
            State.User u = user(req);
            int unread = 0;
            synchronized (s) {
                for (State.Message m : s.messages(u.id, req.param("machineCode"), number(req, "businessTag"))) {
                    unread += m.isRead == 0 ? 1 : 0;
                }
            }
            return unread;
        });
        on(server, "/feedback/submitFeedbackResults", req -> {
            State.Feedback f = new State.Feedback();
            f.userId = user(req).id;
            f.source = number(req, "source");
            f.type = number(req, "feedbackType");
            f.detail = req.need("feedbackDetail");
            f.telPhone = req.param("telPhone");
            s.addFeedback(f);
            return null;
        });
        on(server, "/message/getMessageWay", req -> {
            State.User u = user(req);
            synchronized (s) {
                State.MessageSetting set = s.messageSetting(u.id);
                JsonObject o = new JsonObject();
                for (String[] type : DeviceSetRoutes.MESSAGE_TYPES) {
                    o.add(type[1], way(type[0], set.ways.getOrDefault(type[0], "1")));
                }
                JsonObject d = new JsonObject();
                d.addProperty("notDisturb", set.notDisturb);
                d.addProperty("startTime", set.startTime);
                d.addProperty("endTime", set.endTime);
                o.add("messageDisturb", d);
                return o;
            }
        });
        // With notDisturb it sets do-not-disturb, else a type's receive way.
        personal(server, "/message/setMessageReceiveType", req -> {
            State.User u = user(req);
            synchronized (s) {
                State.MessageSetting set = s.messageSetting(u.id);
                if (req.param("notDisturb") != null) {
                    int on = number(req, "notDisturb");
                    String start = req.param("startTime"), end = req.param("endTime");
                    if (on != 0 && on != 1 || start != null && !start.matches("\\d\\d:\\d\\d") || end != null && !end.matches("\\d\\d:\\d\\d")) {
                        throw new Fail(VALUE_INVALID, "notDisturb is 0 or 1, times are HH:mm");
                    }
                    set.notDisturb = on;
                    set.startTime = start != null ? start : set.startTime;
                    set.endTime = end != null ? end : set.endTime;
                } else {
                    String way = req.need("messageWay");
                    if (wayName(way) == null) {
                        throw new Fail(VALUE_INVALID, "unknown receive way " + way);
                    }
                    set.ways.put(req.need("messageType"), way);
                }
            }
            return null;
        });
    }

    private static void on(StandInServer server, String path, Route route) {
        server.route(BASE + path, route);
    }

    /** The user's own (no machineCode); a device's goes to the device routes' endpoint of that path. */
    private static void personal(StandInServer server, String path, Route route) {
        Route device = server.getRoute(BASE + path);
        on(server, path, req -> device != null && req.param("machineCode") != null && !req.param("machineCode").isEmpty()
                ? device.handle(req) : route.handle(req));
    }

    /** The token's user, who must be the userId the request names. */
    private static State.User user(Req req) {
        State.User u = req.requireUser();
        if (!String.valueOf(u.id).equals(req.need("userId"))) {
            throw new Fail(USER_MISMATCH, "userId is not the logged-in user");
        }
        return u;
    }

    private static int number(Req req, String name) {
        try {
            return Integer.parseInt(req.need(name));
        } catch (NumberFormatException e) {
            throw new Fail(VALUE_INVALID, name + " is not a number");
        }
    }

    /** The user's messages of the request's business and device whose field is value (null: all). */
    private static List<State.Message> of(State s, State.User u, Req req, String field, String value) {
        List<State.Message> out = new ArrayList<>();
        synchronized (s) {
            for (State.Message m : s.messages(u.id, req.param("machineCode"), number(req, "businessTag"))) {
                if (value == null || value.equals("msgType".equals(field) ? m.msgType : m.notifiType)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** One message type's receive way as MineMessageSetTypeBean reads it (the user's or a device's). */
    static JsonObject way(String type, String way) {
        JsonObject o = new JsonObject();
        o.addProperty("messageType", type);
        o.addProperty("messageWay", way);
        o.addProperty("wayName", wayName(way));
        return o;
    }

    private static String wayName(String code) {
        for (String[] way : DeviceSetRoutes.MESSAGE_WAYS) {
            if (way[0].equals(code)) {
                return way[1];
            }
        }
        return null;
    }
}
