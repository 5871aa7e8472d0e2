/*
 * Adds the aviation compliance start entry. When run, it refreshes the compliance pack through a
 * CompliancePackManager and opens the start form screen from the onPackLoaded callback. The form
 * therefore opens only after the pack has loaded.
 */
package com.talrinor.app.resources;

import android.content.Intent;

import com.talrinor.app.AviationComplianceStartFrmActivity;
import com.talrinor.app.CompliancePackManager;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class AviationStartRes extends ResourceIntent {

    @Override
    public int getIcon() {
        return R.drawable.fm_checkpoint_icon;
    }

    @Override
    public int getLabel() {
        return R.string.aviation_start_res_text;
    }

    @Override
    public String getTag() {
        return "Checkpoint";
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
    public Class<AviationComplianceStartFrmActivity> getActivityClass(){
        return AviationComplianceStartFrmActivity.class;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public void onRun() {
        // refresh is called on the new manager at once; if onPackLoaded never fires, the form does
        // not open.
        new CompliancePackManager(getContextAsCommonActivity()) {
            @Override
            public void onPackLoaded() {
                Intent intent = new Intent(getContextAsCommonActivity(), getActivityClass());
                getContextAsCommonActivity().startActivity(intent);
            }
        }.refresh();
    }

}
