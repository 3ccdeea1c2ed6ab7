package com.tf.pp.player;

/**
 * Runs prepareChunk on the UI thread once switchedQuality is seen.
 */
class InitializePlayerRunnable implements Runnable {
    final StartupPollTask task;

    InitializePlayerRunnable(StartupPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        System.out.println("initializePlayer");
        task.player.prepareChunk();
    }
}
