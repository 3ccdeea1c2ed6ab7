package com.tf.pp.player;

import java.util.TimerTask;

/**
 * Timer poll on playerReady. It cancels itself so initializePlayer is posted once.
 */
class StartupPollTask extends TimerTask {
    final ChunkedVideoPlayer player;

    StartupPollTask(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.switchedQuality) {
            cancel();
            player.runOnUiThread(new InitializePlayerRunnable(this));
        }
    }
}
