/*
 * Watches connectivity broadcasts for the streaming player, using the owner's netStatusChanged
 * flag to pair a loss with the next restore. On loss, it shows a message, records the current
 * position, pauses the video, and saves the position, URL and flag to the "AppPreferences" store.
 * On the first broadcast that reports connectivity after such a loss, it hides the message, reads
 * those values back, shows progress and calls initPlayer to restart. Any exception in the handler
 * is printed and the broadcast is otherwise dropped.
 */
package com.tf.pp.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import com.tf.pp.R;

class ConnectivityReceiver extends BroadcastReceiver {
    final CustomStreamingVideoPlayer owner;
    ConnectivityReceiver(CustomStreamingVideoPlayer player) {
        owner = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Because of the false default, a broadcast without this extra is treated as
            // connected.
            boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                // The flag is set first so the later reconnect branch knows a restore is due. It
                // is also written to preferences below.
                owner.netStatusChanged = true;

                // The message view is looked up on first use if the owner hasn't cached it.
                if (owner.messageView == null)
                    owner.messageView = owner.findViewById(R.id.message_view);
                owner.messageView.setVisibility(View.VISIBLE);
                owner.messageView
                        .setText("No Internet Connection available!");
                try {
                    // The position is read before pausing. The inner try means a player failure
                    // here still lets the preferences be saved.
                    if (owner.videoView != null) {
                        owner.videoPosition = owner.videoView.getCurrentPosition();
                        if (owner.videoView.isPlaying())
                            owner.videoView.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences sharedPreferences = owner.getSharedPreferences("AppPreferences",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("videoDuration",
                        owner.videoPosition);
                editor.putString("videoUrl", owner.videoUrl);
                editor.putBoolean("netStatusChange",
                        owner.netStatusChanged);
                // commit writes synchronously, so the saved position and URL are stored before
                // this broadcast returns.
                editor.commit();
            } else {
                // A connected report with no recorded loss is ignored, so repeated connected
                // broadcasts don't restart the player.
                if (owner.netStatusChanged) {
                    owner.netStatusChanged = false;

                    if (owner.messageView == null)
                        owner.messageView = owner.findViewById(R.id.message_view);
                    owner.messageView.setVisibility(View.INVISIBLE);
                    SharedPreferences sharedPreferences = owner.getSharedPreferences("AppPreferences",
                            Context.MODE_PRIVATE);
                    // The in-memory values are the defaults, so missing keys leave videoPosition
                    // and videoUrl as they are.
                    owner.videoPosition = sharedPreferences.getInt(
                            "videoDuration", owner.videoPosition);
                    owner.videoUrl = sharedPreferences.getString(
                            "videoUrl", owner.videoUrl);
                    // Progress is shown only if the bar exists and is INVISIBLE. A bar that is
                    // already visible, or GONE, is left alone.
                    if (owner.progressBar != null) {
                        if (owner.progressBar.getVisibility() == View.INVISIBLE)
                            owner.showProgress();
                    }
                    // If restarting fails, errorMessage is set and errorRunnable is posted through
                    // owner.handler, so the error is reported on that handler's thread instead of
                    // here.
                    try {
                        owner.initPlayer();
                    } catch (Exception e) {
                        owner.errorMessage = "Unable to play the video! ";
                        owner.handler.post(owner.errorRunnable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
