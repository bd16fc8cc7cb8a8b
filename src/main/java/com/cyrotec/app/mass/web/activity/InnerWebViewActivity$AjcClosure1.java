package com.cyrotec.app.mass.web.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InnerWebViewActivity$AjcClosure1 extends AroundClosure {
    public InnerWebViewActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Unpacks the array built in onCreate: activity, bundle, join point, in that order.
        Object[] state = super.state;
        InnerWebViewActivity.proceedOnCreate((InnerWebViewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
