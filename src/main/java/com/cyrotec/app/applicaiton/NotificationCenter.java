/*
 * Keeps a list of observers per notification name and calls them synchronously on the notifying
 * thread. Adding an observer and copying a list both lock on the instance. Observers run outside
 * the lock, on the copy, so an observer may add observers without deadlock, and the new ones are
 * not called for the event in progress.
 */
package com.cyrotec.app.applicaiton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide named notifications: notifyEvent calls every observer added for that name.
 */
public class NotificationCenter {

    public interface Observer {
        void onEvent(String name, Map<String, String> data);
    }

    private final Map<String, List<Observer>> observers = new HashMap<>();

    public synchronized void addObserver(String name, Observer observer) {
        if (!observers.containsKey(name)) {
            observers.put(name, new ArrayList<Observer>());
        }
        observers.get(name).add(observer);
    }

    public void notifyEvent(String name, Map<String, String> data) {
        List<Observer> list;
        synchronized (this) {
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            observer.onEvent(name, data);
        }
    }

    public void notifyEvent(String name) {
        notifyEvent(name, new HashMap<String, String>());
    }
}
