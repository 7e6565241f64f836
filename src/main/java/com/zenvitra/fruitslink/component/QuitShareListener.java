/*
 * Reports the share action and closes the quit screen with result code 4 for the starting activity
 * to act on.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;

// 分享按钮
class QuitShareListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitShareListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.handleAction("share");
        activity.setResult(4);
        activity.finish();
    }
}
