/*
 * Fast-forward button handler. Only when a network is available does it move the controller's
 * player 15 seconds ahead, refresh the progress display and keep the controls up for 3 seconds.
 */
package com.tf.pp.player;

import android.view.View;

import com.tf.pp.util.MediaUtils;

class FastForwardClickListener implements View.OnClickListener {
    final VideoControllerView owner;
    FastForwardClickListener(VideoControllerView videoControllerView) {
        owner = videoControllerView;
    }
    public void onClick(View v) {
        // Without a network the click does nothing, not even showing the controls.
        if (!MediaUtils.isNetworkAvailable(owner.context.getApplicationContext()))
            return;
        if (owner.player != null) {
            // For example, a position of 40,000 ms becomes a seek target of 55,000 ms. The target
            // is passed to seekTo without clamping to the duration.
            final int skipByMillis = 15000;
            int pos = owner.player.getCurrentPosition();
            pos += skipByMillis;
            owner.player.seekTo(pos);
            owner.updateProgress();
            owner.show(3000);
        }
    }
}
