/*
 * Reports the quit action and closes the quit screen with result code 1, which the starting
 * activity receives for a confirmed exit.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;

// 确定按钮
class QuitConfirmListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitConfirmListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        activity.handleAction("quit");
        activity.setResult(1);
        activity.finish();
    }
}
