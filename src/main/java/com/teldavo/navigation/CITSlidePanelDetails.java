/*
 * Holds settings for one slide panel: which side it is on, its layout name and fragment, width,
 * swipe and action bar behaviour, shadow and fade. CITFragment keeps one for each side through its
 * setters. The constructor fixes side, layout name and fragment, which have no setters; the other
 * values have defaults and setters.
 */
package com.teldavo.navigation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CITSlidePanelDetails
{
    @CITNavigationConstants.SlidePanelMode
    private int slidePanelType;
    private String layoutName;
    private CITFragment citFragment;
    private Bundle bundleArguments;
    /**
     * The default is always replaced, since the only constructor assigns its slideWidth argument.
     */
    private int slideWidth = 160;
    private boolean swipeEnable = true;
    private boolean slideWithActionBar = true;

    //Shadow Properties
    private int shadowWidth;
    /**
     * Stays 0 until set, and 0 is never a valid resource ID; the resource ID and the drawable
     * below are stored independently.
     */
    private int shadowDrawableResource;
    private Drawable shadowDrawable;

    //Slide Panel Fade Degree
    private float fadeDegree;

    /**
     * The NonNull annotation on layoutName is a lint hint only; nothing here rejects null.
     */
    public CITSlidePanelDetails(@CITNavigationConstants.SlidePanelMode int slidePanelType, @NonNull String layoutName, CITFragment citFragment, int slideWidth)
    {
       this.slidePanelType = slidePanelType;
        this.layoutName = layoutName;
        this.citFragment = citFragment;
        this.slideWidth = slideWidth;
    }

    @CITNavigationConstants.SlidePanelMode
    public int getSlidePanelType()
    {
        return slidePanelType;
    }

    @DrawableRes
    public int getShadowDrawableResource()
    {
        return shadowDrawableResource;
    }

    public void setShadowDrawableResource(@DrawableRes int shadowDrawableResource)
    {
        this.shadowDrawableResource = shadowDrawableResource;
    }

    public float getFadeDegree()
    {
        return fadeDegree;
    }

    /**
     * FloatRange is a lint hint only; the value is stored without clamping, and the field defaults
     * to 0.0.
     */
    public void setFadeDegree(@FloatRange(from=0.0, to=1.0) float fadeDegree)
    {
        this.fadeDegree = fadeDegree;
    }

    public int getShadowWidth()
    {
        return shadowWidth;
    }

    public void setShadowWidth(int shadowWidth)
    {
        this.shadowWidth = shadowWidth;
    }

    public boolean isSwipeEnable()
    {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable)
    {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSlideWithActionBar()
    {
        return slideWithActionBar;
    }

    public void setSlideWithActionBar(boolean slideWithActionBar)
    {
        this.slideWithActionBar = slideWithActionBar;
    }

    @NonNull
    public String getLayoutName()
    {
        return layoutName;
    }
    public CITFragment getSidePanelFragment()
    {
        return citFragment;
    }

    /**
     * Null until setBundleArguments is called.
     */
    @Nullable
    public Bundle getBundleArguments()
    {
        return bundleArguments;
    }

    public void setBundleArguments(@NonNull Bundle bundleArguments) {
        this.bundleArguments = bundleArguments;
    }

    public int getSlideWidth()
    {
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public Drawable getShadowDrawable() {
        return shadowDrawable;
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
    }
}
