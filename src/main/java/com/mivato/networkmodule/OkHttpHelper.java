package com.mivato.networkmodule;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.Download;
import com.mivato.networkmodule.annotation.FileTarget;
import com.mivato.networkmodule.annotation.FixedParam;
import com.mivato.networkmodule.annotation.FixedParams;
import com.mivato.networkmodule.annotation.Get;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.LogLevel;
import com.mivato.networkmodule.annotation.Multipart;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.annotation.Url;
import com.mivato.networkmodule.call.OkHttpCall;
import com.mivato.networkmodule.call.ResponseTransformer;
import com.mivato.networkmodule.interceptor.LogInterceptor;
import com.mivato.networkmodule.util.RequestFactory;
import com.mivato.networkmodule.util.ServerAddress;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 按接口上的注解生成请求：getCaller 返回接口的动态代理，每个方法调用得到一个 AbsCall。
 * 所有地址都经过 ServerAddress.url，响应体按返回类型 AbsCall<...> 的泛型参数用 Gson 解析
 */
public enum OkHttpHelper {
    SINGLETON;

    private final Gson mGson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
    private volatile OkHttpClient mClient = newClient();

    /**
     * 用这些应用拦截器重建共用的 OkHttpClient；不调用时使用不带拦截器的客户端
     */
    public void init(Interceptor... interceptors) {
        mClient = newClient(interceptors);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCaller(Class<T> api) {
        Api base = api.getAnnotation(Api.class);
        String baseUrl = base == null ? "" : base.value();
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return api.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    default:
                        return method.invoke(this, args);
                }
            }
            return newCall(baseUrl, method, args == null ? new Object[0] : args);
        });
    }

    private OkHttpCall<Object> newCall(String baseUrl, Method method, Object[] args) {
        Post post = method.getAnnotation(Post.class);
        Get get = method.getAnnotation(Get.class);
        String url = baseUrl + (post != null ? post.value() : get != null ? get.value() : "");
        // 先放固定参数，同名的 @Param 随后覆盖它
        Map<String, Object> params = new LinkedHashMap<>();
        FixedParams fixedParams = method.getAnnotation(FixedParams.class);
        for (FixedParam fixed : fixedParams == null ? new FixedParam[0] : fixedParams.value()) {
            params.put(fixed.paramName(), fixed.paramValue());
        }
        FixedParam fixed = method.getAnnotation(FixedParam.class);
        if (fixed != null) {
            params.put(fixed.paramName(), fixed.paramValue());
        }
        File target = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    url = (String) args[i];
                } else if (annotation instanceof FileTarget) {
                    target = (File) args[i];
                } else if (annotation instanceof Param) {
                    params.put(((Param) annotation).value(), args[i]);
                }
            }
        }
        url = ServerAddress.url(url);

        Request request;
        if (get != null) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    query.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            request = new Request.Builder().url(query.build()).get().build();
        } else if (method.isAnnotationPresent(Multipart.class)) {
            request = RequestFactory.newPostFileRequest(url, null, params, null);
        } else if (method.isAnnotationPresent(Json.class)) {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mGson.toJson(params)))
                    .build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            request = new Request.Builder().url(url).post(form.build()).build();
        }

        LogLevel logLevel = method.getAnnotation(LogLevel.class);
        OkHttpClient client = mClient.newBuilder()
                .addInterceptor(new LogInterceptor(logLevel == null ? LogInterceptor.Level.BODY : logLevel.value(),
                        message -> Log.d("OkHttpHelper", message)))
                .build();
        return new OkHttpCall<>(client.newCall(request), parser(method, target));
    }

    private ResponseTransformer<Response, Object> parser(Method method, File target) {
        if (method.isAnnotationPresent(Download.class)) {
            // 响应体直接写入目标文件，结果就是这个文件
            return response -> {
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                    sink.writeAll(response.body().source());
                }
                return target;
            };
        }
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        return response -> mGson.fromJson(response.body().charStream(), type);
    }

    private static OkHttpClient newClient(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
