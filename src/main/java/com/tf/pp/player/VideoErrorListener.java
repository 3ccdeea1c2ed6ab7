/*
 * Handles media player errors for the video view. It shows a toast, sets videoInProgress to false,
 * clears chunk files and leaves the player, and each cleanup step catches its own exceptions.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.tf.pp.HomeScreen;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final ChunkedVideoPlayer player;

    VideoErrorListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(player,
                "Error while trying to play video!",
                Toast.LENGTH_LONG).show();

        player.videoInProgress = false;

        try {
            player.clearChunkFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (player.showAds) {
                player.exitToHome();
            } else {
                player.finish();
                Intent intent = new Intent();
                intent.setClass(player, HomeScreen.class);
                player.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true tells MediaPlayer that the error was handled, so the completion listener
        // is not called afterwards.
        return true;
    }
}
