// Stand-in for the app's IM server: the iqs the app sends (jmessagemodule/packet) and its friend
// requests. Each is answered from State in the format util/XmlParser reads (items with attributes);
// group changes then send the jm:muc#event presences that GroupChatStatusHandler reads. Values the
// app sends may be attributes of the query, child elements or attributes of its first item.
package standin.im;

import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import standin.State;
import standin.State.Friend;
import standin.State.FriendRequest;
import standin.State.Group;
import standin.State.Member;
import standin.State.User;

final class ImIq {
    static final int DEVICE = 2, APP = 3;
    /** Source values the app sends (enums/Source), index = code. */
    private static final List<String> SOURCES = Arrays.asList("NONE", "MOBILENUMBERSEARCH", "MAILBOXSEARCH",
            "SYSTEMACCOUNTSEARCH", "ADDBYMOBILEPHONENUMBER", "ADDVIAMAILBOX", "ADDBYSYSTEMACCOUNT", "ADDBYSCANNINGQRCODE",
            "ADDTHROUGHGROUPCHAT", "ADDTHROUGHBUSINESSCARD", "", "GROUPCHARSEARCH");
    private static final String[] SOURCE_ZH = {"", "手机号搜索", "邮箱号搜索", "系统账号搜索", "通过手机号码添加", "通过邮箱添加",
            "通过系统账号添加", "扫二维码添加", "通过工作群聊添加", "通过名片添加", "", "工作群聊成员搜索"};
    private static final String[] SOURCE_EN = {"", "phone number search", "e-mail search", "account search", "phone number",
            "e-mail", "account", "QR code", "group chat", "contact card", "", "group member search"};

    /** Ends a request with an error iq of this condition. */
    static final class Refusal extends RuntimeException {
        Refusal(String condition) {
            super(condition);
        }
    }

    /** One iq being answered. */
    private final class Req {
        final ImSession s;
        final String me, id, to, ns, element;
        final Element q;
        final boolean set;

        Req(ImSession s, Element iq, Element q) {
            this.s = s;
            this.q = q;
            me = s.mAccount;
            id = Xml.attr(iq, "id");
            to = Xml.attr(iq, "to") == null ? null : Xml.attr(iq, "to").replaceFirst("/.*", "");
            ns = q == null ? "" : String.valueOf(Xml.attr(q, "xmlns"));
            element = q == null ? "query" : Xml.name(q);
            set = "set".equals(Xml.attr(iq, "type"));
        }

        /** A result whose child is the request's element holding these items, sent from `from` (default: the request's to). */
        void ok(String from, String items) {
            String child = ns.equals("urn:xmpp:ping") ? "" : Xml.tag(element, items.isEmpty() ? null : items, "xmlns", ns);
            s.send(Xml.tag("iq", child, "type", "result", "id", id, "from", from != null ? from : to != null ? to : ImServer.DOMAIN, "to", s.mJid));
        }

        void ok(String items) {
            ok(null, items);
        }

        /** The group this iq is sent to; the sender must be in it. */
        Group room() {
            Group g = to != null && to.endsWith("@" + ImServer.MUC) ? mState.group(Xml.local(to)) : null;
            if (g == null) {
                throw new Refusal("item-not-found");
            }
            if (!g.members.containsKey(me)) {
                throw new Refusal("forbidden");
            }
            return g;
        }

        String need(String... names) {
            String v = Xml.value(q, names);
            if (v == null) {
                throw new Refusal("bad-request");
            }
            return v;
        }

        int flag(String... names) {
            try {
                return Integer.parseInt(need(names));
            } catch (NumberFormatException e) {
                throw new Refusal("bad-request");
            }
        }

        User user(String account) {
            User u = mState.userByAccount(account);
            if (u == null) {
                throw new Refusal("item-not-found");
            }
            return u;
        }
    }

    private final ImServer mServer;
    private final State mState;

    ImIq(ImServer server) {
        mServer = server;
        mState = server.mState;
    }

    static String error(String condition) {
        return "<error type='" + (condition.equals("bad-request") ? "modify" : "cancel") + "'><" + condition
                + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>";
    }

