/*
 * Draws one board cell and the effects layered on it, with the bitmaps shared by all cells held in
 * static fields. load fills the static frame arrays and pre-scales the tiles, and recycleAll
 * releases them. The static activity must be set before load or draw, because both read its
 * gameConstant. Each draw paints the tile, then a link frame, a remind or super overlay, and the
 * good and boom bursts, advancing each running effect by one step per call. When a link started by
 * startEffect with actionType 1 runs out, draw calls reset and clearSelection on the activity's
 * board.
 */
package com.weltazo.fruitslink.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.weltazo.fruitslink.GameMainActivity;
import com.weltazo.fruitslink.GameUtils;
import com.weltazo.fruitslink.R;

import java.util.ArrayList;

public class BoardRenderer {
    
	public int originX;
	public int originY;
	/**
	 * Index into both scaledTiles and selectFrames, which load sizes at 12 entries, so it must be
	 * -1 or 0 to 11; -1 marks an empty cell and suppresses the tile and the remind and super
	 * overlays.
	 */
	public int tileIndex;
	public boolean selected;
	public boolean linking;
	
	/**
	 * Halved with integer division to pick one of the six link sequences, so 0 and 1 use p1Frames
	 * and 10 and 11 use p6Frames; the default -1 also halves to 0 in Java.
	 */
	public  int chainIndex = -1;
	public int cellIndex;
	public int actionType;
    public static Bitmap[] selectFrames;

    public static GameMainActivity activity;
    
    public static Bitmap roadPoint;
    
	public Paint paint;

	public static Bitmap[] p1Frames;
	public static Bitmap[] p2Frames;
	public static Bitmap[] p3Frames;
	public static Bitmap[] p4Frames;
	public static Bitmap[] p5Frames;
	public static Bitmap[] p6Frames;
	
	public static Bitmap[] boomFrames;
	public static Bitmap[] goodFrames;
	public static Bitmap[] remindFrames;
	public static Bitmap[] timeFrames;
	public static Bitmap[] superFrames;
	
	public static ArrayList sequences;
	public static Bitmap[] scaledTiles;
	
	public Paint highlightPaint;
	public Point topPoint, bottomPoint, leftPoint, rightPoint, centerPoint;
	public ArrayList corners;
	
	private int effectCounter = -1;
	
	/**
	 * Each index counts draws, not frames; draw divides it so that every frame is held for several
	 * calls.
	 */
	public int boomIndex, goodIndex, remindIndex, superIndex;
	public boolean boomActive, goodActive, remindActive, superActive;
	public int column,row;
	public boolean border;
	
	/**
	 * Leaves every static field pointing at its recycled bitmaps, so load must run again before
	 * any cell is drawn.
	 */
	public static void recycleAll(){
		Log.v("GameInfo", Runtime.getRuntime().totalMemory()+"");
		GameUtils.recycleBitmaps(p1Frames);
		GameUtils.recycleBitmaps(p2Frames);
		GameUtils.recycleBitmaps(p3Frames);
		GameUtils.recycleBitmaps(p4Frames);
		GameUtils.recycleBitmaps(p5Frames);
		GameUtils.recycleBitmaps(p6Frames);
		GameUtils.recycleBitmaps(boomFrames);
		GameUtils.recycleBitmaps(goodFrames);
		GameUtils.recycleBitmaps(remindFrames);
		GameUtils.recycleBitmaps(timeFrames);
		GameUtils.recycleBitmaps(superFrames);
		GameUtils.recycleBitmaps(scaledTiles);
		GameUtils.recycleBitmaps(selectFrames);
		if(roadPoint!=null)
			roadPoint.recycle();
		
		System.gc();
		
	}
	
	
	/**
	 * prefix names the tile set; the originals stay in selectFrames for the enlarged selected
	 * drawing, while scaledTiles holds copies sized to exactly one cell.
	 */
	public static void load(Context context, String prefix){
	   	BoardRenderer.scaledTiles = new Bitmap[12];
    	BoardRenderer.selectFrames = new Bitmap[12];
		BoardRenderer.roadPoint = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_road_point);
		BoardRenderer.boomFrames = new Bitmap[14];
    	BoardRenderer.goodFrames = new Bitmap[4];
    	BoardRenderer.remindFrames = new Bitmap[5];
    	BoardRenderer.timeFrames = new Bitmap[3];
    	BoardRenderer.superFrames = new Bitmap[5];
 	
