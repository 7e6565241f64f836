/*
 * Animates the result popup's stars on the main thread: the first message carries the star count,
 * and the handler schedules one follow-up message per earned star.
 */
package com.weltazo.fruitslink.logic;

import android.os.Handler;
import android.os.Message;

import com.weltazo.fruitslink.R;

class ResultHandler extends Handler {
    ResultHandler(ResultPopup popup) {
        this.popup = popup;
    }

    final ResultPopup popup;

    @Override
    public void handleMessage(Message message)
    {
        // Codes 1000 to 1002 light stars one to three, each with effect key 0; a star count of 2
        // sends 1000 at once and 1001 after 500 ms, while a count of 0 or less sends nothing.
        if (message.what == 1000) {
            popup.activity.gameConstant.controller.playSound(0, 0);
            popup.star1.setBackgroundResource(R.drawable.star1);
        }
        else if (message.what == 1001) {
            popup.activity.gameConstant.controller.playSound(0, 0);
            popup.star2.setBackgroundResource(R.drawable.star1);
        }
        else if (message.what == 1002)
        {
            popup.activity.gameConstant.controller.playSound(0, 0);
            popup.star3.setBackgroundResource(R.drawable.star1);
        }
        else {
            // any other value is the star count: schedule one message per earned star
            if (message.what > 0) {
                popup.handler.sendEmptyMessage(1000);
            }
            if (message.what > 1) {
                popup.handler.sendEmptyMessageDelayed(1001, 500L);
            }
            if (message.what > 2)
                popup.handler.sendEmptyMessageDelayed(1002, 1000L);
        }
    }
}
