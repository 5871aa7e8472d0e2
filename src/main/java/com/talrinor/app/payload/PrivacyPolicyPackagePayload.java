/*
 * Stores a privacy policy package as a session setting and answers whether a named option in it is
 * turned on. run queues the payload's "data" text under PRIVACY_POLICY_PACKAGE_SETTING_TAG.
 * isPrivacyPolicyEnabled later parses that text and reads its "options" object.
 */
package com.talrinor.app.payload;

import app.session.SessionStore;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyPackagePayload extends BasePayload
{
    public static final String PRIVACY_POLICY_PACKAGE_SETTING_TAG = "privacy_policy_tag";
    public static final String LOCATION_RECORD_CLOCKED_IN_OPTION = "location/record/clocked_in";
    public static final String LOCATION_RECORD_CLOCKED_OUT_OPTION = "location/record/clocked_out";
    public static final String LOCATION_RECORD_ON_BREAK_OPTION = "location/record/on_break";
    public static final String WORK_COMPLETE_CLOCKED_OUT_OPTION = "work/complete/clocked_out";
    public static final String WORK_COMPLETE_ON_BREAK_OPTION = "work/complete/on_break";
    public static final String VIDEO_RECORD_AUDIO_GENERAL_OPTION = "video/record_audio/general";
    
    public PrivacyPolicyPackagePayload()
    {
    }
    
    /**
     * The result defaults to enabled: a missing or unparseable setting, or one lacking "options"
     * or the option, gives true. Only an option value other than 1 gives false. For example,
     * {"options":{"video/record_audio/general":0}} with VIDEO_RECORD_AUDIO_GENERAL_OPTION returns
     * false.
     */
    public static boolean isPrivacyPolicyEnabled(SessionStore sessionStore, String option)
    {
        boolean output = true;
        
        String privacyPolicyPackage = sessionStore.getSetting(PRIVACY_POLICY_PACKAGE_SETTING_TAG);
        
        if(null != privacyPolicyPackage)
        {
            try
            {
                JSONObject privacyPolicyPackageJson = new JSONObject(privacyPolicyPackage);
                
                if(privacyPolicyPackageJson.getJSONObject("options").getInt(option) == 1)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else
        {
            Logger.warn(PRIVACY_POLICY_PACKAGE_SETTING_TAG, "Could not retrieve the privacy policy package");
        }
        
        return output;
    }
    
    @Override
    protected Class getModelClass()
    {
        return PrivacyPolicyPackagePayload.class;
    }
    
    @Override
    protected void run()
    {
        try
        {
            JSONObject data = this.getPayload();
            
            // The setting is queued rather than written at once, and the callback only logs. A
            // payload without "data" throws; the error is reported and nothing is queued.
            this.getAsyncSession().addAsyncSessionSetting(
                PRIVACY_POLICY_PACKAGE_SETTING_TAG,
                data.getString("data"),
                () -> Logger.info(PRIVACY_POLICY_PACKAGE_SETTING_TAG, PRIVACY_POLICY_PACKAGE_SETTING_TAG + " SAVED")
            );
        }
        catch (JSONException e)
        {
            CrashReporter.reportException(e);
        }
    }
}
