/*
 * Reports the more action and closes the quit screen with result code 6, distinct from the codes 1
 * to 5 that the other buttons use.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;

// 更多游戏按钮
class QuitMoreListener implements View.OnClickListener {

    final QuitActivity activity;

    QuitMoreListener(QuitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        activity.handleAction("more");
        activity.setResult(6);
        activity.finish();
    }
}
