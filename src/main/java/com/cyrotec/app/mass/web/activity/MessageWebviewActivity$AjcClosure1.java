package com.cyrotec.app.mass.web.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageWebviewActivity$AjcClosure1 extends AroundClosure {
    public MessageWebviewActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State order must match the array built in onCreate: activity, bundle, join point.
        Object[] state = super.state;
        MessageWebviewActivity.proceedOnCreate((MessageWebviewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
