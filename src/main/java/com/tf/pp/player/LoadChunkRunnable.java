package com.tf.pp.player;

	class LoadChunkRunnable implements Runnable {

		final ChunkedVideoPlayer.ChunkLoaderTask owner;
		
		LoadChunkRunnable( final ChunkedVideoPlayer.ChunkLoaderTask owner ) {
			this.owner = owner;
		}

	  public void run( ) {
		  
		  // playIndex is read when this runs, not when posted; index 3 gives "chunk3".
		  this.owner.player.loadChunk( "chunk" + ( this.owner.player.playIndex ) );

	  }
	}
