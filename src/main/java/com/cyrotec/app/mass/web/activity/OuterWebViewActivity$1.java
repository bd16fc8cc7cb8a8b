package com.cyrotec.app.mass.web.activity;

class OuterWebViewActivity$1 implements Runnable {
    final OuterWebViewActivity activity;
    
    OuterWebViewActivity$1(OuterWebViewActivity outerWebViewActivity) {
        this.activity = outerWebViewActivity;
    }
    
    @Override
    public void run() {
	// Reposts itself every 10 ms while jdHide is false, so only setJdHide(true) ends the repeat.
	this.activity.bindErrorViews();
    }
}
