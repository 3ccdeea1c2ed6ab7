/*
 * Dialog button handler for the streaming player. It closes the dialog and leaves the activity,
 * either through exitToHome when showAds is set or by finishing and starting HomeScreen.
 */
package com.tf.pp.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.HomeScreen;

class CompletionDialogListener implements DialogInterface.OnClickListener {
    final CustomStreamingVideoPlayer owner;
    CompletionDialogListener(CustomStreamingVideoPlayer customStreamingVideoPlayer) {
        owner = customStreamingVideoPlayer;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before navigating away, so it is not left attached to the
        // finishing activity.
        dialog.dismiss();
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
    }
}
