/*
 * Captures a SplashActivity, two radio buttons, a language string, an integer index and an alert
 * dialog when built. On each click it passes them, with the clicked view, to the activity's
 * handleLanguageClick. Each language choice in the splash dialog can then carry its own values
 * into one shared handler.
 */
package com.welvanor.essentialword.Activities;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

public final class SplashLanguageClickListener implements View.OnClickListener {
  public final SplashActivity activity;

  public final RadioButton firstButton;

  public final RadioButton secondButton;

  public final String language;

  public final int index;

  public final AlertDialog dialog;

  public SplashLanguageClickListener(SplashActivity activity, RadioButton firstButton, RadioButton secondButton, String language, int index, AlertDialog dialog) {
    this.activity = activity;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.language = language;
    this.index = index;
    this.dialog = dialog;
  }

  // forwards the click to the language dialog handler of the activity
  @Override
  public final void onClick(View view) {
    this.activity.handleLanguageClick(this.firstButton, this.secondButton, this.language, this.index, this.dialog, view);
  }
}
