/*
 * Stops playback and then shows errorMessage in a dialog whose OK button is handled by
 * DialogOkListener. Failures in either step are swallowed without any output.
 */
package com.tf.pp.player;

import android.app.AlertDialog;

class ShowMessageDialogTask implements Runnable {
    final ChunkedVideoPlayer player;

    ShowMessageDialogTask(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            player.stopPlayback();
        } catch (Exception e) {
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(player);
            builder.setMessage(player.errorMessage);
            builder.setPositiveButton("OK", new DialogOkListener(this));
            // If the activity is already finishing, no dialog is shown, so the error message is
            // not displayed at all.
            if (!player.isFinishing()) {
                builder.show();
            }
        } catch (Exception ex) {
        }
    }
}
