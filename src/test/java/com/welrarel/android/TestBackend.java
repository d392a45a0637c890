package com.welrarel.android;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import backend.BackendServer;

/** Starts the backend stand-in once per JVM over stubs/backend/data and points the settings at it. */
public class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer(new File("stubs/backend/data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("welrarel.api.url", server.url());
            System.setProperty("welrarel.news.url", server.url() + "files/news.xml");
        }
        return server;
    }
}
