/*
 * Runs JsonRequest against a JDK HttpServer that is started on a free port before each test and
 * stopped after it. perform builds a request whose success and error listeners collect into
 * results and errors. The asserts read those lists right after perform returns, so the listeners
 * have been called by then. The handler answers by path: /echo returns the method and body as
 * JSON, /fail gives a 500, /cut breaks its reply off midway, and any other path gets the plain
 * text not json.
 */
package com.leaf.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.leaf.net.json.JsonRequest;
import com.leaf.net.request.Callbacks;
import com.leaf.net.request.Request;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A JsonRequest against a small HTTP server on 127.0.0.1 that answers each path its own way.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    HttpServer server;
    String base;
    final List<Object> results = new ArrayList<Object>();
    final List<String> errors = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cut")) {
                // the connection drops in the middle of the reply
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write("{\"a\":".getBytes("UTF-8"));
                exchange.getResponseBody().flush();
                throw new IOException("connection cut");
            }
            // The request body is placed into the echo reply as it came, so it must itself be JSON
            // for the reply to parse.
            byte[] reply = (path.equals("/echo") ? "{\"method\":\"" + exchange.getRequestMethod() + "\",\"got\":" + body + "}"
                    : "not json").getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void perform(Request.Method method, String path, String body) {
        new JsonRequest(method, base + path, body, new Callbacks.SuccessListener<JSONObject>() {
            public void onSuccess(JSONObject result) {
                results.add(result);
            }
        }, new Callbacks.ErrorListener<String>() {
            public void onError(String error) {
                errors.add(error);
            }
        }).perform();
    }

    @Test
    public void postSendsTheBodyAndHandsOnTheParsedReply() throws Exception {
        perform(Request.Method.POST, "/echo", "{\"name\":\"a.png\"}");
        assertEquals(0, errors.size());
        JSONObject reply = (JSONObject) results.get(0);
        assertEquals("POST", reply.getString("method"));
        assertEquals("a.png", reply.getJSONObject("got").getString("name"));
    }

    @Test
    public void badReplyErrorStatusCutReplyAndNoServerGoToTheErrorListener() {
        perform(Request.Method.GET, "/text", null);
        perform(Request.Method.GET, "/fail", null);
        perform(Request.Method.GET, "/cut", null);
        // With the server stopped, the last request finds nothing listening; the errors for /cut
        // and for this request are only counted, not matched by text.
        server.stop(0);
        perform(Request.Method.GET, "/echo", null);
        assertEquals(0, results.size());
        assertEquals(4, errors.size());
        assertTrue(errors.get(0).startsWith("result is org.json.JSONException"));
        assertEquals("status 500", errors.get(1));
    }
}
