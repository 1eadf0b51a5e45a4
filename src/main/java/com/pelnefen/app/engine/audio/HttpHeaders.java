/*
 * Helpers for the local proxy: one reads a client's raw HTTP request from a socket and splits it
 * into lines, and the other builds the header block of a 206 Partial Content reply.
 */
package com.pelnefen.app.engine.audio;

import android.text.TextUtils;

import com.pelnefen.app.engine.utils.AppLogger;

import java.io.InputStream;
import java.net.Socket;

public class HttpHeaders {
	public static final String TAG = "";

	// 读取请求头，直到读到GET请求和空行
	public static String[] readRequestHeaders(Socket socket) {

		// Reads chunks of up to 1024 bytes until the text holds "GET" and a blank line, the stream
		// ends, or a read throws. The result is split on CRLF, so element 0 is the request line,
		// and a request with nothing read yields one empty string.
		String headerContent = "";

		byte[] partialBody = new byte[1024];
		while (true) {
			try {
				// As we are proxying one socket, its input stream is the data
				// we are feeding to client
				InputStream proxySocketInput = socket.getInputStream();
				int readBytes = proxySocketInput.read(partialBody);
				if (readBytes == -1) {
					break;
				}
				byte[] trimmedPartialBody = new byte[readBytes];
				System.arraycopy(partialBody, 0, trimmedPartialBody, 0,
						readBytes);
				String ptPartialBody = new String(trimmedPartialBody);
				AppLogger.e(TAG, " Header-> " + ptPartialBody);
				headerContent += ptPartialBody;

				if (headerContent.contains("GET") && headerContent.contains("\r\n\r\n")) {
					break;
				}
			} catch (Throwable t) {
				AppLogger.error(TAG, "", t);
				break;
			}
		}

		if (TextUtils.isEmpty(headerContent)) {
			// 请求头为空，可能socket没关闭,socket.getInputStream()为空，勿抛出异常
			AppLogger.e(TAG, "请求头为空，获取异常");
		}
		return headerContent.split("\r\n");
	}

	/**
	 * Content-Length counts the inclusive range, so rangeStart 1000 and rangeEnd 4999 give 4000.
	 * The final empty line ends the header block.
	 */
	public static String buildPartialResponse(int rangeStart, int rangeEnd, int contentLength) {
		StringBuffer sb = new StringBuffer();
		sb.append("HTTP/1.1 206 Partial Content").append("\n");
		sb.append("Content-Type: audio/mpeg").append("\n");
		sb.append("Content-Length: ").append(rangeEnd - rangeStart + 1).append("\n");
		sb.append("Connection: keep-alive").append("\n");
		sb.append("Accept-Ranges: bytes").append("\n");
		sb.append("Content-Range: ").
				append(String.format("bytes %d-%d/%d", rangeStart, rangeEnd, contentLength))
				.append("\n");
		sb.append("\n");

		return sb.toString();
	}
}
