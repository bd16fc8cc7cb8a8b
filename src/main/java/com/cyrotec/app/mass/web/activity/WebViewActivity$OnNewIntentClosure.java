package com.cyrotec.app.mass.web.activity;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebViewActivity$OnNewIntentClosure extends AroundClosure {
    public WebViewActivity$OnNewIntentClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewActivity.onNewIntentBody((WebViewActivity) state[0], (Intent) state[1], (JoinPoint) state[2]);
        return null;
    }
}
