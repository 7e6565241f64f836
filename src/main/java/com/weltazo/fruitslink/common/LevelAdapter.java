/*
 * Fills a level-selection list: each row shows either a lock or a star-rated background with a
 * number image for its level. The adapter keeps the same list it hands to ArrayAdapter. Each
 * getView call reads that row's LevelInfo, looks up the saved star count in the "GameInfo"
 * preferences, and picks drawables from the result. Star counts are read under keys made of
 * "level" plus the level id, so this key format must match the code that saves results.
 */
package com.weltazo.fruitslink.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltazo.fruitslink.R;

import java.util.ArrayList;
import java.util.List;

public class LevelAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    private List levels;
    Context context;
    SharedPreferences preferences;
    Typeface typeface;

    /**
     * The list is shared with the superclass, not copied, so changes to it show in both; the font
     * is loaded from assets once per adapter.
     */
    public LevelAdapter(Context context, int resource, ArrayList levelList)
    {
        super(context, resource, levelList);

        this.inflater = LayoutInflater.from(context);
        this.levels = levelList;
        this.context = context;
        this.preferences = context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Accent-Regular.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and replaces the recycled convertView, so each row
        // starts from the layout's defaults.
        ViewHolder holder = new ViewHolder(this);
        holder.levelText = ((TextView) (convertView = this.inflater.inflate(R.layout.pointitem, null)).findViewById(R.id.pointitem));
        holder.numberImage = ((ImageView) convertView.findViewById(R.id.imgv));
        // a level id of -1 marks a locked level
        if (((LevelInfo) this.levels.get(position)).getLevelId() != -1) {
            // The stored value is the best star count for the level, 0 when never won; a value
            // outside 0 to 3 keeps the layout's own background.
            switch (this.preferences.getInt("level" + ((LevelInfo) this.levels.get(position)).getLevelId(), 0)) {
                case 0:
                    holder.levelText.setBackgroundResource(R.drawable.bg_point_selector);
                    break;
                case 1:
                    holder.levelText.setBackgroundResource(R.drawable.bg_point1_selector);
                    break;
                case 2:
                    holder.levelText.setBackgroundResource(R.drawable.bg_point2_selector);
                    break;
                case 3:
                    holder.levelText.setBackgroundResource(R.drawable.bg_point3_selector);
            }
            // Number images cycle through 16 drawables: level 17 gives 17 % 16 = 1, so "num1", and
            // level 32 gives 0, which maps to "num16".
            if (((LevelInfo) this.levels.get(position)).getLevelId() % 16 != 0) {
                holder.numberImage.setImageResource(this.context.getResources().getIdentifier("num" + ((LevelInfo) this.levels.get(position)).getLevelId() % 16, "drawable", this.context.getPackageName()));
            }
            else {
                holder.numberImage.setImageResource(this.context.getResources().getIdentifier("num16", "drawable", this.context.getPackageName()));
            }

        }
        else
        {
            holder.levelText.setBackgroundResource(R.drawable.lock);
            holder.levelText.setText("");
        }
        return convertView;
    }
}
