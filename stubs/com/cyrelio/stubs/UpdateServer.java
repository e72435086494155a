package com.cyrelio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * STAND-IN for the update server, which can't be had here. Written from the app's own calls
 * (UpdateAppHelper, DownLoadHelper): an HTTP server on 127.0.0.1:8089 (the JDK's own) that serves
 * the files of one folder by path, such as plugin/KT4_2A_UPLOAD/UPLOAD_ALY with the version XML and
 * the package file that its APKURL names. An unknown path gets 404.
 */
public class UpdateServer {
    public static final int PORT = 8089;
    /** The folder the stand-in serves by default, relative to the project's root. */
    public static final File FILES = new File("stubs/update-files");

    private final HttpServer server;
    private final File root;

    public UpdateServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
    }

    public UpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
