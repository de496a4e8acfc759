/*
 * Wraps each OkHttp call. When the NetworkRequest tag is loggable at DEBUG, the request is logged
 * before it is sent and the response after it returns, each as a single Log.d message. The request
 * block lists the method, URL, headers with the Authorization value masked, and the body decoded
 * as UTF-8. The response block adds the status, elapsed milliseconds, all headers and a body cut
 * to 1000 characters. An exception while building either block is caught and reported with Log.e.
 * chain.proceed runs outside those try blocks, so its IOException reaches the caller. The response
 * body is read from a clone of its buffer, so the original bytes stay available.
 */
package network;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Custom logging interceptor for more readable network logs
 */
public final class LoggingInterceptor implements Interceptor {

    /**
     * This interceptor never alters the request or response; it only logs around chain.proceed.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Read once and reused, so the request that is logged is the same object passed to
        // chain.proceed.
        Request request = chain.request();

        // Network logging is only written when debug logging is enabled for the tag
        if (!Log.isLoggable("NetworkRequest", Log.DEBUG)) {
            return chain.proceed(request);
        }

        // Everything up to Log.d is guarded; if any step fails, the failure goes to Log.e and the
        // request still proceeds below.
        try {
            // Log request
            RequestBody requestBody = request.body();
            StringBuilder requestLog = new StringBuilder();
            requestLog.append("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
            requestLog.append("│ Request: " + request.method() + " " + request.url() + "\n");
            requestLog.append("│ Headers:\n");
            // Headers iterate as name/value pairs in their stored order, so a header name that
            // repeats appears once for each of its values.
            Iterator<Pair<String, String>> headers = request.headers().iterator();
            while (headers.hasNext()) {
                Pair<String, String> header = headers.next();
                // Matched ignoring case, so authorization or AUTHORIZATION is masked as well.
                boolean isAuthorization = StringsKt.equals(header.getFirst(), "Authorization", true);
                Object name = header.getFirst();
                // Don't log the value of authorization headers
                if (!isAuthorization) {
                    requestLog.append("│   " + name + ": " + header.getSecond() + "\n");
                } else {
                    requestLog.append("│   " + name + ": [REDACTED]\n");
                }
            }
            if (requestBody != null) {
                requestLog.append("│ Body:\n");
                String body;
                // The body is written into a fresh Buffer through writeTo and decoded as UTF-8. If
                // writeTo fails, an error message takes the body's place, and the rest of the
                // block is still logged.
                try {
                    Request copy = request.newBuilder().build();
                    Buffer buffer = new Buffer();
                    RequestBody copyBody = copy.body();
                    if (copyBody != null) {
                        copyBody.writeTo(buffer);
                    }
                    body = buffer.readUtf8();
                } catch (IOException e) {
                    body = "Error reading request body: " + e.getMessage();
                }
                requestLog.append("│   " + body + "\n");
            }
            requestLog.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
            Log.d("NetworkRequest", requestLog.toString());
        } catch (Exception e) {
            Log.e("NetworkRequest", "Error logging request: " + e.getMessage());
        }

        // Execute request
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;

        try {
            // Get response body
            ResponseBody body = response.body();
            BufferedSource source = body != null ? body.source() : null;
            // Runs only when a body exists. request(Long.MAX_VALUE) pulls the whole body into the
            // source's buffer, so the clone below holds all of it.
            if (source != null) {
                source.request(Long.MAX_VALUE);    // Buffer the entire body
            }
            Buffer buffer = source != null ? source.getBuffer() : null;
            String responseBody;
            if (buffer != null) {
                // Reading a clone leaves the source's buffer untouched, so whoever reads the
                // returned response still gets every byte.
                Buffer copy = buffer.clone();
                responseBody = copy.readString(copy.size(), StandardCharsets.UTF_8);
            } else {
                // Reached only when the response has no body object; a body of zero length gives
                // an empty string instead.
                responseBody = "Empty body";
            }

            // Log response
            StringBuilder responseLog = new StringBuilder();
            responseLog.append("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
            responseLog.append("│ Response: " + response.code() + " " + response.message() + " for " + response.request().url() + "\n");
            responseLog.append("│ Duration: " + duration + " ms\n");
            responseLog.append("│ Headers:\n");
            Iterator<Pair<String, String>> headers = response.headers().iterator();
            while (headers.hasNext()) {
                Pair<String, String> header = headers.next();
                responseLog.append("│   " + header.getFirst() + ": " + header.getSecond() + "\n");
            }

            responseLog.append("│ Body:\n");
            // Truncate long bodies
            String formattedBody;
            // Example: a 1500-character body logs its first 1000 characters followed by "... (500
            // more chars)". A body of 1000 characters or fewer is logged whole.
            if (responseBody.length() > 1000) {
                formattedBody = responseBody.substring(0, 1000) + "... (" + (responseBody.length() - 1000) + " more chars)";
            } else {
                formattedBody = responseBody;
            }
            responseLog.append("│   " + formattedBody + "\n");
            responseLog.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");

            Log.d("NetworkRequest", responseLog.toString());
        } catch (Exception e) {
            Log.e("NetworkRequest", "Error logging response: " + e.getMessage());
        }

        // The response from chain.proceed is returned unchanged, whether or not logging failed.
        return response;
    }
}
