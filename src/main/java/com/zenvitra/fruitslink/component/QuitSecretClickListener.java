/*
 * Opens SettingsActivity on every tenth click of a quit-screen view. It then resets the counter
 * and closes the quit screen without calling setResult, so the caller gets the default cancelled
 * result.
 */
package com.zenvitra.fruitslink.component;

import android.content.Intent;
import android.view.View;

class QuitSecretClickListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitSecretClickListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    private int clickCounter;

    @Override
    public void onClick(View v) {
        clickCounter++;
        if (clickCounter % 10 == 0) {
            clickCounter = 0;
            // 进入设置界面
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
