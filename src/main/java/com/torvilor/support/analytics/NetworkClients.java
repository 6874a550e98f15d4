/*
 * Holds one lazily created OkHttpClient and one Gson instance, shared across the package through
 * static getters. The client has three-minute read and write timeouts and a thirty-second connect
 * timeout. Its interceptor can redirect every request it sends.
 */
package com.torvilor.support.analytics;

import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class NetworkClients {
    static OkHttpClient httpClient;
    static Gson gson;

    static OkHttpClient getHttpClient() {
        if (httpClient == null) {
             httpClient = new OkHttpClient.Builder()
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    // Stand-in setting: with -Dsupport.server=http://host:port each request goes
                    // there, its original host becoming the first path segment. Unset: unchanged.
                    .addInterceptor(chain -> {
                        // The property is read on every request, so setting or clearing it at
                        // runtime takes effect without rebuilding the client.
                        String server = System.getProperty("support.server");
                        if (server == null || server.isEmpty()) return chain.proceed(chain.request());
                        HttpUrl url = chain.request().url(), target = HttpUrl.parse(server);
                        // Only scheme, host, port and path are replaced, so the query string,
                        // method, headers and body pass through unchanged.
                        return chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme(target.scheme()).host(target.host())
                                .port(target.port()).encodedPath("/" + url.host() + url.encodedPath()).build()).build());
                    })
                    .build();
        }
        return httpClient;
    }

    static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
