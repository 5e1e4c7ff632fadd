// Stand-in for the devices' own setup hotspot HTTP service (at the hotspot's gateway address, port
// DEVICE_PORT, reached through the mivato.server setting) and the gateway endpoints of adding a
// device: its bind status, activation (binding by code) and the /mivato/test online probe.
package standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.StandInServer.Fail;
import standin.StandInServer.Raw;
import standin.StandInServer.Req;

public final class AddDeviceRoutes {
    /** The port of a device's own HTTP service on its hotspot. */
    public static final int DEVICE_PORT = 8899;
    public static final int NOT_BOUND = 85130010, BOUND_TO_OTHER = 85130011, NO_DEVICE = 85130012;

    private AddDeviceRoutes() {
    }

    static void install(StandInServer server) {
        State s = server.getState();
        for (String ip : hotspotIps(s)) {
            String host = ip + ":" + DEVICE_PORT;
            // The device's identity (the app's ConectDeviceBean)
            server.route(host + "/mivato/deviceInfo", req -> {
                State.Device d = hotspot(s, req);
                if (d == null) {
                    return notHere();
                }
                JsonObject o = new JsonObject();
                synchronized (s) {
                    o.addProperty("machineCode", d.machineCode);
                    o.addProperty("nikeName", s.userByAccount(d.machineCode).userName);
                }
                o.addProperty("icon", d.machineCode + ".png");
                return json(o);
            });
            // The probe the app makes before handing over the home Wi-Fi
            server.route(host + "/mivato/connect", req -> {
                State.Device d = hotspot(s, req);
                if (d == null) {
                    return notHere();
                }
                JsonObject o = new JsonObject();
                o.addProperty("result", "success");
                o.addProperty("machineCode", d.machineCode);
                return json(o);
            });
            // The home Wi-Fi: the device answers at once, then joins it (and binds to the giver) a little later
            server.route(host + "/mivato/setWifi", req -> {
                State.Device d = hotspot(s, req);
                if (d == null) {
                    return notHere();
                }
                String ssid = req.need("ssid"), pwd = req.param("pwd") == null ? "" : req.param("pwd");
                String giver = req.need("sysAccount");
                s.receiveWifi(d.machineCode, ssid, pwd, giver);
                CompletableFuture.runAsync(() -> System.out.println("[standin] " + d.machineCode + " joins " + ssid + ": "
                        + s.finishJoining(d.machineCode)), CompletableFuture.delayedExecutor(d.joinDelayMs, TimeUnit.MILLISECONDS));
                JsonObject o = new JsonObject();
                o.addProperty("result", "success");
                return json(o);
            });
        }
        synchronized (s) {
            for (State.Device d : s.devices()) {
                if (d.hotspotIp != null) {
                    server.route(d.hotspotIp + ":" + DEVICE_PORT + "/mivato/icon/" + d.machineCode + ".png", req -> s.hotspotAt(d.hotspotIp) == null ? notHere()
                            : new Raw(200, "image/png", icon(d.machineCode.hashCode())));
                }
            }
        }
        DeviceRoutes devices = server.getDevices();
        devices.on("/machine/v2/getDeviceBindStatus", req -> {
            req.requireUser();
            State.Device d = s.device(req.need("machineCode"));
            if (d == null) {
                throw new Fail(NO_DEVICE, "no device " + req.param("machineCode"));
            }
            synchronized (s) {
                String owner = s.userByAccount(d.machineCode).owner;
                if (owner == null) {
                    throw new Fail(NOT_BOUND, "the device is not bound");
                }
                JsonObject o = new JsonObject();
                o.addProperty("sysAccount", owner);
                o.addProperty("userKey", s.userByAccount(owner).userCode);
                return o;
            }
        });
        // Activation: binds the device the code names to the caller
        devices.on("/machine/v2/relateMachineAndUser", req -> {
            State.User me = req.requireUser();
            State.Device d = s.device(req.need("machineCode"));
            if (d == null) {
                throw new Fail(NO_DEVICE, "no device " + req.param("machineCode"));
            }
            synchronized (s) {
                State.User du = s.userByAccount(d.machineCode);
                if (du.owner != null && !du.owner.equals(me.systemAccount)) {
                    throw new Fail(BOUND_TO_OTHER, "the device is bound to another account");
                }
                if (du.owner == null) {
                    s.bindDevice(d.machineCode, me.systemAccount);
                }
                return du.userName;
            }
        });
        devices.command("/mivato/test", (d, p, u) -> DeviceRoutes.done());
    }

    private static Set<String> hotspotIps(State s) {
        Set<String> ips = new HashSet<>();
        synchronized (s) {
            for (State.Device d : s.devices()) {
                if (d.hotspotIp != null) {
                    ips.add(d.hotspotIp);
                }
            }
        }
        return ips;
    }

    /** The device whose hotspot is up at the request's address, or null. */
    private static State.Device hotspot(State s, Req req) {
        return s.hotspotAt(req.host.substring(0, req.host.lastIndexOf(':')));
    }

    private static Raw notHere() {
        return new Raw(404, "text/plain", new byte[0]);
    }

    private static Raw json(JsonObject o) {
        return new Raw(200, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A device icon: one solid square. */
    private static byte[] icon(int rgb) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, new Color(rgb).darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
