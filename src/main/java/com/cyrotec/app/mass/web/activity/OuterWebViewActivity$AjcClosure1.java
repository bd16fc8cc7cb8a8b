package com.cyrotec.app.mass.web.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OuterWebViewActivity$AjcClosure1 extends AroundClosure{
  public OuterWebViewActivity$AjcClosure1(Object[] inParams) {
  super(inParams);
  }

  public Object run(Object[] paramArrayOfObject) {
    // onCreate fills state as activity, Bundle, JoinPoint; these indices and casts must match that
    // order.
    Object[] arrayOfObject = this.state;
    Bundle localBundle = (Bundle)arrayOfObject[1];
    JoinPoint localJoinPoint = (JoinPoint)arrayOfObject[2];
    OuterWebViewActivity.onCreateAdvice((OuterWebViewActivity)arrayOfObject[0], localBundle, localJoinPoint);
    return null;
    }
    }
