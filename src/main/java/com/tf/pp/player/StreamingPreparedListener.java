package com.tf.pp.player;

import android.media.MediaPlayer;

class StreamingPreparedListener implements MediaPlayer.OnPreparedListener {
    final CustomStreamingVideoPlayer owner;
    StreamingPreparedListener(CustomStreamingVideoPlayer customStreamingVideoPlayer) {
        owner = customStreamingVideoPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
        try {
            // Starts only while the screen is on. The seek to the saved position in videoPosition,
            // in ms, runs either way.
            if (CustomStreamingVideoPlayer.isScreenOn) {
                owner.videoView.start();
            }
            owner.videoView.seekTo(owner.videoPosition);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when start or seek threw.
        owner.hideProgress();
    }
}
