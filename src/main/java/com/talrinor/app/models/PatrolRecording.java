/*
 * Builds the upload request for one stored patrol video recording. getDataToUpload loads the row
 * by id, adds start_time and iduser as parts, sets the patrolrecording/create endpoint and
 * attaches the file at file_path as file_video.
 */
package com.talrinor.app.models;

import com.talrinor.app.ActivityHost;

import java.io.File;

import api.CapiRequest;

import logging.Logger;

public class PatrolRecording extends GuidModel {

    public int start_time;
    public String iduser;
    public String file_path;


    @Override
    public CapiRequest getDataToUpload(ActivityHost host, long id, CapiRequest request) {

        try {

            PatrolRecording report = findByID(getClass(), id);

            String path;


            Logger.info("RECORDING", "IN UPLOAD SYNCHONIZSTION");

            request
                    .addIntPart("start_time", report.start_time)
                    .addStringPart("iduser", report.iduser)
                    .setEndpoint("patrolrecording/create");

            File testfile = null;

            path = report.file_path;

            testfile = new File(path);

            // The video is attached only when the file exists. When it is gone, the local row is
            // deleted, but the request is still returned with its metadata parts.
            if (testfile.exists()) {

                Logger.info("REPORT_UPLOAD_FILE_OK", "REPORT_UPLOAD_FILE_OK");
                Logger.info("REPORT_FILE", path);

                request.addFilePart("file_video", testfile);

            } else if (report.file_path != null && !testfile.exists()) {

                Logger.info("REPORT_NO_FILE", "REPORT_NO_FILE");

                report.delete();

            }


        } catch (Exception e) {

            // Errors are logged and the request is returned as built so far.
            Logger.error("REPORT_FILE", "IN ERROR UPLOAD");

            e.printStackTrace();
        }


        return request;
    }


}
