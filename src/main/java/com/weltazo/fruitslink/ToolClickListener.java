package com.weltazo.fruitslink;

import android.view.View;

import com.weltazo.fruitslink.logic.PausePopup;

/**
 * 底部按钮点击事件监听
 */
class ToolClickListener implements View.OnClickListener {

	final GameMainActivity activity;

	ToolClickListener(GameMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * All toolbar buttons are ignored while busy is set. BoardTouchListener sets it as soon
	 * as a link path is found.
	 */
	public void onClick(View view) {
		if(activity.busy){
			return;
		}
		int tag = (Integer) view.getTag();
		switch (tag) {
			case 1001:
				// Each boost is a SharedPreferences counter. It is decremented and committed only
				// when above zero, and then the on-screen counts are refreshed.
				int remainNum = activity.prefs.getInt("RefashNum", 3);
				if(remainNum > 0) {
					this.activity.initBoard(false, false);
					this.activity.prefsEditor.putInt("RefashNum", this.activity.prefs.getInt("RefashNum", 3) - 1).commit();
					this.activity.updateBoostCounts();
				};
				
				break;
			case 1002:
				// Arming the bomb needs BoomNum above zero but does not spend it. The count drops
				// only when BoardTouchListener's linkSameType succeeds. Pressing again disarms.
				if(!activity.board.bombArmed) {
					if(this.activity.prefs.getInt("BoomNum", 3) > 0) {
						this.activity.board.clearSelection();
						this.activity.boomButton.setBackgroundResource(R.drawable.bom2);
						this.activity.board.bombArmed = true;
					}
				} else {
					this.activity.boomButton.setBackgroundResource(R.drawable.bom);
					this.activity.board.bombArmed = false;
				};
				
				break;
			case 1003:
				remainNum = activity.prefs.getInt("RemindNum", 3);
				if(remainNum > 0) {
					this.activity.board.findHint();
					this.activity.prefsEditor.putInt("RemindNum", this.activity.prefs.getInt("RemindNum", 3) - 1).commit();
					this.activity.updateBoostCounts();
				}

				break;
			case 1004:
				remainNum = activity.prefs.getInt("StopNum", 3);
				if(remainNum > 0) {
					// A second press while already paused does nothing, so StopNum is not spent
					// twice.
					if(!this.activity.timeStopped) {
						this.activity.prefsEditor.putInt("StopNum", this.activity.prefs.getInt("StopNum", 3) - 1).commit();
						this.activity.updateBoostCounts();
						this.activity.timeStopped = true;
						// Once timeStopped is set, TimerHandler's next 1005 tick starts the 1009/1006
						// freeze sequence instead of ticking on.
						this.activity.timeBar.hidden = true;
					}
				};
				
				break;
			case 1005:
				// inputLocked makes TimerHandler's 1005 tick reschedule itself without counting
				// down while the pause popup is open.
				this.activity.inputLocked = true;
				this.activity.pauseShowing = true;

				this.activity.pausePopup = new PausePopup(view, this.activity);
				this.activity.pausePopup.show(false);
				this.activity.gameConstant.controller.pauseAllMusic();
				break;
			// The tag flips between 1007 and 1100, so the same button alternately slides the
			// buttons in and out.
			case 1007:
				this.activity.slideButtonsIn();
				
				view.setTag(Integer.valueOf(1100));
				break;
			case 1100:
				this.activity.slideButtonsOut();
				
				view.setTag(Integer.valueOf(1007));
				break;
			case 1010:
				this.activity.inputLocked = true;
				this.activity.helpOpen = true;
				this.activity.openHelp();
				break;
			default:

		}
	}
}
