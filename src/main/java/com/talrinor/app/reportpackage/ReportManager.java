/*
 * Keeps one draft report per ReportKind in the AsyncSession store, as a JSON object whose
 * "qualifiers" member names the context it belongs to and whose other members are field entries
 * keyed by their "name". saveCheckpointReport and saveLogsReport build the qualifiers for the
 * current screen, and addLocationQualifiers installs them as the instance's current qualifiers.
 * That step has to come before addValue, getSavedReport or hasSavedValues, because
 * matchesQualifiers returns false while the current qualifiers are null. addValue then merges
 * entries into a matching draft or replaces a non-matching one, and the find and delete methods
 * read the stored qualifiers back. setKind switches the store key that every read, write and
 * delete uses.
 */
package com.talrinor.app.reportpackage;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.payload.ReportPackagePayload;

import app.support.CrashReporter;

import logging.Logger;

import java.util.Iterator;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one saved report per report kind in the session store and
 * matches it against the qualifiers of the current report.
 */
@Instrumented
public class ReportManager {
    /**
     * Session-backed store holding the draft JSON under the current kind's key.
     */
    private AsyncSession store;
    /**
     * Qualifiers of the current screen. They are set only by addLocationQualifiers and held by
     * reference, so later edits to the caller's object change what matches. They stay null until
     * that call, which makes matchesQualifiers return false.
     */
    private JSONObject qualifiers;
    /**
     * Selects the store key; it is DRAFT_REPORT unless setKind changes it, and a change applies
     * from the next call on.
     */
    private ReportKind kind = ReportKind.DRAFT_REPORT;
    public ReportManager ( AsyncSession store ) {
        this.store = store;
    }

    /**
     * Replaces whatever draft is under the key with a new one holding the current qualifiers and
     * this single entry. A blank or whitespace-only value, or a value exactly equal to "false",
     * writes nothing; " false" with a leading space passes, since the second test reads the
     * untrimmed value. A missing "value" or "name" throws before the store write and is only
     * reported.
     */
    private void saveNewReport ( JSONObject entry ) {
        try {
            String value = entry.getString("value").trim ();
            if (value.isEmpty () || entry.getString ( "value" ).equals ( "false" )) {
               return;
            }

            JSONObject report = new JSONObject ();
            report.put ( "qualifiers", qualifiers );
            report.put ( entry.getString ( "name" ), entry );
            store.putJsonObject ( kind.value, report );
             Logger.log ( "SAVED_REPORT", "New Report Created" + JSONObjectInstrumentation.toString ( entry ) );
        } catch (JSONException e) {
            CrashReporter.reportException ( e );
        }
    }

    public void setKind ( ReportKind kind ) { this.kind = kind; }

    /**
     * Removes the draft under the current key whatever its qualifiers or type.
     */
    public void deleteReport () {
        store.removeSession ( kind.value );
        Logger.log ( "SAVED_REPORT", "Report Deleted" );
    }

    /**
     * Deletes only when isReportOfType holds: the stored report_type equals this type and the
     * draft holds at least one field entry. A draft with only qualifiers is kept.
     */
    public void deleteReportOfType ( ReportFormType type ) {
        if (isReportOfType ( type )) {
            store.removeSession ( kind.value );
            Logger.log ( "SAVED_REPORT","Report Deleted" );
        }
    }

