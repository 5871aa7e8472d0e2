/*
 * Adds the aviation compliance results entry. When run, it refreshes the compliance pack through a
 * CompliancePackManager and opens the results list screen from the onPackLoaded callback. The
 * screen therefore opens only after the pack has loaded.
 */
package com.talrinor.app.resources;

import android.content.Intent;

import com.talrinor.app.AviationComplianceResultListActivity;
import com.talrinor.app.CompliancePackManager;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class AviationResultRes extends ResourceIntent {

    @Override
    public int getIcon() {
        return R.drawable.fm_checkpoint_icon;
    }

    @Override
    public int getLabel() {
        return R.string.aviation_result_res_text;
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
    public Class<AviationComplianceResultListActivity> getActivityClass(){
        return AviationComplianceResultListActivity.class;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public void onRun() {
        // refresh is called on the new manager at once; if onPackLoaded never fires, no screen
        // opens.
        new CompliancePackManager(getContextAsCommonActivity()) {
            @Override
            public void onPackLoaded() {
                Intent intent = new Intent(getContextAsCommonActivity(), getActivityClass());
                getContextAsCommonActivity().startActivity(intent);
            }
        }.refresh();
    }

}
