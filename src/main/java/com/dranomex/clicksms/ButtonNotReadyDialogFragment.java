/*
 * Shows an alert dialog with a warning icon, a title, a body text and a single OK button. Each
 * time the dialog is built it also sends an analytics event through the injected tracker.
 */
package com.dranomex.clicksms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.Inject;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import roboguice.fragment.RoboDialogFragment;

public class ButtonNotReadyDialogFragment extends RoboDialogFragment {

  @Inject private Tracker tracker;

  /**
   * The hit is sent on every call, so a dialog rebuilt after a configuration change logs another
   * "dialog_show" event.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Track dialog being shown.
    tracker.send(new HitBuilders.EventBuilder()
        .setCategory("ui_action")
        .setAction("dialog_show")
        .setLabel("button_not_ready")
        .build());

    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
    b.setIcon(new IconDrawable(getActivity(), Iconify.IconValue.fa_exclamation_triangle)
        .colorRes(android.R.color.holo_blue_light)
        .actionBarSize());
    b.setTitle(R.string.button_not_ready_title);
    b.setMessage(R.string.button_not_ready_body);
    // The listener does nothing, because AlertDialog closes itself when any of its buttons is
    // pressed; OK only dismisses.
    b.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });

    return b.create();
  }

}
