/*
 * Video view whose size comes from the display and AppConfig.actionBarHeight rather than from the
 * parent's measure specs. Each constructor keeps its context, which onMeasure casts to Activity,
 * so the view must be created with an Activity context.
 */
package com.tf.pp.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.VideoView;

import com.tf.pp.model.AppConfig;

public class CustomVideoView extends VideoView {
	
	Context context; 

	public CustomVideoView(Context context, AttributeSet attrs) 
	
	{  
		
	    super(context, attrs);  
	    
	    this.context = context;
	    
	}
	
	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		
	    super(context, attrs, defStyle);  
	    
	    this.context = context;
	    
	}
	
	public CustomVideoView(Context context) 
	
	{  
	    super(context); 
	    
	    this.context = context;
	    
	}
	
	/**
	 * Landscape is detected when the display width exceeds the height minus the action bar. On a
	 * 1920x1080 display with a 100 px bar, 1920 > 980, so height is 691 and width is 980.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		int width = 0;
		int height = 0;
		
		Display display = ((Activity)this.context).getWindow().getWindowManager().getDefaultDisplay();
	
		int displayW = display.getWidth();
		int displayH = display.getHeight();
		int actionBarH = AppConfig.actionBarHeight;
		
		if( displayW > ( displayH - actionBarH) ) {
			
			// Landscape
			height = (int)( displayW * .36f );
			width = displayH - actionBarH;
			
		} else {
			
			// Portrait
			height = (int) ( ( displayH - actionBarH ) * .36f );
			width =  displayW;
			
		}
		
		setMeasuredDimension(width, height);
	    
	}

}
