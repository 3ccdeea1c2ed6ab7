package com.tf.pp.player;

class LoadPreviousChunkRunnable implements Runnable {
    final PreviousChunkClickListener owner;

    LoadPreviousChunkRunnable(PreviousChunkClickListener owner) {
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
