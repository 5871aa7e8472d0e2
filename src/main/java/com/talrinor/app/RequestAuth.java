/*
 * Adds fixed version fields and one repeated payload[] part per data set to a request, appending
 * AssetServices only when the host may create ad-hoc assets.
 */
package com.talrinor.app;

import com.talrinor.app.resources.AssetManagementRes;

import api.CapiRequest;

public class RequestAuth {
    public static void addPayloadFields(CapiRequest request, ActivityHost context) {
        request.addStringPart("checkpoints_version", "3");
        request.addStringPart("report_package_version", "2");
        request.addStringPart("payload[]", "Currentcheckpoints");
        request.addStringPart("payload[]", "CheckpointTour");
        request.addStringPart("payload[]", "ReportPackage");
        request.addStringPart("payload[]", "Asset");
        request.addStringPart("payload[]", "ScheduledServices");
        request.addStringPart("payload[]", "EmergencyContacts");

        // The asset resource is given the host context before canCreateAdhocAsset is consulted.
        AssetManagementRes assetManagementRes = new AssetManagementRes();
        assetManagementRes.setContext(context);
        if (assetManagementRes.canCreateAdhocAsset()) {
            request.addStringPart("payload[]", "AssetServices");
        }
    }
}