    	BoardRenderer.p1Frames = new Bitmap[4];
    	BoardRenderer.p2Frames = new Bitmap[4];
    	BoardRenderer.p3Frames = new Bitmap[4];
       	BoardRenderer.p4Frames = new Bitmap[4];
    	BoardRenderer.p5Frames = new Bitmap[4];
    	BoardRenderer.p6Frames = new Bitmap[4];
    	
    	BoardRenderer.sequences = new ArrayList();
    	
    	GameUtils.loadBitmaps(p1Frames, "p1", context);
    	GameUtils.loadBitmaps(p2Frames, "p2", context);
    	GameUtils.loadBitmaps(p3Frames, "p3", context);
    	GameUtils.loadBitmaps(p4Frames, "p4", context);
    	GameUtils.loadBitmaps(p5Frames, "p5", context);
    	GameUtils.loadBitmaps(p6Frames, "p6", context);
    	sequences.add(p1Frames);
    	sequences.add(p2Frames);
    	sequences.add(p3Frames);
    	sequences.add(p4Frames);
    	sequences.add(p5Frames);
    	sequences.add(p6Frames);
    	
    	GameUtils.loadBitmaps(boomFrames, "anim_boom_", context);
    	GameUtils.loadBitmaps(goodFrames, "anim_good_", context);
    	GameUtils.loadBitmaps(remindFrames, "anim_remind_", context);
    	GameUtils.loadBitmaps(timeFrames, "anim_time_", context);
    	GameUtils.loadBitmaps(superFrames, "anim_super_", context);
    	
    	GameUtils.loadBitmaps(selectFrames, prefix, context);

