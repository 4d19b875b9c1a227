/*
 * A blocking HTTP call. A subclass sets method, url and errorListener and supplies getBody and
 * parseResponse. perform opens the connection, writes the body if there is one, checks the status
 * and hands the response stream to parseResponse. It always disconnects at the end.
 */
package com.leaf.net.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request whose response a subclass parses. perform runs it on the calling thread, so call
 * it off the main thread.
 */
public abstract class Request {
    protected Method method;
    protected String url;
    protected String body;
    /**
     * Must be set before perform, because every failure path calls it.
     */
    protected Callbacks.ErrorListener<String> errorListener;

    public enum Method {
        GET, POST, PUT, DELETE
    }

    /**
     * Gets the stream of a successful response.
     */
    protected abstract void parseResponse(InputStream is);

    /**
     * The bytes to send, or null to send none.
     */
    public abstract byte[] getBody();

    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * A failed connection or a status outside 2xx goes to errorListener as text.
     */
    public void perform() {
        HttpURLConnection connection = null;
        try {
            // url must be absolute. A malformed one throws MalformedURLException, an IOException,
            // which reaches errorListener.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            byte[] bytes = getBody();
            if (bytes != null) {
                // Must come before getOutputStream, which refuses to open while doOutput is false.
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(bytes);
                os.close();
            }
            // Sends the request if it hasn't been sent yet, and waits for the status line.
            int status = connection.getResponseCode();
            // Integer division maps 200 to 299 to 2. For example, 404 gives 4 and the error text
            // "status 404".
            if (status / 100 != 2) {
                errorListener.onError("status " + status);
                return;
            }
            InputStream is = connection.getInputStream();
            parseResponse(is);
            // Closed only after parseResponse returns, so the subclass must read within that call.
            is.close();
        } catch (IOException e) {
            errorListener.onError(e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return after a bad status.
                connection.disconnect();
            }
        }
    }
}
