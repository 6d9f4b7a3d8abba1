/*
 * CITActivity implements every call here. It uses changeTab's root screen only with
 * CHANGE_ROOTVIEW_CONTROLLER, and the panel calls do nothing for a side without a panel.
 */
package com.teldavo.navigation;

import android.support.annotation.Nullable;

/**
 * The navigation calls a screen makes on its hosting activity.
 */
public interface INavigationCIT
{
    void pushFragment(CITFragment citFragment);

    void popBackStack();

    void changeTab(int tabIndex, @CITNavigationConstants.ChangeTabProperty String changeTabProperty, @Nullable CITFragment rootFragment);

    void openSlidePanel(@CITNavigationConstants.SlidePanelMode int slidePanelMode);

    void closeSlidePanel(@CITNavigationConstants.SlidePanelMode int slidePanelMode);
}
