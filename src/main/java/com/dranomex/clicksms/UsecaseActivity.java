/*
 * Runs a swipe-through walkthrough of use cases: one start page, seven numbered use-case pages and
 * one end page. Every page fragment extends BaseUseCaseFragment. That base class links the
 * previous, next and start-using views in a layout, where they exist, to the activity's prevPage,
 * nextPage and closeUseCases. Each use-case page finds its images and texts by building resource
 * names from its own number. Closing the walkthrough acts the same as pressing Back.
 */
package com.dranomex.clicksms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import javax.annotation.Nullable;

import roboguice.activity.RoboFragmentActivity;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class UsecaseActivity extends RoboFragmentActivity {

  /**
   * Both fields are assigned in onCreate; nextPage and prevPage depend on mViewPager being set.
   */
  SectionsPagerAdapter mSectionsPagerAdapter;

  ViewPager mViewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_use_cases);

    mSectionsPagerAdapter =
        new SectionsPagerAdapter(getSupportFragmentManager());

    mViewPager = (ViewPager) findViewById(R.id.pager);
    mViewPager.setAdapter(mSectionsPagerAdapter);
  }

  /**
   * ViewPager clamps an index past the end to the last page. On the end page (index 8), this call
   * therefore stays where it is.
   */
  public void nextPage() {
    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
  }

  /**
   * Going back wraps around: from page 0 the result is TOTAL_COUNT - 1 = 8, the end page; from
   * page 3 it is 2.
   */
  public void prevPage() {
    int cur = mViewPager.getCurrentItem();
    int pos = cur > 0 ? cur - 1 : SectionsPagerAdapter.TOTAL_COUNT - 1;
    mViewPager.setCurrentItem(pos);
  }

  /**
   * Behaves just like the Back key.
   */
  public void closeUseCases() {
    onBackPressed();
  }

  /**
   * Layout of the pages: position 0 is the start page, 1 to 7 are use cases, and 8 is the end page
   * (TOTAL_COUNT = 7 + 2 = 9).
   */
  public class SectionsPagerAdapter extends FragmentPagerAdapter {
    public static final int USE_CASE_COUNT = 7;
    public static final int TOTAL_COUNT = USE_CASE_COUNT + 2; // start + end pages

    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // A use case's number equals its pager position. For example, position 3 creates
      // UseCaseFragment 3, which loads resources ending in "_3".
      return (position == 0) ? new UseCaseStartFragment()
          : (position == TOTAL_COUNT - 1) ? new UseCaseEndFragment()
              : UseCaseFragment.newInstance(position);
    }

    @Override
    public int getCount() {
      return TOTAL_COUNT;
    }

    /**
     * No page title is given for any position.
     */
    @Override
    public CharSequence getPageTitle(int position) {

      return null;
    }
  }

  public static class BaseUseCaseFragment extends RoboFragment {
    @Nullable @InjectView(R.id.startUsingButton)
    private View startUsingButton;

    @Nullable @InjectView(R.id.nextView)
    private View nextView;

    @Nullable @InjectView(R.id.prevView)
    private View prevView;

    protected UsecaseActivity getUseCaseActivity() {
      return (UsecaseActivity)getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      // This must run first, because RoboFragment injects the @InjectView fields in onViewCreated
      // and the null checks below read them.
      super.onViewCreated(view, savedInstanceState);

      if (prevView != null)
        prevView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            getUseCaseActivity().prevPage();
          }
        });

      if (nextView != null)
        nextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            getUseCaseActivity().nextPage();
          }
        });

      if (startUsingButton != null)
        startUsingButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            getUseCaseActivity().closeUseCases();
          }
        });
    }
  }

  /**
   * Intro page; its button moves on to the first use case.
   */
  public static class UseCaseStartFragment extends BaseUseCaseFragment {

    @InjectView(R.id.showUseCases)
    private View showUseCase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_usecase_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Moves from page 0 to page 1, the first use case.
      showUseCase.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          getUseCaseActivity().nextPage();
        }
      });
    }
  }

  /**
   * Supplies only its layout; any prev or start-using view in that layout is handled by the base
   * class.
   */
  public static class UseCaseEndFragment extends BaseUseCaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_usecase_end, container, false);
    }

  }

  public static class UseCaseFragment extends BaseUseCaseFragment {
    private static final String ARG_USE_CASE = "use_case";

    /**
     * sectionNumber is the pager position, 1 to USE_CASE_COUNT, and it also chooses which numbered
     * resources are loaded.
     */
    public static UseCaseFragment newInstance(int sectionNumber) {
      UseCaseFragment fragment = new UseCaseFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_USE_CASE, sectionNumber);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_usecase, container, false);

      // A null inflation result is returned before any lookup.
      if (rootView == null) return null;

      // Resources are looked up by name, numbered per use case.
      int useCaseNum = getArguments().getInt(ARG_USE_CASE);
      // getIdentifier returns 0 when no resource has the name, so every number from 1 to 7 needs
      // all seven resources. For use case 2, the names are usecase_bg_2, usecase_portrait_2,
      // usecase_name_2 and so on.
      int bgImageRes = getResources().getIdentifier("usecase_bg_" + useCaseNum,
          "drawable", getActivity().getPackageName());
      int portraitImageRes = getResources().getIdentifier("usecase_portrait_" + useCaseNum,
          "drawable", getActivity().getPackageName());

      int nameRes = getResources().getIdentifier("usecase_name_" + useCaseNum,
          "string", getActivity().getPackageName());
      int occupationRes = getResources().getIdentifier("usecase_occupation_" + useCaseNum,
          "string", getActivity().getPackageName());
      int quoteRes = getResources().getIdentifier("usecase_quote_" + useCaseNum,
          "string", getActivity().getPackageName());
      int descRes = getResources().getIdentifier("usecase_desc_" + useCaseNum,
          "string", getActivity().getPackageName());
      int titleRes = getResources().getIdentifier("usecase_title_" + useCaseNum,
          "string", getActivity().getPackageName());

      ImageView bgImageView = (ImageView) rootView.findViewById(R.id.bgImageView);
      bgImageView.setImageResource(bgImageRes);

      ImageView portraitImageView = (ImageView) rootView.findViewById(R.id.portraitImageView);
      portraitImageView.setImageResource(portraitImageRes);

      ((TextView)rootView.findViewById(R.id.nameTextView)).setText(nameRes);
      ((TextView)rootView.findViewById(R.id.occupationTextView)).setText(occupationRes);
      ((TextView)rootView.findViewById(R.id.quoteTextView)).setText(quoteRes);
      ((TextView)rootView.findViewById(R.id.descTextView)).setText(descRes);
      ((TextView)rootView.findViewById(R.id.titleTextView)).setText(titleRes);

      return rootView;
    }
  }
}
