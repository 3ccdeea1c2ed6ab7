/*
 * Dialog button handler that closes the dialog and starts the owner's videoView again if it is not
 * already playing.
 */
package com.tf.pp.player;

import android.content.DialogInterface;

class ResumeDialogListener implements DialogInterface.OnClickListener {
    final CustomStreamingVideoPlayer owner;

    ResumeDialogListener(CustomStreamingVideoPlayer customStreamingVideoPlayer) {
        owner = customStreamingVideoPlayer;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.videoView != null) {
            // The isPlaying check avoids calling start on a view that is already playing. A null
            // view just means the dialog closes.
            if (!owner.videoView.isPlaying())
                owner.videoView.start();
        }
    }
}
