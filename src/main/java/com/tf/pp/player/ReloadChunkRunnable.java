package com.tf.pp.player;

	class ReloadChunkRunnable implements Runnable {

		final ChunkedVideoPlayer.ChunkWaitTask owner;
		
		ReloadChunkRunnable( final ChunkedVideoPlayer.ChunkWaitTask owner ) {
			this.owner = owner;
		}

		public void run() {
			// Skipped once cancelled. pendingChunkName is read when this runs, not when posted.
			if ( !this.owner.player.stopRequested ) {
	    		this.owner.player.loadChunk(this.owner.player.pendingChunkName);
	    	}
	  }
	}
