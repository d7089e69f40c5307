/*
 * Checks FirmwareDownloader's version query and file download against a local HttpServer that
 * serves a settable version answer and a 5000-byte firmware body. Listener callbacks and the
 * server's request handler all append to one shared events list, and each test asserts on its
 * exact order. The assertions follow straight after each call, so they expect every listener
 * callback to have fired before the call returns.
 */
package com.vallelia.ble.dfu.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private String versionAnswer;
    /**
     * Synchronized because the server's handler threads add "query" entries while the listeners
     * add theirs.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final byte[] firmware = new byte[5000];

    @Before
    public void startServer() throws Exception {
        // (byte) i wraps every 256 bytes, so a dropped, duplicated or shifted chunk shows up in
        // the byte-by-byte comparison.
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back for base once the server is
        // started.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/firmware/version", exchange -> {
            events.add("query " + exchange.getRequestURI().getQuery());
            // versionAnswer is read per request, so a test can change the reply between calls.
            reply(exchange, 200, versionAnswer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/fw.zip", exchange -> reply(exchange, 200, firmware));
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // A static setting, so every checkNewVersion call in this class queries the local server.
        FirmwareVersionChecker.setServerUrl(base + "/firmware/version");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        // The content length is body.length, so the client sees a complete, sized body.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final FirmwareListener.ICheckNewVersionListener checkListener = new FirmwareListener.ICheckNewVersionListener() {
        @Override
        public void onNewVersion(CheckNewVersionResponse response) {
            events.add("new " + response.version + " " + response.fileUrl);
        }

        @Override
        public void onNoNewVersion(CheckNewVersionResponse response) {
            events.add("none " + response.version);
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }
    };

    @Test
    public void checkNewVersionAnswersWhetherTheServersFirmwareIsNewer() {
        versionAnswer = "{\"version\":12,\"fileUrl\":\"http://x/fw.zip\",\"description\":\"fixes\"}";
        FirmwareDownloader.checkNewVersion(new CheckNewVersionPara(7, 11), checkListener);
        FirmwareDownloader.checkNewVersion(new CheckNewVersionPara(7, 12), checkListener);
        versionAnswer = "<html>not json</html>";
        FirmwareDownloader.checkNewVersion(new CheckNewVersionPara(7, 12), checkListener);
        // Version 12 against 11 is newer, 12 against 12 is not, and a non-JSON body ends in
        // onFailed; each query line comes before its answer.
        assertEquals(List.of("query deviceId=7&version=11", "new 12 http://x/fw.zip",
                "query deviceId=7&version=12", "none 12",
                "query deviceId=7&version=12", "failed"), events);
    }

    private final FirmwareListener.IDownloadListener downloadListener = new FirmwareListener.IDownloadListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int progress) {
            events.add(String.valueOf(progress));
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }
    };

    @Test
    public void downloadFileWritesTheFileAndReportsProgressUpTo100() throws Exception {
        File dir = new File(folder.getRoot(), "dfu");
        FirmwareDownloader.downloadFile(base + "/files/fw.zip", dir.getPath(), "fw.zip", downloadListener);
        assertArrayEquals(firmware, Files.readAllBytes(new File(dir, "fw.zip").toPath()));
        assertEquals("start", events.get(0));
        // Only the final progress value is pinned (100, just before success); the values in
        // between can vary with chunking.
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));

        events.clear();
        // No context matches this path, so HttpServer answers 404 and the downloader must report
        // only start then failed.
        FirmwareDownloader.downloadFile(base + "/files/missing.zip", dir.getPath(), "missing.zip", downloadListener);
        assertEquals(List.of("start", "failed"), events);
    }
}
