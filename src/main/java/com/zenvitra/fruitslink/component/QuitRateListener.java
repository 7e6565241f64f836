/*
 * Reports the rate action, records through AppSettings.setRateApp that rating was chosen, and
 * closes the quit screen with result code 5.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;

import com.zenvitra.fruitslink.AppSettings;

// 评分按钮
class QuitRateListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitRateListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleAction("rate");
        AppSettings.setRateApp(true);
        activity.setResult(5);
        activity.finish();
    }
}
