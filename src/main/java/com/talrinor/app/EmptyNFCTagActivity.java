/*
 * Handles an NFC tag scan by mapping the tag id to a checkpoint and, after a conditional
 * confirmation dialog, opening CheckPointNfcActivity for it. A tag tied to no checkpoint shows a
 * toast and closes the activity.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.resources.CheckpointOverviewRes;

public class EmptyNFCTagActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (NfcTagReader.isNfcIntent(getIntent())) {
            NfcTagReader reader = new NfcTagReader(getIntent());
            // The tag id is upper-cased before lookup, so barcode ids are matched in upper case.
            String barcode = reader.getTagId().toUpperCase();
            String checkPointId = GtCheckpoint.getCheckpointIdByBarcodeId(getActivity(), barcode);
            if (checkPointId == null) {
                getActivity().showToast(R.string.check_point_has_no_tag);
                finish();
            } else {
                // startCheckPointActivity, and with it finish(), runs only if the helper invokes
                // this callback.
                CheckpointOverviewRes.conditionalCheckpointConfirmationDialog(
                        checkPointId,
                        () -> startCheckPointActivity(checkPointId),
                        getActivity()
                );
            }
        } else {
            // A non-NFC intent only shows a message and leaves the activity open.
            showMessage("Null");
        }
    }

    /**
     * Navigate the user to the appropriate check in activity
     */
    private void startCheckPointActivity(String checkPointlId){
        Intent intent = new Intent(getActivity(), CheckPointNfcActivity.class);
        intent.putExtra("checkpoint_id", checkPointlId);
        getActivity().startActivity(intent);
        finish();
    }
}
