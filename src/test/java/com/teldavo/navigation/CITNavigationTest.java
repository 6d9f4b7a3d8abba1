/*
 * Checks CITActivity and its screens under Robolectric. A pushed screen must show its layout and
 * become current, and a screen not kept on the stack must leave with the screen pushed over it.
 * The tests also check how screen status follows pushes and pops, the tab rules, and slide panel
 * layout and swipes. JUnit builds a new instance per test method, so each test gets a fresh
 * activity at tab 0.
 */
package com.teldavo.navigation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CITNavigationTest
{
    private final CITActivity citActivity = CITExample.launch(0);

    @Test
    public void screenShowsItsNamedLayoutAndRegistersAsCurrent()
    {
        // No screen type, so the screen lands in cit_content. Its view is example_a's TextView
        // with the text "A".
        CITFragment withoutScreenType = CITExample.screen("example_a", null, 0, true);
        citActivity.pushFragment(withoutScreenType);
        assertSame(withoutScreenType, citActivity.getCurrentFragment());
        TextView view = (TextView) withoutScreenType.getFragmentViewCIT();
        assertEquals("A", view.getText().toString());
        assertTrue(view.isShown());

        CITFragment normalContent = CITExample.screen("example_b", CITNavigationConstants.NORMAL_CONTENT_SCREEN, 0, true);
        citActivity.pushFragment(normalContent);
        assertSame(normalContent, citActivity.getCurrentFragment());

        // Pops through the screen's own navigation handle. The pop is not immediate, and current()
        // idles the looper before reading.
        normalContent.getNavigationDetails().popBackStack();
        assertEquals("example_a", CITExample.current(citActivity));
    }

    private String pushThreeThenGoBack(boolean keepMiddleScreen, boolean backKey)
    {
        // A separate activity for each call, so the three cases start from empty stacks.
        CITActivity citActivity = CITExample.launch(0);
        citActivity.pushFragment(CITExample.screen("example_a", null, 0, true));
        citActivity.pushFragment(CITExample.screen("example_b", null, 0, keepMiddleScreen));
        citActivity.pushFragment(CITExample.screen("example_c", null, 0, true));
        if (backKey)
        {
            // Down then up reaches onBackPressed through the activity's key handling. The other
            // branch calls popBackStack directly.
            citActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            citActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        else
            citActivity.popBackStack();
        return CITExample.current(citActivity);
    }

    @Test
    public void screenNotKeptOnTheStackLeavesWithTheScreensPoppedOverIt()
    {
        // When B is not kept, going back from C by either route removes B too, and A shows. When B
        // is kept, only C goes, and B shows.
        assertEquals("example_a", pushThreeThenGoBack(false, true));
        assertEquals("example_a", pushThreeThenGoBack(false, false));
        assertEquals("example_b", pushThreeThenGoBack(true, true));
    }

    @Test
    public void screenStatusFollowsPushesAndPops()
    {
        CITFragment kept = CITExample.screen("example_a", null, 0, true);
        CITFragment notKept = CITExample.screen("example_b", null, 0, false);
        citActivity.pushFragment(kept);
        citActivity.pushFragment(notKept);
        assertEquals(CITFragment.STOP, kept.getStatus());
        assertFalse(kept.isScreenResumed());
        assertEquals(CITFragment.RESUME, notKept.getStatus());
        assertTrue(notKept.isScreenResumed());
        assertFalse(notKept.isRFSScreenResumed());

        // Cleared before C covers notKept; the asserts below expect it to be set again.
        notKept.setShouldCall(false);
        citActivity.pushFragment(CITExample.screen("example_c", null, 0, true));
        assertEquals(CITFragment.STOP, notKept.getStatus());
        assertTrue(notKept.isRFSScreenResumed());
        assertTrue(notKept.shouldCall());

        // Popping C removes the not-kept screen with it, so A is current again.
        citActivity.popBackStack();
        assertEquals("example_a", CITExample.current(citActivity));
        assertEquals(CITFragment.START, kept.getStatus());
        assertFalse(kept.isScreenResumed());
        assertFalse(kept.isRFSScreenResumed());
    }

    @Test
    public void tabsKeepTheStackRuleInsideATabAndChangeToRootOrNewRoot()
    {
        CITActivity tabActivity = CITExample.launch(1);
        // Launched with tab 1 as the default and the bar on top, so tab "Two" with root example_b
        // shows, and the tab widget is its parent's first child.
        tabActivity.setTabs(new String[]{"example_a", "example_b"}, new String[]{"One", "Two"}, CITNavigationConstants.TOP_TAB);
        TabHost tabHost = tabActivity.getTabHost();
        assertEquals(1, tabHost.getCurrentTab());
        assertEquals("example_b", CITExample.current(tabActivity));
        assertSame(tabHost.getTabWidget(), ((ViewGroup) tabHost.getTabWidget().getParent()).getChildAt(0));
        assertEquals("Two", shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getIndicatorLabel());

        tabActivity.pushFragment(CITExample.screen("example_a", CITNavigationConstants.TAB_CONTENT_SCREEN, 1, true));
        // This middle screen is not kept, so the back press below removes it together with the
        // animated one.
        tabActivity.pushFragment(CITExample.screen("example_c", CITNavigationConstants.TAB_CONTENT_SCREEN, 1, false));
        CITFragment animated = CITExample.screen("example_panel", CITNavigationConstants.TAB_CONTENT_SCREEN, 1, true);
        tabActivity.pushFragment(animated);
        // Tab screens are pushed with the open transition, so a nonzero animation is expected.
        assertTrue(animated.getView().getAnimation().getDuration() > 0);
        tabActivity.onBackPressed();
        assertEquals("example_a", CITExample.current(tabActivity));

        // Tab 1 is already selected, yet the explicit onTabChanged inside changeTab still pops
        // every entry, leaving root example_b and an empty stack.
        tabActivity.changeTab(1, CITNavigationConstants.POP_TO_ROOT_VIEW_CONTROLLER, null);
        assertEquals("example_b", CITExample.current(tabActivity));
        assertEquals(0, tabActivity.getFragmentManagerCIT().getBackStackEntryCount());

        // A static flag, reset right after the change so it does not carry into the later checks
        // or other tests.
        CITActivity.disableAnimation = true;
        CITFragment newRoot = CITExample.screen("example_c", CITNavigationConstants.TAB_CONTENT_SCREEN, 0, true);
        // Switches to tab 0 and replaces its root example_a with newRoot. With animation off, the
        // duration is expected to be zero.
        tabActivity.changeTab(0, CITNavigationConstants.CHANGE_ROOTVIEW_CONTROLLER, newRoot);
        CITActivity.disableAnimation = false;
        assertEquals(0, tabHost.getCurrentTab());
        assertSame(newRoot, tabActivity.getCurrentFragment());
        assertEquals(0, newRoot.getView().getAnimation().getDuration());
    }

    private void swipe(float fromX, float toX)
    {
        // Down and up share the same y, so any horizontal travel beyond the edge width counts as a
        // swipe.
        citActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        citActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void slidePanelShowsItsContentAndSwipesOnlyWhileEnabled()
    {
        CITFragment screen = CITExample.screen("example_a", null, 0, true);
        // The left panel is 200 dp wide with swipes allowed; the right panel is 100 dp with swipes
        // off.
        screen.setLeftSlidePanelDetails(new CITSlidePanelDetails(CITNavigationConstants.LEFT_SLIDE_PANEL, "example_panel", null, 200));
        CITSlidePanelDetails rightDetails = new CITSlidePanelDetails(CITNavigationConstants.RIGHT_SLIDE_PANEL, "example_panel", null, 100);
        rightDetails.setSwipeEnable(false);
        screen.setRightSlidePanelDetails(rightDetails);
        citActivity.pushFragment(screen);

        View left = CITExample.slidePanel(citActivity, CITNavigationConstants.LEFT_FRAGMENT_CONTAINER_TAG);
        View right = CITExample.slidePanel(citActivity, CITNavigationConstants.RIGHT_FRAGMENT_CONTAINER_TAG);
        CITFragment leftContent = (CITFragment) citActivity.getFragmentManagerCIT().findFragmentById(left.getId());
        assertEquals("example_panel", leftContent.getFragmentLayoutName());
        assertEquals(CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN, leftContent.getFragmentScreenType());
        assertSame(screen, citActivity.getCurrentFragment());
        float density = citActivity.getResources().getDisplayMetrics().density;
        // For example, 200 dp at density 1.5 gives a width of 300.
        assertEquals(Math.round(200 * density), left.getLayoutParams().width);
        // Layers start GONE, so the container is not shown.
        assertFalse(left.isShown());

        // Starts at x 100, outside the left edge zone, and no right panel is open, so nothing
        // opens.
        swipe(100, 300);
        assertFalse(left.isShown());
        // Starts at x 5, inside the edge zone, so the left panel opens.
        swipe(5, 300);
        assertTrue(leftContent.getFragmentViewCIT().isShown());
        // Swiping left, towards the open left panel, closes it.
        swipe(300, 5);
        assertFalse(left.isShown());

        int width = citActivity.getResources().getDisplayMetrics().widthPixels;
        // Starts at the right edge, but the right panel has swipes off, so it stays closed.
        // openSlidePanel ignores that flag.
        swipe(width - 5, 5);
        assertFalse(right.isShown());
        citActivity.openSlidePanel(CITNavigationConstants.RIGHT_SLIDE_PANEL);
        assertTrue(right.isShown());

        // The new screen has no panel details, so the left container is expected to be gone.
        citActivity.pushFragment(CITExample.screen("example_b", null, 0, true));
        assertNull(CITExample.slidePanel(citActivity, CITNavigationConstants.LEFT_FRAGMENT_CONTAINER_TAG));
    }

    @Test
    public void slidePanelHasItsShadowAndFadeAndSitsOverOrBelowTheActionBar()
    {
        CITFragment screen = CITExample.screen("example_a", null, 0, true);
        CITSlidePanelDetails leftDetails = new CITSlidePanelDetails(CITNavigationConstants.LEFT_SLIDE_PANEL, "example_panel", null, 200);
        leftDetails.setShadowDrawable(new ColorDrawable(Color.GRAY));
        leftDetails.setFadeDegree(0.5f);
        screen.setLeftSlidePanelDetails(leftDetails);
        CITSlidePanelDetails rightDetails = new CITSlidePanelDetails(CITNavigationConstants.RIGHT_SLIDE_PANEL, "example_panel", null, 100);
        rightDetails.setSlideWithActionBar(false);
        screen.setRightSlidePanelDetails(rightDetails);
        citActivity.pushFragment(screen);

        // Each container's parent is its layer, whose children are the fade, the shadow and the
        // container, in that order.
        ViewGroup leftLayer = (ViewGroup) CITExample.slidePanel(citActivity, CITNavigationConstants.LEFT_FRAGMENT_CONTAINER_TAG).getParent();
        ViewGroup rightLayer = (ViewGroup) CITExample.slidePanel(citActivity, CITNavigationConstants.RIGHT_FRAGMENT_CONTAINER_TAG).getParent();
        // A fade degree of 0.5 becomes the alpha of the black fade view.
        assertEquals(0.5f, leftLayer.getChildAt(0).getAlpha(), 0);
        assertSame(leftDetails.getShadowDrawable(), leftLayer.getChildAt(1).getBackground());
        // With an action bar present, the left layer, whose flag was not set, is expected in the
        // decor view over it. The right layer, set not to slide with the action bar, is expected
        // in the content view.
        assertNotNull(citActivity.getActionBar());
        assertSame(citActivity.getWindow().getDecorView(), leftLayer.getParent());
        assertSame(citActivity.findViewById(android.R.id.content), rightLayer.getParent());
    }
}
