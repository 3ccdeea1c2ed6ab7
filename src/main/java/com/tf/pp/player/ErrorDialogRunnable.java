/*
 * Reports a streaming error to the user. It hides the player's progress indicator and shows
 * owner.errorMessage in an alert whose OK button, handled by ErrorDialogClickListener, leaves the
 * player.
 */
package com.tf.pp.player;

import android.app.AlertDialog;

class ErrorDialogRunnable implements Runnable {
    final CustomStreamingVideoPlayer owner;
    ErrorDialogRunnable(CustomStreamingVideoPlayer customStreamingVideoPlayer) {
        owner = customStreamingVideoPlayer;
    }

    @Override
    public void run() {
        try {
            owner.hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setMessage(owner.errorMessage);
            builder.setPositiveButton("OK",new ErrorDialogClickListener(this));
            // The dialog is skipped when the activity is finishing, so none is attached to an
            // activity that is going away. Any exception from building or showing it is ignored.
            if (!owner.isFinishing())
                builder.show();
        } catch (Exception e) {
            //Do nothing...
        }

    }
    }
