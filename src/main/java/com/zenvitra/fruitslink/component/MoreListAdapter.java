/*
 * Feeds the more-games ListView from the activity's appList, one AdItem per row. Rows are inflated
 * once and then recycled through MoreItemViewHolder kept in the view tag. Icons come from
 * ImageCache, keyed by the md5 of the icon URL. On a miss the row shows a placeholder, and a
 * download task carrying a message from the activity's handler is queued on the application
 * scheduler.
 */
package com.zenvitra.fruitslink.component;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.util.ImageCache;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.weltazo.fruitslink.R;

class MoreListAdapter extends BaseAdapter {

	final MoreActivity activity;

	MoreListAdapter(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.appList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.appList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		AdItem adItem = (AdItem) activity.appList.get(position);
		MoreItemViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its three
		// child views are looked up once and stored in the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.more_item,
					group, false);
			holder = new MoreItemViewHolder(activity);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (MoreItemViewHolder) convertView.getTag();
		}
		Bitmap bitmap = ImageCache.getBitmap(ImageCache
				.md5(adItem.icon));
		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
		} else {
			// 图片不存在，下载完成后回调
			Message message = activity.handler.obtainMessage();
			// The placeholder also replaces any icon left over from the item that a recycled row
			// showed before.
			holder.icon.setImageResource(R.drawable.icon_default);
			AdTask adTask = AdScheduler.createTask(adItem.icon,
					message);
			((BaseApplication) activity
					.getApplication()).getScheduler().enqueue(adTask);
		}
		holder.name.setText(adItem.name);
		holder.desc.setText(adItem.desc);
		return convertView;
	}
}
