/*
 * Sends a JSON POST with Accept and Authorization headers through one OkHttp client held per
 * sender. A network failure goes to the listener as failure(-1, message), and any received answer
 * as success with its body text.
 */
package com.ixdaza.smartvillage.yzx.accountmanager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request to the video-call cloud's REST API and hands the answer's text to the listener.
 */
public class UcsHttpSender {
    private final OkHttpClient client = new OkHttpClient();

    public void net(String url, String authorization, Map<String, Object> body, final IUcsUserListener<String> listener) {
        // A null map sends an empty body, not "{}".
        String json = body == null ? "" : new Gson().toJson(body);
        Request request = new Request.Builder().url(url)
                .header("Accept", Constants.JSON)
                .header("Authorization", authorization)
                .post(RequestBody.create(MediaType.parse(Constants.JSON + ";charset=utf-8"), json))
                .build();
        // enqueue returns at once, and both callbacks run on an OkHttp background thread, so the
        // listener must switch threads before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.failure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is passed on whatever the HTTP status, so an error answer also arrives
                // through success.
                listener.success(response.body().string());
            }
        });
    }
}
