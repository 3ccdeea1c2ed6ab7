/*
 * Floating control bar for a MediaPlayerControl. It inflates R.layout.media_controller into itself
 * and adds itself to an anchor ViewGroup while shown. setAnchorView must come before show: with no
 * anchor, show never adds the view and hide does nothing, and setMediaPlayer supplies the player
 * the buttons act on. A MessageHandler runs two messages: 2 refreshes the seek bar and time labels
 * about once a second while shown and playing, and 1 hides the bar after the show timeout. The
 * button and seek-bar listeners are separate classes that call back into updateProgress,
 * doPauseResume, doNext and show.
 */
package com.tf.pp.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.pp.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer. Typically contains the
 * buttons like "Play/Pause", "Rewind", "Fast Forward" and a progress
 * slider. It takes care of synchronizing the controls with the state
 * of the MediaPlayer.
 * <p/>
 * The way to use this class is to instantiate it programatically.
 * The controls are added to the view specified with setAnchorView().
 */
public class VideoControllerView extends FrameLayout {

    public ImageButton pauseButton;
    public ImageButton fastForwardButton, rewindButton, nextButton, prevButton;
    /**
     * Created when the view is constructed, so it uses the constructing thread's Looper.
     * MessageHandler holds only a weak reference, so queued messages don't keep this view alive.
     */
    Handler handler = new MessageHandler(this);
    Context context;
    /**
     * Null until setMediaPlayer. Most methods check it and do nothing while it is null.
     */
    MediaPlayerControl player;

    private ViewGroup anchor;
    public String title;
    private ProgressBar progressBar;
    public TextView totalTime;
    public TextView currentTime;

    /**
     * Taken from the constructor's useFastForward flag. initControls uses it to show or hide
     * rewind and fast-forward.
     */
    private boolean showSeekButtons;
    private boolean hasNavigation;

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While set, updateProgress leaves the
     * display alone and the refresh loop does not reschedule.
     */
    boolean dragging;
    /**
     * True while this view is added to the anchor. show checks it so the view is not added twice.
     */
    private boolean shown;
    private boolean compact;

    private View.OnClickListener nextListener, prevListener;
    /**
     * Shared by formatTime, which clears the builder before each use. Both are created in
     * initControls, so formatTime needs the controls to have been inflated.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private View rootView;


    /**
     * Runs the progress-refresh (2) and hide (1) messages for the controller. It returns early
     * once the view has been collected or no player is set.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoControllerView> owner;

        MessageHandler(VideoControllerView controllerView) {
            owner = new WeakReference<VideoControllerView>(controllerView);
        }
        @Override
        public void handleMessage(Message msg) {
            VideoControllerView controllerView = owner.get();
            if (controllerView == null || controllerView.player == null) {
                return;
            }

            switch (msg.what) {
                case 2:
                    int pos = controllerView.updateProgress();
                    if (!controllerView.dragging && controllerView.shown && controllerView.player.isPlaying()) {
                        msg = obtainMessage(2);
                        // The next refresh is aligned to the next whole second of playback. At
                        // 12,340 ms the delay is 1000 - 340 = 660 ms. The loop stops once
                        // dragging, hidden or paused, and show or the seek bar's release starts it
                        // again.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case 1:
                    controllerView.hide();
                    break;
                default:
            }
        }
    }

    public VideoControllerView(Context context) {
        // The one-argument form enables the rewind and fast-forward buttons.
        this(context, true);
        Log.i("VideoControllerView", "VideoControllerView");
    }

    public VideoControllerView(Context context, boolean useFastForward) {
        super(context);
        this.context = context;
        showSeekButtons = useFastForward;
        Log.i("VideoControllerView", "VideoControllerView");
    }

    /**
     * Player operations the controller drives. Duration and position are in milliseconds, and
     * getBufferPercentage is 0 to 100.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void skipToNext();
    }

    /**
     * Runs on each freshly inflated root. It finds the controls, attaches the shared listener
     * objects, applies visibility rules and sets the seek bar range. It must run before formatTime
     * is used, since it creates the formatter.
     */
    private void initControls(View root) {
        pauseButton = root.findViewById(R.id.pause);

        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        // Seek buttons are hidden first. Outside compact mode, showSeekButtons then decides
        // whether they appear.
        fastForwardButton = root.findViewById(R.id.ffwd);
        fastForwardButton.setVisibility(View.GONE);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(fastForwardListener);
            if (!compact) {
                fastForwardButton.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
            }
        }

