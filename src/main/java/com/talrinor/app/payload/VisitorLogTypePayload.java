/*
 * Saves the visitor log type text from "data" in the host's preferences. When present, it also
 * saves the top-level multiChoiceSeparator as a session setting.
 */
package com.talrinor.app.payload;

public class VisitorLogTypePayload extends BasePayload
{
    
    public static final String VISITOR_LOG_TYPE_TAG = "visitor_log_type_tag";
    public static final String VISITOR_MULTI_CHOICE_SEPARATOR = "visitorAssetMultiChoiceSeparator";
    
    @Override
    public void run()
    {
        try
        {
            this.getContext().getPreferences().putString(VISITOR_LOG_TYPE_TAG, this.getPayload().getString("data"));
            
            // The separator is read from the payload itself, not from "data", and written at once
            // with putSetting. Any failure is printed, and later steps are skipped.
            if(this.getPayload().has("multiChoiceSeparator"))
            {
                this.getAsyncSession().putSetting(VISITOR_MULTI_CHOICE_SEPARATOR, this.getPayload().getString("multiChoiceSeparator"));
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public Class<VisitorLogTypePayload> getModelClass()
    {
        return VisitorLogTypePayload.class;
    }
    
}
