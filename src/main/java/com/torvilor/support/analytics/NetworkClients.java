package com.torvilor.support.analytics;

import java.util.concurrent.TimeUnit;

import com.google.a.f;

import okhttp3.w;

/**
 * Both members are built on the first request, and the same instance is returned afterwards.
 */
public class NetworkClients {
    static w httpClient;
    static f gson;

    static w getHttpClient() {
        if (httpClient == null) {
             httpClient = new w.a_2()
                    .c(3, TimeUnit.MINUTES)
                    .b(3, TimeUnit.MINUTES)
                    .a(30, TimeUnit.SECONDS)
                    .a();
        }
        return httpClient;
    }

    static f getGson() {
        if (gson == null) {
            gson = new f();
        }
        return gson;
    }
}
