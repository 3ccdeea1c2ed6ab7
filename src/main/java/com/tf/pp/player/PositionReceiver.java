package com.tf.pp.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PositionReceiver extends BroadcastReceiver {
    final CustomStreamingVideoPlayer owner;
    PositionReceiver(CustomStreamingVideoPlayer player) {
        owner = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            // On phoneStateAction, stores the current position in videoPosition.
            // StreamingPreparedListener later seeks back to it.
            if (intent.getAction().equals(owner.phoneStateAction)) {
                if (owner.videoView != null)
                    owner.videoPosition = owner.videoView.getCurrentPosition();
            }
    }
}
