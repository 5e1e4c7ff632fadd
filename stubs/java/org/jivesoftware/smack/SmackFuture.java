// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.SuccessCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The outcome of an asynchronous send. Each callback runs once, on a pool thread (never on the
 * connection's reader thread), also when it is set after the outcome is known.
 */
public class SmackFuture<V, E extends Exception> {

    private static final ExecutorService CALLBACKS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Smack future callback");
        t.setDaemon(true);
        return t;
    });

    private boolean mDone;
    private V mResult;
    private E mException;
    private SuccessCallback<V> mSuccessCallback;
    private ExceptionCallback<E> mExceptionCallback;

    public synchronized SmackFuture<V, E> onSuccess(SuccessCallback<V> callback) {
        mSuccessCallback = callback;
        maybeInvokeCallbacks();
        return this;
    }

    public synchronized SmackFuture<V, E> onError(ExceptionCallback<E> callback) {
        mExceptionCallback = callback;
        maybeInvokeCallbacks();
        return this;
    }

    /** @return false if the outcome was already set */
    public synchronized boolean setResult(V result) {
        if (mDone) {
            return false;
        }
        mDone = true;
        mResult = result;
        notifyAll();
        maybeInvokeCallbacks();
        return true;
    }

    public synchronized boolean setException(E exception) {
        if (mDone) {
            return false;
        }
        mDone = true;
        mException = exception;
        notifyAll();
        maybeInvokeCallbacks();
        return true;
    }

    /** Blocks until the outcome is set; the sender's timeout guarantees that it will be. */
    public synchronized V getOrThrow() throws E, InterruptedException {
        while (!mDone) {
            wait();
        }
        if (mException != null) {
            throw mException;
        }
        return mResult;
    }

    private void maybeInvokeCallbacks() {
        if (!mDone) {
            return;
        }
        if (mException == null && mSuccessCallback != null) {
            final SuccessCallback<V> callback = mSuccessCallback;
            final V result = mResult;
            mSuccessCallback = null;
            CALLBACKS.execute(() -> callback.onSuccess(result));
        } else if (mException != null && mExceptionCallback != null) {
            final ExceptionCallback<E> callback = mExceptionCallback;
            final E exception = mException;
            mExceptionCallback = null;
            CALLBACKS.execute(() -> callback.processException(exception));
        }
    }
}
