/*
 * Paints the game backdrop: draw stretches the background over the whole screen and the frame over
 * a band starting at offsetY. The context given to init must be a GameConstant, which supplies
 * every size draw uses.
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

public class GameBackground {
    public Paint paint;
    public Bitmap background;
    public Bitmap frame;
    public GameConstant gameConstant;
    
    /**
     * Nulls each bitmap after recycling it, so init must run again before draw; any exception here
     * is ignored.
     */
    public void recycle(){
    	try{
			if(background!=null&&!background.isRecycled()){
				background.recycle();
				background = null;
			}
			if(frame!=null&&!frame.isRecycled()){
				frame.recycle();
				frame = null;
			}
    	}catch(Exception e){
    		
    	}
		System.gc();
    }
    
    public void init(Context context){
    	
    	this.gameConstant = (GameConstant) context;
    	
    	paint = new Paint();
    	
    	background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gamebg);
    	frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.kuang);
    
    }
    
    public void draw(Canvas canvas){
    	
    	Rect dst0 = new Rect(0,0, gameConstant.screenWidth, gameConstant.screenHeight);
    	canvas.drawBitmap(background, null, dst0, paint);
    	
    	// The band is 13 cells tall, e.g. offsetY 100, density 1.5 and cellSize 40 give a bottom
    	// of 880.
    	Rect dst1 = new Rect(0,gameConstant.offsetY, gameConstant.screenWidth, (int)(gameConstant.offsetY+13*gameConstant.density*gameConstant.cellSize));
    	//kuang
    	canvas.drawBitmap(frame, null, dst1, paint);
 	
    }
    
}