        rewindButton = root.findViewById(R.id.rew);
        rewindButton.setVisibility(View.GONE);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(rewindListener);
            if (!compact) {
                rewindButton.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
            }
        }

        // Outside compact mode, next and prev are hidden while hasNavigation is false.
        nextButton = root.findViewById(R.id.next);
        if (nextButton != null && !compact && !hasNavigation) {
            nextButton.setVisibility(View.GONE);
        }

        prevButton = root.findViewById(R.id.prev);
        if (prevButton != null && !compact && !hasNavigation) {
            prevButton.setVisibility(View.GONE);
        }

        progressBar = root.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // A range of 0 to 1000 gives per-mille precision. updateProgress and SeekListener both
            // scale to it.
            progressBar.setMax(1000);
        }

        totalTime = root.findViewById(R.id.time);
        currentTime = root.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        updateNavButtons();
    }

    /**
     * Each listener is created once with this view as owner and attached again whenever
     * initControls runs.
     */
    private PlayPauseListener pauseListener = new PlayPauseListener(this);
    private NextClickListener nextButtonListener = new NextClickListener(this);
    private SeekListener seekListener = new SeekListener(this);

    /*
     * Attach the "next" and "prev" listeners.
     */
    private void updateNavButtons() {
        // Each nav button is enabled only when it has a listener. A null listener leaves it
        // disabled.
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }

        if (prevButton != null) {
            prevButton.setOnClickListener(prevListener);
            prevButton.setEnabled(prevListener != null);
        }
    }

    private RewindClickListener rewindListener = new RewindClickListener(this);
    private FastForwardClickListener fastForwardListener = new FastForwardClickListener(this);

    /**
     * Builds h:mm:ss when there is at least an hour, else mm:ss. For example, 3,725,000 ms gives
     * 1:02:05 and 65,000 ms gives 01:05. toString copies the text before the next call clears the
     * shared builder.
     */
    final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * This method only disables buttons the player says it can't support; it never enables them.
     * An IncompatibleClassChangeError from the capability calls is caught and leaves the buttons
     * unchanged.
     */
    private void updateEnabledState() {
        if (player != null) {
            try {
                boolean enabled = player.canPause();
                if (pauseButton != null && !enabled) {
                    pauseButton.setEnabled(false);
                }
                enabled = player.canSeekBackward();
                if (rewindButton != null && !enabled) {
                    rewindButton.setEnabled(false);
                }
                enabled = player.canSeekForward();
                if (fastForwardButton != null && !enabled) {
                    fastForwardButton.setEnabled(false);
                }
            } catch (IncompatibleClassChangeError ex) {
            }
        }
    }

    /**
     * Returns the position it displayed, or 0 when there is no player or a drag is under way. The
     * refresh loop uses this value to time its next tick.
     */
    final int updateProgress() {
        int position=0;
        if (player != null && !dragging) {
            position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (progressBar != null) {
                if (duration > 0) {
                    // Position 30,000 ms of 120,000 ms gives 250. A duration of 0 or less leaves
                    // the primary progress untouched.
                    long pos = 1000L * position / duration;
                    progressBar.setProgress((int) pos);
                }
                int percent = player.getBufferPercentage();
                // Buffer percent times 10 fits the same 0 to 1000 scale, so 45% becomes 450.
                progressBar.setSecondaryProgress(percent * 10);
            }
            if (totalTime != null)
                totalTime.setText(formatTime(duration));
            if (currentTime != null)
                currentTime.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Pauses when playing, starts otherwise, then updates the button icon to match.
     */
    final void doPauseResume() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePausePlay();
        }
    }

    final void doNext() {
        if (player != null)
            player.skipToNext();
    }

    protected View makeControllerView() {
        // Inflating with a null parent means the layout's root parameters are not applied.
        // setAnchorView adds the result with MATCH_PARENT in both directions.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_controller, null);
        initControls(rootView);
        return rootView;
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after the given timeout in milliseconds,
     * unless the timeout is 0.
     */
    public void show(int timeout) {
        // The view is added to the anchor only once per shown period. The icon refresh, the
        // progress tick and the hide timer below run on every call.
        if (!shown && anchor != null) {
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updateEnabledState();

            LayoutParams tlp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );

            anchor.addView(this, tlp);
            shown = true;
        }
        updatePausePlay();
        onShown();
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A timeout of 0 schedules no hide, but a hide queued by an earlier call is not removed.
        // Otherwise the earlier hide is replaced, so each call restarts the countdown.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void showDefault() {
        show(3000);
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // Removing the view also cancels pending progress ticks. shown is reset even if removal
        // threw.
        if (anchor != null) {
            try {
                anchor.removeView(this);
                handler.removeMessages(2);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            shown = false;
        }
    }

    public void updatePausePlay() {
        // rootView is set only by makeControllerView, so this does nothing until setAnchorView has
        // inflated the controls.
        if (rootView == null || pauseButton == null || player == null)
            return;

        if (player.isPlaying()) {
            pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            pauseButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Only the first down event counts. Key repeats and key-up events therefore don't toggle
        // or hide a second time.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(3000);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePausePlay();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePausePlay();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys are passed on without showing the bar.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu hide the bar and are consumed, so they don't reach the activity.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key shows the bar for 3 seconds and is then dispatched normally.
        show(3000);
        return super.dispatchKeyEvent(event);
    }


    public void onShown() {
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onFinishInflate() {
        // rootView exists only after makeControllerView, so controls are re-initialised only for
        // an already inflated layout.
        if (rootView != null)
            initControls(rootView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the bar are consumed and keep it visible for another 3 seconds.
        show(3000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(3000);
        return false;
    }

    /**
     * Each call replaces the inflated controls and rewires listeners. The view itself joins the
     * anchor only later, when show runs.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;
        LayoutParams frameParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (fastForwardButton != null) {
            fastForwardButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            // Next and prev stay disabled without a listener, even when enabling.
            nextButton.setEnabled(enabled && nextListener != null);
        }
        if (prevButton != null) {
            prevButton.setEnabled(enabled && prevListener != null);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        // Runs after the buttons are set, so capabilities the player lacks turn pause or seek
        // buttons back off.
        updateEnabledState();
        super.setEnabled(enabled);
    }


    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Refreshes the pause icon for the new player, which has no effect until controls have
        // been inflated.
        updatePausePlay();
        onShown();
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
