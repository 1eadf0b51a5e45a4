package com.pelnefen.app.extui.media.live.sdk.engine;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the streaming server a live pusher pushes to: an HTTP server on 127.0.0.1 that
 * keeps the bytes posted to each path as they arrive, and answers 200 when a stream ends.
 */
public class LiveIngestServer {
    private final HttpServer server;
    private final Map<String, ByteArrayOutputStream> streams = new HashMap<>();

    public LiveIngestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            synchronized (streams) {
                streams.put(path, stream);
            }
            byte[] buf = new byte[4096];
            try (InputStream in = exchange.getRequestBody()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (streams) {
                        stream.write(buf, 0, n);
                    }
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The bytes received on the path so far (empty before any).
     */
    public byte[] received(String path) {
        synchronized (streams) {
            ByteArrayOutputStream s = streams.get(path);
            return s == null ? new byte[0] : s.toByteArray();
        }
    }

    public void stop() {
        server.stop(0);
    }
}
