/*
 * Builds screens from a layout name, an optional screen type, a tab index and a keep-on-stack
 * flag. It drives one activity through pushes, a back press and a slide panel, and a second
 * through two tabs, a pop to root and a root change. CITNavigationTest reuses the static helpers.
 */
package com.teldavo.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: an app's part, run by Robolectric through the README's command and not in the tests.
 * It launches CITActivity with the example layouts and prints the current screen and the back
 * stack count after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class CITExample
{
    static CITFragment screen(String layoutName, String screenType, int tabIndex, boolean addedToStack)
    {
        Bundle arguments = new Bundle();
        arguments.putString(CITNavigationConstants.LAYOUT_NAME_KEY, layoutName);
        // With no screen type, the key is left out, so pushFragment puts the screen into
        // cit_content.
        if (screenType != null)
            arguments.putString(CITNavigationConstants.SCREEN_TYPE_KEY, screenType);
        arguments.putInt(CITNavigationConstants.TAB_INDEX_KEY, tabIndex);

        CITFragment citFragment = new CITFragment();
        citFragment.setArguments(arguments);
        citFragment.addedToStack(addedToStack);
        return citFragment;
    }

    static CITActivity launch(int defaultTabIndex)
    {
        Intent intent = new Intent().putExtra(CITNavigationConstants.DEFAULT_TAB_INDEX_KEY, defaultTabIndex);
        // setup() takes the activity through create, start and resume, so it is ready for pushes.
        return Robolectric.buildActivity(CITActivity.class, intent).setup().get();
    }

    static String current(CITActivity citActivity)
    {
        // Runs pending main-thread work first, since popBackStack and the slide panel commit are
        // not immediate.
        shadowOf(Looper.getMainLooper()).idle();
        return ((CITFragment) citActivity.getCurrentFragment()).getFragmentLayoutName();
    }

    static View slidePanel(CITActivity citActivity, String containerTag)
    {
        // Searches the decor view, which holds both possible layer parents. It returns null once
        // the panel is removed.
        return citActivity.getWindow().getDecorView().findViewWithTag(containerTag);
    }

    private static void print(String step, CITActivity citActivity)
    {
        System.out.println(step + ": current " + current(citActivity) + ", back stack " + citActivity.getFragmentManagerCIT().getBackStackEntryCount());
    }

    @Test
    public void walk()
    {
        CITActivity citActivity = launch(0);
        citActivity.pushFragment(screen("example_a", null, 0, true));
        print("push A", citActivity);
        // Kept in a variable so its status can be printed before and after C covers it.
        CITFragment screenB = screen("example_b", null, 0, false);
        citActivity.pushFragment(screenB);
        print("push B, not kept on the stack, status " + screenB.getStatus(), citActivity);
        citActivity.pushFragment(screen("example_c", null, 0, true));
        print("push C, B's status " + screenB.getStatus(), citActivity);
        // B is not kept, so the tests expect A to be current after this back press.
        citActivity.onBackPressed();
        print("Back, B leaves with C", citActivity);

        CITFragment screenWithPanel = screen("example_c", CITNavigationConstants.NORMAL_CONTENT_SCREEN, 0, true);
        screenWithPanel.setLeftSlidePanelDetails(new CITSlidePanelDetails(CITNavigationConstants.LEFT_SLIDE_PANEL, "example_panel", null, 200));
        citActivity.pushFragment(screenWithPanel);
        citActivity.openSlidePanel(CITNavigationConstants.LEFT_SLIDE_PANEL);
        print("push C with a left panel, open it, panel shown " + slidePanel(citActivity, CITNavigationConstants.LEFT_FRAGMENT_CONTAINER_TAG).isShown(), citActivity);

        // A DEFAULT_TAB_INDEX_KEY of 1 makes setTabs open on tab "Two", whose root is example_b.
        CITActivity tabActivity = launch(1);
        tabActivity.setTabs(new String[]{"example_a", "example_b"}, new String[]{"One", "Two"}, CITNavigationConstants.BOTTOM_TAB);
        print("tabs One and Two, tab " + tabActivity.getTabHost().getCurrentTab() + " shown", tabActivity);
        tabActivity.pushFragment(screen("example_c", CITNavigationConstants.TAB_CONTENT_SCREEN, 1, true));
        print("push C in tab 1", tabActivity);
        // Tab 1 is already selected, so only the explicit onTabChanged inside changeTab pops C,
        // and example_b shows again.
        tabActivity.changeTab(1, CITNavigationConstants.POP_TO_ROOT_VIEW_CONTROLLER, null);
        print("change to tab 1, pop to root", tabActivity);
        // Tab 0's root example_a is replaced by a new C without a back stack entry.
        tabActivity.changeTab(0, CITNavigationConstants.CHANGE_ROOTVIEW_CONTROLLER, screen("example_c", CITNavigationConstants.TAB_CONTENT_SCREEN, 0, true));
        print("change to tab 0, C as its root", tabActivity);
    }
}
