package com.renn.rennsdk;

import android.os.Handler;
import android.os.Looper;

import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the Renren SDK's API service: posts a feed with the client's token to the
 * stand-in server (http://api.renren.com/v2/feed/put) on a worker thread and tells the callback,
 * on the main thread, whether the server took it ("error_code" and "error" when not).
 */
public class RennService {
    public final RennClient client;

    RennService(RennClient client) {
        this.client = client;
    }

    public void sendAsynRequest(PutFeedParam param, final RennExecutor.CallBack callBack) throws RennException {
        if (client.accessToken == null) {
            throw new RennException("not logged in");
        }
        final StringBuilder form = new StringBuilder("access_token=" + client.accessToken);
        for (Map.Entry<String, String> e : param.params.entrySet()) {
            if (e.getValue() != null) {
                form.append('&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject answer;
            try {
                answer = post("http://api.renren.com/v2/feed/put", form.toString());
            } catch (Exception e) {
                answer = new JSONObject(Map.of("error_code", "network", "error", String.valueOf(e)));
            }
            final JSONObject result = answer;
            main.post(() -> {
                if (result.has("error")) {
                    callBack.onFailed(result.optString("error_code"), result.optString("error"));
                } else {
                    callBack.onSuccess();
                }
            });
        }).start();
    }

    /** POSTs the form and reads the JSON answer. */
    static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
