package com.cyrotec.app.mass.web.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebViewActivity$OnResumeClosure extends AroundClosure {
    public WebViewActivity$OnResumeClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewActivity.onResumeBody((WebViewActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
