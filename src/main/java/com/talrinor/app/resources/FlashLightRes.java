/*
 * Adds a flashlight tile whose icon follows the current torch state; tapping it toggles the torch
 * through FlashLightController. It is available only on devices that report a camera flash, and it
 * is flagged as an emergency resource.
 */
package com.talrinor.app.resources;

import android.content.pm.PackageManager;

import com.talrinor.app.FlashLightActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.settings.LocalSetting;

import app.support.FlashLightController;

public class FlashLightRes extends ResourceIntent
{
    @Override
    protected boolean isEmergencyRes(){
        return true;
    }

    @Override
    protected boolean hasAccessPrivacyPolicy(){ return true; }

    @Override
    public int getLabel(){return R.string.flash_light;}

    @Override
    public String getTag(){return "FlashLight";}

    @Override
    public int getIcon(){
        return getContextAsCommonActivity().isFlashLightOn(getContextAsCommonActivity()) ? R.drawable.ic_flashlight_on_black_36dp : R.drawable.ic_flashlight_off_black_36dp;
    }

    @Override
    public ActionType getActionType(){return ActionType.FUNCTION;}

    @Override
    public Class getResourceClass()
    {
        return getClass();
    }

    @Override
    public Class<FlashLightActivity> getActivityClass()
    {
        return FlashLightActivity.class;
    }

    @Override
    public boolean hasAccess()
    {
        return getContextAsCommonActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && super.hasAccess();
    }

    /**
     * Only switching on writes the "flashLight" shared setting and refreshes the dashboard, which
     * redraws the on icon. Switching off does neither, leaving the setting at "1".
     */
    @Override
    public void onRun()
    {
        if(getContextAsCommonActivity().isFlashLightOn(getContextAsCommonActivity())){
            FlashLightController.getInstance(getContextAsCommonActivity()).turnOff();
        } else {
            FlashLightController.getInstance(getContextAsCommonActivity()).turnOn();
            LocalSetting.setSharedSettings(getContextAsCommonActivity(), "flashLight", "1");
            getContextAsCommonActivity().refreshDashboard();
        }
    }

    @Override
    public String getContentDescription()
    {
        return getContextAsCommonActivity().getText(R.string.flash_light_desc).toString();
    }
}
