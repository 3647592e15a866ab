/*
 * Robolectric tests of the main buttons screen. Each test starts from StartApp.launch, which opens
 * the launcher activity and runs its services, and then drives the two-page pager, the button
 * list, the template gallery, the options menu and the context menu. State is checked both on the
 * views and in the ButtonManager taken from the activity's RoboGuice injector, so a tap on screen
 * is compared with the stored buttons. The counts in the tests assume the launch leaves exactly
 * one button and two unused templates.
 */
package com.dranomex.clicksms;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonsActivityTest {

    private Activity activity;
    private ViewPager pager;
    private ButtonManager manager;

    @Before
    public void launch() {
        activity = StartApp.launch();
        // The first resume opened the intro; the tests here start past it.
        shadowOf(activity).getNextStartedActivity();
        pager = (ViewPager) activity.findViewById(R.id.pagerButtons);
        // Taken from the activity's own injector, so it works on the same data the screen shows.
        manager = RoboGuice.getInjector(activity).getInstance(ButtonManager.class);
    }

    @Test
    public void tabsAndPagesMoveTogether() {
        final ActionBar bar = activity.getActionBar();
        assertEquals("Buttons", bar.getTabAt(0).getText());
        assertEquals("Gallery", bar.getTabAt(1).getText());

        // Checks both directions of the link: selecting tab 1 moves the pager, and moving the
        // pager back selects tab 0.
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
    }

    @Test
    public void galleryAddsAButtonFromATemplateUntilNoneIsLeft() {
        pager.setCurrentItem(1);
        final ListView gallery = (ListView) activity.findViewById(R.id.availableTemplatesView);
        for (String name : new String[] { "Green button", "Blue button" }) {
            // Always row 0: each add uses up that template, so the next one moves to the top,
            // first Green and then Blue.
            final View row = gallery.getAdapter().getView(0, null, gallery);
            assertEquals(name, text(row, R.id.templateName));
            assertEquals("SMS with location", text(row, R.id.templateDescription));
            assertNotNull(((ImageView) row.findViewById(R.id.buttonImage)).getDrawable());

            // Adding switches back to the buttons page and shows a toast, so the test returns to
            // the gallery before the next round.
            row.findViewById(R.id.addButton).performClick();
            assertEquals(0, pager.getCurrentItem());
            assertEquals("Button added", ShadowToast.getTextOfLatestToast());
            pager.setCurrentItem(1);
        }
        // One button from the launch plus the two just added.
        assertEquals(3, manager.getAllButtons().size());
        // page() is the list's parent, which also holds the empty view that shows once no template
        // is left.
        assertEquals(View.VISIBLE, page(gallery).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void listShowsEachButtonAndOpensItsEditor() {
        // Registers the contacts provider so the receiver URI can be resolved to the name Anna.
        final Uri anna = FakeContacts.register().addPhone(7, "Anna", "+100");
        final ButtonMessage ready = manager.createButton(2);
        ready.setMessage("Home soon");
        ready.addReceiver(anna);
        // Runs the updates posted to the main looper so the list adapter sees the new button
        // before rows are built.
        ShadowLooper.idleMainLooper();

        final ListView list = listView();
        final ListAdapter adapter = list.getAdapter();
        // Both buttons may share a creation time, which orders the list.
        final int readyPosition = adapter.getItemId(0) == ready.getId() ? 0 : 1;
        // The launch button has no message or receiver, so its row shows the not-ready text, hides
        // the message and colours the location icon blue, whereas the ready row's is gray.
        final View unreadyRow = adapter.getView(1 - readyPosition, null, list);
        assertEquals(View.VISIBLE, unreadyRow.findViewById(R.id.textButtonNotReady).getVisibility());
        assertEquals(View.GONE, unreadyRow.findViewById(R.id.textMessage).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.font_color_blue), iconColor(unreadyRow));

        final View readyRow = adapter.getView(readyPosition, null, list);
        assertEquals(View.GONE, readyRow.findViewById(R.id.textButtonNotReady).getVisibility());
        assertEquals("Anna", text(readyRow, R.id.textReceivers));
        assertEquals("Home soon", text(readyRow, R.id.textMessage));
        assertEquals(activity.getResources().getColor(R.color.gray), iconColor(readyRow));

        // A row click starts the editor with the clicked button's id in EXTRA_BUTTON_ID.
        list.performItemClick(readyRow, readyPosition, ready.getId());
        final Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditableButtonActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ready.getId(), edit.getLongExtra(EditableButtonActivity.EXTRA_BUTTON_ID, -1));

        // The add button is found through the list, and tapping it sends the pager to the gallery.
        list.findViewById(R.id.addButtonMessageButton).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deleteFromTheContextMenuRemovesTheButtonAndFreesItsTemplate() {
        final ListView list = listView();
        // The row's context menu appears as an alert dialog in Robolectric; item 0 is the delete
        // action.
        list.getChildAt(0).showContextMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();

        // The only button is gone, so the list page shows its empty view.
        assertTrue(manager.getAllButtons().isEmpty());
        assertEquals(View.VISIBLE, page(list).findViewById(R.id.empty).getVisibility());
        final ListView gallery = (ListView) activity.findViewById(R.id.availableTemplatesView);
        // Footers are subtracted because the adapter count includes them; with the only button
        // deleted, all three templates are free again.
        assertEquals(3, gallery.getAdapter().getCount() - gallery.getFooterViewsCount());
    }

    @Test
    public void menuOpensLinksAndTheIntro() {
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_fb));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://facebook.com/ExampleApp", next.getDataString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsecaseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void freeEditionShowsAdsAndLinksToThePaidOne() {
        // Both the list page and the gallery page carry an ad view reading Ad, and the upgrade
        // button on the list page starts a view intent for the store.
        final View page = page(listView());
        assertEquals("Ad", text(page, R.id.adView));
        assertEquals("Ad", text(page((ListView) activity.findViewById(R.id.availableTemplatesView)), R.id.adView));
        final View upgrade = page.findViewById(R.id.upgradeButton);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        final Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.dranomex.clicksmspro"));
    }

    @Test
    public void changesToButtonsAreTracked() {
        // The second delete of the same id must return false and must not log a second
        // button_deleted hit.
        final ButtonMessage button = manager.createButton(3);
        manager.deleteButton(button.getId());
        assertFalse(manager.deleteButton(button.getId()));

        final String hits = Device.trackerHits();
        assertTrue(hits, hits.contains("action=button_created, label=3"));
        // indexOf equals lastIndexOf only when button_deleted occurs at most once; the hits string
        // is the failure message.
        assertEquals(hits, hits.indexOf("button_deleted"), hits.lastIndexOf("button_deleted"));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ListView listView() {
        return (ListView) activity.findViewById(R.id.buttonMessageListView);
    }

    /**
     * The pages' ad, empty and upgrade views are looked up under each list's direct parent.
     */
    private static View page(ListView list) {
        return (View) list.getParent();
    }

    private static int iconColor(View row) {
        return ((IconTextView) row.findViewById(R.id.iconLocation)).getCurrentTextColor();
    }
}
