/*
 * Holds the board's screen geometry and the shared sound manager for the whole app, and maps a
 * touch point to a cell number. onCreate fills every field from the display metrics, so
 * getCellIndex gives sensible results only after that has run. The screen width is split into 10
 * square cells measured in dp. The 10x12 grid is centred in the screen, with 50 dp of height left
 * out.
 */
package com.weltazo.fruitslink;

import android.util.DisplayMetrics;

import com.zenvitra.fruitslink.BaseApplication;
import com.weltazo.fruitslink.common.SoundManager;

public class GameConstant extends BaseApplication {

    public int cellSize;
    public int offsetX;
    public int offsetY;
    public float density;
    public int cellHeight;
    public static int columnCount=10;
    public static int rowCount=12;
    public SoundManager controller;
    public int screenWidth;
    public int screenHeight;
    /**
     * Get the number of the block a specific point is located over
     **/
    public int getCellIndex(float x,float y){
        // One cell height is subtracted because the board draws row 0 one cell below offsetY.
        // Example: offsetY 40, cellSize 36, density 3 and y 200 give floor((200-40-108)/108) = 0,
        // so row 0.
        int rowIndex=(int)Math.floor((y-offsetY-cellSize*density)/(cellHeight*density));

        int colIndex=(int)Math.floor((x-offsetX)/(cellSize*density));

        return rowIndex*columnCount+colIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        density=metrics.density;
        screenWidth=metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        // Example: a screen 1080 px wide at density 3 gives 1080/3/10 = 36 dp per cell and offsetX
        // (1080-10*3*36)/2 = 0.
        int wSize=(int)(screenWidth/metrics.density/columnCount);
        cellSize=wSize;
        cellHeight=wSize;
        offsetX=((int)(metrics.widthPixels-columnCount*metrics.density*wSize))/2;
        offsetY=((int)(metrics.heightPixels-50*metrics.density-rowCount*metrics.density*wSize))/2;
        controller=new SoundManager(this.getApplicationContext());
    }


}
