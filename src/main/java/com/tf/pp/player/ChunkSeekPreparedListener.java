/*
 * Marks the chunk as prepared and, when the static shouldResume flag is set, seeks the owner's
 * videoView to the saved videoPosition to resume from where playback stopped.
 */
package com.tf.pp.player;

import android.media.MediaPlayer;

import com.tf.pp.R;

class ChunkSeekPreparedListener implements MediaPlayer.OnPreparedListener {

    final ChunkedVideoPlayer owner;

    ChunkSeekPreparedListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
        owner.chunkPrepared = true;
        if (ChunkedVideoPlayer.shouldResume) {
            if (owner.videoView == null)
                owner.videoView = owner.findViewById(R.id.videoview_chunk);
            if (owner.videoView != null) {
                // shouldResume is cleared only after a seek actually happens. If the view can't be
                // found, the resume stays pending for the next prepare.
                owner.videoView.seekTo(owner.videoPosition);
                ChunkedVideoPlayer.shouldResume = false;
            }
        }
    }
}
