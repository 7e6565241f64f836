/*
 * Fills every home-screen widget instance with one layout of three buttons. They open the game's
 * own launcher activity, MoreActivity, or SplashActivity with a random index, and onReceive only
 * defers to the base class.
 */
package com.zenvitra.fruitslink.ext;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenvitra.fruitslink.component.MoreActivity;
import com.zenvitra.fruitslink.component.SplashActivity;
import com.weltazo.fruitslink.R;

import java.util.Random;

public class GameWidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
		// The same views are rebuilt for each widget ID, and a new random index is drawn each
		// pass.
		for (int i = 0; i < appWidgetIds.length; i++) {
			String packageName = context.getPackageName();
			Intent gameIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// CLEAR_TOP with SINGLE_TOP brings an existing game activity forward instead of
			// stacking a new one on top.
			gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  PendingIntent pendingIntent = PendingIntent.getActivity(context,
		  		0, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		  views.setOnClickPendingIntent(R.id.widget_btn_btn, pendingIntent);
		  Intent moreIntent = new Intent(context, MoreActivity.class);
		  moreIntent.putExtra("widget", true);
		  views.setOnClickPendingIntent(R.id.hot_btn, PendingIntent.getActivity(context, 0, moreIntent, 0));
		  Intent androidIntent = new Intent(context, SplashActivity.class);
		  androidIntent.putExtra("widget", true);
		  // The index lies in 0..9. Because every pass uses request code 0 with
		  // FLAG_UPDATE_CURRENT, the last pass's index replaces the extras for all widgets.
		  androidIntent.putExtra("index", new Random().nextInt(10));
		  views.setOnClickPendingIntent(R.id.android_btn, PendingIntent.getActivity(context, 0, androidIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		  appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}
}
