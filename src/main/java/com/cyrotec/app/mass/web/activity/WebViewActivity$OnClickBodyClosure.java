package com.cyrotec.app.mass.web.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebViewActivity$OnClickBodyClosure extends AroundClosure {
    public WebViewActivity$OnClickBodyClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewActivity.onClickBody((WebViewActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