    void handle(ImSession s, Element iq) {
        String type = Xml.attr(iq, "type");
        if (!"get".equals(type) && !"set".equals(type)) {
            return; // answers to our pushes
        }
        List<Element> kids = Xml.kids(iq, null);
        Req r = new Req(s, iq, kids.isEmpty() ? null : kids.get(0));
        try {
            synchronized (mState) {
                answer(r);
            }
        } catch (Refusal e) {
            s.send(Xml.tag("iq", error(e.getMessage()), "type", "error", "id", r.id, "from", r.to, "to", s.mJid));
        }
    }

    private void answer(Req r) {
        switch (r.ns) {
            case "urn:xmpp:ping":
            case "jm:mucoccupantname":
            case "jm:mucdisplayoccupantname":
            case "jm:mucdonotdisturb":
            case "jm:muctop":
                memberSetting(r);
                return;
            case "http://jabber.org/protocol/offline":
                mState.setOfflineProhibited(r.me, r.set && Xml.kid(r.q, "prohibit") != null);
                r.ok("");
                return;
            case "jabber:iq:roster":
                roster(r);
                return;
            case "jabber:iq:customizationroster":
                Element item = Xml.kid(r.q, "item");
                String target = mState.account(Xml.local(Xml.attr(item, "jid")));
                r.user(target);
                if (target.equals(r.me) || mState.friend(r.me, target) != null) {
                    throw new Refusal(target.equals(r.me) ? "bad-request" : "conflict");
                }
                FriendRequest fr = mState.addRequest(r.me, target, Xml.attr(item, "invitationMessage"), Xml.attr(item, "name"),
                        source(Xml.attr(item, "source")));
                r.ok("");
                mServer.deliver(target, subscribe(fr), true);
                return;
            case "jm:getfriendlist":
            case "jm:rosteritem":
                StringBuilder sb = new StringBuilder();
                String userType = Xml.value(r.q, "userType");
                for (String f : mState.friendsOf(r.me).keySet()) {
                    User u = mState.userByAccount(f);
                    if (u == null) {
                        continue;
                    } else if (r.ns.equals("jm:getfriendlist")) {
                        sb.append(userItem(r.me, u, null, null));
                    } else if (userType == null || userType.equals(String.valueOf(u.type))) {
                        Friend fd = mState.friend(r.me, f);
                        sb.append(Xml.tag("item", null, "loginName", f, "nickName", u.userName, "headImg", u.imgUrl, "remark", fd.remark,
                                "isTop", fd.top, "isDisturb", fd.doNotDisturb, "machineCode", u.type == APP ? u.owner : null,
                                "userPhone", u.phone, "userEmail", u.email, "online", online(f)));
                    }
                }
                r.ok(sb.toString());
                return;
            case "jm:getuserdetail":
            case "searchparticipanthandler":
                User u = mState.findUser(r.need("keyword"));
                String gid = Xml.value(r.q, "groupChatId", "groupNo");
                if (u == null) {
                    throw new Refusal("item-not-found");
                }
                r.ok(userItem(r.me, u, gid == null ? null : mState.group(gid), Xml.value(r.q, "language")));
                return;
            case "jm:queryhistoryoffriendrequest":
                history(r);
                return;
            case "jm:usertop":
            case "jm:userdonotdisturb":
                Friend f = mState.friend(r.me, mState.account(Xml.local(r.to != null && r.to.contains("@") ? r.to : Xml.value(r.q, "jid"))));
                if (f == null) {
                    throw new Refusal("item-not-found");
                }
                if (r.ns.equals("jm:usertop")) {
                    f.top = r.flag("isTop", "top", "value");
                } else {
                    f.doNotDisturb = r.flag("isDisturb", "doNotDisturb", "value");
                }
                r.ok("");
                return;
            default:
                group(r);
        }
    }

    /** Roster get, remark change (set with name) and removal (set with subscription='remove'). */
    private void roster(Req r) {
        if (!r.set) {
            StringBuilder sb = new StringBuilder();
            mState.friendsOf(r.me).forEach((f, fd) -> sb.append(Xml.tag("item", null, "jid", f + "@" + ImServer.DOMAIN,
                    "name", fd.remark, "subscription", "both")));
            r.ok(sb.toString());
            return;
        }
        Element item = Xml.kid(r.q, "item");
        String other = mState.account(Xml.local(Xml.attr(item, "jid")));
        Friend f = mState.friend(r.me, other);
        if (f == null) {
            throw new Refusal("item-not-found");
        }
        r.ok("");
        if ("remove".equals(Xml.attr(item, "subscription"))) {
            unfriend(r.me, other);
        } else if (Xml.attr(item, "name") != null) {
            f.remark = Xml.attr(item, "name");
            rosterPush(r.me, other, f.remark, "both");
        }
    }

