package com.tf.pp.player;

import com.tf.pp.R;

//for chunk player
	class StopChunkPlayerTask implements Runnable {

		final ChunkedVideoPlayer.ChunkLoaderTask owner;
		
		StopChunkPlayerTask( final ChunkedVideoPlayer.ChunkLoaderTask owner ) {
			this.owner = owner;
		}
	  
		/**
		 * Finds videoview_chunk again when the field is null. stopRequested is set only when a
		 * view exists to stop.
		 */
		public void run(){
		  
		  if( this.owner.player.videoView == null ){
			  this.owner.player.videoView = (CustomVideoView) this.owner.player.findViewById( R.id.videoview_chunk );
		  }
		
		  if( this.owner.player.videoView != null ) {

			  this.owner.player.stopRequested = true;
			  this.owner.player.videoView.stopPlayback();
			  
		  }
	  }
	}