    	for(int i=0; i<BoardRenderer.selectFrames.length; i++){
    		// Tiles are pre-scaled to cellSize*density wide and cellHeight*density tall, e.g. 40 and
    		// 40 at density 1.5 give 60x60.
    		BoardRenderer.scaledTiles[i] = Bitmap.createScaledBitmap(BoardRenderer.selectFrames[i], (int)(BoardRenderer.activity.gameConstant.cellSize*BoardRenderer.activity.gameConstant.density), (int)(BoardRenderer.activity.gameConstant.cellHeight*BoardRenderer.activity.gameConstant.density), true);
    	}
	}
	
	/**
	 * effectCounter is the number of draws the link animation lasts and must be at least 1, since
	 * a counter of 0 reaches draw as frame index 4 of a four-frame array.
	 */
	public void startEffect(int effectCounter, int actionType){
		this.linking = true;
		this.effectCounter = effectCounter;
		this.actionType = actionType;
		
	}
	
	public void draw(Canvas canvas){
		if(paint==null)
			paint = new Paint();
		
		// Built once from the origin on the first draw, so later origin changes do not move these
		// points; offsets use cellSize without density, e.g. cellSize 40 puts top at (originX+20,
		// originY+10) and bottom at (originX+20, originY+30).
		if(corners==null){
			corners = new ArrayList();
			topPoint = new Point(originX+(int)(activity.gameConstant.cellSize/2f), originY+(int)(activity.gameConstant.cellSize/4f));
			bottomPoint = new Point(originX+(int)(activity.gameConstant.cellSize/2f), originY+(int)(activity.gameConstant.cellSize/4f)*3);
			leftPoint = new Point(originX+(int)(activity.gameConstant.cellSize/4f), originY+(int)(activity.gameConstant.cellSize/2f));
			rightPoint = new Point(originX+(int)(activity.gameConstant.cellSize/4f)*3, originY+(int)(activity.gameConstant.cellSize/2f));
			centerPoint = new Point(originX+(int)(activity.gameConstant.cellSize/2f), originY+(int)(activity.gameConstant.cellSize/2f));
			corners.add(topPoint);
			corners.add(leftPoint);
			corners.add(centerPoint);
			corners.add(rightPoint);
			corners.add(bottomPoint);
		}
		
		if(highlightPaint==null){
			highlightPaint = new Paint();
			highlightPaint.setColor(Color.RED);
		}
		
		Rect dstRect = new Rect();
		// Matches the size of the pre-scaled tile, so the unselected tile is drawn unstretched.
		if(!selected){
			dstRect.left = originX;
			dstRect.top = originY;
			dstRect.bottom = originY + (int)(activity.gameConstant.cellHeight*activity.gameConstant.density);
			dstRect.right = originX + (int)(activity.gameConstant.cellSize*activity.gameConstant.density);
			if(tileIndex!=-1){
				canvas.drawBitmap(scaledTiles[tileIndex], null, dstRect, paint);
			}
		}else{
			// The selected tile grows 10 dp up and left and 5 dp down and right; with cellSize 40
			// and density 1.5 the rect is 82 pixels wide, the same width as the 55*1.5 copy scaled
			// below.
			dstRect.left = (int) (originX - 10f*activity.gameConstant.density);
			dstRect.top = (int) (originY - 10f*activity.gameConstant.density);
			dstRect.bottom = originY + (int)((activity.gameConstant.cellHeight + 5)*activity.gameConstant.density);
			dstRect.right = originX + (int)((activity.gameConstant.cellSize + 5)*activity.gameConstant.density);
			// A scaled copy is made on every draw of a tile and recycled right after it is drawn.
			Bitmap scaledBitmap = tileIndex == -1 ? null : Bitmap.createScaledBitmap(selectFrames[tileIndex], (int)((activity.gameConstant.cellSize + 15)*activity.gameConstant.density), (int)((activity.gameConstant.cellHeight + 15) * activity.gameConstant.density), true);
			if(tileIndex!=-1){
				canvas.drawBitmap(scaledBitmap, null, dstRect, paint);
			}
			if(scaledBitmap!=null)
				scaledBitmap.recycle();
		}
		
		
		if(this.linking == true){
			// plays the link sequence frames backwards while the counter runs down
			canvas.drawBitmap(((Bitmap[])sequences.get(chainIndex/2))[(3 - (effectCounter-1)%4)], null, dstRect, paint);
			effectCounter--;
			if(effectCounter<=0){
				linking = false;
				// Only actionType 1 acts on the board, and checkWin runs only while
				// activity.isActive is false.
				if(actionType==1){
					activity.board.reset();
					activity.board.clearSelection();
					if(!activity.isActive)
						activity.checkWin();
				}
				
			}
		}
		
		// Remind takes priority over super, and neither shows on an empty or selected cell; remind
		// steps one frame per draw through its five frames.
		if(remindActive&&tileIndex!=-1&&!selected){
			remindIndex = remindIndex%5;
			canvas.drawBitmap(remindFrames[remindIndex], (int)(originX + activity.gameConstant.cellSize*activity.gameConstant.density/2f - remindFrames[remindIndex/10].getWidth()/2f), (int)(originY + activity.gameConstant.cellSize*activity.gameConstant.density/2f - remindFrames[remindIndex/10].getHeight()/2f), paint);
			remindIndex++;

		}else if(superActive&&tileIndex!=-1&&!selected){
			// Cycles 0..24, holding each of the 5 frames for 5 draws, each centred on the cell.
			superIndex = superIndex%25;
			canvas.drawBitmap(superFrames[superIndex/5], (int)(originX + activity.gameConstant.cellSize*activity.gameConstant.density/2f - superFrames[superIndex / 5].getWidth()/2f), (int)(originY + activity.gameConstant.cellSize*activity.gameConstant.density/2f - superFrames[superIndex /5].getHeight()/2f), paint);
			superIndex++;

		}
		
		// goodIndex 0 to 11 shows each of the four frames for three draws and stops after the
		// twelfth; it is not reset here, so it must be 0 when goodActive is set.
		if(goodActive){
			canvas.drawBitmap(goodFrames[goodIndex / 3], (int)(originX + activity.gameConstant.cellSize*activity.gameConstant.density/2f - goodFrames[goodIndex / 3].getWidth()/2), (int)(originY + activity.gameConstant.cellSize*activity.gameConstant.density/2f - goodFrames[goodIndex / 3].getHeight()/2), paint);
			goodIndex++;
			if(goodIndex>11){
				goodActive = false;
			}
		}
        // Same scheme over 14 frames, with boomIndex 0 to 41 and three draws each; the centre uses
        // cellSize without density, shifted by 5 dp.
        if(boomActive){
        	canvas.drawBitmap(boomFrames[boomIndex / 3], (int)(originX + activity.gameConstant.cellSize/2f - boomFrames[boomIndex / 3].getWidth()/2f + 5*activity.gameConstant.density), (int)(originY + activity.gameConstant.cellSize/2f - boomFrames[boomIndex / 3].getHeight()/2f + 5*activity.gameConstant.density), paint);	
        	boomIndex++;
			if(boomIndex>41){
				boomActive = false;
			}
		}
	}
	
}
