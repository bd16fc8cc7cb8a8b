package com.cyrotec.app.mass.web.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebViewActivity$HandleRefreshClickClosure extends AroundClosure {
    public WebViewActivity$HandleRefreshClickClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewActivity.handleRefreshClick((WebViewActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
