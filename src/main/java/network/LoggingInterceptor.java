package network;

import C4.g_2;

import L4.i;
import L4.k_2;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import n4.n_2;

import app.camera2.v0_2;

import x4.A_2;
import x4.C_2;
import x4.E_2;
import x4.q_2;
import x4.r_2;
import x4.s_2;

/**
 * Custom logging interceptor for more readable network logs
 */
public final class LoggingInterceptor implements s_2 {

    /**
     * This interceptor never alters the request or response; it only logs around chain.b.
     */
    @Override
    public final C_2 a(g_2 chain) {
        v0_2 request = chain.e;

        // Network logging is only written when debug logging is enabled for the tag
        if (!Log.isLoggable("NetworkRequest", Log.DEBUG)) {
            // When debug logging is off for the tag, the call passes straight through with no
            // timing or buffering.
            return chain.b(request);
        }

        // The request log sits in its own try block, so a failure while formatting only logs an
        // error. The request is still sent.
        try {
            // Log request
            A_2 requestBody = (A_2) request.V;
            StringBuilder requestLog = new StringBuilder();
            requestLog.append("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
            requestLog.append("│ Request: " + (String) request.T + " " + (r_2) request.S + "\n");
            requestLog.append("│ Headers:\n");
            Iterator headers = ((q_2) request.U).iterator();
            while (headers.hasNext()) {
                S3.e header = (S3.e) headers.next();
                boolean isAuthorization = n_2.c((String) header.R, "Authorization", true);
                Object name = header.R;
                // Don't log the value of authorization headers
                if (!isAuthorization) {
                    requestLog.append("│   " + name + ": " + header.S + "\n");
                } else {
                    requestLog.append("│   " + name + ": [REDACTED]\n");
                }
            }
            if (requestBody != null) {
                requestLog.append("│ Body:\n");
                String body;
                try {
                    // The body text is read by writing a copy's body into a fresh buffer.
                    v0_2 copy = request.m().d();
                    i buffer = new i();
                    A_2 copyBody = (A_2) copy.V;
                    if (copyBody != null) {
                        copyBody.c(buffer);
                    }
                    body = buffer.N();
                } catch (IOException e) {
                    // A body that cannot be read shows up as text in the log instead of failing
                    // the call.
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
        // Exceptions from the call itself are not caught here and reach the caller.
        C_2 response = chain.b(request);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;

        try {
            // Get response body
            E_2 body = response.X;
            k_2 source = body != null ? body.k() : null;
            if (source != null) {
                source.n(Long.MAX_VALUE);    // Buffer the entire body
            }
            i buffer = source != null ? source.d() : null;
            String responseBody;
            if (buffer != null) {
                // The text is decoded as UTF-8 from a clone, so the buffer itself is not read
                // here.
                i copy = buffer.clone();
                responseBody = copy.M(copy.S, StandardCharsets.UTF_8);
            } else {
                // This also covers a response whose body is null.
                responseBody = "Empty body";
            }

            // Log response
            StringBuilder responseLog = new StringBuilder();
            responseLog.append("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
            responseLog.append("│ Response: " + response.U + " " + response.T + " for " + (r_2) response.R.S + "\n");
            responseLog.append("│ Duration: " + duration + " ms\n");
            responseLog.append("│ Headers:\n");
            Iterator headers = response.W.iterator();
            while (headers.hasNext()) {
                S3.e header = (S3.e) headers.next();
                responseLog.append("│   " + header.R + ": " + header.S + "\n");
            }

            responseLog.append("│ Body:\n");
            // Truncate long bodies
            String formattedBody;
            // A 1500-character body logs its first 1000 characters followed by "... (500 more
            // chars)".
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

        return response;
    }
}
