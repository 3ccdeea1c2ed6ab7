/*
 * Leaves the streaming player when the video ends. It shows a toast, then goes home through
 * exitToHome when showAds is set, or by finishing and starting HomeScreen.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.tf.pp.HomeScreen;

class StreamingCompletionListener implements MediaPlayer.OnCompletionListener {
    final CustomStreamingVideoPlayer owner;
    StreamingCompletionListener(CustomStreamingVideoPlayer customStreamingVideoPlayer) {
        owner = customStreamingVideoPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        Toast.makeText(owner, "End of video!", Toast.LENGTH_SHORT).show();
        try {
            // The choice follows the owner's showAds flag. Exceptions from either exit path are
            // printed and otherwise ignored.
            if (owner.showAds)
                owner.exitToHome();
            else {
                owner.finish();
                Intent intent = new Intent();
                intent.setClass(owner, HomeScreen.class);
                owner.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
