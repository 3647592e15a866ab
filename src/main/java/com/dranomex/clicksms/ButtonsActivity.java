/*
 * Hosts a two-page swipe view, with the user's buttons on one page and a gallery on the other, and
 * keeps it in step with two action bar tabs. It also handles callbacks from the list and gallery
 * fragments. Picking a button opens the editor activity for that id. Creating a button from the
 * gallery returns to the list page and shows a toast. The first time the activity resumes, it
 * launches the use-case walkthrough once, guarded by a preference flag. onCreate also starts the
 * template checker and location services.
 */
package com.dranomex.clicksms;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.location.LocationService;
import com.dranomex.clicksms.templates.TemplateCheckerService;
import com.google.inject.Inject;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class ButtonsActivity extends RoboFragmentActivity implements
    ButtonMessageListFragment.OnButtonMessageSelectedListener,
    ButtonGalleryFragment.OnButtonMessageCreatedListener {

  /**
   * Preference key for the walkthrough flag; once it is true, onResume never starts the
   * walkthrough again.
   */
  private static final String PREF_USE_CASES_SHOWN = "use_cases_shown";

  /**
   * Page indices that the pager, the tabs and ButtonsPagerAdapter.getItem all share. The tabs must
   * be added in this same order, because tab positions are passed straight to the pager.
   */
  private static final int PAGE_BUTTONS = 0;
  private static final int PAGE_BUTTON_GALLERY = 1;

  @Inject
  private ButtonsPagerAdapter pagerAdapter;

  @Inject
  private SharedPreferences prefs;

  @InjectView(R.id.pagerButtons)
  private ViewPager pagerButtons;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_buttons);

    ActionBar actionBar = getActionBar();

    pagerButtons.setAdapter(pagerAdapter);
    // The pager and the tabs update each other: swiping selects the tab at the same position, and
    // selecting a tab moves the pager.
    pagerButtons.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Update the action bar navigation tab when paging between pages.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
          actionBar.setSelectedNavigationItem(position);
        }
      }
    });

    // Create all tabs; selecting one switches the pager page.
    if (actionBar != null) {
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
          pagerButtons.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
          // Do nothing
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
          // Do nothing
        }
      };

      // The first tab maps to PAGE_BUTTONS (0) and the second to PAGE_BUTTON_GALLERY (1) through
      // tab.getPosition().
      actionBar.addTab(actionBar.newTab()
          .setText(getString(R.string.tab_buttons)).setTabListener(tabListener));
      actionBar.addTab(actionBar.newTab()
          .setText(getString(R.string.tab_button_gallery)).setTabListener(tabListener));
    }

    // The template checker loads the asset templates only on the first run; the location service
    // stops itself once it holds a good fix.
    startService(new Intent(this, TemplateCheckerService.class));
    startService(new Intent(this, LocationService.class));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The flag is written with commit() before the walkthrough starts. If the user leaves the
    // walkthrough early, it still will not show on the next resume.
    if (!prefs.getBoolean(PREF_USE_CASES_SHOWN, false)) {
      prefs.edit().putBoolean(PREF_USE_CASES_SHOWN, true).commit();
      startActivity(new Intent(this, UsecaseActivity.class));
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return ActivityCommons.inflateCommonMenu(this, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return ActivityCommons.commonMenuItemSelected(this, item);
  }

  /**
   * Called by the list fragment; the chosen button's id goes to the editor as an intent extra.
   */
  @Override
  public void onButtonMessageSelected(long buttonId) {
    Intent intent = new Intent(this, EditableButtonActivity.class);
    intent.putExtra(EditableButtonActivity.EXTRA_BUTTON_ID, buttonId);
    startActivity(intent);
  }

  /**
   * Switches to the gallery page with a smooth-scroll animation.
   */
  @Override
  public void openGallery() {
    pagerButtons.setCurrentItem(PAGE_BUTTON_GALLERY, true);
  }

  /**
   * Called by the gallery after a button is added; it returns to the list page so the new button
   * is visible and confirms with a toast.
   */
  @Override
  public void onButtonMessageCreated(ButtonMessage buttonMessage) {
    pagerButtons.setCurrentItem(PAGE_BUTTONS, true);

    Toast.makeText(this, R.string.toast_button_added, Toast.LENGTH_SHORT).show();
  }

  /**
   * Supplies the two page fragments. It is created by injection with a FragmentManager, and
   * getCount fixes the number of pages at 2.
   */
  static class ButtonsPagerAdapter extends FragmentPagerAdapter {

    @Inject
    ButtonsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment yet for the position. Any
     * position other than 0 or 1 throws.
     */
    @Override
    public Fragment getItem(int position) {
      Fragment fragment;
      switch (position) {
        case PAGE_BUTTONS:
          fragment = ButtonMessageListFragment.newInstance();
          break;
        case PAGE_BUTTON_GALLERY:
          fragment = ButtonGalleryFragment.newInstance();
          break;
        default:
          throw new IllegalArgumentException("Invalid position " + position);
      }
      return fragment;
    }

    @Override
    public int getCount() {
      return 2;
    }
  }
}
