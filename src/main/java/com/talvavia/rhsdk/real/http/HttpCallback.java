package com.talvavia.rhsdk.real.http;

/**
 * Answer of a request to the SDK's server, delivered on the main thread.
 */
public interface HttpCallback<T> {
    void callback(T result);
}
