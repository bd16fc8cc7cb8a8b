/*
 * Contract for binding a target of type T, returning an UnBinder that later releases it.
 */
package com.cyrotec.app.rxbus;

public interface IEventBinder<T> {
    UnBinder binding(T target);
}
