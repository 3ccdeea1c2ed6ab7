/*
 * Handles a streaming playback error by hiding the progress indicator and showing the media
 * controller for its default 3 seconds, without leaving the activity.
 */
package com.tf.pp.player;

import android.media.MediaPlayer;

class StreamingErrorListener implements MediaPlayer.OnErrorListener {
    final CustomStreamingVideoPlayer owner;
    StreamingErrorListener(CustomStreamingVideoPlayer customStreamingVideoPlayer) {
        owner = customStreamingVideoPlayer;
    }

    @Override
    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
        owner.hideProgress();
        if (owner.mediaController != null)
            owner.mediaController.showDefault();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
