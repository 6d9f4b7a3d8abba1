package com.teldavo.navigation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view holding one tab's screens. It records the back stack count before each push or pop in
 * its tab.
 */
public class CITTabContainer extends FrameLayout
{
    /**
     * Package-private; only CITActivity writes it.
     */
    int tabFMPrevCount;

    public CITTabContainer(Context context)
    {
        super(context);
        // A unique id is needed both for setContent and for fragment transactions.
        setId(View.generateViewId());
    }

    public int getTabFMPrevCount()
    {
        return tabFMPrevCount;
    }
}
