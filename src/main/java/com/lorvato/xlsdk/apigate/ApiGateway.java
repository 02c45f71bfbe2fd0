/*
 * Builds and sends HTTP requests through one shared OkHttpClient. The URL goes through
 * HttpUtils.resolve and gets its query parameters, then the stage header and the caller's headers
 * are set. A body, if given, turns the request into a JSON POST. The result goes to an okhttp
 * Callback, on an okhttp thread for ASYNC or on the calling thread for SYNC.
 */
package com.lorvato.xlsdk.apigate;

import com.gy.utils.http.HttpUtils;
import com.lorvato.xlsdk.Entity.Config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * API 网关客户端：按 scheme/host/path/query 发请求（地址经 HttpUtils.resolve），带环境头 X-Ca-Stage
 */
public class ApiGateway {
    private static ApiGateway instance;
    /**
     * One client serves every call, so its connection pool is shared; it allows 10 s to connect
     * and 15 s per read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static synchronized ApiGateway getInstance() {
        if (instance == null) {
            instance = new ApiGateway();
        }
        return instance;
    }

    /**
     * body 为 null 时 GET，否则以 JSON POST
     */
    public void request(String scheme, String host, String path, Map<String, String> headers,
                        Map<String, String> query, String body, Callback callback, CallMethod method) {
        // The parts are joined with no separator, so the scheme must end with "://" and the path
        // must begin with "/".
        HttpUrl parsed = HttpUrl.parse(HttpUtils.resolve(scheme + host + path));
        if (parsed == null) {
            // An unparsable URL fails at once on the calling thread, with a null Call, even for
            // ASYNC.
            callback.onFailure(null, new IOException("bad url " + scheme + host + path));
            return;
        }
        HttpUrl.Builder url = parsed.newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build())
                .header(ApiConstants.X_CA_STAGE, Config.getAliAPIStage());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any earlier value, so a caller's own X-Ca-Stage overrides the
                // configured stage.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (body != null) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=" + ApiConstants.CHARSET), body));
        }
        Call call = client.newCall(builder.build());
        if (method == CallMethod.ASYNC) {
            call.enqueue(callback);
            return;
        }
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return;
        }
        try {
            // An IOException thrown by onResponse is passed to onFailure, so one request can reach
            // both methods.
            callback.onResponse(call, response);
        } catch (IOException e) {
            callback.onFailure(call, e);
        } finally {
            // The response is closed after the callback returns, so its body must be read inside
            // onResponse.
            response.close();
        }
    }
}
