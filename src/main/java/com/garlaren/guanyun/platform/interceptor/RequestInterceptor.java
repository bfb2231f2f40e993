/*
 * Rewrites outgoing OkHttp requests so that each request whose method takes a body is sent as
 * JSON. Form fields are sorted by name together with an api_secret entry, copied into a JSON
 * object, and signed with an MD5 of their values joined in that order. A JsonRequestBody passes
 * its prepared JSON through unchanged. URLs containing an excluded fragment skip the rewrite.
 */
package com.garlaren.guanyun.platform.interceptor;

import com.google.gson.JsonObject;
import com.garlaren.guanyun.platform.converter.JsonRequestBody;
import com.garlaren.guanyun.utils.MD5;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public class RequestInterceptor implements Interceptor {
    private static String TAG = RequestInterceptor.class.getSimpleName();

    private static String[] excludeUrls = new String[]{
            "upload",
    };

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request(); // 原始 request
        Request.Builder requestBuilder = request.newBuilder();
        String url = request.url().toString();

        // Matching is a substring test on the whole URL, so any address containing "upload"
        // anywhere keeps its original body, such as a multipart upload.
        for (String excludeUrl : excludeUrls) {
            if (url.contains(excludeUrl)) {
                return chain.proceed(requestBuilder.build());
            }
        }

        String result = "";
        if (HttpMethod.requiresRequestBody(request.method())) {
            result = getDataJsonObject(request.body());
        }

        if (HttpMethod.requiresRequestBody(request.method())) {
            MediaType type = MediaType.parse("application/json; charset=utf-8");
            // Any other body type is replaced by JSON holding only api_secret and sign, so its
            // original content is not sent.
            RequestBody body = RequestBody.create(type, result);
            requestBuilder.method(request.method(), body);
        } else {
            // Methods that take no body, such as GET, are rebuilt with no body.
            requestBuilder.method(request.method(), null);
        }
        return chain.proceed(requestBuilder.build());
    }

    private String getDataJsonObject(RequestBody body) {
        // The TreeMap orders keys by name, and a repeated form name keeps its last value. For
        // example, fields b=2 and a=1 with secret s give the key order a, api_secret, b and the
        // signed string "1s2".
        TreeMap<String, String> stringTreeMap = new TreeMap<>();
        String api_secret = "YOUR_API_SECRET";
        String paramsMd5 = "";
        JsonObject jsonObject = new JsonObject();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                String name = formBody.name(i);
                String value = formBody.value(i);
                stringTreeMap.put(name, value);
            }
            // Added after the form fields, so a form field named api_secret is overwritten by this
            // value.
            stringTreeMap.put("api_secret", api_secret);
            // 按键名排序后拼接参数值计算签名
            for (String key : stringTreeMap.keySet()) {
                jsonObject.addProperty(key, stringTreeMap.get(key));
                paramsMd5 += stringTreeMap.get(key);
            }
            // sign is added after the loop, so it is not part of its own hash. getBytes() uses the
            // platform default charset.
            jsonObject.addProperty("sign", MD5.getMessageDigest(paramsMd5.getBytes()));
            return jsonObject.toString();
        } else if (body instanceof JsonRequestBody) {
            return ((JsonRequestBody) body).requestJson;
        } else {
            jsonObject.addProperty("api_secret", api_secret);
            // paramsMd5 is still empty at this point, so this sign covers no parameter values, not
            // even api_secret.
            jsonObject.addProperty("sign", MD5.getMessageDigest(paramsMd5.getBytes()));
            return jsonObject.toString();
        }
    }
}
