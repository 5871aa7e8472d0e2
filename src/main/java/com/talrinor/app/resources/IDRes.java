/*
 * Adds the visitor-control tile. Running it may first prefetch visitor log types from the updater
 * endpoint, then shows a list dialog with four or five options, depending on VisitorIDScanFeature.
 * Each chosen index either opens a visitor or contact screen, or sends a VisitorLogType request,
 * which opens the log type chooser once it succeeds. Access requires IDControlFeature, read from
 * the site or the user, and the base rules.
 */
package com.talrinor.app.resources;

import android.content.Intent;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.ContactNfcActivity;
import com.talrinor.app.ContactSearchActivity;
import com.talrinor.app.R;
import com.talrinor.app.VisitorChooseTypeActivity;
import com.talrinor.app.VisitorCurrentLogList;
import com.talrinor.app.models.ResourceIntent;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.ui.DialogHelper;

import org.json.JSONException;

public class IDRes extends ResourceIntent
{
    public static String VISITOR_CHECKOUT_FORM = "visitor_checkout_form";

    @Override
    public int getLabel(){return R.string.visitor_control;}

    @Override
    public String getTag(){return "Visitor";}

    @Override
    public int getIcon(){return R.drawable.ff_id_card;}

    @Override
    public ActionType getActionType(){return ActionType.FUNCTION;}

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass(){return null;}

    @Override
    public Class getResourceClass(){return getClass();}

