/*
 * Dialog button handler that shuts the player down. It clears chunk files, cancels the loader and
 * download tasks, unregisters the phone-state receiver, dismisses the dialog and leaves the
 * player. Each step has its own try block, so a failure in one is printed and the later steps
 * still run.
 */
package com.tf.pp.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.HomeScreen;

class PlaybackStopListener implements DialogInterface.OnClickListener {
    final ChunkedVideoPlayer player;

    PlaybackStopListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            player.clearChunkFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (player.loaderTask != null) {
                player.loaderTask.cancel(true);
            }
            if (player.downloadTask != null) {
                player.downloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (player.receiverRegistered) {
                player.unregisterReceiver(player.phoneStateReceiver);
                // Resetting receiverRegistered keeps any later cleanup from unregistering the same
                // receiver a second time.
                player.receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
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
    }
}
