/*
 * Carries one request's type byte, body and callback, plus the response text or error filled in
 * once it completes.
 */
package app.weather.backup;

import callback.ResponseCallback;

public final class Request {
    public final byte type;
    public final String body;
    public final ResponseCallback callback;
    public String responseText;
    public Exception error;

    public Request(byte type, String body, ResponseCallback callback) {
        this.type = type;
        this.body = body;
        this.callback = callback;
    }
}
