/*
 * Runs screen navigation on the single support FragmentManager. pushFragment replaces the fragment
 * in cit_content or in a tab container and adds a back stack entry. popBackStack, the back key and
 * tab changes pop entries, and they first record the count in supportFMPrevCount and in the
 * current tab's container. Each newly current screen makes setCurrentFragment rebuild both slide
 * panel layers from its details. Panels open and close through openSlidePanel, closeSlidePanel or
 * horizontal swipes caught in dispatchTouchEvent. setTabs must run before a tab screen is pushed,
 * since the tab containers exist only after it.
 */
package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts CITFragment screens: it stacks them, shows them under a tab bar and shows the slide panels
 * of the current screen. A tab change takes the screens pushed in the tab left back off the stack,
 * as all tabs share the one support FragmentManager.
 */
public class CITActivity extends FragmentActivity implements INavigationCIT, TabHost.OnTabChangeListener
{
    /**
     * Static, so one value is shared by every CITActivity. The tab test turns it on around a root
     * change and expects the new root's animation to last zero.
     */
    public static boolean disableAnimation;

    /**
     * In dp and converted by toPixels. At density 2, a swipe must travel more than 40 px, and an
     * edge swipe must start within 40 px of the screen edge.
     */
    private static final int SWIPE_EDGE_WIDTH = 20;

    private IFragmentDetails currentFragment;
    /**
     * Back stack entry count taken just before the latest push or pop, so after a push onto an
     * empty stack it holds 0.
     */
    private int supportFMPrevCount;
    private TabHost tabHost;
    /**
     * Filled by setTabs in tab order, so a tab index is also a list index.
     */
    private final List<CITTabContainer> tabContainers = new ArrayList<CITTabContainer>();

    // Indexed by LEFT_SLIDE_PANEL and RIGHT_SLIDE_PANEL.
    private final CITFragment[] sideFragments = new CITFragment[2];
    /**
     * The details last shown for each side, or null for a side without a panel. swipeSlidePanel
     * reads swipeEnable from here.
     */
    private final CITSlidePanelDetails[] slidePanelDetails = new CITSlidePanelDetails[2];
    /**
     * Each side's layer holding the fade, shadow and content, or null. Its visibility is the
     * panel's open state.
     */
    private final View[] slidePanelLayers = new View[2];
    /**
     * Generated once per activity, so every rebuilt panel container gets the same id for its
     * fragment.
     */
    private final int[] slidePanelContainerIds = {View.generateViewId(), View.generateViewId()};

    private float swipeStartX;
    private float swipeStartY;

    /**
     * True for null or a zero-length string. A string of spaces counts as not empty.
     */
    public static boolean isEmpty(String string)
    {
        return string == null || string.length() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Provides R.id.cit_content, which holds screens pushed without the tab screen type and is
        // the parent that setTabs adds the TabHost to.
        setContentView(R.layout.cit_activity);
    }

    public FragmentManager getFragmentManagerCIT()
    {
        return getSupportFragmentManager();
    }

    public int getSupportFMPrevCount()
    {
        return supportFMPrevCount;
    }

