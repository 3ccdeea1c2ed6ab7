package com.tf.pp.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.HomeScreen;

/**
 * Confirms a stop. It clears state, cancels loaders, unregisters the receiver and then leaves the
 * screen.
 */
class PlaybackStopListener implements DialogInterface.OnClickListener {
    final ChunkedVideoPlayer player;

    PlaybackStopListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each step has its own try, so one failure does not skip the rest.
        try {
            player.clearState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (player.chunkLoader != null) {
                // cancel(true) may interrupt a running loader. The null checks cover loaders never
                // started.
                player.chunkLoader.cancel(true);
            }
            if (player.startupLoader != null) {
                player.startupLoader.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The flag keeps the receiver from being unregistered twice, which would throw
            // IllegalArgumentException.
            if (player.receiverRegistered) {
                player.unregisterReceiver(player.playbackReceiver);
                player.receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
        try {
            if (player.canGoBack) {
                player.goBack();
            } else {
                player.finish();
                Intent intent = new Intent();
                intent.setClass(player, HomeScreen.class);
                player.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
