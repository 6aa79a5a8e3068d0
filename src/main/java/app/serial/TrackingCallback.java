/*
 * Base result callback that writes an error into shared tracking data and then forwards it to a
 * delegate, followed by an optional runnable. Delivery runs directly or through a Handler. A
 * cancelled flag, guarded by this object's lock, is checked when the error arrives, when posting,
 * and again inside the posted runnable. A cancel made before any of these points therefore stops
 * delivery.
 */
package app.serial;

import android.os.Handler;

import callbacks.ResultCallback;

import jp.co.ixdadex.healthcare.communicationlibrary.sonic.tracking.TrackingData;

public abstract class TrackingCallback implements ResultCallback {

    protected ResultCallback delegate = null;
    protected Handler handler = null;
    protected TrackingData trackingData = null;
    protected Runnable callback = null;

    protected TrackingCallback(ResultCallback delegate, Handler handler, TrackingData trackingData, Runnable callback) {
        this.delegate = delegate;
        this.handler = handler;
        this.trackingData = trackingData;
        this.callback = callback;
        this.cancelled = false;
    }

    protected boolean cancelled = false;

    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }
    }

    @Override
    public void onError(final long code, final Object detail) {
        synchronized (this) {
            if (cancelled) return;

            // The three result fields are written together under trackingData's own lock.
            synchronized (trackingData) {
                trackingData.sonic.result.status = "error";
                // packs bits 32-47 of the code into bits 16-31 of the error code
                trackingData.sonic.result.errorCode = (int) ((0x0000ffffL & code) | ((0xffff00000000L & code) >> 16));
                trackingData.sonic.result.errorDetail = (detail == null) ? null : detail.toString();
            }

            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (TrackingCallback.this) {
                        if (cancelled) return;
                        // The delegate and the follow-up runnable run while this object's lock is
                        // held, so cancel waits until they finish.
                        delegate.onError(code, detail);
                        if(callback != null) callback.run();
                    }
                }
            });
        }
    }

    protected void post(Runnable callback) {
        synchronized (this) {
            if (cancelled) return;
            if(handler == null) {
                // With no handler the runnable runs at once on the calling thread. Its nested
                // synchronized block on this object re-enters the lock already held.
                callback.run();
            } else {
                handler.post(callback);
            }
        }
    }
}
