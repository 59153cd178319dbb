package com.mobile.androidapprecharge;

// What a FetchUrlTask hands its result to, on the main thread
public interface ResponseCallback {
    default void onPreExecute() {
    }

    void onResponse(String response);

    default void onError() {
    }
}
