package com.fenvaro.lib.photos.download.remote;

import okhttp3.HttpUrl;

/**
 * The one setting for the shop's server: every config, strings and shop-file request goes
 * through {@link #resolve}, which swaps the scheme, host and port of the address written in the
 * code for {@link #baseUrl}. The default is this machine (system property "shop.server.base",
 * else http://127.0.0.1:8765); null keeps the addresses as written.
 */
public final class ServerConfig {
    public static volatile String baseUrl = System.getProperty("shop.server.base", "http://127.0.0.1:8765");

    private ServerConfig() {
    }

    public static String resolve(String url) {
        String base = baseUrl;
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        HttpUrl server = base == null ? null : HttpUrl.parse(base);
        if (target == null || server == null) {
            return url;
        }
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }
}
