/*
 * Turns a finished task into a telemetry CallEvent and posts it to the RetryManager's handler.
 * onComplete passes several gates first: the manager must be enabled, the root config absent or
 * enabled, state present for the key, and the connection of type a_2; failing any one ends without
 * posting. findExcludedRule decides whether a per-connection config admits this request code. When
 * such a config is used, it replaces the timing flag and batch size taken from the root config.
 */
package app.retry;

import android.os.Handler;
import android.os.SystemClock;

import app.connect.ApiException;
import app.connect.ConnectionClient;
import app.result.ApiResult;
import app.tasks.OnTaskCompleteListener;
import app.tasks.TaskImpl;
import app.telemetry.CallEvent;
import app.telemetry.ConnectionInfo;
import app.telemetry.RootConfig;
import app.telemetry.RootConfigManager;
import app.telemetry.TelemetryConfig;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class RetryTaskListener implements OnTaskCompleteListener {
    public final RetryManager manager;
    public final int requestCode;
    public final RetryKey key;
    /**
     * Reported as the event's start time, and must be positive for timing to be recorded.
     */
    public final long timeoutMillis;
    /**
     * Treated as a SystemClock.elapsedRealtime reading; elapsed time is measured from it.
     */
    public final long startTimeMillis;

    public RetryTaskListener(RetryManager manager, int requestCode, RetryKey key, long timeoutMillis, long startTimeMillis) {
        this.manager = manager;
        this.requestCode = requestCode;
        this.key = key;
        this.timeoutMillis = timeoutMillis;
        this.startTimeMillis = startTimeMillis;
    }

    // Returns the telemetry config when the request code is allowed and the call limit is not reached, else null.
    public static TelemetryConfig findExcludedRule(RetryState state, com.google.android.gms.common.internal.a_2 connection, int requestCode) {
        ConnectionInfo info = connection.u;
        TelemetryConfig config = info == null ? null : info.telemetryConfig;
        // The allow-list wins: when allowedKeys is non-null, deniedKeys is never read. Example:
        // allowed {3, 7} with code 5 gives null; no allow-list and denied {5} with code 5 also
        // gives null.
        if (config != null && config.enabled) {
            int[] allowedKeys = config.allowedKeys;
            if (allowedKeys != null) {
                boolean found = false;
                for (int allowedKey : allowedKeys) {
                    if (allowedKey == requestCode) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return null;
                }
            } else {
                int[] deniedKeys = config.deniedKeys;
                if (deniedKeys != null) {
                    for (int deniedKey : deniedKeys) {
                        if (deniedKey == requestCode) {
                            return null;
                        }
                    }
                }
            }
            // Example: attempts 2 with maxCalls 3 returns the config; attempts 3 returns null.
            if (state.attempts < config.maxCalls) {
                return config;
            }
            return null;
        }
        return null;
    }

    @Override
    public final void onComplete(Task task) {
        if (this.manager.isEnabled()) {
            RootConfig rootConfig = (RootConfig) RootConfigManager.getInstance().config;
            // A missing root config counts as enabled and leads to the default limits below.
            if (rootConfig == null || rootConfig.enabled) {
                RetryManager retryManager = this.manager;
                RetryKey key = this.key;
                RetryState state = (RetryState) retryManager.states.get(key);
                if (state != null) {
                    ConnectionClient client = state.connection;
                    if (client instanceof com.google.android.gms.common.internal.a_2) {
                        com.google.android.gms.common.internal.a_2 connection = (com.google.android.gms.common.internal.a_2) client;
                        long currentTimeMillis = 0L;
                        // Timing starts on only for a positive timeoutMillis and is then narrowed
                        // by the root config's timingEnabled.
                        boolean recordTiming = this.timeoutMillis > 0L;
                        int clientVersion = connection.p;
                        int version;
                        int batchPeriodMillis;
                        int maxBatchSize;
                        if (rootConfig != null) {
                            recordTiming &= rootConfig.timingEnabled;
                            batchPeriodMillis = rootConfig.batchPeriodMillis;
                            maxBatchSize = rootConfig.maxBatchSize;
                            version = rootConfig.version;
                            // A per-connection rule replaces recordTiming outright, dropping the
                            // root's timingEnabled, and sets the batch size from maxCalls; a null
                            // rule ends without posting.
                            if (connection.u != null && !connection.a()) {
                                TelemetryConfig excludedRule = findExcludedRule(state, connection, this.requestCode);
                                if (excludedRule == null) {
                                    return;
                                }
                                recordTiming = excludedRule.timingEnabled && this.timeoutMillis > 0L;
                                maxBatchSize = excludedRule.maxCalls;
                            }
                        } else {
                            // Defaults when there is no root config: version 0, batch size 100,
                            // period 5000.
                            version = 0;
                            maxBatchSize = 100;
                            batchPeriodMillis = 5000;
                        }
                        RetryManager retryManager2 = this.manager;
                        int statusCode;
                        int errorCode;
                        // Codes are 0/0 when task.f() is true and 100/-1 when canceled. Otherwise
                        // an ApiException gives its status's R with the U error code, or -1 when U
                        // is null, and any other exception gives 101/-1. The canceled check casts
                        // to TaskImpl, so a task of another type fails there.
                        if (task.f()) {
                            statusCode = 0;
                            errorCode = 0;
                        } else if (((TaskImpl) task).canceled) {
                            statusCode = 100;
                            errorCode = -1;
                        } else {
                            Exception exception = task.c();
                            if (exception instanceof ApiException) {
                                Status status = ((ApiException) exception).status;
                                statusCode = status.R;
                                ApiResult apiResult = status.U;
                                if (apiResult != null) {
                                    errorCode = apiResult.errorCode;
                                } else {
                                    errorCode = -1;
                                }
                            } else {
                                statusCode = 101;
                                errorCode = -1;
                            }
                        }
                        int elapsedMillis;
                        long startTime;
                        if (recordTiming) {
                            startTime = this.timeoutMillis;
                            long startElapsed = this.startTimeMillis;
                            currentTimeMillis = System.currentTimeMillis();
                            // Example: startTimeMillis 10000 and elapsedRealtime 10250 give 250;
                            // the long difference is cut to int.
                            elapsedMillis = (int) (SystemClock.elapsedRealtime() - startElapsed);
                        } else {
                            // Without timing, both times are 0 and elapsed is -1.
                            startTime = 0L;
                            elapsedMillis = -1;
                        }
                        CallEvent retryEvent = new CallEvent(this.requestCode, statusCode, errorCode, startTime, currentTimeMillis, null, null, clientVersion, elapsedMillis);
                        RetryOutcome outcome = new RetryOutcome(retryEvent, version, batchPeriodMillis, maxBatchSize);
                        Handler handler = retryManager2.handler;
                        // Message code 18 carries the outcome as its obj; it is processed on the
                        // handler's thread, not here.
                        handler.sendMessage(handler.obtainMessage(18, outcome));
                    }
                }
            }
        }
    }
}
