/*
 * Base activity for plugin screens. onCreate walks from the concrete class toward this one, finds
 * the first generated <Class>$$EventBinder and binds the screen with it. onDestroy unbinds it and
 * drops the shared progress dialog. It also offers helpers for the header title, the header back
 * button and DialogHelper's progress dialog.
 */
package com.cyrotec.app.plugin.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.UnBinder;

/**
 * Base of the plugin's screens: header title and back button, progress dialog, and the rxbus
 * binding of the screen's generated {@code <Class>$$EventBinder}.
 */
public class YmtPluginActivity extends FragmentActivity {

    private UnBinder unBinder;

    public static Intent newIntent(Class<?> cls) {
        return new Intent(BaseYMTApp.getApp(), cls);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so handlers are bound before the subclass's own
        // onCreate code continues.
        bindEvents();
    }

    /**
     * The screens read the new intent through getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the intent that first created the screen.
        setIntent(intent);
    }

    @SuppressWarnings("unchecked")
    private void bindEvents() {
        // The walk stops before YmtPluginActivity itself, and the first binder found wins, so at
        // most one is bound; e.g. for B extends A extends YmtPluginActivity, B$$EventBinder is
        // tried first, then A$$EventBinder.
        for (Class<?> cls = getClass(); cls != YmtPluginActivity.class; cls = cls.getSuperclass()) {
            try {
                IEventBinder<Object> binder = (IEventBinder<Object>) Class.forName(cls.getName() + "$$EventBinder")
                        .getDeclaredConstructor().newInstance();
                // Kept so onDestroy can undo the binding; stays null when no class in the chain
                // has a binder.
                unBinder = binder.binding(this);
                return;
            } catch (ClassNotFoundException e) {
                // no binder for this class: look at its parent
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (unBinder != null) {
            unBinder.unbind();
        }
        // Dismisses the shared dialog whichever activity owns it.
        DialogHelper.dismissProgressDialog();
        super.onDestroy();
    }

    public BaseYMTApp ymtApp() {
        return BaseYMTApp.getApp();
    }

    public void setTitleText(String title) {
        // A layout without tv_title makes the call do nothing.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The header back button's onClick.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    public void showProgressDialog() {
        DialogHelper.showProgressDialog(this);
    }

    public void dismissProgressDialog() {
        DialogHelper.dismissProgressDialog();
    }
}
