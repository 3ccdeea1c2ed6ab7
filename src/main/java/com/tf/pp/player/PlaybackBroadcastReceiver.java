/*
 * Receives broadcasts for the player and acts only when the action equals the player's
 * phoneStateAction. Any other action is ignored.
 */
package com.tf.pp.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reacts to phoneStateAction by marking the player interrupted and saving its position.
 */
class PlaybackBroadcastReceiver extends BroadcastReceiver {
    final ChunkedVideoPlayer player;

    PlaybackBroadcastReceiver(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(player.phoneStateAction)) {
        	player.callFlag = true;
        	player.videoPosition = player.videoView.getCurrentPosition();
            try {
                if (player.downloadTask != null) {
                    // Playback is stopped only when a download task exists. With no task the
                    // position is saved, but the video is not stopped here.
                    player.downloadTask.cancel(true);
                    player.stopPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
