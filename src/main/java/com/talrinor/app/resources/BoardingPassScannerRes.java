/*
 * Adds the boarding pass scanner entry. It declares the ACTIVITY_TOP action type and
 * BoardingPassScannerActivity as its activity class, and unlike the aviation entries it does not
 * override onRun.
 */
package com.talrinor.app.resources;

import com.talrinor.app.BoardingPassScannerActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class BoardingPassScannerRes extends ResourceIntent {

    @Override
    public int getIcon() {
        return R.drawable.contacts_icon;
    }

    @Override
    public int getLabel() {
        return R.string.boarding_pass_res_text;
    }

    @Override
    public ActionType getActionType() {
        // ACTIVITY_TOP rather than FUNCTION: this entry is described by the activity it names, not
        // by an onRun body.
        return ActionType.ACTIVITY_TOP;
    }

    @Override
    public Class<BoardingPassScannerActivity> getActivityClass(){
        return BoardingPassScannerActivity.class;
    }

    @Override
    public String getTag() {
        return "Boardingpass";
    }

    @Override
    public String getContentDescription() {
        final CharSequence descriptionText = "";
        return descriptionText.toString();
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

}
