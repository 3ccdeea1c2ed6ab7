/*
 * Moves chunked playback from one finished chunk to the next. When the current chunk completes, it
 * clears the owner's chunkPrepared flag and stores the overall position in the static
 * ChunkedVideoPlayer.baseOffset. It then loads the next chunk, or leaves the activity after the
 * last one. All the state it works on (playIndex, chunkCount, format, hqFormat, seekOffset)
 * belongs to the owning ChunkedVideoPlayer.
 */
package com.tf.pp.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.tf.pp.HomeScreen;

import java.io.File;

class ChunkCompletionListener implements MediaPlayer.OnCompletionListener {

    final ChunkedVideoPlayer owner;
    ChunkCompletionListener(ChunkedVideoPlayer chunkedVideoPlayer) {
        owner = chunkedVideoPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        owner.chunkPrepared = false;
        // The overall position in whole seconds is the chunk position plus seekOffset, divided by
        // 1000. For example, 4,500 + 60,000 gives 64.
        ChunkedVideoPlayer.baseOffset = (owner.videoView.getCurrentPosition() + ChunkedVideoPlayer.seekOffset) / 1000L;
        // After the increment, a playIndex no greater than chunkCount names the next chunk to
        // load, as "chunk" plus the index. A larger value means the chunk that just ended was the
        // last.
        owner.playIndex++;
        if (owner.playIndex <= owner.chunkCount) {
            String chunkFileName = "chunk" + owner.playIndex;
            owner.loadChunk(chunkFileName);
        }
        else {
            Toast.makeText(owner, "End of video!", Toast.LENGTH_SHORT).show();
            try {
                // With showAds set, the exit goes through exitToHome. Otherwise the activity
                // finishes and HomeScreen is started directly. Any exception here is only printed.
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
        // The same test is repeated so cleanup runs only while playback goes on. Files four chunks
        // back are removed in both formats. For example, once playIndex becomes 6, "chunk2" plus
        // format and "chunk2" plus hqFormat are deleted from the app's files directory. A missing
        // file only makes delete return false.
        if (owner.playIndex <= owner.chunkCount) {
            int chunkToDel =  owner.playIndex - 4;
            String chunkTempFileName = "chunk" + chunkToDel + owner.format;
            String path = owner.getFilesDir().getAbsolutePath();
            File file = new File(path, chunkTempFileName);
            file.delete();
            chunkTempFileName = "chunk" + chunkToDel + owner.hqFormat;
            path = owner.getFilesDir().getAbsolutePath();
            file = new File(path, chunkTempFileName);
            file.delete();
        }
    }
}
