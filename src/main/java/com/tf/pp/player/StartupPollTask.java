package com.tf.pp.player;

import java.util.TimerTask;

/**
 * Timer poll on switchedQuality. It cancels itself so prepareChunk is posted once.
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
