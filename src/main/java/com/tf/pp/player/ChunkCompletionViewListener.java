/*
 * Does the same work as ChunkCompletionListener: it advances to the next chunk on completion, or
 * exits after the last one, and deletes chunk files four steps behind. The difference is that it
 * first makes sure the owner's videoView is resolved. All of its work depends on that view, so
 * nothing happens if the view can't be found. Each file deletion is also wrapped on its own, so a
 * failure on the first format still lets the second be tried.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.tf.pp.HomeScreen;
import com.tf.pp.R;

import java.io.File;

class ChunkCompletionViewListener implements MediaPlayer.OnCompletionListener {
    final ChunkedVideoPlayer owner;

    ChunkCompletionViewListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        // The view may not be cached on the owner yet, so it is looked up from the layout by id
        // before use.
        if (owner.videoView == null)
            owner.videoView = owner.findViewById(R.id.videoview_chunk);
        // If the view still can't be found, the whole completion is skipped: playIndex does not
        // advance and no chunk is loaded or deleted.
        if (owner.videoView != null) {
            owner.chunkPrepared = false;
            // Whole seconds: chunk position plus seekOffset, divided by 1000. For example, 4,500
            // + 60,000 gives 64.
            ChunkedVideoPlayer.baseOffset = (owner.videoView
                    .getCurrentPosition() + ChunkedVideoPlayer.seekOffset) / 1000L;
            owner.playIndex++;
            // Indexes up to chunkCount name a chunk still to play. Past that, playback has ended
            // and the exit path below runs instead.
            if (owner.playIndex <= owner.chunkCount) {
                String chunkFileName = "chunk" + owner.playIndex;
                owner.loadChunk(chunkFileName);
            } else {
                Toast.makeText(owner, "End of video!", Toast.LENGTH_SHORT).show();
                try {
                    // showAds picks between exitToHome and a direct finish that starts HomeScreen.
                    // Exceptions from either path are printed and otherwise ignored.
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
            // Cleanup runs only when a next chunk was loaded. chunkToDel trails playIndex by four,
            // so with playIndex 7, chunk3 is removed in format and in hqFormat.
            if (owner.playIndex <= owner.chunkCount) {
                int chunkToDel =  owner.playIndex - 4;
                String chunkTempFileName = "chunk" + chunkToDel + owner.format;
                String path = owner.getFilesDir().getAbsolutePath();
                File file = new File(path, chunkTempFileName);
                // The first delete has its own try block, so an exception here does not stop the
                // hqFormat file below from being removed.
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chunkTempFileName = "chunk" + chunkToDel + owner.hqFormat;
                path = owner.getFilesDir().getAbsolutePath();
                file = new File(path, chunkTempFileName);
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
