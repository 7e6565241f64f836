package com.weltazo.fruitslink;

class ScrollWatcherThread extends Thread {

	final GameMainActivity activity;

	ScrollWatcherThread(GameMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Polls every 10 ms while helpClosed is false. The bottom is 960 × density minus screen height;
	 * for example, density 2 and a height of 1280 give 640. This needs an exact match with
	 * scrollY.
	 */
	public void run() {
    	while(!activity.helpClosed) {
    		if((960.0F*activity.gameConstant.density-activity.gameConstant.screenHeight) == activity.scroller.getScrollY()) {
    			activity.uiHandler.sendEmptyMessage(1000);
    		}
    		try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		if(activity.scroller.getScrollY() == 0) {
    			activity.uiHandler.sendEmptyMessage(1001);
    		}
    	}
	}
}
