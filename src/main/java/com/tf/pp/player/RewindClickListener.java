/*
 * Rewind button handler. When a network is available, it moves the controller's player 5 seconds
 * back, refreshes progress and shows the controls for 3 seconds.
 */
package com.tf.pp.player;

import android.view.View;

import com.tf.pp.util.MediaUtils;

class RewindClickListener implements View.OnClickListener {
    final VideoControllerView owner;
    RewindClickListener(VideoControllerView videoControllerView) {
        owner = videoControllerView;
    }
    public void onClick(View v) {
        if (!MediaUtils.isNetworkAvailable(owner.context.getApplicationContext()))
            return;
        if (owner.player != null) {
            // For example, 12,000 ms becomes 7,000 ms. A position under 5,000 ms gives a negative
            // target, which is passed to seekTo as is.
            final int skipByMillis = 5000;
            int pos = owner.player.getCurrentPosition();
            pos -= skipByMillis;
            owner.player.seekTo(pos);
            owner.updateProgress();
            owner.show(3000);
        }
    }
}
