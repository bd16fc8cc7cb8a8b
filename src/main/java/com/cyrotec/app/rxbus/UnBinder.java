package com.cyrotec.app.rxbus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the subscriptions of one bound object until unbind.
 */
public class UnBinder {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unbind() {
        subscriptions.clear();
    }
}
