/*
 * Restarts chunk loading for PreviousChunkClickListener on the UI thread after it has set
 * loadIndex. It raises loadPaused and waitingForPlayIndex and then runs a new ChunkLoaderTask.
 */
package com.tf.pp.player;

class LoadPreviousChunkRunnable implements Runnable {
    final PreviousChunkClickListener owner;

    LoadPreviousChunkRunnable(PreviousChunkClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.player.loadPaused = true;
        owner.player.waitingForPlayIndex = true;
        owner.player.loaderTask = owner.player.new ChunkLoaderTask();
        owner.player.loaderTask.execute();
    }
}
