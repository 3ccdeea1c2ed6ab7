package com.tf.pp.player;

import java.util.TimerTask;

/**
 * Timer poll that waits for the static userPresent flag.
 */
class ReadyPollTask extends TimerTask {
    final ChunkedVideoPlayer player;

    ReadyPollTask(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (ChunkedVideoPlayer.userPresent) {
            // Cancelling first means resumePlayback is posted only once.
            cancel();
            player.runOnUiThread(new ReadyPollRunnable(this));
        }
    }
}
