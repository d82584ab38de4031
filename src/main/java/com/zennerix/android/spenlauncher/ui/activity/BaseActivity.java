/*
 * Base for the app's plain activities: when AppConfig.IS_DEBUG is set, onCreate, onResume and
 * onDestroy each pass this activity to a call on com.a.a.a.a_2, made after the framework's own
 * step. With the flag off, they only defer to Activity.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zennerix.android.spenlauncher.AppConfig;

public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.IS_DEBUG) {
            com.a.a.a.a_2.a((Context) this).a(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.IS_DEBUG) {
            com.a.a.a.a_2.a((Context) this).c(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConfig.IS_DEBUG) {
            com.a.a.a.a_2.a((Context) this).b(this);
        }
    }
}
