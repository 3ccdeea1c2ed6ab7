package com.tf.pp.player;

import com.tf.pp.R;
import com.tf.pp.util.MediaUtils;

/**
 * Reposts itself every 100 ms while a video view is found. It stops once none is.
 */
class ProgressUpdater implements Runnable {
    final ChunkedVideoPlayer player;

    ProgressUpdater(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.videoView == null) {
            player.videoView = (CustomVideoView)player.findViewById(R.id.videoview_chunk);
        }
        if (player.videoView != null) {
            // The 1000L keeps the product a long, so 90 s gives 90000 ms.
            player.durationMs = player.totalDuration * 1000L;
            // seekOffset is added to the view's position, so 5000 + 1200 gives 6200.
            player.positionMs = player.videoView.getCurrentPosition()
                    + ChunkedVideoPlayer.seekOffset;
            // totalTimeLabel receives the total duration and currentTimeLabel the current position.
            player.totalTimeLabel.setText("" + MediaUtils.formatDuration(player.durationMs));
            player.currentTimeLabel.setText("" + MediaUtils.formatDuration(player.positionMs));
            int percent = MediaUtils.percentOf(player.positionMs, player.durationMs);

            player.seekBar.setProgress(percent);
            // Refresh again in 100 ms
            player.handler.postDelayed(this, 100);
        }
    }
}
