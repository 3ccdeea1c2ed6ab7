package com.tf.pp.player;

import android.os.CountDownTimer;

/**
 * Only completion matters here. Ticks are ignored and onFinish calls hideControls.
 */
class FinishCountdownTimer extends CountDownTimer {
    final ChunkedVideoPlayer player;

    FinishCountdownTimer(ChunkedVideoPlayer player, long total, long interval) {
        super(total, interval);
        this.player = player;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        player.hideControls();
    }
}
