/*
 * Plays one remote video at full screen width on a SurfaceView, with a thumbnail, play/pause
 * controls and a seek bar handled as a percentage. start packs the video URL, thumbnail URL and
 * duration into the intent; initJCView reads them and creates the player, and initData fills the
 * time labels and loads the thumbnail with Glide. Playback begins automatically once the surface
 * is created, and each play control goes through playVideo, which toggles between pausing, loading
 * from the URL and resuming. The player listener sets the visible state, while a self-reposting
 * MyRunnable on mHandler refreshes the seek bar and time label every 500 ms until removeMessage
 * cancels it.
 */
package com.mivato.controller.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.SystemUtil;
import com.mivato.media.IMediaPlayer;
import com.mivato.media.IMediaPlayerListener;
import com.mivato.media.MediaPlayerHelper;
import com.mivato.media.MediaPlayerType;

import java.lang.ref.WeakReference;

public class VideoActivity extends JCActivity<AbsPresenter> {

    private static final String VIDEO_URL = "videoUrl";
    private static final String THUMB_URL = "thumbUrl";
    private static final String DURATION = "duration";

    /**
     * Duration from the intent, 0 when absent; used for the time labels and to turn seek bar
     * percentages into the positions passed to seekTo.
     */
    private long duration;
    private IMediaPlayer mMediaPlayer;
    private ImageView mIvCenterPlay;
    private ImageView mIvPlayOrPause;
    private ImageView mIvThumb;
    private SurfaceView mSurfaceView;
    /**
     * Only mRunnable is ever posted here, so clearing everything on this handler stops just the
     * progress loop.
     */
    private Handler mHandler = new Handler();
    private SeekBar mSeekBar;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private MyRunnable mRunnable;
    private View mInvalidView;
    private String mVideoUrl;
    private String mThumbUrl;
    private View mLoadingView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public int initStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    public void initJCView() {
        mVideoUrl = getIntent().getStringExtra(VIDEO_URL);
        mThumbUrl = getIntent().getStringExtra(THUMB_URL);
        duration = getIntent().getLongExtra(DURATION, 0);
        mIvCenterPlay = findViewByID(R.id.iv_center_play);
        mIvPlayOrPause = findViewByID(R.id.iv_play);
        mSurfaceView = findViewByID(R.id.surface_view);
        mSeekBar = findViewByID(R.id.seek_bar);
        mTvCurrentTime = findViewByID(R.id.tv_current_time);
        mTvTotalTime = findViewByID(R.id.tv_total_time);
        mIvThumb = findViewByID(R.id.iv_thumb);

        // Keeps the screen on while the video surface is displayed.
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mMediaPlayer = MediaPlayerHelper.SINGLETON.createMediaPlayer(this, MediaPlayerType.EXO);
        mRunnable = new MyRunnable(this);
        mInvalidView = findViewByID(R.id.cl_invalid);
        mLoadingView = findViewByID(R.id.pb_loading);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_left).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The display is attached before playVideo so the player has a surface to draw on;
                // this makes playback start as soon as the surface exists, without a tap.
                mMediaPlayer.setDisplay(holder);
                mIvCenterPlay.setVisibility(View.GONE);
                playVideo();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

            }
        });

        mIvCenterPlay.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                mIvCenterPlay.setVisibility(View.GONE);
                playVideo();
            }
        });

        // Shares playVideo with the center button; the icon itself is switched later by the
        // listener's onStart and onPause, not here.
        mIvPlayOrPause.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                mIvCenterPlay.setVisibility(View.GONE);
                playVideo();
            }
        });

        mMediaPlayer.setMediaPlayerListener(new IMediaPlayerListener() {
            @Override
            public void onStart() {
                // Playback has actually begun, so the loading spinner, thumbnail and center button
                // are hidden and the progress loop starts at once with no delay.
                mLoadingView.setVisibility(View.GONE);
                mIvThumb.setVisibility(View.GONE);
                mIvCenterPlay.setVisibility(View.GONE);
                mIvPlayOrPause.setImageResource(R.drawable.iv_video_pause_src);
                sendMessage(false);
            }

            @Override
            public void onPause() {
                removeMessage();
                mIvPlayOrPause.setImageResource(R.drawable.iv_video_play_src);
                mIvCenterPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                removeMessage();
            }

            @Override
            public void onComplete() {
                // Forces the bar to 100 percent and the label to the intent duration rather than
                // reading the player's final position.
                mSeekBar.setProgress(100);
                mTvCurrentTime.setText(MivatoUtil.formatDuration(duration));
                removeMessage();
                mIvPlayOrPause.setImageResource(R.drawable.iv_video_play_src);
                mIvCenterPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                // On error the center play button stays hidden and the invalid-video view is shown
                // in its place, along with hiding the spinner and thumbnail.
                removeMessage();
                mIvThumb.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mIvPlayOrPause.setImageResource(R.drawable.iv_video_play_src);
                mIvCenterPlay.setVisibility(View.GONE);
                mInvalidView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSurfaceView.getLayoutParams();
                int screenWidth = SystemUtil.getScreenWidth(getContext());
                layoutParams.width = screenWidth;
                // Scales the height to keep the video's aspect ratio at full width; for example a
                // 1080-wide screen and a 1920x1080 video give 1080 / 1920 * 1080 = 607.5,
                // truncated to 607.
                layoutParams.height = (int) ((((float) screenWidth) / ((float) width) * height));
                mSurfaceView.setLayoutParams(layoutParams);
            }

        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as a percent of duration: 50 with duration 60000 gives
                // 30000. This also runs for programmatic setProgress calls, so updateProgress then
                // overwrites the label with the player's exact position.
                long currentPosition = (progress * duration) / 100;
                mTvCurrentTime.setText(MivatoUtil.formatDuration(currentPosition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The progress loop is stopped while dragging so updates do not move the thumb
                // under the user's finger.
                removeMessage();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Uses the same percent conversion as the label, then restarts the progress loop
                // immediately.
                long position = (seekBar.getProgress() * duration) / 100;
                mMediaPlayer.seekTo(position);
                sendMessage(false);
            }
        });
    }

    private void playVideo() {
        // A playing video is paused; otherwise the spinner is shown until onStart or onError hides
        // it.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            // Position 0 is taken to mean nothing is loaded yet, so play prepares the video from
            // the URL; any other position resumes with start.
            if (mMediaPlayer.getCurrentPosition() == 0) {
                mMediaPlayer.play(Uri.parse(mVideoUrl));
            } else {
                mMediaPlayer.start();
            }
        }
    }

    private void removeMessage() {
        // A null token removes every pending callback and message on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void sendMessage(boolean delay) {
        // Clearing first keeps at most one pending update, so repeated onStart or seek calls
        // cannot start parallel loops.
        removeMessage();
        if (delay) {
            mHandler.postDelayed(mRunnable, 500);
        } else {
            mHandler.post(mRunnable);
        }
    }

    public void updateProgress() {
        long currentPosition = mMediaPlayer.getCurrentPosition();
        // Percent of the player's own duration: position 15000 of 60000 gives 25.
        int progress = (int) (currentPosition * 100 / mMediaPlayer.getDuration());
        mSeekBar.setProgress(progress);
        mTvCurrentTime.setText(MivatoUtil.formatDuration(currentPosition));
        // Reschedules itself 500 ms later, which keeps the loop running until removeMessage is
        // called.
        sendMessage(true);
    }

    @Override
    public void initData() {
        mTvTotalTime.setText(MivatoUtil.formatDuration(duration));
        mTvCurrentTime.setText(MivatoUtil.formatDuration(0));
        // On failure the thumbnail view is hidden so it does not cover the surface; on success the
        // bitmap is shown until onStart or onError hides it.
        Glide.with(getContext()).asBitmap().load(mThumbUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                mIvThumb.setVisibility(View.GONE);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mIvThumb.setImageBitmap(resource);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The play icon and center button are set here as well, and the progress loop is cleared
        // whether or not the video was playing.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIvPlayOrPause.setImageResource(R.drawable.iv_video_play_src);
            mIvCenterPlay.setVisibility(View.VISIBLE);
        }
        removeMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before the reference is dropped, and pending progress
        // posts are removed afterwards.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        mSurfaceView = null;
        removeMessage();
    }

    // Holds the activity weakly so pending progress updates do not keep it alive
    private static class MyRunnable implements Runnable {
        WeakReference<VideoActivity> weakReference;

        public MyRunnable(VideoActivity videoActivity) {
            weakReference = new WeakReference<>(videoActivity);
        }

        @Override
        public void run() {
            // Each run calls updateProgress, which posts this same runnable again.
            weakReference.get().updateProgress();
        }
    }

    /**
     * Caller entry point; the three values become the intent extras read in initJCView.
     */
    public static void start(Context context, String videoUrl, String thumbUrl, long duration) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_URL, videoUrl);
        intent.putExtra(THUMB_URL, thumbUrl);
        intent.putExtra(DURATION, duration);
        context.startActivity(intent);
    }
}
