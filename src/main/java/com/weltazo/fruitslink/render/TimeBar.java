/*
 * Draws the game timer as a stretched progress bar. init records the capacity, decides whether the
 * bar is shown at all, decodes its bitmaps and derives the width of one step. draw then paints the
 * load bitmap in a 30-pixel strip below offsetY unless hidden is set. The context passed to init
 * must be a GameConstant, and init must run before draw.
 */
package com.weltazo.fruitslink.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.weltazo.fruitslink.GameConstant;
import com.weltazo.fruitslink.R;
import com.weltazo.fruitslink.GameUtils;

public class TimeBar {
    public GameConstant gameConstant;
    public int total;
    private Bitmap lightBitmap;
    private Bitmap loadBitmap;
    private Bitmap glowBitmap;
    public int step;
    private int activeIndex;
    private Paint paint;
	private Bitmap[] timeFrames;
	public boolean hidden;
	private Bitmap trackBitmap;
	private float stepWidth;
	
	/**
	 * Recycles without nulling, which init allows for by decoding again any bitmap found recycled.
	 */
	public void recycle(){
    	GameUtils.recycleBitmaps(timeFrames);
    	if(glowBitmap!=null)
    		glowBitmap.recycle();
    	if(lightBitmap!=null)
    		lightBitmap.recycle();
    	if(loadBitmap!=null)
    		loadBitmap.recycle();
    	if(trackBitmap!=null)
    		trackBitmap.recycle();
   		System.gc();

	}
	
    /**
     * With active false, activeIndex is -1 and draw shows nothing. Bitmaps are decoded only when
     * null or recycled, so repeated calls reuse them, but timeFrames is reloaded every time.
     */
    public void init(int capacity, Context context, boolean active){
        this.gameConstant = (GameConstant) context;
        
        timeFrames = new Bitmap[3];
    	GameUtils.loadBitmaps(timeFrames, "anim_time_", context);
    	 
        this.total = capacity;
    	if(!active){
    		this.activeIndex = -1;
    	}else{
        	this.activeIndex = capacity;
        }
    	if(glowBitmap==null || glowBitmap.isRecycled() ){
    		glowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_light1);
    	}
    	
    	if(lightBitmap==null || lightBitmap.isRecycled()){
    		lightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_light2);	
    	}
    
    	if(loadBitmap ==null || loadBitmap.isRecycled()){
    		loadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.load);	
    	}
    	if(trackBitmap ==null || trackBitmap.isRecycled()){
    		trackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg_progress);
    	}
    	paint = new Paint();
    	
    	
    	// Splits the screen width, less a 25-pixel margin on each side, into capacity steps, e.g.
    	// width 730 and capacity 100 give 6.8 pixels per step.
    	stepWidth = (float)(gameConstant.screenWidth - 50)/capacity;
        

    }
    
    public void draw(Canvas canvas){
    	if(activeIndex!=-1){
			
			// The left edge moves right by one stepWidth for each unit that activeIndex exceeds
			// total, never left of the 25-pixel margin; the right edge stays 25 pixels in from the
			// screen edge.
			Rect timeBarRect = new Rect((int)(stepWidth*Math.max(activeIndex-total, 0) + 25f), gameConstant.offsetY + (int)(gameConstant.density*20f), (int)(gameConstant.screenWidth - 25f), gameConstant.offsetY + (int)(gameConstant.density*20f) + 30);
			if(!hidden)
				canvas.drawBitmap(loadBitmap, null, timeBarRect, paint);
	
    	}
    }
}
