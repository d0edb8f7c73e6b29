/*
 * Queues each filter job on one shared background thread and posts the result back through a
 * main-looper Handler. Because the executor has a single thread, jobs run and their results are
 * delivered in the order they were submitted. The private filter method chains the steps and
 * recycles every intermediate bitmap it made, but never the source.
 */
package com.sg.melrenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.aurona.lib.resource.WBRes;

/**
 * Runs the picture filters off the main thread, one job after another, and hands the result to
 * the listener on the main thread.
 */
public class AsyncSizeProcess {

    private static final String TAG = "AsyncSizeProcess";

    /**
     * Created once per process and never shut down; every caller shares its queue.
     */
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
    /**
     * Handler on the main looper, so postFiltered runs on the UI thread whichever thread called
     * executeAsyncFilter.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Applies filterRes, then vignetteRes, then overlayRes to src; null resources and those that
     * are not GPUFilterRes are skipped, and "Original" leaves the picture as it is: with no change
     * at all, src itself is the result. The result reaches listener.postFiltered on the main
     * thread.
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
                        // The listener is always called, even with a null result when the source
                        // was missing or recycled, so it must not be null.
                        listener.postFiltered(result);
                    }
                });
            }
        });
    }

    private static Bitmap filter(Bitmap src, WBRes... steps) {
        // A source recycled before the job runs gives a null result rather than an exception.
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap out = src;
        for (WBRes res : steps) {
            if (res instanceof GPUFilterRes) {
                Bitmap next = ((GPUFilterRes) res).filter(out);
                // Only bitmaps made by an earlier step are recycled, and only when the step
                // returned a new one: with src -> a -> b, a is recycled once b exists, while src
                // and any step that returns its input are left alone.
                if (out != src && next != out) {
                    out.recycle();
                }
                out = next;
            }
        }
        return out;
    }
}
