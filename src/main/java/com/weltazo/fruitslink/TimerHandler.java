/*
 * Drives the game clock through delayed messages to messageHandler. 1005 is the one-second tick;
 * while timeStopped is set, a tick instead schedules 1009 after 4 s, which schedules 1006 after 1
 * s, which clears the stop and restarts ticking at once. 1008 shows a result popup, 1007
 * reschedules the hint when ready is false, and 10005 rebuilds the board.
 */
package com.weltazo.fruitslink;

import android.os.Handler;
import android.os.Message;

import com.weltazo.fruitslink.logic.ResultPopup;

class TimerHandler extends Handler {

	final GameMainActivity activity;

	TimerHandler(GameMainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1008:
			this.activity.resultPopup = new ResultPopup(this.activity.boomButton, true, this.activity);
			this.activity.resultPopup.show(false);
			break;
			
		// 恢复计时
		case 1006:
			activity.timeBar.step = 0;
			activity.timeBar.hidden = false;
			activity.timeStopped = false;
			this.activity.messageHandler.sendEmptyMessageDelayed(1005, 0L);
			break;

		case 1009:
			activity.timeBar.step = 2;
			this.activity.messageHandler.sendEmptyMessageDelayed(1006, 1000L);
			break;

		// 倒计时数字
		case 1005:
			// While input is locked, or the clock already reads 0, the tick only re-arms itself
			// each second.
			if(this.activity.inputLocked||this.activity.timeBar.total==0){
				activity.messageHandler.sendEmptyMessageDelayed(1005, 1000L);
				break;
			}
			if (!this.activity.gameOver) {
				this.activity.timeBar.total--;
				// Reaching 0 while isActive is false shows the time-up popup and locks input: a
				// total of 1 becomes 0 here, and later ticks stop at the check above.
				if ((this.activity.timeBar.total <= 0) && (!this.activity.isActive)) {
					this.activity.timerText.setText(this.activity.timeBar.total+"");
					this.activity.gameConstant.controller.playSound(2, 0);
					this.activity.resultPopup = new ResultPopup(activity.scoreText,
							false, this.activity);
					this.activity.resultPopup.show(false);
					this.activity.inputLocked = true;
				}
				this.activity.timerText.setText(this.activity.timeBar.total+"");
				if (!this.activity.timeStopped) {
					this.activity.messageHandler.sendEmptyMessageDelayed(1005, 1000L);
				}
				else {
					// Freeze: no 1005 is scheduled, so the clock holds for 4 s until 1009 and then
					// 1 s until 1006 restarts it.
					this.activity.messageHandler.sendEmptyMessageDelayed(1009, 4000L);
					activity.timeBar.step = 1;
				}
			} 
			break;


		// 关闭ready
		case 1007:
			if (!this.activity.ready) {
				this.activity.hintManager.clearHint();
				this.activity.hintManager.scheduleHint();
			}
			break;

		case 10005:
			this.activity.initBoard(true, false);
			break;
		}

	}
}
