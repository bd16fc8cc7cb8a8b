package com.cyrotec.app.mass.web.activity;

/**
 * Posted 10 ms after the tracking script loads; run does nothing, so pauseAudio is not repeated.
 */
class OuterWebViewActivity$2 implements Runnable {
    final OuterWebViewActivity activity;
    
    OuterWebViewActivity$2(OuterWebViewActivity outerWebViewActivity) {
        this.activity = outerWebViewActivity;
    }
    
    @Override
    public void run() {
    }
}
