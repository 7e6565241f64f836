/*
 * Reports the view action and closes the quit screen with result code 3 for the starting activity
 * to act on.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;

// 查看按钮
class QuitViewListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitViewListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        activity.handleAction("view");
        activity.setResult(3);
        activity.finish();
    }
}