    public TabHost getTabHost()
    {
        return tabHost;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the tabs made by setTabs, including
     * any index when no tabs were set.
     */
    public CITTabContainer getTabContainer(int tabIndex)
    {
        return tabContainers.get(tabIndex);
    }

    public IFragmentDetails getCurrentFragment()
    {
        return currentFragment;
    }

    /**
     * CITFragment calls this up to three times for one screen, so only a new screen changes the
     * slide panels.
     */
    public void setCurrentFragment(CITFragment citFragment)
    {
        if (currentFragment == citFragment)
            return;

        currentFragment = citFragment;
        // citFragment must not be null, since its details are read at once. Both sides are rebuilt
        // even when their details are null, which removes the old panel on that side.
        showSlidePanel(CITNavigationConstants.LEFT_SLIDE_PANEL, currentFragment.getLeftSlidePanelDetails());
        showSlidePanel(CITNavigationConstants.RIGHT_SLIDE_PANEL, currentFragment.getRightSlidePanelDetails());
    }

    public void setLeftSideFragment(CITFragment citFragment)
    {
        // showSlidePanel removes the fragment registered here when it rebuilds this side.
        sideFragments[CITNavigationConstants.LEFT_SLIDE_PANEL] = citFragment;
    }

    public void setRightSideFragment(CITFragment citFragment)
    {
        sideFragments[CITNavigationConstants.RIGHT_SLIDE_PANEL] = citFragment;
    }

    /**
     * Shows the screens under a tab bar, one tab per root layout name, starting at the tab given by
     * the intent's DEFAULT_TAB_INDEX_KEY.
     */
    public void setTabs(String[] rootLayoutNames, String[] tabWords, @CITNavigationConstants.TabBarAlignment int tabBarAlignment)
    {
        ViewGroup content = findViewById(R.id.cit_content);
        // Inflated against content for its layout params, then attached by hand on the next line.
        // setup() must run before addTab because this TabHost does not come from a TabActivity.
        tabHost = (TabHost) getLayoutInflater().inflate(R.layout.cit_tab_host, content, false);
        content.addView(tabHost);
        tabHost.setup();

        // Moving the tab widget to be its parent's first child puts the bar before the tab
        // content. Other alignments keep the inflated order.
        if (tabBarAlignment == CITNavigationConstants.TOP_TAB)
        {
            TabWidget tabWidget = tabHost.getTabWidget();
            ViewGroup tabBarParent = (ViewGroup) tabWidget.getParent();
            tabBarParent.removeView(tabWidget);
            tabBarParent.addView(tabWidget, 0);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // tabWords needs at least as many entries as rootLayoutNames. Each root is added without a
        // back stack entry, so no pop can remove it.
        for (int tabIndex = 0; tabIndex < rootLayoutNames.length; tabIndex++)
        {
            CITTabContainer tabContainer = new CITTabContainer(this);
            tabHost.getTabContentView().addView(tabContainer);
            tabContainers.add(tabContainer);
            tabHost.addTab(tabHost.newTabSpec(tabWords[tabIndex]).setIndicator(tabWords[tabIndex]).setContent(tabContainer.getId()));

            Bundle arguments = new Bundle();
            arguments.putInt(CITNavigationConstants.TAB_INDEX_KEY, tabIndex);
            transaction.add(tabContainer.getId(), createFragment(rootLayoutNames[tabIndex], CITNavigationConstants.TAB_CONTENT_SCREEN, arguments));
        }
        // One commit adds all the roots. It is executed at once so each container already holds
        // its root when onTabChanged looks it up below.
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();

        // A missing extra selects tab 0. The listener is set only afterwards, so this first
        // selection is not reported, and onTabChanged is called by hand next.
        tabHost.setCurrentTab(getIntent().getIntExtra(CITNavigationConstants.DEFAULT_TAB_INDEX_KEY, 0));
        tabHost.setOnTabChangedListener(this);
        onTabChanged(null);
    }

    @Override
    public void onTabChanged(String tabId)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tab roots are never on the back stack, so popping up to and including entry 0 leaves
        // only the roots. For example, with entries for A and C pushed, both go.
        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            recordPrevCount();
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The screen in the selected tab's container becomes current. If that root is already
        // current, setCurrentFragment returns early.
        setCurrentFragment((CITFragment) fragmentManager.findFragmentById(getTabContainer(tabHost.getCurrentTab()).getId()));
    }

    @Override
    public void changeTab(int tabIndex, String changeTabProperty, CITFragment rootFragment)
    {
        // TabHost notifies its listener only when the index changes, so the explicit call still
        // pops the stack when the tab is already selected. For a new tab the pop runs twice, and
        // the second finds the stack empty.
        tabHost.setCurrentTab(tabIndex);
        onTabChanged(null);

        // Any other property only pops to the root. The new root replaces the old one without a
        // back stack entry, so it stays through later pops.
        if (CITNavigationConstants.CHANGE_ROOTVIEW_CONTROLLER.equals(changeTabProperty))
        {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(getTabContainer(tabIndex).getId(), rootFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Every screen goes on the back stack. It listens for back stack changes only once it is shown,
     * so that a screen not kept on the stack pops itself when the screens over it are popped.
     */
    @Override
    public void pushFragment(CITFragment citFragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every pushed fragment needs arguments, because they are read right away.
        Bundle arguments = citFragment.getArguments();
        int containerId = R.id.cit_content;
        // Taken before the commit, so it is the count without this push. The tab branch copies it
        // into its container.
        supportFMPrevCount = fragmentManager.getBackStackEntryCount();

        // A screen type that is missing, or is not TAB_CONTENT_SCREEN ignoring case, sends the
        // screen into cit_content.
        if (CITNavigationConstants.TAB_CONTENT_SCREEN.equalsIgnoreCase(arguments.getString(CITNavigationConstants.SCREEN_TYPE_KEY)))
        {
            CITTabContainer tabContainer = getTabContainer(arguments.getInt(CITNavigationConstants.TAB_INDEX_KEY));
            tabContainer.tabFMPrevCount = supportFMPrevCount;
            containerId = tabContainer.getId();
            // Only tab screens get the open transition. The tab test expects their view to carry a
            // nonzero animation.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        transaction.replace(containerId, citFragment).addToBackStack(null).commit();
        fragmentManager.executePendingTransactions();
        fragmentManager.addOnBackStackChangedListener(citFragment);
    }

    @Override
    public void popBackStack()
    {
        // The count is recorded before popping. popBackStack is not immediate, so the stack still
        // has the old count when this returns.
        recordPrevCount();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed()
    {
        // An empty stack leaves only content that was not pushed, such as tab roots, so back falls
        // to the default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            super.onBackPressed();
        else
            popBackStack();
    }

    private void recordPrevCount()
    {
        // Without tabs, only the activity field changes.
        supportFMPrevCount = getSupportFragmentManager().getBackStackEntryCount();
        if (tabHost != null)
            getTabContainer(tabHost.getCurrentTab()).tabFMPrevCount = supportFMPrevCount;
    }

    @Override
    public void openSlidePanel(int slidePanelMode)
    {
        setSlidePanelVisibility(slidePanelMode, View.VISIBLE);
    }

    @Override
    public void closeSlidePanel(int slidePanelMode)
    {
        setSlidePanelVisibility(slidePanelMode, View.GONE);
    }

    private void setSlidePanelVisibility(int slidePanelMode, int visibility)
    {
        // A side with no panel ignores the call.
        if (slidePanelLayers[slidePanelMode] != null)
            slidePanelLayers[slidePanelMode].setVisibility(visibility);
    }

    private boolean isSlidePanelOpen(int slidePanelMode)
    {
        return slidePanelLayers[slidePanelMode] != null && slidePanelLayers[slidePanelMode].getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces the panel on one side with a closed one made from the details, or with none when the
     * details are null.
     */
    private void showSlidePanel(int slidePanelMode, CITSlidePanelDetails details)
    {
        // One transaction removes the old panel fragment and adds the new one. It is committed
        // without executing pending transactions, so the content fragment arrives later.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (sideFragments[slidePanelMode] != null)
            transaction.remove(sideFragments[slidePanelMode]);
        // The old layer is detached from whichever parent it was given, the decor view or the
        // content view.
        if (slidePanelLayers[slidePanelMode] != null)
            ((ViewGroup) slidePanelLayers[slidePanelMode].getParent()).removeView(slidePanelLayers[slidePanelMode]);

        sideFragments[slidePanelMode] = null;
        slidePanelLayers[slidePanelMode] = null;
        slidePanelDetails[slidePanelMode] = details;

        if (details != null)
        {
            boolean leftPanel = slidePanelMode == CITNavigationConstants.LEFT_SLIDE_PANEL;
            int gravity = leftPanel ? Gravity.LEFT : Gravity.RIGHT;
            // For example, 200 dp at density 1.5 gives 300 px, used both for the container width
            // and for the shadow's offset.
            int slideWidth = toPixels(details.getSlideWidth());
            FrameLayout layer = new FrameLayout(this);

            // Added without layout params, so it fills the layer. Its alpha is how much an open
            // panel dims what lies behind it.
            View fade = new View(this);
            fade.setBackgroundColor(Color.BLACK);
            fade.setAlpha(details.getFadeDegree());
            layer.addView(fade);

            View shadow = new View(this);
            // A drawable object is used before a resource id. With neither, the shadow has no
            // background.
            if (details.getShadowDrawable() != null)
                shadow.setBackground(details.getShadowDrawable());
            else if (details.getShadowDrawableResource() != 0)
                shadow.setBackgroundResource(details.getShadowDrawableResource());
            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(toPixels(details.getShadowWidth()), ViewGroup.LayoutParams.MATCH_PARENT, gravity);
            // The margin on the panel's side equals the panel width, so the shadow lies just past
            // its inner edge. For a 300 px left panel, the shadow starts at x 300; for a right
            // panel, it ends 300 px from the right.
            shadowParams.setMargins(leftPanel ? slideWidth : 0, 0, leftPanel ? 0 : slideWidth, 0);
            layer.addView(shadow, shadowParams);

            FrameLayout container = new FrameLayout(this);
            container.setId(slidePanelContainerIds[slidePanelMode]);
            container.setTag(leftPanel ? CITNavigationConstants.LEFT_FRAGMENT_CONTAINER_TAG : CITNavigationConstants.RIGHT_FRAGMENT_CONTAINER_TAG);
            layer.addView(container, new FrameLayout.LayoutParams(slideWidth, ViewGroup.LayoutParams.MATCH_PARENT, gravity));

            // Every panel starts closed.
            layer.setVisibility(View.GONE);
            // Placing the layer in the decor view lets it lie over the action bar. The content
            // view keeps it below the action bar.
            ViewGroup layerParent = details.isSlideWithActionBar() ? (ViewGroup) getWindow().getDecorView() : findViewById(android.R.id.content);
            layerParent.addView(layer);
            slidePanelLayers[slidePanelMode] = layer;

            // A supplied fragment is used as is. Otherwise a new one is built from the layout
            // name, this side's screen type and a copy of the bundle arguments.
            CITFragment panelContent = details.getSidePanelFragment();
            if (panelContent == null)
                panelContent = createFragment(details.getLayoutName(), leftPanel ? CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN : CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN, details.getBundleArguments());
            transaction.add(container.getId(), panelContent);
        }
        transaction.commit();
    }

    /**
     * A horizontal swipe closes the open panel it moves towards, or else opens the panel on the
     * edge it starts from, each only while that panel's swipeEnable is true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only the down point and the up point count. Moves in between are not tracked.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            swipeStartX = event.getX();
            swipeStartY = event.getY();
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            float swipeX = event.getX() - swipeStartX;
            int edgeWidth = toPixels(SWIPE_EDGE_WIDTH);
            // A swipe must be wider than the edge width and more horizontal than vertical. From
            // (5, 100) to (300, 100) at density 1 gives 295 > 20 and 295 > 0.
            if (Math.abs(swipeX) > edgeWidth && Math.abs(swipeX) > Math.abs(event.getY() - swipeStartY))
            {
                // A rightward swipe comes from the left side. 1 - fromSide picks the other panel,
                // which works because the two modes index two-slot arrays and so are 0 and 1.
                int fromSide = swipeX > 0 ? CITNavigationConstants.LEFT_SLIDE_PANEL : CITNavigationConstants.RIGHT_SLIDE_PANEL;
                int towardsSide = 1 - fromSide;
                // A leftward swipe must start within edgeWidth of the screen width in pixels.
                boolean fromEdge = swipeX > 0 ? swipeStartX < edgeWidth : swipeStartX > getResources().getDisplayMetrics().widthPixels - edgeWidth;

                // Closing the panel the swipe moves towards comes before opening, so a swipe never
                // opens one side while the other is open.
                if (isSlidePanelOpen(towardsSide))
                    swipeSlidePanel(towardsSide, View.GONE);
                else if (fromEdge)
                    swipeSlidePanel(fromSide, View.VISIBLE);
            }
        }
        // The event is always passed on, so swipes still reach the views below.
        return super.dispatchTouchEvent(event);
    }

    private void swipeSlidePanel(int slidePanelMode, int visibility)
    {
        // Both opening and closing by swipe need swipeEnable. openSlidePanel and closeSlidePanel
        // do not check it.
        if (slidePanelDetails[slidePanelMode] != null && slidePanelDetails[slidePanelMode].isSwipeEnable())
            setSlidePanelVisibility(slidePanelMode, visibility);
    }

    private int toPixels(int dp)
    {
        // Rounds to the nearest pixel; for example, 20 dp at density 1.5 gives 30.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private static CITFragment createFragment(String layoutName, String screenType, Bundle arguments)
    {
        // The caller's bundle is copied before the layout name and screen type are added, so it
        // stays unchanged. A null bundle starts empty.
        Bundle fragmentArguments = arguments == null ? new Bundle() : new Bundle(arguments);
        fragmentArguments.putString(CITNavigationConstants.LAYOUT_NAME_KEY, layoutName);
        fragmentArguments.putString(CITNavigationConstants.SCREEN_TYPE_KEY, screenType);

        CITFragment citFragment = new CITFragment();
        citFragment.setArguments(fragmentArguments);
        return citFragment;
    }
}
