/*
 * Shows the owner's playback controls on any touch on the view it is attached to.
 */
package com.tf.pp.player;

import android.view.MotionEvent;
import android.view.View;

class ChunkTouchListener implements View.OnTouchListener {
    final ChunkedVideoPlayer owner;

    ChunkTouchListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.showControls();
        // Returning false leaves the touch unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }
}
