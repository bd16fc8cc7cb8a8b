/*
 * Subscribes a WebViewActivity to String events tagged "start_do_pay_with_tcoin_callback" on the
 * shared RxEvents bus and passes each one to its onBuyResult. The returned UnBinder holds that
 * subscription for the caller.
 */
package com.cyrotec.app.mass.web.activity;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class WebViewActivity$$EventBinder implements IEventBinder<WebViewActivity> {
    public UnBinder binding(WebViewActivity activity) {
        return bind(activity);
    }

    public UnBinder bind(final WebViewActivity target) {
        UnBinder binder = new UnBinder();
        // Schedulers.immediate() runs delivery on whichever thread posts the event, so onBuyResult
        // is not moved to the main thread here.
        binder.add(RxEvents.getInstance().asObservable(String.class, new String[]{"start_do_pay_with_tcoin_callback"}).observeOn(Schedulers.immediate()).subscribe(new Action1<String>() {
            @Override
            public void call(String event) {
                this.deliver(event);
            }

            public void deliver(String event) {
                target.onBuyResult(event);
            }
        }));
        return binder;
    }
}
