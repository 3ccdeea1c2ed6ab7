package com.tf.pp.player;

import android.view.MotionEvent;
import android.view.View;

class ChunkTapListener implements View.OnTouchListener {
    final ChunkedVideoPlayer owner;

    ChunkTapListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch reach other handlers.
        owner.showControls();
        return false;
    }
}
