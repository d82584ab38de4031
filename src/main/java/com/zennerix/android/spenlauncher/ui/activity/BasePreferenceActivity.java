/*
 * Same debug-only lifecycle calls as BaseActivity, but for screens built on PreferenceActivity.
 * When AppConfig.IS_DEBUG is set, each of onCreate, onResume and onDestroy first runs the
 * framework step and then passes this activity to com.a.a.a.a_2.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zennerix.android.spenlauncher.AppConfig;

public abstract class BasePreferenceActivity extends PreferenceActivity {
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