    /** Friend-request presences a client sends: subscribe, subscribed (accept), unsubscribe(d). */
    void subscription(String me, String type, String to, String status) {
        synchronized (mState) {
            String other = mState.account(to);
            FriendRequest open = mState.openRequest(other, me);
            if (mState.userByAccount(other) == null || other.equals(me)) {
                return;
            } else if (type.equals("subscribe") && mState.friend(me, other) == null) {
                mServer.deliver(other, subscribe(mState.addRequest(me, other, status, "", 0)), true);
            } else if (type.equals("subscribed") && open != null) {
                FriendRequest mine = mState.openRequest(me, other);
                open.result = 1;
                if (mine != null) {
                    mine.result = 1;
                }
                mState.befriend(other, me, open.source);
                mState.friend(other, me).remark = open.remark;
                rosterPush(other, me, open.remark, "both");
                rosterPush(me, other, "", "both");
                mServer.deliver(other, Xml.tag("presence", null, "type", "subscribed", "from", me + "@" + ImServer.DOMAIN,
                        "to", other + "@" + ImServer.DOMAIN), true);
                for (String[] pair : new String[][]{{me, other}, {other, me}}) {
                    if (mServer.isOnline(pair[0])) {
                        mServer.deliver(pair[1], Xml.tag("presence", null, "from", pair[0] + "@" + ImServer.DOMAIN,
                                "to", pair[1] + "@" + ImServer.DOMAIN), false);
                    }
                }
            } else if (type.equals("unsubscribed") && open != null) {
                open.result = 2;
                mServer.deliver(other, Xml.tag("presence", null, "type", "unsubscribed", "from", me + "@" + ImServer.DOMAIN,
                        "to", other + "@" + ImServer.DOMAIN), false);
            } else if (type.startsWith("unsubscribe")) {
                unfriend(me, other);
            }
        }
    }

    private void unfriend(String me, String other) {
        if (mState.unfriend(me, other)) {
            rosterPush(me, other, null, "remove");
            rosterPush(other, me, null, "remove");
            mServer.deliver(other, Xml.tag("presence", null, "type", "unsubscribe", "from", me + "@" + ImServer.DOMAIN,
                    "to", other + "@" + ImServer.DOMAIN), false);
        }
    }

    private void rosterPush(String account, String other, String name, String subscription) {
        mServer.sendAll(account, Xml.tag("iq", "<query xmlns='jabber:iq:roster'>" + Xml.tag("item", null, "jid",
                other + "@" + ImServer.DOMAIN, "name", name, "subscription", subscription) + "</query>",
                "type", "set", "id", mServer.nextId(), "to", account + "@" + ImServer.DOMAIN));
    }

    private String subscribe(FriendRequest fr) {
        return Xml.tag("presence", Xml.tag("status", Xml.esc(fr.message)) + Xml.tag("x", null, "xmlns", "jm:presence",
                "createTime", fr.createTime), "type", "subscribe", "from", fr.from + "@" + ImServer.DOMAIN, "to", fr.to + "@" + ImServer.DOMAIN);
    }

    private void history(Req r) {
        Element c = Xml.kid(r.q, "condition");
        int size = Math.max(1, parse(Xml.attr(c, "pageSize"), 20));
        int from = (Math.max(1, parse(Xml.attr(c, "pageNo"), 1)) - 1) * size;
        List<FriendRequest> all = mState.requestsTo(r.me);
        StringBuilder sb = new StringBuilder();
        for (FriendRequest fr : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            User u = r.user(fr.from);
            Friend f = mState.friend(r.me, fr.from);
            sb.append(Xml.tag("item", null, "sysAccount", fr.from, "userName", u.userName, "status", fr.message,
                    "remark", f == null ? "" : f.remark, "imgUrl", u.imgUrl, "result", fr.result, "createTime", fr.createTime,
                    "source", -fr.source, "sourceText", sourceText(-fr.source, Xml.attr(r.q, "language"))));
        }
        r.ok(sb.toString());
    }

