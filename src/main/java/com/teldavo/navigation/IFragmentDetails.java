package com.teldavo.navigation;

import android.support.annotation.Nullable;

/**
 * What CITActivity reads from its current screen.
 */
public interface IFragmentDetails
{
    /**
     * Null means no panel on that side.
     */
    @Nullable
    CITSlidePanelDetails getLeftSlidePanelDetails();

    @Nullable
    CITSlidePanelDetails getRightSlidePanelDetails();
}
