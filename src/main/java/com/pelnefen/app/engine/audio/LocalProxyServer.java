/*
 * Runs a thread that accepts connections on a loopback socket, reads each request and takes the
 * target URL from the request path. It then starts a streaming HttpDownloadTask carrying the
 * client's headers. When the download succeeds, the callback writes a 206 header to the client,
 * copies the response body after it and closes the socket. getProxyUrl builds the address a client
 * should request, and shutdown ends the accept loop. If binding fails in the constructor,
 * serverSocket stays null and run returns at once.
 */
package com.pelnefen.app.engine.audio;

import android.text.TextUtils;

import com.pelnefen.app.engine.network.http.HttpRequest;
import com.pelnefen.app.engine.network.http.HttpResponse;
import com.pelnefen.app.engine.network.download.HttpDownloadTask;
import com.pelnefen.app.engine.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class LocalProxyServer extends Thread {
	public static final String TAG = "";

	private ServerSocket serverSocket;

	private int port;

	/**
	 * Volatile so that the accept loop sees the write made by shutdown from another thread.
	 */
	private volatile boolean running = false;

	public LocalProxyServer() {
		try {
			serverSocket = new ServerSocket(port, 1,
					InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));

			port = serverSocket.getLocalPort();
			AppLogger.e(TAG, "port " + port + " obtained");
		} catch (Throwable e) {
			AppLogger.exception("Error initializing server", e);
		}
	}

	// 启动
	@Override
	public void run() {
		// Each connection's headers are read on this thread before the next accept. shutdown
		// closes the socket, which makes a blocked accept throw, and the loop then exits because
		// running is false.
		running = true;
		AppLogger.e(TAG, "LocalProxy start,thread has run");
		while (running && serverSocket != null) {
			try {
				AppLogger.e(TAG, "looping");
				long startTime = System.currentTimeMillis();
				final Socket socket = serverSocket.accept();
				AppLogger.e(TAG, "looping not skip,cost" + (startTime - System.currentTimeMillis()));
				if (socket == null) {
					AppLogger.e(TAG, "looping skip,cost" + (startTime - System.currentTimeMillis()));
					continue;
				}
				AppLogger.e(TAG, "client connected" + serverSocket);
				AppLogger.e(TAG, "proxy time cost0:" + (startTime - System.currentTimeMillis()));
				String headers[] = HttpHeaders.readRequestHeaders(socket);
				// 获取URL地址。请求的url和它的参数。
				final String url = parseUrl(headers);

				if (!TextUtils.isEmpty(url)) {
					AppLogger.e(TAG, "client connected,url=" + url);
					AppLogger.e(TAG, "proxy time cost1:" + (startTime - System.currentTimeMillis()));
					// The callback captures socket, so the reply goes to the client that made this
					// request.
					HttpDownloadTask task = new HttpDownloadTask(url,
							new HttpDownloadTask.TaskCallback() {
						@Override
						public void onTaskSuccess(HttpRequest request,
												  HttpResponse response) {
							try {
								AppLogger.e("AudioLocalProxy",
										"onTaskSuccess=" + request + "response="
												+ response.getStatus()
												+ "mttResponse location"
												+ response.getLocation());

									// The start comes from the request's Range header, either the
									// client's or the added "bytes=0-". The reply always claims
									// the range from there to the last byte, contentLength - 1.
									int rangeStart = parseRangeStart(request);

									int contentLength = parseResponseLength(response);

								String headers = HttpHeaders
										.buildPartialResponse(rangeStart,
												contentLength - 1,
												contentLength);
								byte[] headerBytes = headers.getBytes();
								OutputStream outputToClient = socket
										.getOutputStream();
								outputToClient.write(headerBytes, 0,
										headerBytes.length);

								// The body is copied in 10 KB blocks until read returns 0 or less,
								// then the client socket is flushed and closed.
								InputStream inputStream = response.getInputStream();
								byte[] buffer = new byte[1024 * 10]; // 10k inbyte
								int readbytes;
								while ((readbytes = inputStream.read(buffer)) > 0) {
									AppLogger.e("AudioLocalProxy", "readbytes="
											+ readbytes);
									outputToClient.write(buffer, 0, readbytes);
								}
								try {
									AppLogger.e("AudioLocalProxy",
											"client has been closed");
									outputToClient.flush();
									outputToClient.close();
									socket.close();
								} catch (IOException e) {
									e.printStackTrace();

								}
							} catch (Exception e) {
								// Any failure while answering closes the client socket, so the
								// player sees the connection end.
								AppLogger.error("lakeweapp", e.getMessage(), e);
								try {
									AppLogger.e("AudioLocalProxy",
											"client has been closed");
									socket.close();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
						}

						@Override
						public void onTaskFailed(HttpRequest request, int status) {
							AppLogger.e(TAG, "onTaskFailed,mttRequestBase="
									+ request + "" + status);
						}
					});
					AppLogger.e(TAG, "proxy time cost2:" + (startTime - System.currentTimeMillis()));

					// Starts at 1 to skip the request line, and each header is split at its first
					// colon. Host is not forwarded because it names the proxy, not the source
					// server. A line without a colon makes substring throw, and the outer catch
					// drops this connection without starting a download.
					for (int i = 1; i < headers.length; i++) {
						int tempIndex = headers[i].indexOf(":");
						String key = headers[i].substring(0, tempIndex).trim();
						String value = headers[i].substring(tempIndex + 1)
								.trim();
						if (!key.equals("Host")) {
							task.addHeader(key, value);
						}
					}
					AppLogger.e(TAG, "proxy time cost3:" + (startTime - System.currentTimeMillis()));

					task.setStreaming(true);
					AppLogger.e(TAG, "task0,getHeader is" + task.getRequest().getHeaders());
					// Makes every upstream request a range request, so the reply's range fields
					// can come from the response's Content-Range.
					if (task.getRequest().getHeader("Range") == null) {
						task.addHeader("Range", "bytes=0-");
					}
					AppLogger.e(TAG, "task,getHeader is" + task.getRequest().getHeaders());
					AppLogger.e(TAG, "proxy time cost4:" + (startTime - System.currentTimeMillis()));
					// 执行下载请求
					task.execute();
					AppLogger.e(TAG, "proxy time cost:" + (startTime - System.currentTimeMillis()));
				}
			} catch (Throwable e) {
				AppLogger.error(TAG, "SocketTimeoutException", e);
			}
		}
	}
	/** The URL the proxy answers a source URL under. */
	public String getProxyUrl(String url) {
		return "http://127.0.0.1:" + port + "/" + url;
	}

	public void shutdown() {
		// Clearing running before closing the socket lets the loop stop once accept throws.
		running = false;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The length is the range end plus one, so "bytes 500-9999/10000" gives 9999 + 1 = 10000.
	 * Without Content-Range, Content-Length is used, and any parse failure gives 0.
	 */
	private int parseResponseLength(HttpResponse response) {
		int contentLength;
		try {
			String perRange = response.getHeader("Content-Range");
			// "Content-Range":"bytes 0-22212308/22212309"
			if (perRange != null) {
				contentLength = Integer.valueOf(perRange.substring(
						perRange.indexOf("-") + 1, perRange.indexOf("/"))) + 1;
			} else {
				contentLength = Integer.valueOf(response
						.getHeader("Content-Length"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			contentLength = 0;
		}
		return contentLength;
	}

	/**
	 * Takes the digits between "bytes=" and the first '-', so "bytes=1000-" yields 1000; no header
	 * means 0.
	 */
	private int parseRangeStart(HttpRequest request) {
		int rangeStart;
		String range = request.getHeader("Range");
		// "Range" -> "bytes=0-" ;
		if (TextUtils.isEmpty(range)) {
			rangeStart = 0;
		} else {
			rangeStart = Integer.valueOf(range.substring(range.indexOf("bytes=")
					+ 6, range.indexOf("-")));
		}
		return rangeStart;
	}

	private String parseUrl(String[] headers) {
		String url = null;
		try {
			StringTokenizer t = new StringTokenizer(headers[0]);
			t.nextToken();
			url = t.nextToken();
			AppLogger.e(" URL-> ", url);
			url = url.substring(1);
		} catch (Exception e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}

}
