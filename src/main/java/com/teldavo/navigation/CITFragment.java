/*
 * Hosts one screen whose layout is named in its arguments and registers itself with the hosting
 * CITActivity as the left panel, the right panel or the current fragment, chosen by a screen-type
 * argument. Lifecycle callbacks keep a coarse status which, together with the addedToStack flag,
 * drives isScreenResumed and isRFSScreenResumed. As a back stack listener it compares the
 * activity's entry count with a previous count kept by the activity or the current tab container,
 * and, when it is the activity's current fragment, unregisters itself and may pop the back stack.
 * Tab content screens can skip their transition animation. The host activity must be a CITActivity
 * and arguments must be set.
 */
package com.teldavo.navigation;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CITFragment extends Fragment implements IFragmentDetails,FragmentManager.OnBackStackChangedListener
{
    /**
     * Inflated at most once in onCreateView and returned again on later calls; getFragmentViewCIT
     * exposes the same instance.
     */
    private View rootView = null;
    private String screenType;
    private String layout;
    private int layoutID;
    /**
     * Starts true; onStop sets it back to true, so a false from setShouldCall lasts only until the
     * next stop.
     */
    private boolean shouldCall = true;
    private boolean tabFragment;
    /**
     * Always one of the ScreenStatus values; onStart and onStop set it unconditionally, while
     * onPause and onResume change it only for a fragment not added to stack whose status is not
     * STOP.
     */
    private int status = CREATE;
    /**
     * Set in onCreate from a count of created fragments, so no two fragments share an ID, even when
     * created in the same millisecond.
     */
    private long citFragmentID;
    /**
     * Shared by every instance and pre-incremented in onCreate, so the first fragment gets ID 1
     * and a fragment whose onCreate runs again receives a fresh ID.
     */
    private static long citFragmentCount = 0;
    public long getCitFragmentID() {
        return citFragmentID;
    }
    private CITSlidePanelDetails citLeftSlidePanelDetails;

    private CITSlidePanelDetails citRightSlidePanelDetails;

    CITActivity citActivity;

    private Bundle bundle;
    /**
     * Defaults to true; false enables PAUSE/RESUME tracking and lets onBackStackChanged pop the
     * back stack.
     */
    public boolean addedToStack = true;

    public void addedToStack(boolean addedToStack) {
        this.addedToStack = addedToStack;
    }

    public boolean isAddedToStack()
    {
        return addedToStack;
    }

    /**
     * Source retention means the annotation only guides lint checks on getStatus and is absent at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CREATE, PAUSE, STOP, RESUME, START})
    public @interface ScreenStatus{}

    public static final int CREATE = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;
    public static final int RESUME = 3;
    public static final int START = 4;

    public CITFragment()
    {
        super();
    }

    /**
     * True only when status has left CREATE and the fragment is not added to stack; for example
     * addedToStack false with status START gives true, while addedToStack true gives false in any
     * status.
     */
    public boolean isScreenResumed()
    {
        if (status!=CREATE)
        {
            if (isAddedToStack())
                return false;
            return true;
        }

        return false;
    }
    public boolean isTabFragment() {
        return tabFragment;
    }

    public void setTabFragment(boolean tabFragment) {
        this.tabFragment = tabFragment;
    }

    public void setLeftSlidePanelDetails(@Nullable CITSlidePanelDetails citLeftSlidePanelDetails) {
        this.citLeftSlidePanelDetails = citLeftSlidePanelDetails;
    }

    public void setRightSlidePanelDetails(@Nullable CITSlidePanelDetails citRightSlidePanelDetails) {
        this.citRightSlidePanelDetails = citRightSlidePanelDetails;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    public CITSlidePanelDetails getLeftSlidePanelDetails() {
        return citLeftSlidePanelDetails;
    }

    @Nullable
    public CITSlidePanelDetails getRightSlidePanelDetails() {
        return citRightSlidePanelDetails;
    }

    public boolean shouldCall()
    {
         return shouldCall;
    }

    /**
     * Returns true only for a fragment not added to stack whose status is STOP or PAUSE; CREATE,
     * START and RESUME give false.
     */
    public boolean isRFSScreenResumed()//RFS is Removed From Stack. It Means Destroyed
    {
        if (isAddedToStack())
            return false;


        if (!isAddedToStack() && status==STOP)
            return true;//Resumed
        if (!isAddedToStack() && status==PAUSE)
            return true;//Resumed

        return false;
    }

    public void setShouldCall(boolean shouldCall) {
        this.shouldCall = shouldCall;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With addedToStack false the usual sequence is START, RESUME, PAUSE, STOP; a status
        // already at STOP is kept.
        if (!isAddedToStack() && status!=STOP)
            status = PAUSE;
    }

    @Override
    public void onStart() {
        super.onStart();
        status = START;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Since onStart always sets START first, a fragment restarted after STOP can reach RESUME
        // here again.
        if (!isAddedToStack() && status!=STOP)
            status = RESUME;
    }

    @ScreenStatus
    public int getStatus() {
        return status;
    }

    @Override
    public void onStop() {
        super.onStop();
        status = STOP;
        if (!shouldCall())
            shouldCall = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new ID is assigned before registration so onBackStackChanged can compare this fragment
        // with the activity's current one.
        citFragmentID= ++citFragmentCount;

        status = CREATE;

        // getArguments must not be null here, or the reads below throw NullPointerException.
        bundle= this.getArguments();

        // Bundle.getString with a default value exists only from API 12; on older versions a
        // missing key leaves the field null instead of empty.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            layout = bundle.getString(CITNavigationConstants.LAYOUT_NAME_KEY,"");
            screenType = bundle.getString(CITNavigationConstants.SCREEN_TYPE_KEY,"");
        }
        else
        {
            layout = bundle.getString(CITNavigationConstants.LAYOUT_NAME_KEY);
            screenType = bundle.getString(CITNavigationConstants.SCREEN_TYPE_KEY);
        }

        // Looks up the layout resource by name in this app's package; an empty or null name gives
        // 0, as does a name getIdentifier cannot find.
        layoutID = (!CITActivity.isEmpty(layout) )?getActivity().getResources().getIdentifier(layout,"layout",getActivity().getPackageName()):0;

        // Screen types are compared case-insensitively; any other value, including null or empty,
        // makes this the activity's current fragment.
        if (CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType))
        {
            ((CITActivity) getActivity()).setLeftSideFragment(CITFragment.this);
        }
        else if (CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType))
        {
            ((CITActivity) getActivity()).setRightSideFragment(CITFragment.this);
        }
        else
        {
            ((CITActivity) getActivity()).setCurrentFragment(CITFragment.this);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused. When the fragment comes back from the back stack,
        // the same view is returned along with its state, taken out of the frame the support
        // library wrapped it in before.
        if (rootView==null)
            rootView = inflater.inflate(layoutID,container,false);
        else if (rootView.getParent()!=null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached for onBackStackChanged, which reads the activity's counts through it.
        citActivity = (CITActivity) getActivity();

        // Same registration as in onCreate, repeated so the activity points back to this fragment
        // after its view is created.
        if (CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType))
        {
            ((CITActivity) getActivity()).setLeftSideFragment(CITFragment.this);
        }
        else if (CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType))
        {
            ((CITActivity) getActivity()).setRightSideFragment(CITFragment.this);
        }
        else
        {
            ((CITActivity) getActivity()).setCurrentFragment(CITFragment.this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration is repeated once more after the activity is created.
        citActivity = (CITActivity) getActivity();

        if (CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType))
        {
            ((CITActivity) getActivity()).setLeftSideFragment(CITFragment.this);
        }
        else if (CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType))
        {
            ((CITActivity) getActivity()).setRightSideFragment(CITFragment.this);
        }
        else
        {
            ((CITActivity) getActivity()).setCurrentFragment(CITFragment.this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Only tab content screens are affected; any other type keeps the default animation.
        if (!CITNavigationConstants.TAB_CONTENT_SCREEN.equalsIgnoreCase(getFragmentScreenType()))
        {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (CITActivity.disableAnimation)
        {
            // An empty subclass keeps Animation's no-op transformation, so the incoming or
            // outgoing view changes without any visible transition.
            Animation nextAnimation = new Animation() {};
            nextAnimation.setDuration(0); //Zero Duration for instant "animation"

            return nextAnimation;
        }
        else
        {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }


    }

    public String getFragmentLayoutName()
    {
        return layout;
    }

    public int getFragmentLayoutResourceId()
    {
        return layoutID;
    }

    public String getFragmentScreenType()
    {
        return screenType;
    }

    /**
     * Casts the host, so a host that does not implement INavigationCIT throws ClassCastException.
     */
    public INavigationCIT getNavigationDetails()
    {
        return (INavigationCIT) getActivity();
    }

    public View getFragmentViewCIT()
    {
        return rootView;
    }

    public Fragment getFragment()
    {
        return CITFragment.this;
    }

    /**
     * Stops listening once the back stack count of this fragment's container changes while it is
     * the current fragment, and pops it again if it was removed from the stack.
     */
    @Override
    public void onBackStackChanged()
    {
        // The listener can fire before onViewCreated or onActivityCreated has cached the activity,
        // hence the second lookup.
        if (citActivity == null)//If citActivity is null check once again..
            citActivity = (CITActivity) getActivity();


        if (citActivity != null)
        {
            int nowCount = citActivity.getFragmentManagerCIT().getBackStackEntryCount();
            // Default previous count from the activity; tab screens replace it with the current
            // tab container's count when one exists.
            int prevCount = citActivity.getSupportFMPrevCount();

            CITFragment citFragment = (CITFragment) citActivity.getCurrentFragment();

            if (CITNavigationConstants.TAB_CONTENT_SCREEN.equalsIgnoreCase(getFragmentScreenType()) && citActivity.getTabHost() != null)
            {
                CITTabContainer tabContainer = citActivity.getTabContainer(citActivity.getTabHost().getCurrentTab());

                if (tabContainer != null)
                {
                    prevCount = tabContainer.getTabFMPrevCount();
                }

                // Equal counts mean the stack did not change for this container, so nothing is
                // done.
                if (prevCount == nowCount)
                    return;

                if (citFragment == null)
                    return;

                // Only the fragment that is the activity's current one reacts; other fragments
                // stay registered and keep listening.
                if (citFragmentID != citFragment.getCitFragmentID())
                    return;

                // Removing the listener before popping means this fragment reacts at most once.
                citActivity.getFragmentManagerCIT().removeOnBackStackChangedListener(CITFragment.this);

                // Example: previous count 3, now 2, addedToStack false, so the activity pops once
                // more.
                if (prevCount > nowCount && !addedToStack)
                {
                    citActivity.popBackStack();
                }
            }
            else
            {
                // Only an empty or null screen type is handled here; left and right slide screens,
                // normal content screens and tab screens without a tab host do nothing.
                if (CITActivity.isEmpty(getFragmentScreenType()))
                {
                    // Unlike the tab branch, the activity's stored count is read directly each
                    // time.
                    if (citActivity.getSupportFMPrevCount() == nowCount)
                        return;

                    if (citFragment == null)
                        return;

                    if (citFragmentID != citFragment.getCitFragmentID())
                        return;

                    citActivity.getFragmentManagerCIT().removeOnBackStackChangedListener(CITFragment.this);

                    if (citActivity.getSupportFMPrevCount() > nowCount && !addedToStack)
                    {
                        citActivity.popBackStack();
                    }
                }
            }
        }
    }
}
