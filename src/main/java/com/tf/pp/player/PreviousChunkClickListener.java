/*
 * Steps playback back one chunk when the user taps previous while the video is playing. It pauses
 * the view, decrements playIndex with a floor of 1, and loads the chunk from filesPath if it is
 * there under either extension. Otherwise it fetches the chunk through the loader or download
 * task. Unlike next, it deletes no old chunks and does not touch the seek bar at the end.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tf.pp.HomeScreen;
import com.tf.pp.R;

import java.io.File;

class PreviousChunkClickListener implements View.OnClickListener {
    final ChunkedVideoPlayer player;

    PreviousChunkClickListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (player.videoView == null) {
            player.videoView = (CustomVideoView)player.findViewById(R.id.videoview_chunk);
        }
        if (player.videoView != null && player.videoView.isPlaying()) {
            player.videoView.pause();
            // playButton is not looked up here, so it must already be set on the player before
            // this runs.
            player.playButton.setImageResource(android.R.drawable.ic_media_play);
            // playIndex starts at 1. Going below 1 clamps to 1, so at chunk 1 the same chunk
            // reloads.
            player.playIndex--;
            if (player.playIndex <= 0) {
                player.playIndex = 1;
            }
            // Exceptions from the file checks or from loading are printed, and the tap ends there.
            try {
                // With chunkCount 10, playIndex 11 steps back to 10 and loads it. This check fails
                // only when playIndex was two or more past chunkCount, or when chunkCount is below
                // 1.
                if (player.playIndex <= player.chunkCount) {
                    player.currentChunkFile = "chunk" + player.playIndex + player.format;
                    // extension is tried first, then hqFormat. loadChunk takes the name
                    // without an extension.
                    if (new File(player.filesPath, player.currentChunkFile).exists()) {
                        player.loadChunk("chunk" + player.playIndex);
                    } else if (new File(player.filesPath, "chunk" + player.playIndex + player.hqFormat).exists()) {
                        player.currentChunkFile = "chunk" + player.playIndex + player.hqFormat;
                        player.loadChunk("chunk" + player.playIndex);
                    } else {
                        // Neither file is on disk, so the chunk is fetched. With loaderFinished it
                        // goes through loadIndex, otherwise through ChunkDownloadTask.
                        player.showLoading("Loading video");
                        if (player.loaderFinished) {
                            // Example: when chunk4 is missing after chunk 5, loadIndex is set to 4
                            // before the loader restarts on the UI thread.
                            player.loadIndex = player.playIndex;
                            player.runOnUiThread(new LoadPreviousChunkRunnable(this));
                        } else {
                            // The flags that LoadPreviousChunkRunnable sets are raised here before
                            // a download task starts.
                            player.loadPaused = true;
                            player.waitingForPlayIndex = true;
                            player.downloadTask = player.new ChunkDownloadTask();
                            player.downloadTask.execute();
                        }
                    }
                } else {
                    Toast.makeText(player,
                            "End of video!",
                            Toast.LENGTH_SHORT).show();

                    // Leaving works as in the end branch of the next listener: exitToHome with
                    // ads, otherwise finish and open HomeScreen.
                    try {
                        if (player.showAds) {
                            player.exitToHome();
                        } else {
                            player.finish();
                            Intent intent = new Intent();
                            intent.setClass(player, HomeScreen.class);
                            player.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
