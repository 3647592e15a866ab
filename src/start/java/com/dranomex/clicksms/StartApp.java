/*
 * Drives a launch of the app inside Robolectric and dumps the screen as text. launch finds the
 * launcher activity through the package manager, builds it and takes it to resumed, then drains
 * every service the activity started and idles the main looper. start then sorts the button
 * pager's pages into left-to-right order, pairs each with the action bar tab at the same index and
 * prints its visible text, then reports the first activity the launch opened. launch and
 * runStartedServices are public so the tests share this same start-up.
 */
package com.dranomex.clicksms;

import android.app.ActionBar;
import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a device does from the launcher: opens the activity
 * that the manifest names for the launcher, runs the services that it starts, and prints what each
 * page of the screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        final Activity activity = launch();
        final ActionBar actionBar = activity.getActionBar();
        // The pager's children must already be laid out, because pagesOf orders them by their left
        // edge.
        final List<View> pages = pagesOf((ViewGroup) activity.findViewById(R.id.pagerButtons));
        for (int i = 0; i < pages.size(); i++) {
            // Tab i is paired with page i, which holds only because pagesOf sorted the children
            // into screen order; a pager's child order need not match it.
            System.out.println("[" + actionBar.getTabAt(i).getText() + "]");
            print(pages.get(i));
        }
        // Only the first started activity is taken off the shadow's queue; any later ones stay
        // queued.
        final Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Opened next: " + next.getComponent().getShortClassName());
        }
    }

    /**
     * Opens the launcher activity and lets the services it starts do their work.
     */
    public static Activity launch() {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so whatever the activity
        // does on its first resume has already happened here.
        final Activity activity = Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get();
        // Robolectric only records startService calls, so the services have to be run here by
        // hand.
        runStartedServices(activity);
        return activity;
    }

    public static void runStartedServices(Activity activity) {
        Intent intent;
        // Each call removes one recorded intent, so the loop ends once every recorded start has
        // been handled.
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            final Class<? extends Service> type = classOf(intent, Service.class);
            // An IntentService runs its work synchronously through handleIntent; any other service
            // gets a single startCommand with flags 0 and start id 1.
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        // Runs the work that the activity and services posted to the main looper before anyone
        // inspects the screen.
        ShadowLooper.idleMainLooper();
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> kind) {
        try {
            // The intent must name a component; a class that is not a kind gives
            // ClassCastException from asSubclass, and a missing class becomes
            // IllegalStateException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The pager's pages in the order they stand on screen, which is the order of the tabs.
     */
    private static List<View> pagesOf(ViewGroup pager) {
        final List<View> pages = new ArrayList<View>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        Collections.sort(pages, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                // Orders by left edge, e.g. pages at 1080 and 0 compare as 1080, so the page at 0
                // comes first.
                return a.getLeft() - b.getLeft();
            }
        });
        return pages;
    }

    /**
     * Prints the visible texts; each list row goes on one line.
     */
    private static void print(View view) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ListView is tested before ViewGroup because it is one; only rows the list has created as
        // children are printed, not every adapter item.
        if (view instanceof ListView) {
            final ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                final StringBuilder row = texts(list.getChildAt(i), new StringBuilder());
                if (row.length() > 0) {
                    System.out.println("  - " + row);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }

    /**
     * Gathers every visible, non-empty text under view into out in depth-first order with " | "
     * between them, e.g. a row holding Anna and Home soon gives "Anna | Home soon".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        return out;
    }
}
