// Stand-in for the app market server (MarketApi, appmarketgateway): the catalogue, banners, new and
// recommended apps, search with its per-user history, app detail, and installs and updates that the
// simulated device carries out. An install goes waiting -> downloading (with progress) -> installing
// -> installed over INSTALL_MS; the device's app list changes when it ends.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.StandInServer.Under;

public final class MarketRoutes {
    public static final String BASE = "api.example/appgateway/appmarketgateway/appmarket/appMarket";
    /** App status codes of the app (market/bean/AppStatus). */
    static final int INSTALL = 1, UPDATE = 2, FINISH = 3, DOWNLOADING = 4, INSTALLING = 5, WAITING = 7;
    static final long WAIT_MS = 500, DOWNLOAD_MS = 3000, INSTALL_MS = 1000;
    static final int NO_APP = 85140001, NOTHING_TO_DO = 85140002;

    private final StandInServer mServer;
    private final State mState;
    private final DeviceRoutes mDevices;

    private MarketRoutes(StandInServer server) {
        mServer = server;
        mState = server.getState();
        mDevices = server.getDevices();
    }

    static void install(StandInServer server) {
        MarketRoutes r = new MarketRoutes(server);
        State s = r.mState;
        r.on("/adv/listAdv", req -> {
            req.requireUser();
            List<State.MarketBanner> list = new ArrayList<>();
            for (State.MarketBanner b : s.marketBanners()) {
                State.MarketApp a = s.marketApp(b.appId);
                if (a != null && a.machineType.equals(req.param("machineTypeV"))) {
                    list.add(b);
                }
            }
            return new Under("resultList", list);
        });
        r.on("/soft/listNewAppsByDm", req -> {
            State.Device d = r.mDevices.mine(req);
            List<State.MarketApp> apps = r.forDevice(d, false);
            int size = Integer.parseInt(req.need("pageSize"));
            int from = Math.min((Integer.parseInt(req.need("pageNum")) - 1) * size, apps.size());
            return new Under("resultList", r.rows(d, apps.subList(from, Math.min(from + size, apps.size()))));
        });
        r.on("/soft/listRecommendAppsByDm", req -> {
            State.Device d = r.mDevices.mine(req);
            List<State.MarketApp> apps = r.forDevice(d, true);
            return new Under("resultList", r.rows(d, apps.subList(0, Math.min(Integer.parseInt(req.need("pageSize")), apps.size()))));
        });
        r.on("/soft/getAppStatus", req -> {
            State.Device d = r.mDevices.mine(req);
            return r.row(d, r.app(req.need("appId")));
        });
        r.on("/soft/countUpdatableApps", req -> {
            State.Device d = r.mDevices.mine(req);
            int count = 0;
            for (State.MarketApp a : s.marketApps()) {
                count += r.status(d, a)[0] == UPDATE ? 1 : 0;
            }
            Count c = new Count();
            c.updateableCount = count;
            return c;
        });
        r.on("/soft/getAppUpdateListOnDevice", req -> {
            State.Device d = r.mDevices.mine(req);
            List<State.MarketApp> apps = new ArrayList<>();
            for (State.MarketApp a : s.marketApps()) {
                int status = r.status(d, a)[0];
                // Installed apps with a newer version, and those being updated now.
                if (DeviceRoutes.appById(d, a.appId) != null && (status == UPDATE || s.marketInstall(d.machineCode, a.appId) != null)) {
                    apps.add(a);
                }
            }
            return new Under("resultList", r.rows(d, apps));
        });
        r.on("/soft/invokingMachineByDm", req -> {
            State.Device d = r.mDevices.online(r.mDevices.mine(req));
            State.MarketApp a = r.app(req.need("appId"));
            int want = "3".equals(req.need("eventType")) ? UPDATE : INSTALL;
            if (r.status(d, a)[0] != want) {
                throw new Fail(NOTHING_TO_DO, want == UPDATE ? "nothing to update" : "already installed");
            }
            s.startMarketInstall(d.machineCode, a.appId, a.version);
            return null;
        });
        r.on("/soft/updateAllAppOnDevice", req -> {
            State.Device d = r.mDevices.online(r.mDevices.mine(req));
            for (State.MarketApp a : s.marketApps()) {
                if (r.status(d, a)[0] == UPDATE) {
                    s.startMarketInstall(d.machineCode, a.appId, a.version);
                }
            }
            return null;
        });
        r.on("/soft/getAppDetail", req -> {
            r.mDevices.mine(req);
            return r.app(req.need("id"));
        });
        r.on("/soft/getAppSearchResult", req -> {
            State.User me = req.requireUser();
            State.Device d = r.mDevices.mine(req);
            String key = req.need("keyword");
            s.recordMarketSearch(me.id, key);
            List<State.MarketApp> found = new ArrayList<>();
            for (State.MarketApp a : r.forDevice(d, false)) {
                if (a.appName.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))
                        || a.appTypeName.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                    found.add(a);
                }
            }
            return new Under("resultList", r.rows(d, found));
        });
        r.on("/soft/getSearchRecord", req -> new Under("resultList", s.marketSearches(req.requireUser().id)));
        r.on("/soft/delAllSearchRecord", req -> {
            s.clearMarketSearches(req.requireUser().id);
            return null;
        });
    }

    /** MKAppBean's fields. */
    static class Row {
        long appId;
        String appKey, appName, appTitle, appSizeValue, appTypeName, smallImgUrl, version, hardwareVersion;
        int isNewVersion, status, schedule;
    }

    /** UpdateableCountBean. */
    static class Count {
        int updateableCount;
    }

    private void on(String path, Route route) {
        mServer.route(BASE + path, route);
    }

    private State.MarketApp app(String appId) {
        State.MarketApp a = mState.marketApp(Long.parseLong(appId));
        if (a == null) {
            throw new Fail(NO_APP, "no app " + appId + " in the market");
        }
        return a;
    }

    /** The device type's apps, newest first; only the recommended ones if asked. */
    private List<State.MarketApp> forDevice(State.Device d, boolean recommended) {
        List<State.MarketApp> list = new ArrayList<>();
        for (State.MarketApp a : mState.marketApps()) {
            if (a.machineType.equals(d.machineType) && (!recommended || a.recommended)) {
                list.add(0, a);
            }
        }
        return list;
    }

    private List<Row> rows(State.Device d, List<State.MarketApp> apps) {
        List<Row> rows = new ArrayList<>();
        for (State.MarketApp a : apps) {
            rows.add(row(d, a));
        }
        return rows;
    }

    /** An app as MKAppBean reads it, with its status on the device. */
    private Row row(State.Device d, State.MarketApp a) {
        int[] status = status(d, a);
        State.DeviceApp installed = DeviceRoutes.appById(d, a.appId);
        Row row = new Row();
        row.appId = a.appId;
        row.appKey = a.appKey;
        row.appName = a.appName;
        row.appTitle = a.appTitle;
        row.appSizeValue = a.appSizeValue;
        row.appTypeName = a.appTypeName;
        row.smallImgUrl = a.smallImgUrl;
        row.version = a.version;
        row.hardwareVersion = installed == null ? "" : installed.appVersion;
        row.isNewVersion = installed != null && update(mState, installed) != null ? 1 : 0;
        row.status = status[0];
        row.schedule = status[1];
        return row;
    }

    /** The catalogue's app when it has another version than the installed one (an update is pending), else null. */
    public static State.MarketApp update(State state, State.DeviceApp installed) {
        State.MarketApp a = state.marketApp(installed.appId);
        return a != null && !installed.appVersion.equals(a.version) ? a : null;
    }

    /**
     * {status, schedule} of the app on the device. A running install advances with the clock; once
     * its time is up the device has the app at the new version.
     */
    private int[] status(State.Device d, State.MarketApp a) {
        synchronized (mState) {
            State.Install job = mState.marketInstall(d.machineCode, a.appId);
            if (job != null) {
                long t = System.currentTimeMillis() - job.started;
                if (t < WAIT_MS) {
                    return new int[]{WAITING, 0};
                }
                if (t < WAIT_MS + DOWNLOAD_MS) {
                    return new int[]{DOWNLOADING, (int) ((t - WAIT_MS) * 100 / DOWNLOAD_MS)};
                }
                if (t < WAIT_MS + DOWNLOAD_MS + INSTALL_MS) {
                    return new int[]{INSTALLING, 100};
                }
                mState.finishMarketInstall(d, a, job);
            }
            State.DeviceApp installed = DeviceRoutes.appById(d, a.appId);
            if (installed == null) {
                return new int[]{INSTALL, 0};
            }
            return new int[]{update(mState, installed) == null ? FINISH : UPDATE, 0};
        }
    }
}
