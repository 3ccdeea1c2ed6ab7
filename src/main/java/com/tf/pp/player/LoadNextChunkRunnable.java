package com.tf.pp.player;

class LoadNextChunkRunnable implements Runnable {
    final NextChunkClickListener owner;

    LoadNextChunkRunnable(NextChunkClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Marks a load in progress, then runs a new ChunkLoaderTask, since an AsyncTask executes
        // once.
        owner.player.loading = true;
        owner.player.loadPending = true;
        owner.player.chunkLoader = owner.player.new ChunkLoaderTask();
        owner.player.chunkLoader.execute();
    }
}
