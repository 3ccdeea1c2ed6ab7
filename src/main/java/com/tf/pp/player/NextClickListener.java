/*
 * Next button handler: asks the controller to skip to the next item and keeps the controls visible
 * for 3 seconds.
 */
package com.tf.pp.player;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final VideoControllerView owner;
    NextClickListener(VideoControllerView videoControllerView) {
        owner = videoControllerView;
    }
    public void onClick(View v) {
        owner.doNext();
        owner.show(3000);
    }
}
