/*
 * Installs MultiDex support as soon as the application's base context is attached, before any
 * other app code runs.
 */
package com.welvanor.essentialword;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class Apps extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
