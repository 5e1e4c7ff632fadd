// Stand-in for DSBridge-Android (wendu.dsbridge), written from the app's calls only.
//
// Protocol between the page and this view:
// - JavaScript -> Java: the page calls  _dsbridge.call(method, JSON.stringify({data: arg}))  and gets back
//   the string  {"code":0,"data":<return value>}  ({"code":-1} when no such method). method is
//   "name" for the object added with namespace null or "", else "namespace.name". The Java method
//   must be public, annotated @JavascriptInterface and take one Object: the data value (a
//   JSONObject, JSONArray, String, Number or Boolean; JSONObject.NULL when absent). It runs on the
//   WebView's bridge thread.
// - Java -> JavaScript: callHandler(name, args[, onReturnValue]) calls the page's global function
//   window[name](...args) on the main thread; with an OnReturnValue, the page's return value comes
//   back through  _dsbridge.returnValue(id, JSON.stringify(value)).
// - http(s) pages load through the app's one setting (ServerAddress), like its HTTP calls.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivato.networkmodule.util.ServerAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DWebView extends WebView {
    public static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> mJavascriptObjects = new ConcurrentHashMap<>();
    private final Map<Integer, OnReturnValue> mReturnHandlers = new ConcurrentHashMap<>();
    private final AtomicInteger mCallId = new AtomicInteger();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * @param namespace null or "" for unqualified method names
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            mJavascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url != null && url.startsWith("http") ? ServerAddress.url(url) : url);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * May be called from any thread.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        StringBuilder script = new StringBuilder("(function(){var f=window[")
                .append(JSONObject.quote(method))
                .append("];var r=typeof f==='function'?f.apply(window,")
                .append(toJsonArray(args))
                .append("):null;");
        if (handler != null) {
            int id = mCallId.incrementAndGet();
            mReturnHandlers.put(id, handler);
            script.append(BRIDGE_NAME).append(".returnValue(").append(id)
                    .append(",JSON.stringify(r===undefined?null:r));");
        }
        script.append("})()");
        runOnMain(() -> evaluateJavascript(script.toString(), null));
    }

    private static String toJsonArray(Object[] args) {
        JSONArray array = new JSONArray();
        for (int i = 0; args != null && i < args.length; i++) {
            array.put(args[i] == null ? JSONObject.NULL : args[i]);
        }
        return array.toString();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * The object the page sees as window._dsbridge.
     */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argJson) {
            int dot = method.lastIndexOf('.');
            Object target = mJavascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
            String name = method.substring(dot + 1);
            JSONObject result = new JSONObject();
            try {
                Method javaMethod = target == null ? null : findMethod(target.getClass(), name);
                if (javaMethod == null) {
                    return result.put("code", -1).put("data", "method not found: " + method).toString();
                }
                Object data = argJson == null ? null : new JSONObject(argJson).opt("data");
                Object ret = javaMethod.invoke(target, data == null ? JSONObject.NULL : data);
                return result.put("code", 0).put("data", ret == null ? JSONObject.NULL : ret).toString();
            } catch (JSONException | IllegalAccessException e) {
                return "{\"code\":-1,\"data\":" + JSONObject.quote(String.valueOf(e)) + "}";
            } catch (InvocationTargetException e) {
                return "{\"code\":-1,\"data\":" + JSONObject.quote(String.valueOf(e.getCause())) + "}";
            }
        }

        @JavascriptInterface
        public void returnValue(int id, String valueJson) {
            OnReturnValue handler = mReturnHandlers.remove(id);
            if (handler == null) {
                return;
            }
            Object value;
            try {
                value = valueJson == null ? null : new JSONTokener(valueJson).nextValue();
            } catch (JSONException e) {
                value = valueJson;
            }
            final Object finalValue = value == JSONObject.NULL ? null : value;
            runOnMain(() -> handler.onValue(finalValue));
        }

        private Method findMethod(Class<?> cls, String name) {
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                        && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Object.class) {
                    return m;
                }
            }
            return null;
        }
    }
}
