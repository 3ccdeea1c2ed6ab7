/*
 * Moves playback to the next chunk when the user taps next, but only while the video is playing.
 * It pauses the view and increments playIndex. It then loads a chunk file that is already in
 * filesPath, or fetches it through the loader or download task, or, past the last chunk, fills the
 * seek bar and leaves the player. Views are looked up on first use and cached on the player.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tf.pp.HomeScreen;
import com.tf.pp.R;

import java.io.File;

class NextChunkClickListener implements View.OnClickListener {
    final ChunkedVideoPlayer player;

    NextChunkClickListener(ChunkedVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (player.videoView == null) {
            player.videoView = (CustomVideoView)player.findViewById(R.id.videoview_chunk);
        }
        // A tap while the view is paused does nothing, so next works only during playback.
        if (player.videoView != null && player.videoView.isPlaying()) {
            player.videoView.pause();
            if (player.playButton == null) {
                player.playButton = (ImageButton)player.findViewById(R.id.btnPlay);
            }
            player.playButton.setImageResource(android.R.drawable.ic_media_play);
            // playIndex may go one past chunkCount, and that index marks the end.
            player.playIndex++;
            // Exceptions from the file checks or from loading are printed, and the tap ends there.
            try {
                // With chunkCount 10, playIndex 10 still loads chunk10, while 11 takes the end
                // branch.
                if (player.playIndex <= player.chunkCount) {
                    // File names are "chunk" + index + extension. hqFormat is tried when the
                    // first file is absent.
                    player.currentChunkFile = "chunk" + player.playIndex + player.format;
                    if (new File(player.filesPath, player.currentChunkFile).exists()) {
                        // loadChunk gets the name without an extension, while currentChunkFile
                        // keeps the full name that was found.
                        player.loadChunk("chunk" + player.playIndex);
                    } else if (new File(player.filesPath, "chunk" + player.playIndex + player.hqFormat).exists()) {
                        player.currentChunkFile = "chunk" + player.playIndex + player.hqFormat;
                        player.loadChunk("chunk" + player.playIndex);
                    } else {
                        // Neither file is on disk, so the chunk is fetched. With loaderFinished it
                        // goes through loadIndex, otherwise through ChunkDownloadTask.
                        player.showLoading("Loading video");
                        // Example: when chunk4 is missing after chunk 3, loadIndex is set to 4
                        // before the loader is restarted on the UI thread.
                        if (player.loaderFinished) {
                            player.loadIndex = player.playIndex;
                            player.runOnUiThread(new LoadNextChunkRunnable(this));
                        } else {
                            // The same two flags that LoadNextChunkRunnable sets are raised here
                            // before the download task starts.
                            player.loadPaused = true;
                            player.waitingForPlayIndex = true;
                            player.downloadTask = player.new ChunkDownloadTask();
                            player.downloadTask.execute();
                        }
                    }
                    // Drop the chunk four steps behind the current one
                    String oldChunkName = "chunk" + (player.playIndex - 4) + player.format;
                    // At playIndex 6 this asks deleteFile to remove chunk2 under both extensions,
                    // since either one may have been stored. For playIndex 4 or less the name
                    // holds 0 or a negative number.
                    player.deleteFile(oldChunkName);
                    oldChunkName = "chunk" + (player.playIndex - 4) + player.hqFormat;
                    player.deleteFile(oldChunkName);
                } else {
                    if (player.seekBar == null) {
                        player.seekBar = (SeekBar)player.findViewById(R.id.movieProgressBar);
                    }
                    // 100 matches the percent scale that ProgressUpdater writes to the seek bar.
                    player.seekBar.setProgress(100);
                    Toast.makeText(player,
                            "End of video!",
                            Toast.LENGTH_SHORT).show();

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
