/*
 * Captures a HomeActivity, two radio buttons, a language string and an alert dialog when built. On
 * each click it hands them, together with the clicked view, to the activity's handleLanguageClick,
 * so each language option in the dialog gets its own listener while one handler holds the logic.
 */
package com.welvanor.essentialword.Activities;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

public final class HomeLanguageClickListener implements View.OnClickListener {
  public final HomeActivity activity;

  public final RadioButton firstButton;

  public final String language;

  public final RadioButton secondButton;

  public final AlertDialog dialog;

  public HomeLanguageClickListener(HomeActivity activity, RadioButton firstButton, String language, RadioButton secondButton, AlertDialog dialog) {
    this.activity = activity;
    this.firstButton = firstButton;
    this.language = language;
    this.secondButton = secondButton;
    this.dialog = dialog;
  }

  // forwards the click to the language dialog handler of the activity
  @Override
  public final void onClick(View view) {
    this.activity.handleLanguageClick(this.firstButton, this.language, this.secondButton, this.dialog, view);
  }
}
