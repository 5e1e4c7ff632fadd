/* Stand-in for the Aliyun HA crash reporter SDK (not served by any registry): only the members this app calls. */
package com.alibaba.ha.adapter;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

/** Keeps the plugins; start() logs uncaught exceptions locally instead of reporting them. */
public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();
    private final Set<Plugin> mPlugins = EnumSet.noneOf(Plugin.class);

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
        mPlugins.add(plugin);
    }

    public void start(AliHaConfig config) {
        if (!mPlugins.contains(Plugin.crashreporter)) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("AliHa", "crash in " + config.appVersion + " on " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
