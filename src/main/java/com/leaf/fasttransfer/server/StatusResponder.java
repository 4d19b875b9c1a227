/*
 * Answers the page's status poll with a short text body, written on a new thread. resultText
 * reports and then clears ServerManager's flags, with paused taking precedence over busy. Because
 * each flag is cleared once reported, only one poll sees it.
 */
package com.leaf.fasttransfer.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class StatusResponder {

	public static void sendStatus(final Socket socket) {
		if (socket != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						OutputStream os = socket.getOutputStream();
						String response = "HTTP/1.1 200 OK\r\n";
						String contentType = "*/*";
						response += "Content-Type: " + contentType + "\r\n";
						response += "\r\n";
						os.write(response.getBytes());
						os.write(resultText().getBytes());
						os.flush();
						os.close();
						// The finally block closes the socket again, so it is closed even when
						// writing fails.
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Synchronized on the class, so concurrent polls check and clear the flags one at a time. For
	 * example, with both flags set, the first poll gets "2_result_ok" and clears paused, the next
	 * gets "1_result_ok" and clears busy, and later polls get "0_result_ok".
	 */
	private static synchronized String resultText(){
		String result = "0_result_ok";
		if(ServerManager.isPaused()){
			result = "2_result_ok";
			ServerManager.setPaused(false);
		}else if(ServerManager.isBusy()){
			result = "1_result_ok";
			ServerManager.setBusy(false);
		}
		return result;
	}
}
