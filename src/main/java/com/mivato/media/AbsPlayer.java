/*
 * Base for player implementations. It keeps the Android context, the listener stored by
 * setMediaPlayerListener, and a single-threaded scheduled executor made in the constructor, all
 * protected so subclasses can use them.
 */
package com.mivato.media;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;

public abstract class AbsPlayer implements IMediaPlayer{
    protected Context mContext;
    protected ScheduledExecutorService mScheduledExecutorService;
    protected ScheduledFuture<?> mScheduledFuture;
    protected IMediaPlayerListener mMediaPlayerListener;

    AbsPlayer(Context context) {
        this.mContext = context;
        // One daemon thread named MediaPlayer runs scheduled tasks one at a time, in order, and
        // does not keep the JVM from exiting.
        this.mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor( new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("MediaPlayer");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void setMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {
        this.mMediaPlayerListener = iMediaPlayerListener;
    }
}
