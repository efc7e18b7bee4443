package com.zc.shortvideo.helper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/**
 * Test helper: starts the backend stand-in (stubs/server) in this JVM once, and makes the
 * test-only calls on it. The placeholder hosts reach it through the hosts file given to the JVM
 * (-Djdk.net.hosts.file, surefire argLine).
 */
public final class Backend {

    private static final String TEST_URL = "https://api.service.example:808/__test/";

    private Backend() {
    }

    public static synchronized void start() {
        try {
            BackendServer.start();
        } catch (BindException e) {
            // already listening: started by an earlier test's class loader or by the start command
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code send-sms issued for this phone (no SMS exists). */
    public static String smsCode(String phone) {
        return JSON.parseObject(get("sms?phone=" + phone)).getString("captcha");
    }

    /** Marks an order paid, as only a test may. */
    public static void pay(String orderId) {
        get("pay?order=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8));
    }

    private static String get(String path) {
        try (InputStream in = new URL(TEST_URL + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
