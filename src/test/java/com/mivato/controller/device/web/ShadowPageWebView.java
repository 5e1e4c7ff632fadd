package com.mivato.controller.device.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser part Robolectric's WebView lacks: a loaded page (http from the stand-in, or
 * file:///android_asset/ from the app's assets) has its inline scripts run in Rhino, with the
 * JavaScript interfaces the app added as globals; evaluateJavascript runs in that page; the page's
 * title and "finished" go to the app's clients as a WebView would report them.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("(?s)<script>(.*?)</script>");
    private static final Pattern TITLE = Pattern.compile("(?s)<title>(.*?)</title>");
    @RealObject
    private WebView mReal;
    private Scriptable mScope;
    private String mTitle;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        String html = fetch(url);
        Matcher title = TITLE.matcher(html);
        mTitle = title.find() ? title.group(1) : url;
        mScope = null;
        Context cx = enter();
        try {
            mScope = cx.initStandardObjects();
            ScriptableObject.putProperty(mScope, "window", mScope);
            ScriptableObject.putProperty(mScope, "_dsbridge", Context.javaToJS(getJavascriptInterface("_dsbridge"), mScope));
            for (Matcher m = SCRIPT.matcher(html); m.find(); ) {
                cx.evaluateString(mScope, m.group(1), url, 1, null);
            }
        } finally {
            Context.exit();
        }
        if (getWebChromeClient() != null) {
            getWebChromeClient().onReceivedTitle(mReal, mTitle);
        }
        if (getWebViewClient() != null) {
            getWebViewClient().onPageFinished(mReal, url);
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Object value = eval(script);
        if (callback != null) {
            callback.onReceiveValue(String.valueOf(value));
        }
    }

    @Implementation
    @Override
    protected String getTitle() {
        return mTitle;
    }

    /** Runs script in the page (as the page's own code would); a String result comes back as such. */
    public Object eval(String script) {
        if (mScope == null) {
            return null;
        }
        Context cx = enter();
        try {
            Object value = cx.evaluateString(mScope, script, "eval", 1, null);
            if (value instanceof Undefined) {
                return null;
            }
            return value instanceof CharSequence ? value.toString() : Context.jsToJava(value, Object.class);
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }

    private String fetch(String url) {
        String asset = "file:///android_asset/";
        try {
            if (url.startsWith(asset)) {
                try (InputStream in = mReal.getContext().getAssets().open(url.substring(asset.length()))) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "<title>Webpage not available</title>";
        }
    }
}
