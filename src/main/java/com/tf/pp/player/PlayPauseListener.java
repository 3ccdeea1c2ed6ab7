/*
 * Play/pause button handler. It toggles playback through the controller and shows the controls for
 * 3 seconds, but only when a network is available.
 */
package com.tf.pp.player;

import android.view.View;

import com.tf.pp.util.MediaUtils;

class PlayPauseListener implements View.OnClickListener {
    final VideoControllerView owner;
    PlayPauseListener(VideoControllerView videoControllerView) {
        owner = videoControllerView;
    }
    @Override
    public void onClick(View view) {
        // Offline clicks are dropped entirely, so playback state and the controls' visibility stay
        // unchanged.
        if (!MediaUtils.isNetworkAvailable(owner.context.getApplicationContext()))
            return;
        owner.doPauseResume();
        owner.show(3000);
    }
}