    @Override
    public boolean hasAccess()
    {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("IDControlFeature") : getAsyncSession().hasFeature("IDControlFeature")) && super.hasAccess();
    }

    /**
     * Without the "visitor_log_type_tag" preference, a background fetch of visitor log types is
     * sent first. It carries the last communication check time, defaulting to "0", and is handled
     * by the default CapiHandler.
     */
    @Override
    public void onRun()
    {
        final CommonActivity context = getContextAsCommonActivity();
        if(!context.getPreferences().hasSetting("visitor_log_type_tag"))
        {
            CapiRequest request = new CapiRequest(context);
            request.setEndpoint("user/updater");
            request.setHandler(new CapiHandler(context));
            request.addStringPart("payload", "VisitorLogType");
            request.addStringPart("meta[last_check]", getContext().getSession().getSettingOr("communication_last_check", "0"));
            request.send();
        }
        // The labels and descriptions arrays must keep the same length and order, because the
        // dialog pairs them by position and the click handler switches on that position.
        CharSequence[] items;
        CharSequence[] itemsDescription;
        if(getAsyncSession().hasFeature("VisitorIDScanFeature"))
        {
            items = new CharSequence[]{
                    getText(R.string.current_on_site_visitor_list), getText(R.string.scan_personal_id),
                    getText(R.string.scan_barcode), getText(R.string.scan_nfc), getText(R.string.check_in)
            };
            itemsDescription = new CharSequence[]{
                    getText(R.string.current_on_site_visitor_description), getText(R.string.scan_personal_id_description),
                    getText(R.string.scan_barcode_description), getText(R.string.scan_nfc_description), getText(R.string.check_in_description)
            };
        }
        else
        {
            items = new CharSequence[]{getText(R.string.current_on_site_visitor_list), getText(R.string.scan_personal_id), getText(R.string.scan_nfc), getText(R.string.check_in)};
            itemsDescription = new CharSequence[]{
                    getText(R.string.current_on_site_visitor_description), getText(R.string.scan_personal_id_description),
                    getText(R.string.scan_nfc_description), getText(R.string.check_in_description)
            };
        }

        // The dialog is skipped when the activity is finishing, so nothing is shown in that case.
        if(!context.isFinishing())
        {
            DialogHelper.showListByResource(getContext().getContext(), R.string.visitor_control, items, itemsDescription, (dialog, which) ->
            {
                // The feature flag is read again at click time to pick the index mapping for the
                // five-item list (with the flag) or the four-item list (without it).
                if(getAsyncSession().hasFeature("VisitorIDScanFeature"))
                {
                    switch(which)
                    {
                        case 0:
                            context.startActivity(new Intent(context, VisitorCurrentLogList.class));
                            break;
                        // The log type chooser is opened only from the success callback, so it has
                        // freshly fetched log types. If the request fails, no screen opens.
                        case 1:
                            final CapiRequest visitorLogTypeRequestFallback = new CapiRequest(context);
                            visitorLogTypeRequestFallback.setEndpoint("user/updater");
                            visitorLogTypeRequestFallback.setHandler(new CapiHandler(context)
                            {
                                @Override
                                public void onDefaultSuccess(CapiResponse response) throws JSONException
                                {
                                    Intent intent = new Intent(context, VisitorChooseTypeActivity.class);
                                    intent.putExtra("type", "log");
                                    context.startActivity(intent);
                                }
                            });
                            visitorLogTypeRequestFallback.addStringPart("payload", "VisitorLogType");
                            visitorLogTypeRequestFallback.addStringPart("meta[last_check]", getContext().getSession().getSettingOr("communication_last_check", "0"));
                            visitorLogTypeRequestFallback.send();
                            break;
                        // Index 2 opens ContactNfcActivity with "scan_id" set to true.
                        case 2:
                           Intent intent = new Intent(context, ContactNfcActivity.class);
                            intent.putExtra("scan_id", true);
                            context.startActivity(intent);
                            break;
                        case 3:
                           context.startActivity(new Intent(context, ContactSearchActivity.class));
                            break;
                        // Index 4 sends the log type request through the default handler and opens
                        // no screen itself.
                        case 4:
                            final CapiRequest visitorLogTypeRequest = new CapiRequest(context);
                            visitorLogTypeRequest.setEndpoint("user/updater");
                            visitorLogTypeRequest.setHandler(new CapiHandler(context));
                            visitorLogTypeRequest.addStringPart("payload", "VisitorLogType");
                            visitorLogTypeRequest.addStringPart("meta[last_check]", getContext().getSession().getSettingOr("communication_last_check", "0"));
                            visitorLogTypeRequest.send();
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // Without the flag the list has four entries: index 2 opens the contact search
                    // and index 3 sends the log type request.
                    switch(which)
                    {
                        case 0:
                            context.startActivity(new Intent(context, VisitorCurrentLogList.class));
                            break;
                        case 1:
                            final CapiRequest visitorLogTypeRequestFallback = new CapiRequest(context);
                            visitorLogTypeRequestFallback.setEndpoint("user/updater");
                            visitorLogTypeRequestFallback.setHandler(new CapiHandler(context)
                            {
                                @Override
                                public void onDefaultSuccess(CapiResponse response) throws JSONException
                                {
                                    Intent intent = new Intent(context, VisitorChooseTypeActivity.class);
                                    intent.putExtra("type", "log");
                                    context.startActivity(intent);
                                }
                            });
                            visitorLogTypeRequestFallback.addStringPart("payload", "VisitorLogType");
                            visitorLogTypeRequestFallback.addStringPart("meta[last_check]", getContext().getSession().getSettingOr("communication_last_check", "0"));
                            visitorLogTypeRequestFallback.send();
                            break;
                        case 2:
                           context.startActivity(new Intent(context, ContactSearchActivity.class));
                            break;
                        case 3:
                            final CapiRequest visitorLogTypeRequest = new CapiRequest(context);
                            visitorLogTypeRequest.setEndpoint("user/updater");
                            visitorLogTypeRequest.setHandler(new CapiHandler(context));
                            visitorLogTypeRequest.addStringPart("payload", "VisitorLogType");
                            visitorLogTypeRequest.addStringPart("meta[last_check]", getContext().getSession().getSettingOr("communication_last_check", "0"));
                            visitorLogTypeRequest.send();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public String getContentDescription()
    {
        return getContextAsCommonActivity().getText(R.string.visitor_control_desc).toString();
    }
}
