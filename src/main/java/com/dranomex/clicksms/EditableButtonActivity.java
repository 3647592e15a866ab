/*
 * Hosts the edit fragment for one button. The button id comes from the launching intent and is
 * passed to the fragment; the activity shares the common options menu.
 */
package com.dranomex.clicksms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import roboguice.activity.RoboFragmentActivity;

public class EditableButtonActivity extends RoboFragmentActivity {
  public static final String EXTRA_BUTTON_ID = "button_id";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_editable_button);

    // Without the extra, id 1 is used.
    long buttonId = getIntent().getLongExtra(EXTRA_BUTTON_ID, 1L);

    // A recreated activity gets its edit fragment back from the saved state.
    if (savedInstanceState == null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      // The id reaches the fragment only through newInstance; the activity keeps no reference to
      // the fragment.
      Fragment fragment = ButtonMessageEditFragment.newInstance(buttonId);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.fragmentEditableButton, fragment);
      transaction.commit();
    }
  }

  /**
   * Menu creation and item handling are both delegated to ActivityCommons, the same as in
   * ButtonsActivity.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return ActivityCommons.inflateCommonMenu(this, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return ActivityCommons.commonMenuItemSelected(this, item);
  }
}
