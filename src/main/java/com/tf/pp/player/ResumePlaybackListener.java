/*
 * Dialog button handler that dismisses the dialog and restarts the video view only if the view
 * exists and is not already playing, so start is never called on a running video.
 */
package com.tf.pp.player;

import android.content.DialogInterface;

class ResumePlaybackListener implements DialogInterface.OnClickListener {
    final ChunkedVideoPlayer player;

    ResumePlaybackListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (player.videoView != null && !player.videoView.isPlaying()) {
            player.videoView.start();
        }
    }
}
