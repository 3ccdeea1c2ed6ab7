/*
 * Handles a playback error in chunked mode. It shows a toast, clears chunkPrepared and stops
 * playback, then leaves the activity the same way the end-of-video path does. Stopping and leaving
 * are wrapped separately, so a failure while stopping still lets the exit run.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.tf.pp.HomeScreen;

class ChunkErrorListener implements MediaPlayer.OnErrorListener {

    final ChunkedVideoPlayer owner;

    ChunkErrorListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
        Toast.makeText(owner, "Error while trying to play video!", Toast.LENGTH_SHORT).show();
        owner.chunkPrepared = false;
        // A failure while stopping is printed and does not prevent the exit below.
        try {
            owner.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (owner.showAds)
                owner.exitToHome();
            else {
                owner.finish();
                Intent intent = new Intent();
                intent.setClass(owner, HomeScreen.class);
                owner.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not also called for this error.
        return true;
    }
}
