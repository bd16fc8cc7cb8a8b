/*
 * Keeps one shared bus on which each posted event travels as a two-element array of tag and
 * payload. asObservable filters that stream per subscriber by tag list and payload type, then
 * casts what passes, so a subscriber sees only events posted after it subscribes.
 */
package com.cyrotec.app.rxbus;

import java.util.Arrays;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The event bus: events are posted under a tag; observers ask for a type and their tags.
 */
public class RxEvents {
    private static final RxEvents instance = new RxEvents();

    /**
     * SerializedSubject serializes onNext calls arriving from several threads before they reach
     * the PublishSubject.
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    public static RxEvents getInstance() {
        return instance;
    }

    public void post(String tag, Object event) {
        bus.onNext(new Object[]{tag, event});
    }

    public <T> Observable<T> asObservable(final Class<T> type, String[] tags) {
        final java.util.List<String> tagList = Arrays.asList(tags);
        return bus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] tagged) {
                // Example: post("login", u) passes for tags {"login"} only if u is a T; a null
                // payload never passes isInstance, and an empty tag array lets nothing through.
                return tagList.contains(tagged[0]) && type.isInstance(tagged[1]);
            }
        }).map(new Func1<Object[], T>() {
            @Override
            public T call(Object[] tagged) {
                return type.cast(tagged[1]);
            }
        });
    }
}
