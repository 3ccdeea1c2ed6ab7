/*
 * Marks the owner's current chunk as ready by setting chunkPrepared once MediaPlayer finishes
 * preparing it.
 */
package com.tf.pp.player;

import android.media.MediaPlayer;

class ChunkPreparedListener implements MediaPlayer.OnPreparedListener {

    final ChunkedVideoPlayer owner;

    ChunkPreparedListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
        owner.chunkPrepared = true;
    }
}
