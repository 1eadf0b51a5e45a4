/*
 * Tests the file-info and network task handlers of the JS API through core.invokeHandler, checking
 * the JSON each call returns at once and the callbacks or state-change events that follow. Network
 * tests start a local HttpServer with one handler. That handler echoes the request, serves fixed
 * bytes for paths under /file, and answers 404 for /missing. @After stops the server. Each task
 * handler returns its task id at once, and the test passes that id to awaitEvent to pick out the
 * task's own events.
 */
package com.pelnefen.app.engine.jsapi;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * getFileInfo, createRequestTask, createUploadTask and createDownloadTask called from the service,
 * against a server of the test's own on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestBase.RecordingWebViewShadow.class)
public class TransferApisTest extends ApiTestBase {
    /**
     * Set by startServer and set back to null when a test stops the server itself, so stopServer
     * skips a server that is already stopped.
     */
    private HttpServer server;

    private String startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the returned URL reads the actual port
        // back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before the reply on every path, so request and upload
            // payloads can be echoed.
            byte[] in = exchange.getRequestBody().readAllBytes();
            String body;
            if (exchange.getRequestURI().getPath().startsWith("/file")) {
                body = "downloaded bytes";
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
            } else {
                // The echo is the method, the X-A header and the body, joined by spaces. Without
                // an X-A header getFirst gives null, which is printed as the text null, as the
                // upload test expects.
                body = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-A") + " "
                        + new String(in, StandardCharsets.UTF_8);
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a response length of 0 means chunked transfer, so /file-chunked is
            // sent without a Content-Length while other paths declare their exact byte count.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200,
                    exchange.getRequestURI().getPath().equals("/file-chunked") ? 0 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void getFileInfoGivesSizeAndDigest_missingFileFails() throws Exception {
        File file = new File(appDir, "tmp/a.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // All three calls are made before any callback is awaited, and the callback ids 1, 2 and 3
        // keep their answers apart.
        core.invokeHandler("getFileInfo", "{\"filePath\":\"wxfile://tmp/a.txt\",\"digestAlgorithm\":\"SHA1\"}", 1);
        core.invokeHandler("getFileInfo", "{\"filePath\":\"wxfile://tmp/a.txt\"}", 2);
        core.invokeHandler("getFileInfo", "{\"filePath\":\"wxfile://tmp/none.txt\"}", 3);
        JSONObject sha1 = callbackJson(awaitCallback(1));
        assertEquals(5, sha1.getInt("size"));
        // The digest is requested as SHA1 over the five bytes of hello. The call without
        // digestAlgorithm is expected to give a different, 32-hex-digit digest.
        assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", sha1.getString("digest"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", callbackJson(awaitCallback(2)).getString("digest"));
        assertEquals("getFileInfo:fail:file doesn't exist", callbackJson(awaitCallback(3)).getString("errMsg"));
    }

    @Test
    public void requestTaskAnswersWithServerReply_unreachableHostFails() throws Exception {
        String url = startServer();
        String started = core.invokeHandler("createRequestTask",
                new JSONObject().put("url", url + "/echo").put("method", "POST").put("data", "ping")
                        .put("header", new JSONObject().put("X-A", "1").toString()).toString(), 0);
        int id = new JSONObject(started).getInt("requestTaskId");
        assertEquals("createRequestTask:ok", new JSONObject(started).getString("errMsg"));
        JSONObject state = awaitEvent("onRequestTaskStateChange", "requestTaskId", id, null);
        assertEquals("success", state.getString("state"));
        assertEquals("POST 1 ping", state.getString("data"));
        assertEquals(200, state.getInt("statusCode"));

        // Stopping the server sends the second request to a closed port. Nulling the field keeps
        // stopServer from stopping the server again.
        server.stop(0);
        server = null;
        int failed = new JSONObject(core.invokeHandler("createRequestTask", new JSONObject().put("url", url + "/echo").toString(), 0)).getInt("requestTaskId");
        JSONObject fail = awaitEvent("onRequestTaskStateChange", "requestTaskId", failed, null);
        assertEquals("fail", fail.getString("state"));
        // The reported errMsg is used as the assertion message, so a failure shows what the task
        // said.
        assertTrue(fail.getString("errMsg"), fail.getString("errMsg").contains("Connect"));
    }

    @Test
    public void uploadTaskSendsFileWithProgress() throws Exception {
        String url = startServer();
        File file = new File(appDir, "tmp/up.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        // The header object is empty, so the echoed X-A value will read null.
        String started = core.invokeHandler("createUploadTask", new JSONObject().put("url", url + "/up")
                .put("filePath", "wxfile://tmp/up.bin").put("name", "photo")
                .put("header", new JSONObject()).put("formData", new JSONObject().put("user", "u1")).toString(), 0);
        int id = new JSONObject(started).getInt("uploadTaskId");
        JSONObject progress = awaitEvent("onUploadTaskStateChange", "uploadTaskId", id, "progressUpdate");
        // 12 is the length of file-content, the whole file, so progress reaches 100 percent of it.
        assertEquals(100, progress.getInt("progress"));
        assertEquals(12, progress.getInt("totalBytesExpectedToSend"));
        JSONObject done = awaitEvent("onUploadTaskStateChange", "uploadTaskId", id, "success");
        String data = done.getString("data");
        // After the method and the null header, the echoed body starts with a multipart boundary
        // marker.
        assertTrue(data, data.startsWith("POST null --"));
        // The form field and the file are each sent as a named multipart part.
        assertTrue(data, data.contains("name=\"user\"\r\n\r\nu1\r\n"));
        assertTrue(data, data.contains("name=\"photo\"; filename=\"up.bin\""));
        assertTrue(data, data.contains("\r\n\r\nfile-content\r\n"));

        // a path in the package, no header nor form data
        int plain = new JSONObject(core.invokeHandler("createUploadTask", new JSONObject().put("url", url + "/up")
                .put("filePath", "tmp/up.bin").put("name", "photo").toString(), 0)).getInt("uploadTaskId");
        assertTrue(awaitEvent("onUploadTaskStateChange", "uploadTaskId", plain, "success").getString("data").contains("\r\n\r\nfile-content\r\n"));
    }

    @Test
    public void downloadTaskWritesTempFile_badUrlAndWriteErrorFail() throws Exception {
        String url = startServer();
        int id = new JSONObject(core.invokeHandler("createDownloadTask", new JSONObject().put("url", url + "/file.txt").toString(), 0)).getInt("downloadTaskId");
        JSONObject done = awaitEvent("onDownloadTaskStateChange", "downloadTaskId", id, "success");
        String temp = done.getString("tempFilePath");
        assertTrue(temp, temp.startsWith("wxfile://tmp/") && temp.endsWith(".plain"));
        assertEquals("downloaded bytes", new String(Files.readAllBytes(new File(appDir, temp.substring("wxfile://".length())).toPath()), StandardCharsets.UTF_8));

        // A URL with no scheme or host gives the generic Download Failed message.
        int bad = new JSONObject(core.invokeHandler("createDownloadTask", "{\"url\":\"nourl\"}", 0)).getInt("downloadTaskId");
        JSONObject fail = awaitEvent("onDownloadTaskStateChange", "downloadTaskId", bad, "fail");
        assertEquals("Download Failed", fail.getString("errMsg"));

        // no content length: progress 0 of an unknown (-1) total
        int chunked = new JSONObject(core.invokeHandler("createDownloadTask", new JSONObject().put("url", url + "/file-chunked").toString(), 0)).getInt("downloadTaskId");
        JSONObject progress = awaitEvent("onDownloadTaskStateChange", "downloadTaskId", chunked, "progressUpdate");
        assertEquals(0, progress.getInt("progress"));
        assertEquals(-1, progress.getInt("totalBytesExpectedToWrite"));

        // a file where the tmp folder should be: the write fails
        File tmp = new File(appDir, "tmp");
        // Deleting a directory only works when it is empty, so files left by the earlier downloads
        // are removed first.
        for (File f : tmp.listFiles()) {
            f.delete();
        }
        // A plain file named tmp blocks the creation of any temp file under it.
        assertTrue(tmp.delete() && tmp.createNewFile());
        int unwritable = new JSONObject(core.invokeHandler("createDownloadTask", new JSONObject().put("url", url + "/file.txt").toString(), 0)).getInt("downloadTaskId");
        assertEquals("Download Failed", awaitEvent("onDownloadTaskStateChange", "downloadTaskId", unwritable, "fail").getString("errMsg"));
    }
}
