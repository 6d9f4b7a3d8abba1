/*
 * Shared constants for the navigation classes: bundle keys that CITFragment reads from its
 * arguments, screen-type values it compares case-insensitively, slide panel and tab alignment
 * codes, and IntDef/StringDef annotations that let lint check parameters against these sets.
 */
package com.teldavo.navigation;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

public class CITNavigationConstants {

    /**
     * Declared without a retention, so Java's default class-file retention applies.
     */
    @IntDef({LEFT_SLIDE_PANEL, RIGHT_SLIDE_PANEL})
    public @interface SlidePanelMode {
    }

    public static final String CHANGE_ROOTVIEW_CONTROLLER = "changeRootViewController";
    public static final String POP_TO_ROOT_VIEW_CONTROLLER = "popToRootViewController";

    public static final int TOP_TAB = 1;
    public static final int BOTTOM_TAB = 0;

    @IntDef({BOTTOM_TAB, TOP_TAB})
    public @interface TabBarAlignment {
    }

    public static final int RIGHT_SLIDE_PANEL = 1;

    public static final int LEFT_SLIDE_PANEL = 0;

    public static final String RIGHT_SLIDE_CONTENT_SCREEN = "right-slide-content";

    public static final String RIGHT_FRAGMENT_CONTAINER_TAG = "cit_slide_right_container";

    public static final String LEFT_SLIDE_CONTENT_SCREEN = "left-slide-content";

    public static final String LEFT_FRAGMENT_CONTAINER_TAG = "cit_slide_left_container";

    /**
     * Read from fragment arguments in CITFragment.onCreate.
     */
    public static final String LAYOUT_NAME_KEY = "layout_name";

    public static final String SCREEN_TYPE_KEY = "cit-screen-type";

    public static final String TAB_INDEX_KEY = "cit-tab-index";

    public static final String DEFAULT_TAB_INDEX_KEY = "default-selected-tab-index";


    /**
     * Tab content screens get the optional zero-length animation and tab-container back stack
     * counting in CITFragment.
     */
    public static final String TAB_CONTENT_SCREEN = "cit-tab-content";

    public static final String NORMAL_CONTENT_SCREEN = "cit-normal-content";

    @StringDef({CHANGE_ROOTVIEW_CONTROLLER, POP_TO_ROOT_VIEW_CONTROLLER})
    public @interface ChangeTabProperty {
    }
}
