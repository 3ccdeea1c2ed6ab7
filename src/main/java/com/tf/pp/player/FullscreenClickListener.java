/*
 * Toggles the video of a ChunkedVideoPlayer between fullscreen and a restored layout on each click
 * while the device is in landscape. The mode lives in the player's landscapeMode field. The
 * listener stores the view it finds in the player's videoView field, so the player works with the
 * same view. Going fullscreen hides the timer and footer, and restoring resizes and shows them
 * again.
 */
package com.tf.pp.player;

import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tf.pp.R;

	class FullscreenClickListener implements View.OnClickListener {

		/**
		 * The activity whose views and fields each click reads and changes.
		 */
		final ChunkedVideoPlayer player;
		
		FullscreenClickListener( final ChunkedVideoPlayer player ) {
			this.player = player;
		}
		
		/**
		 * Acts only in landscape; in other orientations a click does nothing. Each click toggles
		 * landscapeMode between the two layouts.
		 */
		@Override
		public void onClick(View v) {
			
			try {

				// Orientation is read from the current configuration, so clicks in portrait change
				// nothing.
				if( this.player.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
					
					Display display = this.player.getWindow().getWindowManager().getDefaultDisplay();
					
					// The view is looked up again on every click and written back to the player.
					this.player.videoView = (CustomVideoView) this.player.findViewById( R.id.videoview_chunk );
					
					if( !this.player.landscapeMode) {
						
						// Fullscreen
						this.player.landscapeMode = true;
						
						Toast.makeText(this.player.getApplicationContext(),
								"Showing Video in Fullscreen.Video quality may suffer!", Toast.LENGTH_SHORT)
								.show();
						
						// The video takes the full display width and height and is pinned to every
						// parent edge.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								display.getWidth(), display.getHeight() );
						layoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
						layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
						layoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
						layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
						layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );

						this.player.videoView.setLayoutParams( layoutParams );
						
						RelativeLayout playerFooter = (RelativeLayout) this.player.findViewById( R.id.player_footer_bg);
						LinearLayout playerTimer = (LinearLayout) this.player.findViewById( R.id.timerDisplay );
						
						playerTimer.setVisibility( View.GONE );
						playerFooter.setVisibility( View.GONE );
						
					} else {
						
						// Restore screen
						
						 this.player.landscapeMode = false;
							
							// Restore sets the video to 85% of display height, the timer to 7% and
							// the footer to 8% of display width. On 1920x1080 that gives 918, 134
							// and 153 px. The timer and footer that fullscreen hid show again.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, (int) ( ( display.getHeight() ) * .85f ) );

							this.player.videoView.setLayoutParams( layoutParams );
							
							int playerTimerHeight = (int) ( display.getWidth() * .07f );
							int playerFooterHeight = (int) ( display.getWidth() * .08f );
						
							RelativeLayout playerFooter = (RelativeLayout) this.player.findViewById( R.id.player_footer_bg);
							LinearLayout playerTimer = (LinearLayout) this.player.findViewById( R.id.timerDisplay  );
							
							// New params replace the old ones, so both views need a LinearLayout
							// parent.
							playerTimer.setLayoutParams( new LinearLayout.LayoutParams(display.getWidth(), playerTimerHeight ) );
							playerFooter.setLayoutParams( new LinearLayout.LayoutParams(display.getWidth(), playerFooterHeight ) );
							playerTimer.setVisibility( View.VISIBLE );
							playerFooter.setVisibility( View.VISIBLE );
								  
						
					}
				}
				
			} catch ( Exception e ) {
				// Any failure, such as a view that is not found, is only logged.
				e.printStackTrace();
			}
			
		}
		
	}
