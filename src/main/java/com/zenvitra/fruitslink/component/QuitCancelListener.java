/*
 * Reports the cancel action, sets result code 2 and closes the quit screen, so the starting
 * activity can tell this button from the others by its code.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;

// 取消按钮
class QuitCancelListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitCancelListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        activity.handleAction("cancel");
        activity.setResult(2);
        activity.finish();
    }
}
