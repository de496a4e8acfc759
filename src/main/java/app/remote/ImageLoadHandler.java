/*
 * Handles image-loading messages on the given looper's thread, with the behaviour fixed by the
 * type chosen at construction. Type 2 serves three message codes: 3 cancels the existing request
 * for a target, 8 passes each finished job's bitmap, source and exception to its attached
 * requests, and 13 resolves a batch of requests from the memory cache, counting hits and misses
 * and queueing misses for loading. Type 3 sends itself a new message one second after each one it
 * receives, so once started it ticks forever. Any other type falls back to Handler's default
 * handling.
 */
package app.remote;

import app.images.BitmapLruCache;
import app.images.CachedBitmap;
import app.images.ImageJob;
import app.images.ImageManager;
import app.images.ImageRequest;
import app.images.LoadStats;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadHandler extends Handler {

    public final int type;

    public ImageLoadHandler(Looper looper, int type, boolean flag) {
        super(looper);
        this.type = type;

    }

    public ImageLoadHandler(android.os.Looper l, Handler.Callback cb, int type) {
        super(l, cb);
        this.type = type;

    }

    public ImageLoadHandler(Looper looper, int type) {
        super(looper);
        this.type = type;

        android.os.Looper.getMainLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (type) {
            case 2:
                // For type 2 any code other than 3, 8 or 13 is treated as a programming error and
                // throws AssertionError.
                switch (msg.what) {
                    case 3:
                        ImageRequest request = (ImageRequest) msg.obj;
                        ImageManager requestManager = request.manager;

                        requestManager.cancelExisting(request.getTarget());

                        break;
                    case 8: {
                        List list = (List) msg.obj;
                        int i = 0;
                        for (int n = list.size(); i < n; ++i) {
                            ImageJob job = (ImageJob) list.get(i);
                            ImageManager manager = job.manager;
                            // getClass() throws NullPointerException when the job has no manager,
                            // so such a job fails here before any delivery.
                            manager.getClass();
                            ImageRequest single = job.request;
                            ArrayList requests = job.requests;
                            boolean hasRequests;
                            // A null list and an empty list are treated alike: the job has no
                            // extra requests.
                            if (requests != null && !requests.isEmpty()) {
                                hasRequests = true;
                            } else {
                                hasRequests = false;
                            }
                            // A job with neither a single request nor extra requests is skipped,
                            // so nothing is delivered for it.
                            if ((single != null) || (hasRequests)) {
                                Uri uriKey =  (job.data.uri);
                                Exception exc = job.exception;
                                Bitmap bitmap = job.result;


                                int loadedFrom = job.loadedFrom;

                                // The single request is served before the list, and every request
                                // gets the same bitmap, source and exception.
                                if (single != null) {
                                    manager.deliver(bitmap, loadedFrom, single, exc);
                                }

                                if (hasRequests) {
                                    for (int j = 0, o = requests.size(); j < o; j += 1) {
                                        ImageRequest req = (ImageRequest) requests.get(j);
                                        manager.deliver(bitmap, loadedFrom, req, exc);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 13: {
                        List list = (List) msg.obj;
                        int i = 0;
                        for (int n = list.size(); i < n; ++i) {
                            ImageRequest request1 = (ImageRequest) list.get(i);
                            ImageManager manager = request1.manager;
                            manager.getClass();
                            android.graphics.Bitmap bitmap = null;

                            // Looks the request's key up in the manager's LRU memory cache; a
                            // missing entry leaves bitmap null and counts as a miss.
                            CachedBitmap stackItem = (CachedBitmap) ((BitmapLruCache) manager.cache.lruCache).get(request1.key);
                            if (stackItem != null) {
                                bitmap = stackItem.bitmap;

                            }
                            LoadStats stats = manager.stats;
                            // 0 reports a cache hit, 1 a cache miss
                            if (bitmap != null) {
                                stats.handler.sendEmptyMessage(0);
                            } else {
                                stats.handler.sendEmptyMessage(1);
                            }

                            // A hit is delivered at once with source 1 and no exception, while a
                            // miss goes to the manager's queue to be loaded; the stats message is
                            // always sent before either.
                            if (bitmap != null) {
                                manager.deliver(bitmap, 1, request1, null);
                            } else {
                                manager.enqueueAndSubmit(request1);
                            }


                        }
                        break;
                    }
                    default:
                        throw new AssertionError("Unknown handler message received: " + msg.what);
                }
                break;
            case 3:
                // Each tick schedules the next one 1000 ms later, which keeps the loop going.
                sendMessageDelayed(obtainMessage(), 1000);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
