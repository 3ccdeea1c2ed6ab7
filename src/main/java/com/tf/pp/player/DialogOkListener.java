/*
 * Gives the OK button of the dialog built by ShowMessageDialogTask its action. It reaches the
 * player only through that task, so the task's player must be set when the button is clicked.
 */
package com.tf.pp.player;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.HomeScreen;

/**
 * OK handler for the message dialog. It goes back when showAds is set.
 */
class DialogOkListener implements DialogInterface.OnClickListener {
    final ShowMessageDialogTask task;

    DialogOkListener(ShowMessageDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (task.player.showAds) {
                task.player.exitToHome();
            } else {
                task.player.finish();
                Intent intent = new Intent();
                intent.setClass(task.player, HomeScreen.class);
                task.player.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
