package com.mivato.networkmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.http.CommonApi;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.FixedParam;
import com.mivato.networkmodule.annotation.FixedParams;
import com.mivato.networkmodule.annotation.Get;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.annotation.Url;
import com.mivato.networkmodule.call.AbsCall;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;
import com.mivato.networkmodule.util.NetworkStateHelper;
import com.mivato.networkmodule.util.ServerAddress;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the network module needs no App
public class OkHttpHelperTest {
    private static final byte[] FILE = "file-content".getBytes(StandardCharsets.UTF_8);

    @Api("https://api.example/base")
    interface TestApi {
        @FixedParams({@FixedParam(paramName = "platform", paramValue = "control"),
                @FixedParam(paramName = "pageSize", paramValue = "10")})
        @Json
        @Post("/json")
        AbsCall<MivatoResultBean<Echo>> json(@Param("pageSize") int pageSize, @Param("id") long id,
                                             @Param("bean") Map<String, Object> bean);

        @FixedParam(paramName = "tool", paramValue = "2")
        @Post("/form")
        AbsCall<MivatoResultBean<Echo>> form(@Param("a") String a, @Param("n") Integer n);

        @Get("/query")
        AbsCall<MivatoResultBean<Echo>> query(@Param("q") String q);

        @Json
        @Post
        AbsCall<MivatoResultBean<Echo>> at(@Url String url, @Param("x") String x);
    }

    static class Echo {
        String method, path, query, type, body;
    }

    static class Result<T> implements Callback<T> {
        volatile T data;
        volatile Exception error;
        volatile boolean onMain;

        @Override
        public void onSuccess(T data) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.data = data;
        }

        @Override
        public void onFailure(Exception e) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            error = e;
        }

        Result<T> await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 10000; data == null && error == null
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", exchange -> {
            mRequests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            int code = 200;
            if (path.startsWith("/files.example/")) {
                out = FILE;
            } else if (path.endsWith("/missing")) {
                code = 404;
                out = new byte[0];
            } else {
                if (path.endsWith("/slow")) {
                    sleep(1000);
                }
                Echo echo = new Echo();
                echo.method = exchange.getRequestMethod();
                echo.path = path;
                echo.query = exchange.getRequestURI().getRawQuery();
                echo.type = exchange.getRequestHeaders().getFirst("Content-Type");
                echo.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, Object> bean = new HashMap<>();
                bean.put("statusCode", 200);
                bean.put("success", 1);
                bean.put("resultValue", echo);
                out = new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        mServer.start();
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerAddress.PROPERTY);
        mServer.stop(0);
    }

    @Test
    public void annotationsBecomeRequests() throws Exception {
        TestApi api = OkHttpHelper.SINGLETON.getCaller(TestApi.class);

        Echo json = api.json(20, 7L, Collections.singletonMap("k", "v")).execute().getResultValue();
        assertEquals("POST /api.example/base/json", json.method + " " + json.path);
        assertTrue(json.type.startsWith("application/json"));
        JsonObject body = new Gson().fromJson(json.body, JsonObject.class);
        assertEquals("control", body.get("platform").getAsString());
        assertEquals(20, body.get("pageSize").getAsInt());          // @Param wins over @FixedParam
        assertTrue(body.get("id").getAsJsonPrimitive().isString()); // long sent as a JSON string
        assertEquals("v", body.getAsJsonObject("bean").get("k").getAsString());

        Echo form = api.form("x y", 3).execute().getResultValue();
        assertEquals("/api.example/base/form", form.path);
        assertTrue(form.type.startsWith("application/x-www-form-urlencoded"));
        assertEquals("tool=2&a=x%20y&n=3", form.body);

        Echo query = api.query("a b").execute().getResultValue();
        assertEquals("GET /api.example/base/query q=a%20b", query.method + " " + query.path + " " + query.query);

        Echo url = api.at("http://192.168.43.1:8080/ap/info", "1").execute().getResultValue();
        assertEquals("/192.168.43.1:8080/ap/info {\"x\":\"1\"}", url.path + " " + url.body);

        System.clearProperty(ServerAddress.PROPERTY);
        assertEquals("https://api.example/a?b=1", ServerAddress.url("https://api.example/a?b=1"));
    }

    @Test
    public void enqueueDeliversOnMainThreadAndTransforms() throws Exception {
        TestApi api = OkHttpHelper.SINGLETON.getCaller(TestApi.class);

        Result<String> ok = new Result<>();
        api.query("q").transform(MivatoResultBean::getResultValue).transform(echo -> echo.path).enqueue(ok);
        assertEquals("/api.example/base/query", ok.await().data);
        assertTrue(ok.onMain);

        Exception boom = new Exception("boom");
        Result<Object> failed = new Result<>();
        api.query("q").transform(r -> {
            throw boom;
        }).enqueue(failed);
        assertEquals(boom, failed.await().error);
        assertTrue(failed.onMain);
        try {
            api.query("q").transform(r -> {
                throw boom;
            }).execute();
            throw new AssertionError("execute must rethrow");
        } catch (Exception e) {
            assertEquals(boom, e);
        }

        Result<MivatoResultBean<Echo>> notFound = new Result<>();
        api.at("https://api.example/missing", "1").enqueue(notFound);
        assertTrue(notFound.await().error instanceof IOException);
        assertTrue(notFound.error.getMessage().contains("404"));

        Result<MivatoResultBean<Echo>> canceled = new Result<>();
        AbsCall<MivatoResultBean<Echo>> call = api.at("https://api.example/slow", "1");
        call.enqueue(canceled);
        call.cancel();
        assertEquals("Canceled", canceled.await().error.getMessage());
    }

    @Test
    public void noNetworkFailsWithoutSending() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        NetworkStateHelper.SINGLETON.init(context);
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Result<MivatoResultBean<Echo>> result = new Result<>();
            OkHttpHelper.SINGLETON.getCaller(TestApi.class).query("q").enqueue(result);
            assertTrue(result.await().error instanceof NetworkUnavailableException);
            assertTrue(result.onMain);
            assertEquals(0, mRequests.get());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(connected);
        }
    }

    @Test
    public void downloadWritesTheBodyToTheTargetFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/a.bin");
        Result<File> result = new Result<>();
        OkHttpHelper.SINGLETON.getCaller(CommonApi.class).download("https://files.example/f/a.bin", target).enqueue(result);
        assertEquals(target, result.await().data);
        assertNull(result.error);
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
