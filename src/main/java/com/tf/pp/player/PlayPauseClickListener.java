/*
 * Toggles playback of the player's video view and keeps the play button icon in step: pausing
 * shows the play icon and starting shows the pause icon. Both views are looked up on first use and
 * cached on the player.
 */
package com.tf.pp.player;

import android.view.View;
import android.widget.ImageButton;

import com.tf.pp.R;

class PlayPauseClickListener implements View.OnClickListener {
    final ChunkedVideoPlayer player;

    PlayPauseClickListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (player.videoView == null) {
            player.videoView = (CustomVideoView)player.findViewById(R.id.videoview_chunk);
        }
        if (player.videoView != null) {
            if (player.videoView.isPlaying()) {
                player.videoView.pause();
                if (player.playButton == null) {
                    player.playButton = (ImageButton)player.findViewById(R.id.btnPlay);
                }
                player.playButton.setImageResource(android.R.drawable.ic_media_play);
            } else if (!player.stopRequested) {
                player.videoView.start();
                if (player.playButton == null) {
                    player.playButton = (ImageButton)player.findViewById(R.id.btnPlay);
                }
                player.playButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        }
    }
}
