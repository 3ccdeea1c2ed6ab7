package com.tf.pp.player;

import com.tf.pp.R;

	class StopChunkPlayerFromCallback implements Runnable {

		final ChunkedVideoPlayer.ChunkDownloadTask owner;
		
		StopChunkPlayerFromCallback( final ChunkedVideoPlayer.ChunkDownloadTask owner ) {
			this.owner = owner;
		}

		/**
		 * Finds videoview_chunk again when the field is null. If no view is found, stopRequested
		 * stays unchanged.
		 */
		public void run() {
		  
		  if( this.owner.player.videoView == null ){
			  this.owner.player.videoView = (CustomVideoView) this.owner.player.findViewById( R.id.videoview_chunk );
		  }
		
		  if( this.owner.player.videoView != null ) {

			  this.owner.player.stopRequested = true;
			  this.owner.player.videoView.stopPlayback();
			  
		  }
	  }
	}
