package com.welvanor.essentialword;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;


import com.welvanor.essentialword.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() throws Exception {
        AppHost.install(RuntimeEnvironment.getApplication());
        AppHost.resetProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
    }
}
