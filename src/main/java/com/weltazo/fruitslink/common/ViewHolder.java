/*
 * Groups the number image and background text view of one level row, along with its adapter.
 */
package com.weltazo.fruitslink.common;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder
{
    public ImageView numberImage;
    public TextView levelText;
    final LevelAdapter adapter;

    public ViewHolder(LevelAdapter adapter)
    {
        this.adapter = adapter;
    }
}