    /**
     * find package entry
     */
    public JSONObject findPackageEntry ( ReportFormType type ) {
        // Returns the package entry whose "id" equals the stored draft's form_id, and only when
        // the stored report_type equals the given type. Every miss or parse failure yields an
        // empty JSONObject, never null. For example, a stored form_id "12" with REPORT_LOGS_FORM
        // matches the array element whose id is "12".
        try {
            if (isDraftStored ()) {
                JSONObject session = new JSONObject ( store.getSetting ( kind.value ) );
                JSONObject qualifiers = session.getJSONObject ( "qualifiers" );
                // Both keys must exist. A draft without form_id, such as one saved by
                // saveCheckpointReport, throws here and is reported.
                String typeOfReport = qualifiers.getString ( "report_type" );
                String id = qualifiers.getString ( "form_id" );

                try {
                    // A null package list skips the scan and falls through to the empty result.
                    String packageInfo = ReportPackagePayload.getReportPackage ( store );
                    if (packageInfo != null) {
                        JSONArray packageArray = new JSONArray ( packageInfo );
                        for (int i = 0; i < packageArray.length (); i++) {
                             JSONObject entry =  packageArray.getJSONObject ( i );
                            if (entry.getString ( "id" ).equals ( id ) && typeOfReport.equals ( type.toString () )) {
                                 return entry;
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    CrashReporter.reportException ( e );
                    return new JSONObject ();
                }
            }
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
            return new JSONObject ();
        }
        return new JSONObject ();
    }

    /**
     * Get Saved Report
     */
    public JSONObject getSavedReport () {
        // Returns the whole stored draft, including its qualifiers member, only when its
        // qualifiers match the current ones; otherwise it returns an empty JSONObject.
        try {
            if (isDraftStored ()) {
                JSONObject session = new JSONObject ( store.getSetting ( kind.value ) );
                if (matchesQualifiers ( session )) {
                    return session;
                }
            }
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
            return new JSONObject ();
        }
        return new JSONObject ();
    }

    /**
     * Find checkpoint
     */
    public GtCheckpoint findCheckpoint ( ReportFormType type, ActiveRecordBase record ) {
        try {
            if (isDraftStored ()) {
                JSONObject session = new JSONObject ( store.getSetting ( kind.value ) );
                JSONObject qualifiers = session.getJSONObject ( "qualifiers" );
                // Only report_type is compared here, not the other current qualifiers. A length
                // above one means the draft holds a field entry besides qualifiers, so a draft
                // with no entries gives null.
                if (qualifiers.getString ( "report_type" ).equals ( type.toString () ) && session.length () > 1) {
                    String id = qualifiers.getString ( "checkpoint_id" );
                    DbLogger query = new DbLogger();
                    // The condition text is built from the stored id; for example, checkpoint_id
                    // "42" gives the condition id=42.
                    query.addCondition ( "id=" + id );

                    try {
                        // A query failure is reported and, like a missing row, ends in null.
                        GtCheckpoint checkpoint = record.findOne ( GtCheckpoint.class, query );
                        if (checkpoint != null) {
                            return checkpoint;
                        }
                    }
                    catch (ActiveRecordException ex) {
                        CrashReporter.reportException ( ex );
                    }

                }
            }
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
        }
        return null;
    }

    /**
     * True only when the stored draft matches the current qualifiers and holds more than the
     * qualifiers member. For example, qualifiers plus one field entry gives length 2, which
     * counts.
     */
    public boolean hasSavedValues () {
        try {
            if (isDraftStored ()) {
                JSONObject session = new JSONObject ( store.getSetting ( kind.value ) );
                if (matchesQualifiers ( session ) && session.length () > 1) {
                    return true;
                }
            }
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
        }
        return false;
    }

    /**
     * Save checkpoint draft
     */
    public boolean saveCheckpointReport ( GtCheckpoint checkpoint, CommonActivity ctx, boolean isDynamicForm ) {
        // The id is kept as text; matchesQualifiers reads both sides through getString, so they
        // are compared as strings.
        String id = "" + checkpoint.id;
        JSONObject qualifiers = new JSONObject ();
        try {
            /**
             * Save the check point here
             */
            qualifiers.put ( "checkpoint_id", id );

            /**
             * save the form id here
             */
            if (isDynamicForm) {
                // Dynamic forms are keyed by "id_" plus the checkpoint id, so id 42 gives "id_42".
                // Other forms are keyed by the checkpoint's scan_action_extra.
                qualifiers.put ( "sub_form_id", "id_" + checkpoint.id );
            }
            else {
                qualifiers.put ( "report_form_id", checkpoint.scan_action_extra );
            }
            qualifiers.put ( "report_type", ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT );
            // This call also installs the object as the current qualifiers. The hasSavedValues
            // result that follows then tells the caller whether a matching draft with entries
            // exists to restore.
            addLocationQualifiers ( qualifiers, ctx );
            /**
             * Saved values are there or not
             */
            return hasSavedValues ();
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
        }
        return false;
    }


    /**
     * Checks the stored draft's report_type against the given type without comparing other
     * qualifiers, and also requires at least one field entry besides qualifiers.
     */
    public boolean isReportOfType(ReportFormType reply) {
        try {
            if (isDraftStored()) {
                JSONObject session = new JSONObject(store.getSetting(kind.value));
                JSONObject qualifiers = session.getJSONObject("qualifiers");
                if (qualifiers.getString("report_type").equals(reply.toString()) && session.length() > 1) {
                    return true;
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        return false;
    }

    /**
     * A null entry returns false and leaves the current qualifiers untouched. So does an entry
     * without "id", whose lookup throws before addLocationQualifiers runs. Otherwise the
     * qualifiers become form_id, report_type and any location keys, and the result says whether a
     * matching draft with entries is stored.
     */
    public boolean saveLogsReport(JSONObject entry, CommonActivity ctx) {
        if (entry == null) {
            return false;
        }
        JSONObject qualifiers = new JSONObject ();
        try {
            qualifiers.put ( "form_id", entry.getString ( "id" ) );
            qualifiers.put ( "report_type", ReportFormType.REPORT_LOGS_FORM );
            addLocationQualifiers ( qualifiers, ctx );
            return hasSavedValues ();
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
            return false;
        }
    }

    /**
     * Check if the copy is already in store
     */
    public boolean isDraftStored () {
        // Checks only that the key exists; the stored content may still belong to another context.
        return store.hasSettingKey ( kind.value );
    }

    /**
     * Add value to draft
     */
    public void addValue ( JSONObject entry ) {
        // With no draft under the key, the entry starts a new one.
        if (isDraftStored ()) {
            try {
                 JSONObject savedReport = new JSONObject ( store.getSetting ( kind.value ) );
                 // A stored draft without a qualifiers member is left as it is, and the entry is
                 // dropped.
                 if (savedReport.has ( "qualifiers" )) {
                     try {
                         if (matchesQualifiers ( savedReport )) {
                             String value = entry.getString ( "value" ).trim ();
                             // This is the same blank-or-"false" test as in saveNewReport, but
                             // here it deletes the field, so a cleared input removes its earlier
                             // value. A missing name throws and is reported before anything is
                             // written.
                             if (value.isEmpty () || entry.getString ( "value" ).equals ( "false" )) {
                                 savedReport.remove ( entry.getString ( "name" ) );
                             }
                             else if(entry.has ( "name" )){
                                 savedReport.put ( entry.getString ( "name" ), entry );
                             }
                             store.putJsonObject ( kind.value , savedReport);

                             Logger.log ( "SAVED_REPORT", "Add value to already saved report" + JSONObjectInstrumentation.toString ( entry ) );
                         }
                         /**
                          * Save New Report When Qualifier option not matches
                          */
                         else {
                             Logger.log ( "SAVED_REPORT", "New Report Created - Deleted Previous" );
                             // A draft for another context is overwritten, not merged:
                             // saveNewReport writes a fresh object under the same key.
                             saveNewReport ( entry );
                         }
                     }
                     catch (JSONException ex) {
                         CrashReporter.reportException ( ex );
                     }
                }
            }
            catch (JSONException e) {
                CrashReporter.reportException ( e );
            }

        }
        else {
            saveNewReport ( entry );
        }
    }

     /**
     * return true if all qualifiers are matching or else false
     */
    public boolean matchesQualifiers ( JSONObject entry ) {
        try  {
            JSONObject entryQualifiers = entry.getJSONObject ( "qualifiers" );

            // getJSONObject throws rather than returning null when "qualifiers" is absent, so a
            // missing member lands in the catch and returns false.
            if(qualifiers == null || entryQualifiers == null ){
                return false;
            }

            // Equal sizes, plus every current key being present with the same text, make the two
            // sets identical. For example, current form_id and report_type against a stored set
            // that also has zone_id gives 2 against 3 and fails.
            if (entryQualifiers.length () != qualifiers.length ()) {
                return false;
            }

            Iterator keys = qualifiers.keys ();
            while( keys.hasNext () ){
                String keyNeeded = ( String ) keys.next ();
                // Values are compared as strings read through getString on both sides.
                if (!entryQualifiers.has ( keyNeeded ) || !entryQualifiers.getString ( keyNeeded ).equals ( qualifiers.getString ( keyNeeded ) )) {
                    return  false;
                }
            }

            // These logs are written only when the sets match.
            Logger.log ( "SAVED_REPORT", "Current Report Qualifiers " + JSONObjectInstrumentation.toString ( qualifiers ) );
            Logger.log ( "SAVED_REPORT", "Saved Report Qualifiers " + JSONObjectInstrumentation.toString ( entryQualifiers ) );
            return true;
        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
            return false;
        }
    }

    public void addLocationQualifiers( JSONObject qualifiers, CommonActivity ctx) {
        try {
            // zone_id is added only when the account has a zone, and site_id only when the zone
            // changed. The same form can therefore give different qualifier sets and miss an
            // earlier draft.
            if (SiteHelper.hasAccountZone ( ctx )) {
                 qualifiers.put ( "zone_id", SiteHelper.getZoneAccountId ( ctx ) );
            }
            if(SiteHelper.isZoneChanged ( ctx )) {
                qualifiers.put ( "site_id", SiteHelper.getZoneSiteId ( ctx ) );
            }

        }
        catch (JSONException e) {
            CrashReporter.reportException ( e );
        }
        // Assigned even after a caught failure, so the object becomes the current qualifiers
        // however far it got.
        this.qualifiers = qualifiers;
    }

    /**
     * Each kind maps to its own store key, so a draft report and a runsheet temp report can be
     * stored side by side.
     */
    public enum ReportKind {
        DRAFT_REPORT("draft_report"), RUNSHEET_TEMP_REPORT("runsheet_temp_report");
        private String value;
        ReportKind(String val) {
            value = val;
        }
    }
}
