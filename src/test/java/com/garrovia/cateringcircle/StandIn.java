package com.garrovia.cateringcircle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Starts the stand-in server in stubs/ once and points the app's settings at it; call start()
 * before the app's code reads Constants.
 */
public final class StandIn {

    /** The running stand-in; a test may put a context of its own on it for one method. */
    public static HttpServer server;

    static {
        try {
            server = StandInServer.start(0, Paths.get("stubs/data.tsv"));
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("cateringcircle.service", base + "/services/Service.asmx/");
            System.setProperty("cateringcircle.youtube", base + "/youtube/v3/");
            System.setProperty("cateringcircle.thumbnails", base + "/vi/");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void start() {
    }

    /**
     * Has the service's method answer with the body, noting each request's query and body, until
     * the returned handle is closed.
     */
    public static AutoCloseable answer(String method, String body, List<String> requests) {
        String path = "/services/Service.asmx/" + method;
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().getRawQuery());
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return () -> server.removeContext(path);
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
