/*
 * Handles cancelling the player's progress dialog. It dismisses the dialog and then leaves the
 * player, through exitToHome when showAds is set, or otherwise by finishing the activity and
 * starting HomeScreen.
 */
package com.tf.pp.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.HomeScreen;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ChunkedVideoPlayer player;

    DialogCancelListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        player.progressDialog.dismiss();
        // An exception while leaving is printed and not rethrown, so System.gc below still runs.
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
        System.gc();
    }
}
