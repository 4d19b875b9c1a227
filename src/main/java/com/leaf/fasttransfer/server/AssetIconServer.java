/*
 * Sends one of the app's bundled PNG assets over a raw socket as a bare HTTP 200 response, chosen
 * by a numeric icon type. handleRequest reads the type out of the request text on a new thread,
 * and sendIconInBackground passes a type it already has to TaskExecutor. Both paths end in
 * writeIcon. writeIcon keeps the AssetManager in a static field shared by every call.
 */
package com.leaf.fasttransfer.server;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.leaf.fasttransfer.base.LeafApplication;
import com.leaf.fasttransfer.thread.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetIconServer {

	/**
	 * Null until the first writeIcon call fills it from the application context; later calls reuse
	 * it.
	 */
	private static AssetManager assetManager;

	public static void handleRequest(final Socket socket,
			final String request) {
		if (socket != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					String typeFile = null;
					String defaultPath = null;
					// For a request containing "defaultpath=def&type=7", group 1 is "def" and
					// group 2 is "7". The lazy (.*?) stops at the first "&type=", and the type
					// must be digits. If nothing matches, both values stay null.
					Pattern p = Pattern
							.compile("defaultpath=(.*?)\\&type=([0-9]+)");
					Matcher m = p.matcher(request);
					if (m.find()) {
						defaultPath = m.group(1);
						typeFile = m.group(2);
					}
					Log.d("ServerManager", "typeFile: " + typeFile
							+ " defaultpath: " + defaultPath);

					// With no type, fileType stays -1 and writeIcon falls to its default text
					// icon. A digit string too long for an int makes parseInt throw, and the
					// thread then returns without writing a response.
					int fileType = -1;
					try {
						if (!TextUtils.isEmpty(typeFile)) {
							fileType = Integer.parseInt(typeFile);
						}
					} catch (Exception e) {
						return;
					}
					AssetIconServer.writeIcon(socket, fileType);
				}
			}).start();
		}
	}

	public static void sendIconInBackground(final Socket socket,
			final int iconType) {
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				writeIcon(socket, iconType);
			}
		});
	}

	private static void writeIcon(final Socket socket, int iconType) {
		if (assetManager == null) {
			assetManager = LeafApplication.getAppContext().getAssets();
		}

		OutputStream os = null;
		InputStream fis = null;

		try {
			// pick the icon asset for the requested type
			// These type numbers are the ones the page puts in its icon URLs: 5 and 6 for the
			// panels, 7 and 8 for download links. Types 0 and 1 match the fileType values that get
			// thumbnails. Any other value gets the text icon, the same as 3.
			switch (iconType) {

			case 0:
				fis = assetManager.open("web_image.png");
				break;

			case 1:
				fis = assetManager.open("web_video.png");
				break;

			case 2:
				fis = assetManager.open("web_music.png");
				break;

			case 3:
				fis = assetManager.open("web_text.png");
				break;

			case 4:
				fis = assetManager.open("web_pdf.png");
				break;

			case 5:
				fis = assetManager.open("web_pc_device.png");
				break;

			case 6:
				fis = assetManager.open("web_device_pc.png");
				break;

			case 7:
				fis = assetManager.open("web_download.png");
				break;

			case 8:
				fis = assetManager.open("web_upload.png");
				break;

			case 9:
				fis = assetManager.open("web_apk.png");
				break;

			case 10:
				fis = assetManager.open("web_appicon.png");
				break;

			case 11:
				fis = assetManager.open("web_zip.png");
				break;
			default:
				fis = assetManager.open("web_text.png");
				break;
			}

			// The header has no Content-Length, so the client learns where the body ends only when
			// the stream is closed in the finally block.
			os = socket.getOutputStream();
			String response = "HTTP/1.1 200 OK\r\n";
			String contentType = "*/*";
			response += "Content-Type: " + contentType + "\r\n";
			response += "\r\n";
			os.write(response.getBytes());

			int length = 0;
			byte[] buf = new byte[2048];
			// read returns -1 at end of stream, which ends the loop.
			while ((length = fis.read(buf)) > 0) {
				os.write(buf, 0, length);
			}
			os.flush();

		} catch (Exception e) {
			// Any failure, such as a missing asset or a broken socket, is only logged, and the
			// client gets whatever was written before it.
			e.printStackTrace();
		} finally {
			// Closing a socket's output stream also closes the socket itself.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
