/*
 * Tests of the intro: ButtonsActivity opens UsecaseActivity on its first resume only, and the
 * intro pager walks from a start page through seven use-case pages to a last page with a start
 * button. Pages are found through the support FragmentManager by the tag FragmentPagerAdapter
 * gives them, and the expected texts are looked up by resource names built from a part name and
 * the page number.
 */
package com.dranomex.clicksms;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dranomex.clicksms.ButtonsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsecaseActivityTest {

    @Test
    public void introOpensOnlyOnTheFirstResume() {
        final ActivityController<ButtonsActivity> buttons = Robolectric.buildActivity(ButtonsActivity.class).setup();
        assertEquals(UsecaseActivity.class.getName(),
                shadowOf(buttons.get()).getNextStartedActivity().getComponent().getClassName());
        // A second resume must not queue the intro again.
        buttons.pause().resume();
        assertNull(shadowOf(buttons.get()).getNextStartedActivity());
    }

    @Test
    public void pagesThroughEachUseCaseAndCloses() {
        final UsecaseActivity intro = Robolectric.buildActivity(UsecaseActivity.class).setup().get();
        final ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);

        // The start page's showUseCases button moves the pager to page 1.
        page(intro, 0).findViewById(R.id.showUseCases).performClick();
        for (int n = 1; n <= 7; n++) {
            assertEquals(n, pager.getCurrentItem());
            final View page = page(intro, n);
            for (String part : new String[] { "name", "occupation", "quote", "desc", "title" }) {
                // Ids and strings are found by name, e.g. part quote on page 3 checks
                // quoteTextView against usecase_quote_3.
                final int id = intro.getResources().getIdentifier(part + "TextView", "id", intro.getPackageName());
                assertEquals(string(intro, "usecase_" + part + "_" + n), text(page, id));
            }
            page.findViewById(R.id.nextView).performClick();
        }
        // Page 7's next arrow leads to page 8, and nextPage on page 8 stays there.
        assertEquals(8, pager.getCurrentItem());
        intro.nextPage();
        assertEquals(8, pager.getCurrentItem());
        page(intro, 8).findViewById(R.id.prevView).performClick();
        assertEquals(7, pager.getCurrentItem());

        pager.setCurrentItem(0);
        // prev on page 0 wraps round to the last page, 8.
        page(intro, 0).findViewById(R.id.prevView).performClick();
        assertEquals(8, pager.getCurrentItem());

        page(intro, 8).findViewById(R.id.startUsingButton).performClick();
        // The start button on the last page finishes the intro.
        assertTrue(intro.isFinishing());
    }

    private static View page(UsecaseActivity intro, int position) {
        // The tag is the one FragmentPagerAdapter builds from the pager id and the position; a
        // position with no fragment yet gives null here and so a NullPointerException.
        return intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static String string(UsecaseActivity intro, String name) {
        return intro.getString(intro.getResources().getIdentifier(name, "string", intro.getPackageName()));
    }
}
