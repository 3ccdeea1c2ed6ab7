/*
 * Button handler for the error dialog built by ErrorDialogRunnable. It leaves the streaming player
 * through exitToHome when showAds is set, or else by finishing and starting HomeScreen.
 */
package com.tf.pp.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.HomeScreen;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable owner;
    ErrorDialogClickListener(ErrorDialogRunnable errorDialogRunnable) {
        owner = errorDialogRunnable;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // owner is the runnable, and owner.owner is the CustomStreamingVideoPlayer it was built
        // for. Unlike the other exit handlers, exceptions here are not caught.
        if (owner.owner.showAds) {
            owner.owner.exitToHome();
        }
        else {
            owner.owner.finish();
            Intent intent = new Intent();
            intent.setClass(owner.owner, HomeScreen.class);
            owner.owner.startActivity(intent);
        }
    }
}
