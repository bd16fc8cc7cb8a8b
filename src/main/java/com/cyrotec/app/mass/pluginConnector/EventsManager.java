/*
 * A process-wide publish/subscribe hub. register adds an object to a weakly keyed set. post copies
 * that set under the lock, then on the posting thread calls by reflection every public
 * one-argument onEvent whose parameter type accepts the event. Only the copy is taken under the
 * lock, so a handler may register more objects without deadlock; those take part from the next
 * post.
 */
package com.cyrotec.app.mass.pluginConnector;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Delivers posted events to each registered object's public onEvent(&lt;event type&gt;).
 * Registered objects are held weakly; registering one twice keeps it once; a destroyed screen
 * gets no more events.
 */
public class EventsManager {
    private static final EventsManager instance = new EventsManager();

    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static EventsManager getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void post(Object event) {
        ArrayList<Object> targets;
        synchronized (this) {
            // The copy lets delivery run without the lock, and it keeps each target strongly
            // reachable until the post ends.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            if (target instanceof Activity && ((Activity) target).isDestroyed()) {
                continue;
            }
            // getMethods includes inherited public methods, so one event can reach several
            // overloads of a target; e.g. onEvent(Object) and onEvent(String) both run for a
            // String event.
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (ReflectiveOperationException e) {
                        // A handler's own exception arrives wrapped in InvocationTargetException
                        // and stops delivery to the remaining targets.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
