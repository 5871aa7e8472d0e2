/*
 * Builds the upload request for one stored remote audio recording. getDataToUpload loads the row
 * by id, adds start_time, iduser, user_to and is_alert as parts, sets the
 * patrolrecording/createaudioremote endpoint and attaches the file at file_path as file_audio.
 */
package com.talrinor.app.models;

import com.talrinor.app.ActivityHost;

import java.io.File;

import api.CapiRequest;

import logging.Logger;

public class RemoteAudioRecording extends GuidModel {

    public int start_time;
    /**
     * Sent as the user_to part.
     */
    public int userto;
    public String iduser;
    public String file_path;
    public int is_alert=0;


    @Override
    public CapiRequest getDataToUpload(ActivityHost host, long id, CapiRequest request) {

        try {

            RemoteAudioRecording audio = findByID(getClass(), id);

            String path;

            // With no row for the id, the request comes back unchanged. Any exception is logged
            // and the request is returned as built so far.
            if (audio != null) {

                request
                        .addIntPart("start_time", audio.start_time)
                        .addStringPart("iduser", audio.iduser)
                        .addIntPart("user_to", audio.userto)
                        .addIntPart("is_alert", audio.is_alert)
                        .setEndpoint("patrolrecording/createaudioremote");

                path = audio.file_path;

                // The file is attached whenever a path is set.
                if (path != null) {

                    Logger.info("REPORT_UPLOAD_FILE_OK", "REPORT_UPLOAD_FILE_OK");
                    Logger.info("REPORT_FILE", path);

                    request.addFilePart("file_audio", new File(path));

                } else {


                    Logger.info("REPORT_NO_FILE", "REPORT_NO_FILE");

                }

            }

        } catch (Exception e) {

            Logger.error("REPORT_FILE", "IN ERROR UPLOAD");

            e.printStackTrace();
        }


        return request;
    }
}
