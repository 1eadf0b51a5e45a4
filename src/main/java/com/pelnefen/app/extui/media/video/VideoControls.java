/*
 * Builds the video overlay in code and mirrors the player's state into it. The player's owner
 * calls the on* methods as playback changes, and these read time and length back through
 * VideoControlsListener to refresh the time text and seek bar. User taps and finished seek drags
 * go out through the same listener, and the button labels change only when the owner reports
 * start, pause or completion.
 */
package com.pelnefen.app.extui.media.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnefen.app.engine.interfaces.ILetoMediaPlayer;

import java.util.Locale;

/**
 * The controls over a video: a start cover (poster and a big play button), a back button in
 * landscape, and a bottom bar with play/pause, time, seek bar (0..100000), danmu and full screen
 * buttons.
 */
public class VideoControls {
    /**
     * Seek bar range: progress is position scaled to this, so one step is one hundred-thousandth
     * of the length.
     */
    static final int SEEK_MAX = 100000;
    private final Context context;
    private final FrameLayout root;
    private final FrameLayout startCover;
    private final ImageView poster;
    private final LinearLayout bottomBar;
    private final TextView playButton;
    private final TextView timeText;
    private final SeekBar seekBar;
    private final TextView danmuButton;
    private final TextView fullScreenButton;
    private final TextView backButton;
    private final TextView messageText;
    private VideoControlsListener listener;
    private boolean showStartCover = true;

    public VideoControls(Context context) {
        this.context = context;
        root = new FrameLayout(context);

        poster = new ImageView(context);
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startCover = new FrameLayout(context);
        // Children of root stack in the order they are added, so the message, back button and
        // bottom bar all draw above the cover.
        startCover.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView bigPlay = button("▶");
        bigPlay.setTextSize(36);
        startCover.addView(bigPlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Both the cover's play button and the bar's play button only report onPlayClick; whether
        // that plays or pauses is up to the listener.
        bigPlay.setOnClickListener(v -> onPlayClick());
        root.addView(startCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setVisibility(View.GONE);
        root.addView(messageText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        backButton = button("◀");
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> {
            if (listener != null) listener.onBackClick();
        });
        root.addView(backButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x80000000);
        playButton = button("▶");
        playButton.setOnClickListener(v -> onPlayClick());
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setText(format(0) + "/" + format(0));
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // Only a finished drag reports a seek, passing raw progress in 0..SEEK_MAX rather
                // than milliseconds; moves during the drag send nothing.
                if (listener != null) listener.onSeek(s.getProgress());
            }
        });
        danmuButton = button("弹");
        danmuButton.setOnClickListener(v -> {
            if (listener != null) listener.onDanmuToggle();
        });
        fullScreenButton = button("⛶");
        fullScreenButton.setOnClickListener(v -> {
            if (listener != null) listener.onFullscreenClick();
        });
        bottomBar.addView(playButton);
        bottomBar.addView(timeText);
        // Width 0 with weight 1 lets the seek bar take whatever space the buttons and time text
        // leave.
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(danmuButton);
        bottomBar.addView(fullScreenButton);
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView button(String label) {
        TextView b = new TextView(context);
        b.setText(label);
        b.setTextColor(Color.WHITE);
        b.setGravity(Gravity.CENTER);
        // 8 dp of padding in pixels; for example, 24 px at density 3.
        int p = (int) (8 * context.getResources().getDisplayMetrics().density);
        b.setPadding(p, p, p, p);
        return b;
    }

    private static String format(int ms) {
        // Negative times show as 00:00, and minutes do not wrap into hours: 3,725,000 ms gives
        // 62:05.
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void onPlayClick() {
        if (listener != null) listener.onPlayClick();
    }

    public void setControlsListener(VideoControlsListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return root;
    }

    private void updateTime() {
        if (listener == null) return;
        int duration = listener.getDuration();
        int position = listener.getCurrentPosition();
        timeText.setText(format(position) + "/" + format(duration));
        // Long arithmetic is needed because a 30-minute position of 1,800,000 ms times 100000
        // exceeds int range; 90,000 ms out of 360,000 gives 25000. A duration of 0 or less leaves
        // the bar where it is.
        if (duration > 0) seekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
    }

    public void onSurfaceAvailable() {
    }

    public void onSurfaceDestroyed() {
    }

    public void onStarted() {
        playButton.setText("❚❚");
        startCover.setVisibility(View.GONE);
        // Also clears an error message left by onError.
        messageText.setVisibility(View.GONE);
        updateTime();
    }

    public void onPaused() {
        playButton.setText("▶");
        updateTime();
    }

    public void onPrepared(ILetoMediaPlayer player) {
        updateTime();
    }

    public void onBufferingUpdate(ILetoMediaPlayer player, int percent) {
        // Percent maps onto the same range: 40 gives 40000.
        seekBar.setSecondaryProgress(percent * SEEK_MAX / 100);
    }

    public void onCompletion(ILetoMediaPlayer player) {
        // With looping on, the controls stay in their playing state.
        if (!player.isLooping()) {
            playButton.setText("▶");
            // The cover comes back only if setShowStartCover last allowed it.
            startCover.setVisibility(showStartCover ? View.VISIBLE : View.GONE);
        }
    }

    public void onError(ILetoMediaPlayer player, int what, int extra) {
        messageText.setText("视频加载失败 (" + what + ")");
        messageText.setVisibility(View.VISIBLE);
    }

    public void onInfo(ILetoMediaPlayer player, int what, int extra) {
        updateTime();
    }

    public void onSeekComplete(ILetoMediaPlayer player) {
        updateTime();
    }

    public void onVideoSizeChanged(ILetoMediaPlayer player, int width, int height, int sarNum, int sarDen) {
    }

    /**
     * Takes a value in seek units, 0..SEEK_MAX, not milliseconds.
     */
    public void setProgress(int value) {
        seekBar.setProgress(value);
    }

    public void setShowLivePlayerBtns(boolean show) {
        // a live stream has no length: no time or seek bar
        timeText.setVisibility(show ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the seek bar's weighted space, so the danmu and
        // full-screen buttons stay at the right end.
        seekBar.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    public void setShowDanmuBtn(boolean show) {
        danmuButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDanmuOn(boolean on) {
        danmuButton.setTextColor(on ? Color.WHITE : Color.GRAY);
    }

    public void setShowBasicControls(boolean show) {
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowStartCover(boolean show) {
        // Remembered so that onCompletion knows whether to show the cover again.
        showStartCover = show;
        startCover.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowFullScreenBtn(boolean show) {
        fullScreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A local file is shown at once; a network poster is loaded by Glide.
     */
    public void setPoster(String path) {
        if (path == null || path.isEmpty()) {
            poster.setImageDrawable(null);
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            // Glide loads asynchronously into the view, so the image appears after this method
            // returns.
            Glide.with(context).load(path).into(poster);
        } else {
            // decodeFile returns null for a file it cannot read or decode, which leaves the poster
            // empty.
            poster.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        backButton.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
    }

    /**
     * The owner supplies times in milliseconds and handles the taps; this class never reads the
     * boolean results of the callbacks.
     */
    public interface VideoControlsListener {
        int getDuration();

        int getCurrentPosition();

        void onFullscreenClick();

        boolean isLooping();

        boolean onPlayClick();

        boolean onSeek(int progress);

        boolean onDanmuToggle();

        boolean onBackClick();
    }
}
