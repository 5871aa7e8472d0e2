/*
 * Adds an aviation compliance entry whose run fetches the compliance pack through a
 * CompliancePackManager and shows a success message once the onPackLoaded callback fires. It opens
 * no activity of its own, so getActivityClass returns null.
 */
package com.talrinor.app.resources;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.CompliancePackManager;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class AviationComplianceRes extends ResourceIntent {

    @Override
    public int getIcon() {
        return R.drawable.media_visitors_icon;
    }

    @Override
    public int getLabel() {
        return R.string.aviation_compliance_res_text;
    }

    @Override
    public String getTag() {
        return "Visitor";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public String getContentDescription() {
        final CharSequence descriptionText = "";
        return descriptionText.toString();
    }


    @Override
    public <T extends CommonActivity>Class<T> getActivityClass(){
        return null;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public void onRun() {
        // fetchPack is used here, while the start and result entries call refresh before opening
        // their screens; the message appears only if onPackLoaded is called.
        new CompliancePackManager(getContextAsCommonActivity()) {
            @Override
            public void onPackLoaded() {
                getContextAsCommonActivity().showMessage(getString(R.string.aviation_message_modal_success_message));
            }
        }.fetchPack();

    }
}
