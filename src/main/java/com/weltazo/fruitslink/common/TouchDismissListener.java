/*
 * Closes a PopupBase's window when a touch lands outside it, and lets every touch go on to normal
 * handling.
 */
package com.weltazo.fruitslink.common;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    TouchDismissListener(PopupBase popup) {
        this.popup = popup;
    }

    final PopupBase popup;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // touch outside the popup
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
        }

        // Returning false leaves the event to the window's own handling, including touches inside
        // the popup.
        return false;
    }
}
