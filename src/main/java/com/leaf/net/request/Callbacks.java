/*
 * Single-method listener types for a request's result and for its error.
 */
package com.leaf.net.request;

public class Callbacks {

    public interface SuccessListener<T> {
        void onSuccess(T result);
    }

    public interface ErrorListener<T> {
        void onError(T error);
    }
}