    /** A user as parseUserDetail and parseFriendList read it, seen by viewer (in group g, when given). */
    private String userItem(String viewer, User u, Group g, String language) {
        Friend f = mState.friend(viewer, u.systemAccount);
        Member m = g == null ? null : g.members.get(u.systemAccount);
        int apps = 0;
        for (User o : mState.users()) {
            apps += o.type == APP && u.systemAccount.equals(o.owner) ? 1 : 0;
        }
        return Xml.tag("item", null, "id", u.id, "systemAccount", u.systemAccount, "loginName", u.systemAccount, "type", u.type,
                "nickname", u.userName, "isFriend", f == null ? 0 : 1, "remark", f == null ? "" : f.remark, "headImg", u.imgUrl,
                "gender", u.gender, "online", online(u.systemAccount), "top", f == null ? 0 : f.top,
                "doNotDisturb", f == null ? 0 : f.doNotDisturb, "nicknameInGroupChat", m == null ? "" : m.occupantName,
                "source", f == null ? 0 : f.source, "sourceText", f == null ? "" : sourceText(f.source, language),
                "phoneNumber", u.phone, "email", u.email, "machineOwner", u.type == DEVICE ? u.owner : null,
                "machineAppCount", u.type == DEVICE ? apps : null, "appOwner", u.type == APP ? u.owner : null);
    }

    private int online(String account) {
        return mServer.isOnline(account) ? 1 : 0;
    }

    private static int source(String value) {
        int i = SOURCES.indexOf(value);
        return i >= 0 ? i : value != null && value.matches("-?\\d{1,3}") ? Integer.parseInt(value) : 0;
    }

