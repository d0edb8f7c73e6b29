package com.sg.melrenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sg.melrenex.manager.resource.mg.FilterArtManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.aurona.lib.resource.WBRes;

/**
 * Runs the picture filters off the main thread, one job after another, and hands the result to
 * the listener on the main thread.
 */
public class AsyncSizeProcess {

    private static final String TAG = "AsyncSizeProcess";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // A daemon thread, so a pending filter never keeps the process alive.
                    Thread thread = new Thread(r, TAG);
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Applies filterRes, then vignetteRes, then overlayRes to src; a null resource or the
     * "Original" filter leaves the picture as it is, and then src itself is the result. The
     * result reaches listener.postFiltered on the main thread. GPUFilterRes cannot filter yet, so
     * any other resource gives no result: postFiltered then receives null.
     */
    public static void executeAsyncFilter(Context context, final Bitmap src, final WBRes filterRes,
            final WBRes vignetteRes, final WBRes overlayRes,
            final OnPostFilteredListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filter(src, filterRes, vignetteRes, overlayRes);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.postFiltered(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap filter(Bitmap src, WBRes... steps) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        for (WBRes res : steps) {
            if (res == null || FilterArtManager.ORIGINAL.equals(res.getName())) {
                continue;
            }
            Log.w(TAG, "no filtering available for " + res.getName());
            return null;
        }
        return src;
    }
}
