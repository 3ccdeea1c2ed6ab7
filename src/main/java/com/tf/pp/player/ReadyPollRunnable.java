package com.tf.pp.player;

/**
 * Runs resumePlayback on the UI thread rather than the timer thread.
 */
class ReadyPollRunnable implements Runnable {
    final ReadyPollTask task;

    ReadyPollRunnable(ReadyPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.player.resumePlayback();
    }
}
