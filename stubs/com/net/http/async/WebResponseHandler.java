// Stand-in for the asynchronous HTTP library's response handler: the app's callback extends it.
package com.net.http.async;

public abstract class WebResponseHandler {
    /** The request was answered with a 2xx status. */
    public abstract void onSuccess();

    /** The request failed: content is the error body, or null when nothing came back. */
    public abstract void onFailure(String content);
}
