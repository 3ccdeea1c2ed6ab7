/*
 * Connects the controller's seek bar to the player. While the thumb is dragged it keeps the
 * controls up and halts the periodic refresh; each user change seeks to the matching time; on
 * release it restarts the refresh and the normal 3-second hide.
 */
package com.tf.pp.player;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoControllerView owner;
    SeekListener(VideoControllerView videoControllerView) {
        owner = videoControllerView;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // A timeout of 3,600,000 ms (one hour) keeps the controls up for the whole drag.
        owner.show(3600000);
        owner.dragging = true;
        // Message 2 is the controller's once-a-second progress refresh. Removing it stops the
        // refresh from moving the thumb under the user's finger.
        owner.handler.removeMessages(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (owner.player == null) {
            return;
        }
        if (fromuser) {
            // The bar's range is 0 to 1000, so the position is duration times progress over 1000.
            // For a 200,000 ms video at progress 250, that gives 50,000 ms. The long cast keeps
            // the product from overflowing int.
            long newposition = ((long) owner.player.getDuration() * progress) / 1000L;
            owner.player.seekTo((int) newposition);
            if (owner.currentTime != null)
                owner.currentTime.setText(owner.formatTime((int) newposition));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        owner.dragging = false;
        owner.updateProgress();
        owner.updatePausePlay();
        owner.show(3000);

        // Restarts the progress refresh that onStartTrackingTouch removed.
        owner.handler.sendEmptyMessage(2);
    }
}
