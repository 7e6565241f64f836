/*
 * Holds the tool icons and a short countdown for showing one of them at a target point. The
 * constructor loads six animation frames and four icons, kept in icons in the order tishi,
 * shuaxin, bom, addscore. show selects an icon by that position and starts a 48-draw timer, and
 * draw counts it down once per call until the effect switches itself off.
 */
package com.weltazo.fruitslink.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weltazo.fruitslink.GameConstant;
import com.weltazo.fruitslink.R;
import com.weltazo.fruitslink.GameUtils;

import java.util.ArrayList;

public class ToolBar {

	GameConstant gameConstant;
	private Bitmap[] animFrames;
	private Bitmap bomIcon;
	private Bitmap shuaxinIcon;
	private Bitmap tishiIcon;
	private Bitmap current;
	private Bitmap addscoreIcon;
	private ArrayList icons;

	int timer;
	boolean active;
	float targetX, targetY;
	private Paint paint;

	private int index;
	
	public ToolBar(Context context){
		
    	this.gameConstant = (GameConstant) context;
    	animFrames = new Bitmap[6];
    	GameUtils.loadBitmaps(animFrames, "anim_tool_", context);
    	tishiIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tishi);
    	shuaxinIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shuaxin);
    	bomIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bom);
    	addscoreIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_addscore);
    	icons = new ArrayList();
    	icons.add(tishiIcon);
    	icons.add(shuaxinIcon);
    	icons.add(bomIcon);
    	icons.add(addscoreIcon);

	}
	
	public void recycle(){
		GameUtils.recycleBitmaps(animFrames);
		if(bomIcon!=null)
			bomIcon.recycle();
		if(tishiIcon!=null)
			tishiIcon.recycle();
		if(shuaxinIcon!=null)
			shuaxinIcon.recycle();
		if(addscoreIcon!=null)
			addscoreIcon.recycle();
	   	System.gc();

	}
	
	/**
	 * index must be 0 to 3, or icons.get throws; a call while already active restarts the timer.
	 */
	public void show(int index, int x, int y) {
		this.index = index;
		this.current = (Bitmap) icons.get(index);
		this.timer = 48;
		this.active = true;
		this.targetX = x;
		this.targetY = y;
		
	}

	public void draw(Canvas canvas){
		if(paint==null)
			paint = new Paint();
		
		// With timer at 48, the 49th draw sees 0, clears active and leaves timer at -1.
		if(active){
			if(timer<=18){
				if(timer<=0){
					active = false;
				}
			}
			timer--;
		}

		
	}
	
}