    private static String sourceText(int code, String language) {
        int i = Math.abs(code);
        if (i >= SOURCE_EN.length || SOURCE_EN[i].isEmpty()) {
            return "";
        }
        boolean zh = language != null && language.startsWith("zh");
        return zh ? (code < 0 ? "对方" : "") + SOURCE_ZH[i] : (code < 0 ? "Added you via " : "Added via ") + SOURCE_EN[i];
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- group chats

    private void group(Req r) {
        Group g;
        switch (r.ns) {
            case "jm:querymygroupchat":
                StringBuilder sb = new StringBuilder();
                for (Group mine : mState.groupsOf(r.me)) {
                    sb.append(groupItem(mine, r.me));
                }
                r.ok(sb.toString());
                return;
            case "jm:querygroupchatinfo":
                r.ok(groupItem(r.room(), r.me));
                return;
            case "jm:mucoccupants":
                g = r.room();
                sb = new StringBuilder();
                for (String a : g.members.keySet()) {
                    User u = r.user(a);
                    Friend f = mState.friend(r.me, a);
                    sb.append(Xml.tag("item", null, "sysAccount", a, "nickName", u.userName, "imgUrl", u.imgUrl, "userType", u.type,
                            "isFriend", f == null ? 0 : 1, "remarkName", f == null ? "" : f.remark, "occupantName", g.members.get(a).occupantName,
                            "joinTime", g.members.get(a).joinTime, "machineCode", u.type == APP ? u.owner : null,
                            "affiliation", a.equals(g.owner) ? "owner" : "member", "online", online(a)));
                }
                r.ok(sb.toString());
                return;
            case "jm:muccreateroom":
                g = mState.newGroup(r.me, Xml.value(r.q, "roomName", "name"));
                sb = new StringBuilder();
                for (String a : accounts(r.q)) {
                    if (mState.friend(r.me, a) == null) {
                        sb.append(a.equals(r.me) ? "" : Xml.tag("item", null, "jid", a + "@" + ImServer.DOMAIN));
                    } else {
                        g.members.put(a, new Member());
                    }
                }
                r.ok(g.id + "@" + ImServer.MUC, sb.toString());
                event(g, "306", null, r.me, null, g.members.keySet());
                return;
            case "jm:querybatchlnvitation":
                g = r.room();
                List<String> before = new ArrayList<>(g.members.keySet());
                List<String> added = new ArrayList<>();
                for (String a : accounts(r.q)) {
                    if (mState.userByAccount(a) != null && !g.members.containsKey(a)) {
                        g.members.put(a, new Member());
                        added.add(a);
                    }
                }
                r.ok("");
                for (String a : added) {
                    event(g, "305", a, r.me, null, before);
                    event(g, "305", a, r.me, null, Arrays.asList(a));
                }
                return;
            case "jm:querybatchkick":
            case "muckickmydevice":
                g = r.room();
                List<String> gone = r.ns.equals("muckickmydevice") ? Arrays.asList(mState.account(r.need("username"))) : accounts(r.q);
                for (String a : gone) {
                    User u = mState.userByAccount(a);
                    boolean mine = u != null && u.type == DEVICE && r.me.equals(u.owner);
                    if (!g.members.containsKey(a) || a.equals(g.owner) || !r.me.equals(g.owner) && !mine) {
                        throw new Refusal(g.members.containsKey(a) ? "forbidden" : "item-not-found");
                    }
                }
                r.ok("");
                for (String a : gone) {
                    List<String> to = new ArrayList<>(g.members.keySet());
                    g.members.remove(a);
                    event(g, "307", a, r.me, null, to);
                }
                return;
            case "jm:mucleaveroom":
                g = r.room();
                List<String> to = new ArrayList<>(g.members.keySet());
                g.members.remove(r.me);
                r.ok("");
                event(g, "308", null, r.me, null, to);
                if (g.members.isEmpty()) {
                    mState.removeGroup(g.id);
                } else if (r.me.equals(g.owner)) {
                    g.owner = g.members.keySet().iterator().next();
                    event(g, "309", g.owner, r.me, null, g.members.keySet());
                }
                return;
            case "jm:muctransferowner":
                g = r.room();
                String owner = mState.account(Xml.local(r.need("owner", "newOwner", "jid")));
                if (!r.me.equals(g.owner) || !g.members.containsKey(owner)) {
                    throw new Refusal(r.me.equals(g.owner) ? "item-not-found" : "forbidden");
                }
                g.owner = owner;
                r.ok("");
                event(g, "309", owner, r.me, null, g.members.keySet());
                return;
            case "jm:mucroominfo":
                g = r.room();
                String name = Xml.value(r.q, "roomName", "name");
                String img = Xml.value(r.q, "roomImg");
                g.name = name != null ? name : g.name;
                g.roomImg = img != null ? img : g.roomImg;
                r.ok("");
                if (name != null) {
                    event(g, "310", null, r.me, g.name, g.members.keySet());
                }
                if (img != null) {
                    event(g, "311", null, r.me, null, g.members.keySet());
                }
                return;
            default:
                devices(r);
        }
    }

    /** Ping, and what a member sets for itself in a group: its name there, name display, do-not-disturb, top. */
    private void memberSetting(Req r) {
        if (r.ns.equals("urn:xmpp:ping")) {
            r.ok("");
            return;
        }
        Group g = r.room();
        Member m = g.members.get(r.me);
        switch (r.ns) {
            case "jm:mucoccupantname":
                m.occupantName = r.need("occupantName", "name");
                r.ok("");
                event(g, "304", null, r.me, m.occupantName, g.members.keySet());
                return;
            case "jm:mucdisplayoccupantname":
                m.displayOccupantName = r.flag("isDisplay", "isDisplayOccupantname", "value");
                break;
            case "jm:mucdonotdisturb":
                m.doNotDisturb = r.flag("isDisturb", "doNotDisturb", "value");
                break;
            default:
                m.top = r.flag("isTop", "top", "value");
        }
        r.ok("");
    }

    /** A person's devices in a group: list them, rename one there, set what it receives there. */
    private void devices(Req r) {
        if (!r.ns.matches("mucmanagemydevice|mucmydevicename|mucdevicemessage")) {
            throw new Refusal("service-unavailable");
        }
        Group g = r.room();
        if (r.ns.equals("mucmanagemydevice")) {
            StringBuilder sb = new StringBuilder();
            for (String a : g.members.keySet()) {
                User u = r.user(a);
                Member m = g.members.get(a);
                Friend f = mState.friend(r.me, a);
                if (u.type == DEVICE && r.me.equals(u.owner)) {
                    sb.append(Xml.tag("item", null, "machineCode", a, "nickName", u.userName, "imgUrl", u.imgUrl,
                            "remarkName", f == null ? "" : f.remark, "occupantName", m.occupantName, "online", online(a),
                            "isDisturb", m.doNotDisturb, "imgDisturb", m.imgDisturb, "videoDisturb", m.videoDisturb, "liveDisturb", m.liveDisturb));
                }
            }
            r.ok(sb.toString());
            return;
        }
        String device = mState.account(r.need("username"));
        User u = r.user(device);
        Member m = g.members.get(device);
        if (m == null || u.type != DEVICE || !r.me.equals(u.owner)) {
            throw new Refusal(m == null ? "item-not-found" : "forbidden");
        }
        if (r.ns.equals("mucmydevicename")) {
            m.occupantName = r.need("occupantName");
            r.ok("");
            event(g, "304", null, device, m.occupantName, g.members.keySet());
            return;
        }
        int type = r.flag("notDisturbType");
        int value = r.flag("notDisturbValue");
        if (type < 1 || type > 4) {
            throw new Refusal("bad-request");
        }
        m.imgDisturb = type == 1 ? value : m.imgDisturb;
        m.videoDisturb = type == 2 ? value : m.videoDisturb;
        m.liveDisturb = type == 3 ? value : m.liveDisturb;
        m.doNotDisturb = type == 4 ? value : m.doNotDisturb;
        r.ok("");
        // The device learns its new settings from a group-settings sync message (MessageBean type 1003).
        JsonObject extend = new JsonObject();
        extend.addProperty("id", g.id);
        extend.addProperty("doNotDisturb", m.doNotDisturb);
        extend.addProperty("imgDoNotDisturb", m.imgDisturb);
        extend.addProperty("videoDoNotDisturb", m.videoDisturb);
        extend.addProperty("liveDoNotDisturb", m.liveDisturb);
        JsonObject body = new JsonObject();
        body.addProperty("type", 1003);
        body.addProperty("fromLoginName", r.me);
        body.addProperty("toLoginName", device);
        body.addProperty("sendTimestamp", System.currentTimeMillis());
        body.addProperty("extend", extend.toString());
        mServer.deliver(device, Xml.tag("message", Xml.tag("body", Xml.esc(body)), "id", mServer.nextId(),
                "from", ImServer.DOMAIN, "to", device + "@" + ImServer.DOMAIN), true);
    }

    /** The accounts (in their one spelling) that the addresses listed in q name. */
    private List<String> accounts(Element q) {
        List<String> list = new ArrayList<>();
        for (String a : Xml.jids(q)) {
            list.add(mState.account(a));
        }
        return list;
    }

    /** A group as parseGroupChatList reads it, for one member. */
    private String groupItem(Group g, String account) {
        Member m = g.members.get(account);
        return Xml.tag("item", null, "localPart", g.id, "owner", g.owner, "nicknameDefault", defaultName(g), "name", g.name,
                "roomImg", g.roomImg, "occupantName", m.occupantName, "isTop", m.top, "isDisturb", m.doNotDisturb,
                "imgDisturb", m.imgDisturb, "videoDisturb", m.videoDisturb, "liveDisturb", m.liveDisturb,
                "isDisplayOccupantname", m.displayOccupantName, "occupantCount", g.members.size());
    }

    /** The name shown while a group has none: its first three members' names. */
    private String defaultName(Group g) {
        List<String> names = new ArrayList<>();
        for (String a : g.members.keySet()) {
            User u = mState.userByAccount(a);
            if (u != null && names.size() < 3) {
                names.add(u.userName);
            }
        }
        return String.join("、", names);
    }

    /** A jm:muc#event presence (status code, see GroupChatStatusHandler) to each recipient. */
    private void event(Group g, String code, String target, String executor, String name, Collection<String> recipients) {
        for (String to : new ArrayList<>(recipients)) {
            String occupant = "";
            Member m = target == null ? null : g.members.get(target);
            User u = target == null ? null : mState.userByAccount(target);
            if (code.equals("305") && m != null && u != null) {
                Friend f = mState.friend(to, target);
                occupant = Xml.tag("occupant", null, "loginName", target, "nickname", u.userName, "nickNameInGroupChat", m.occupantName,
                        "owner", target.equals(g.owner), "joinTime", m.joinTime, "userType", u.type, "remarkName", f == null ? "" : f.remark,
                        "imgUrl", u.imgUrl, "friend", f != null, "machineLoginName", u.owner, "doNotDisturb", m.doNotDisturb,
                        "imgDoNotDisturb", m.imgDisturb, "videoDoNotDisturb", m.videoDisturb, "liveDoNotDisturb", m.liveDisturb);
            }
            mServer.sendAll(to, Xml.tag("presence", Xml.tag("status", code) + Xml.tag("x", occupant, "xmlns", "jm:muc#event",
                    "localpart", g.id, "target", target, "executor", executor, "name", name, "nicknameDefault", defaultName(g),
                    "roomImg", g.roomImg), "from", g.id + "@" + ImServer.MUC, "to", to + "@" + ImServer.DOMAIN));
        }
    }
}
