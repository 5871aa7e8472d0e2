/*
 * Hosts the report screens. A list fragment tagged "reportList" fills the container. Once a report
 * is picked, its form is either loaded into a two-pane "report_detail" fragment or pushed as
 * "reportDetail" over the list. A back press while the form is up pops it only after a dialog,
 * which offers to keep or discard an autosaved draft. An intent carrying "hasDraftReport" opens
 * the logs form straight away on top of the list. After recreation the fragments come back from
 * the fragment manager and only their layout modes are reset.
 */
package com.talrinor.app.fragmentdesign.reportsfragment;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.R;
import com.talrinor.app.reportpackage.ReportManager;
import com.talrinor.app.reportpackage.ReportFormType;
import com.talrinor.form.FrmActivity;

import logging.Logger;

import org.json.JSONObject;

@Instrumented
public class ReportFragmentActivity extends FrmActivity implements ReportListFragment.ReportSelectionListener {

    /**
     * The restore override does not call super, so the saved view state is not restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void goBack() {
        // Pops the form but leaves any draft stored.
        this.getFragmentManager().popBackStack();
    }

    private void discardAndGoBack(final ReportDetailsFragment f) {
        if (f != null) {
            // Clears the saved draft before popping; a null fragment just pops.
            f.clearDraft();
        }

        this.getFragmentManager().popBackStack();
    }

    @Override
    public void onFormLoaded() {
        ReportDetailsFragment reportDetailsFragment = (ReportDetailsFragment) getFragmentManager().findFragmentByTag("reportDetail");
        reportDetailsFragment.submitForm();
    }

    @Override
    public void onReportSelected(String jsonPayload){
        // Two-pane detection uses the fragment id from the layout, while the other lookups in this
        // class go by the "reportDetail" tag.
        ReportDetailsFragment reportDetailsFragment = (ReportDetailsFragment) getFragmentManager().findFragmentById(R.id.report_detail);
        if (reportDetailsFragment != null) {
            // If report detail fragment is available, we're in two-pane layout...
            reportDetailsFragment.setLayoutMode("large");
            reportDetailsFragment.loadReportJson(jsonPayload);
        } else {
            reportDetailsFragment = new ReportDetailsFragment();
            reportDetailsFragment.setLayoutMode("normal");
            Bundle args = new Bundle();
            // The package JSON travels as the "form_package" argument, which the detail fragment
            // reads in its onResume.
            args.putString("form_package", jsonPayload);
            reportDetailsFragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, reportDetailsFragment, "reportDetail");
            // The back-stack entry makes count non-zero in onBackPressed, so Back asks about the
            // form before returning to the list.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        int count = this.getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            this.finish();
        } else {
            // With entries on the stack, the form tagged "reportDetail" is looked up. goBackAction
            // keeps its draft and discardAction clears it; both then pop.
            final ReportDetailsFragment f = (ReportDetailsFragment) getFragmentManager().findFragmentByTag("reportDetail");

            Runnable goBackAction = () -> ReportFragmentActivity.this.goBack();

            Runnable discardAction = () -> ReportFragmentActivity.this.discardAndGoBack(f);

            // With a draft, a three-button dialog offers both actions. Without one, a single
            // confirmation leads to the discard path.
            if (f.hasDraft()) {
                this.showChoiceDialog(this.getString(R.string.ReportPackage_Alert_exitReportTitle),
                        this.getString(R.string.ReportPackage_Alert_exitReportMessage),
                        this.getString(R.string.ReportPackage_Alert_exitReportButton),
                        this.getString(R.string.ReportPackage_Alert_exitReportStay),
                        this.getString(R.string.ReportPackage_Alert_exitReportLeave),
                        goBackAction,
                        discardAction,
                        null);
            } else {
                this.showConfirmDialog(R.string.leave_view_message,
                        discardAction);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_reports);
        if (findViewById(R.id.fragment_container) != null) {
            // Fragments come back from the fragment manager, so none are added; each one found is
            // put back in "normal" mode.
            if (savedInstanceState != null) {
                ReportListFragment restoredList = (ReportListFragment) getFragmentManager().findFragmentByTag("reportList");
                if (restoredList != null) {
                    restoredList.setLayoutMode("normal");
                }
                ReportDetailsFragment restoredDetail = (ReportDetailsFragment) getFragmentManager().findFragmentByTag("reportDetail");
                if (restoredDetail != null) {
                    restoredDetail.setLayoutMode("normal");
                }
                return;
            }

            // Only the presence of "hasDraftReport" counts, not its value.
            if (getIntent().hasExtra("hasDraftReport")) {

               ReportManager reportHelper = new ReportManager(getSession());

               // Fetches the logs form's package entry from the session so it can be opened
               // directly.
               JSONObject  reportPackage = reportHelper.findPackageEntry(ReportFormType.REPORT_LOGS_FORM);

                ReportListFragment firstFragment = new ReportListFragment();
                firstFragment.setLayoutMode("normal");
                firstFragment.setArguments(getIntent().getExtras());
                // The list is committed first, so the detail replace queued by onReportSelected
                // lands over it and Back returns to the list.
                getFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment, "reportList").commit();

                //Open Logs form
                onReportSelected(reportPackage.toString());

            } else {
                ReportListFragment firstFragment = new ReportListFragment();
                firstFragment.setLayoutMode("normal");
                firstFragment.setArguments(getIntent().getExtras());
                getFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment, "reportList").commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("activityfragment PAUSE", "CALLED");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("activityfragment RESUME", "CALLED");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("activitDESTROY", "CALLED");
    }

}
