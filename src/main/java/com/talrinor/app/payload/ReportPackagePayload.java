/*
 * Splits a report package into four session settings (report templates, report flags, site
 * locations and sub forms) plus an optional multi-choice separator. getReportPackage later
 * rebuilds one string by pasting the stored flags and site locations into placeholders inside the
 * stored templates.
 */
package com.talrinor.app.payload;

import app.session.SessionStore;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONObject;

public class ReportPackagePayload extends BasePayload
{

    public static final String REPORT_TEMPLATES_SETTING_TAG         = "report_templates";
    public static final String REPORT_FLAGS_SETTING_TAG             = "report_flags";
    public static final String SITE_LOCATIONS_SETTING_TAG           = "site_locations";
    public static final String SUB_FORMS_SETTING_TAG                = "sub_forms";
    public static final String REPORT_MULTI_CHOICE_SEPARATOR        = "reportAssetMultiChoiceSeparator";

    public static final String REPORT_TEMPLATES_PAYLOAD             = "ReportTemplates";
    public static final String REPORT_FLAGS_PAYLOAD                 = "ReportFlags";
    public static final String SITE_LOCATIONS_PAYLOAD               = "SiteLocations";
    public static final String SUB_FORMS_PAYLOAD                    = "SubForms";

    public static final String REPORT_PACKAGE_PAYLOAD               = "ReportPackage";


    public ReportPackagePayload()
    {
    }


    /**
     * Replaces each quoted placeholder "#\/SiteLocations" in the stored templates text with the
     * stored site locations setting, and "#\/ReportFlags" with the stored report flags setting.
     * The escaped slash is how org.json writes "/". For example, [{"field":"#\/SiteLocations"}]
     * becomes [{"field":[...locations...]}]. If the templates setting is absent, the call on null
     * throws, is reported, and null is returned. An absent flags or locations setting makes
     * replace throw the same way, returning the text as replaced so far.
     */
    public static String getReportPackage(SessionStore store)
    {
        String output = store.getSetting(REPORT_TEMPLATES_SETTING_TAG);

        try 
        {
            String site_locations_setting = store.getSetting(REPORT_FLAGS_SETTING_TAG);
            
            String site_flags_setting = store.getSetting(SITE_LOCATIONS_SETTING_TAG);

            output = output.replace("\"#\\/SiteLocations\"", site_flags_setting);
            output = output.replace("\"#\\/ReportFlags\"", site_locations_setting);
        
        } catch (Exception ex) 
        {
            CrashReporter.reportException(ex);
        }
        return output;
    }

    @Override
    public Class<ReportPackagePayload> getModelClass() 
    {
        return ReportPackagePayload.class;
    }

    @Override
    public void run() 
    {
        try 
        {
            JSONObject payload = this.getPayload();

            // All four members are required and read in order. The first missing or mistyped one
            // throws and goes to CrashReporter, while settings queued before it stay queued.
            // SubForms is read as an object, the other three as arrays.
            JSONObject data = payload.getJSONObject("data");

            this.getAsyncSession().addAsyncSessionSetting(
                    REPORT_TEMPLATES_SETTING_TAG,
                    data.getJSONArray("ReportTemplates"),
                    () -> Logger.info(REPORT_PACKAGE_PAYLOAD, REPORT_TEMPLATES_SETTING_TAG + " SAVED")
            );

            this.getAsyncSession().addAsyncSessionSetting(
                    REPORT_FLAGS_SETTING_TAG,
                    data.getJSONArray("ReportFlags"),
                    () -> Logger.info(REPORT_PACKAGE_PAYLOAD, REPORT_FLAGS_SETTING_TAG + " SAVED")
            );

            this.getAsyncSession().addAsyncSessionSetting(
                    SITE_LOCATIONS_SETTING_TAG,
                    data.getJSONArray("SiteLocations"),
                    () -> Logger.info(REPORT_PACKAGE_PAYLOAD, SITE_LOCATIONS_SETTING_TAG + " SAVED")
            );

            this.getAsyncSession().addAsyncSessionSetting(
                    SUB_FORMS_SETTING_TAG,
                    data.getJSONObject("SubForms"),
                    () -> Logger.info(REPORT_PACKAGE_PAYLOAD, SUB_FORMS_SETTING_TAG + " SAVED")
            );
            
            //save the multi choice separator
            if(data.has("multiChoiceSeparator"))
            {
                // The separator is optional; when it is absent, whatever value was stored earlier
                // is left untouched.
                this.getAsyncSession().addAsyncSessionSetting(
                    REPORT_MULTI_CHOICE_SEPARATOR,
                    data.getString("multiChoiceSeparator"),
                    () -> Logger.info(REPORT_PACKAGE_PAYLOAD, REPORT_MULTI_CHOICE_SEPARATOR + " SAVED")
                );
            }
        } catch (Exception ex) 
        {
            CrashReporter.reportException(ex);
        }
    }
    
}
