/*
 * Request subclass that reads the response stream as text, parses it as a JSONObject and passes it
 * to the success listener. It reports a string message to the error listener when reading yields
 * null or parsing fails. getBody encodes the string body with the request's encoding.
 */
package com.leaf.net.json;

import com.leaf.net.request.Callbacks;
import com.leaf.net.request.Request;
import com.leaf.util.StreamReader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request {
    private Callbacks.SuccessListener<JSONObject> successListener;

    public JsonRequest(Method method, String url, String body, Callbacks.SuccessListener<JSONObject> successListener,
                       Callbacks.ErrorListener<String> errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    @Override
    protected void parseResponse(InputStream is) {
        // StreamReader returns null only when reading throws an IOException, and it removes line
        // breaks from the text.
        String result = StreamReader.readToString(is);
        if (result == null) {
            errorListener.onError("result is null");
            return;
        }
        try {
            // Throws JSONException for anything other than a JSON object, including a top-level
            // array, which leads to the error callback.
            JSONObject jsonObject = new JSONObject(result);
            successListener.onSuccess(jsonObject);
        } catch (JSONException e) {
            errorListener.onError("result is " + e.toString());
        }
    }

    @Override
    public byte[] getBody() {
        byte[] bytes = null;
        try {
            // A null body and an unsupported encoding both yield null, so callers can't tell the
            // two cases apart.
            bytes = body == null ? null : body.getBytes(getEncoding());
        } catch (UnsupportedEncodingException e) {
            bytes = null;
        }
        return bytes;
    }
}
