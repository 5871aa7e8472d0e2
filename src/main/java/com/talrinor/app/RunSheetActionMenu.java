/*
 * Builds the pop-up action menu for one run sheet item, held as JSON in itemJson, which must be
 * set through setItemJson before buildActionMenu runs. buildActionMenu reads the item's id,
 * account, status and permission flags, then picks which option groups to add: a single
 * mark-complete option in the site tasks view, a tour option set when the item and site match the
 * helper's current ones, or a general set shaped by status and reassign flags. Each option is an
 * item followed by its info text through addChoice, and its lambda later calls the helper, opens
 * another screen or starts a checkpoint tour session. Most actions share one lazily created
 * RunsheetHelper.
 */
package com.talrinor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.fragmentdesign.sitetasksfragment.ConvertToSiteTaskFormActivity;
import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.reportpackage.ReportManager;
import com.talrinor.app.settings.LocalSetting;

import app.support.ActivityResolver;
import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.GpsHelper;

import app.ui.ActionSheet;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
class RunSheetActionMenu extends ActionSheet {

  /**
   * Created on first use by getMenuHelper and then reused; showItemDetails builds its own separate
   * helper instead.
   */
  private RunsheetHelper menuHelper;


  private void addStatusOptions() {

    // Stays 0 if status_id is missing or unreadable, and 0 falls into the branch below that adds
    // the status-4 option.
    int status = 0;
    try {
      status = itemJson.getInt("status_id");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Items at status 4 or 2 skip the option that sets status 4; the navigation option after it is
    // added in every case.
    if (status != 4 && status != 2) {
      addItemFromResource(R.string.mark_as_en_route, () -> RunSheetActionMenu.this.markItemStatusFourAndRefresh());
      String info = activity.getString(R.string.mark_as_en_route_info_msg);
      addChoice(info);
    }

    addItemFromResource(R.string.take_me_here, () -> RunSheetActionMenu.this.navigateToItemLocation());
    String info = activity.getString(R.string.take_me_here_info_msg);
    addChoice(info);

  }

  private void addPendingItemOptions() {
    // The pending set has two entries; the second also opens maps and is added with an already
    // resolved string rather than a resource id.
    addItemFromResource(R.string.mark_as_en_route, () -> RunSheetActionMenu.this.completeItemWithStatusFour());
    String info = activity.getString(R.string.mark_as_en_route_info_msg);
    addChoice(info);

    addItem(activity.getString(R.string.mark_as_en_route_and_take_me_here), () -> RunSheetActionMenu.this.completeItemAndNavigate());
    info = activity.getString(R.string.mark_as_en_route_and_take_me_here_info_msg);
    addChoice(info);

  }

  private void addCheckpointTourOptions() {

    addItemFromResource(R.string.sign_as_arrived, () -> RunSheetActionMenu.this.showLabelThree());
    String info = activity.getString(R.string.sign_as_arrived_info_msg);
    addChoice(info);

    addItemFromResource(R.string.task_inspection, () -> RunSheetActionMenu.this.openDefaultActivity());
    info = activity.getString(R.string.task_inspection_info_msg);
    addChoice(info);

    addItemFromResource(R.string.report, () -> RunSheetActionMenu.this.openRunSheetReport());
    info = activity.getString(R.string.report_info_msg);
    addChoice(info);

    addItemFromResource(R.string.finish_duty, () -> RunSheetActionMenu.this.confirmStartCheckpointTour());
    info = activity.getString(R.string.finish_duty_info_msg);
    addChoice(info);

    // Start is offered only when the item has a tour id and no session is open; return is offered
    // only when the open session belongs to this item's tour. A JSON error drops both without a
    // message.
    try {
      if (hasUnopenedTour()) {
        addItemFromResource(R.string.start_tour, () -> RunSheetActionMenu.this.startCheckpointTour());
        info = activity.getString(R.string.start_tour_info_msg);
        addChoice(info);
      }
      else if (isItemInOpenedTour()) {
        addItemFromResource(R.string.return_to_tour, () -> RunSheetActionMenu.this.openTourSession());
        info = activity.getString(R.string.return_to_tour_info_msg);
        addChoice(info);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void addOfflineItemOptions() {
    addItem(activity.getString(R.string.mark_as_complete), () -> RunSheetActionMenu.this.completeSiteTask());
    String info = activity.getString(R.string.mark_as_complete_info_msg);
    addChoice(info);
  }

  /**
   * Deletes any stored temporary run sheet report for the session, so the report screen opened by
   * openRunSheetReport starts without one.
   */
  private void markTempReportCreated() {
    ReportManager reportManager = new ReportManager(activity.getSession());
    reportManager.setKind(ReportManager.ReportKind.RUNSHEET_TEMP_REPORT);
    reportManager.deleteReport();
  }

  private RunsheetHelper getMenuHelper() {
    if (menuHelper != null) {
      return menuHelper;
    }
    menuHelper = new RunsheetHelper(activity);
    return menuHelper;
  }

  /**
   * The literal string "null" counts as no tour id, since a JSON null read through getString comes
   * back as that text.
   */
  private boolean isItemInOpenedTour() {
    try {
      return itemJson.has("checkpoint_tour_id")
        && !itemJson.getString("checkpoint_tour_id").equals("null")
        && CheckpointTourSessionModel.getOpenedSession(activity) != null
        && CheckpointTourSessionModel.getOpenedSession(activity).idtour.equals(itemJson.getString("checkpoint_tour_id"));
    }
    catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * True when the item names a tour and no session is open at all, whichever tour it would belong
   * to.
   */
  private boolean hasUnopenedTour() {
    try {
      return itemJson.has("checkpoint_tour_id")
        && !itemJson.getString("checkpoint_tour_id").equals("null")
        && CheckpointTourSessionModel.getOpenedSession(activity) == null;
    }
    catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
  }

  public RunSheetActionMenu(CommonActivity activity) {
    super(activity);
  }


  private void showItemDetails() {
    new RunsheetHelper(activity).confirmSignIn(itemJson);
  }

  /**
   * Cancels the item through the shared helper, then refreshes the list; reached only after the
   * finish-duty confirmation.
   */
  private void completeItemAndRefresh() {
    getMenuHelper().cancelItem(itemJson);
    activity.refreshData();
  }

  private void confirmCompleteItem() {
    activity.showConfirmDialog(R.string.confirm_complete_message, R.string.confirm_complete_item_title, R.string.yes, () -> RunSheetActionMenu.this.completeItemAndRefresh());
  }

  private void runItemForm() {
    getMenuHelper().finishItem(itemJson);
  }

  private void confirmRunItemForm() {
    activity.showConfirmDialog(R.string.confirm_reassign_no_finish_form, R.string.confirm_complete_item_title, R.string.yes, () -> RunSheetActionMenu.this.runItemForm());
  }

  private void openReassignForm(String id) {
    Intent intent = new Intent(activity, ReassignFormActivity.class);
    intent.putExtra("item_id", id);
    activity.startActivity(intent);
  }

  private void openRequestReassignForm(String id) {
    Intent intent = new Intent(activity, RequestReassignFormActivity.class);
    intent.putExtra("item_id", id);
    activity.startActivity(intent);
  }

  private void confirmRequestReassign(String id) {
    activity.showConfirmDialog(R.string.confirm_reassign_no_finish_form, R.string.confirm_complete_item_title, R.string.yes, () -> RunSheetActionMenu.this.openRequestReassignForm(id));
  }

  private void convertToSiteTask(String id) {
    Intent intent = new Intent(activity, ConvertToSiteTaskFormActivity.class);

    intent.putExtra(ConvertToSiteTaskFormActivity.idExtraKey, id);
    // Request code 1321 must match the one given to addActivityResultTask below so the form's
    // result reaches this task.
    activity.startActivityForResult(intent, 1321);

    // Reloads the run sheet payload once the conversion form returns successfully
    ActivityResultTask activityResultTask = new ActivityResultTask() {
      @Override
      public void run() {
        // Only a RESULT_OK return re-posts the run sheet payload with the helper's
        // runsheetPackage, passing a refresh of the list as the completion callback.
        if (resultCode == Activity.RESULT_OK) {
          RunsheetHelper.postSessionRequest(activity, getMenuHelper().runsheetPackage, "runsheetmobile/payload", new Runnable() {
            @Override
            public void run() {
              activity.refreshData();
            }
          });
        }
      }
    };

    activity.addActivityResultTask(activityResultTask, 1321);
  }

  private void markItemStatusFourAndRefresh() {
    getMenuHelper().startItemWithStatus(itemJson, 4);
    activity.refreshData();
  }

  private void navigateToItemLocation() {

    // Needs lat and lon on the item; without them only the missing-coordinates alert is shown.
    if (GpsHelper.hasLocation(itemJson)) {
      try {
        GpsHelper.openMaps(activity, itemJson.getString("lat"), itemJson.getString("lon"));
        activity.refreshData();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else {
      String message = activity.getString(R.string.item_site_no_location_data_msg);
      String title = activity.getString(R.string.coordinates_missing_title);
      activity.showAlertDialog(title, message, null);
    }
  }

  private void completeItemWithStatusFour() {
    getMenuHelper().startItemWithStatus(itemJson, 4);
    activity.refreshData();
  }

  /**
   * Status 4 is set only when coordinates exist; if reading lat or lon then throws, the status
   * change has already happened but maps and the refresh do not run.
   */
  private void completeItemAndNavigate() {
    if (GpsHelper.hasLocation(itemJson)) {
      try {
        getMenuHelper().startItemWithStatus(itemJson, 4);
        GpsHelper.openMaps(activity, itemJson.getString("lat"), itemJson.getString("lon"));
        activity.refreshData();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else {
      String message = activity.getString(R.string.item_site_no_location_data_msg);
      String title = activity.getString(R.string.coordinates_missing_title);
      activity.showAlertDialog(title, message, null);
    }
  }

  private void showLabelThree() {
    try {
      activity.showMessage(itemJson.getString("label_3"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void openDefaultActivity() {
    Intent intent = new Intent(activity, ActivityResolver.getPostOrderClass());
    activity.startActivity(intent);
  }

  private void openRunSheetReport() {

    // Refused while any tour session is open. Otherwise the temp report is deleted first, then the
    // report screen gets the full item JSON, its form id, item id and close_job "1"; a missing
    // custom_form_id or id aborts before startActivity but after the deletion.
    if (CheckpointTourSessionModel.getOpenedSession(activity) == null) {
      try {
        markTempReportCreated();

        Intent intent = new Intent(activity, RunSheetReportActivity.class);
        intent.putExtra("form_package_item", itemJson.toString());
        intent.putExtra("id", itemJson.getString("custom_form_id"));
        intent.putExtra("item_id", itemJson.getString("id"));
        intent.putExtra("close_job", "1");

        activity.startActivity(intent);
        activity.refreshData();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else {
      activity.showMessage(activity.getString(R.string.open_tour_messag));
    }

  }

  /**
   * Cancels the item without refreshing the list, unlike completeItemAndRefresh.
   */
  private void saveItemState() {
    getMenuHelper().cancelItem(itemJson);
  }

  private void confirmStartCheckpointTour() {

    // Confirmation is offered only while no tour session is open; confirming runs saveItemState.
    if (CheckpointTourSessionModel.getOpenedSession(activity) == null) {
      activity.showConfirmDialog(R.string.confirm_complete_message, R.string.confirm_complete_item_title, R.string.yes, () -> RunSheetActionMenu.this.saveItemState());
    }
    else {
      activity.showMessage(activity.getString(R.string.open_tour_messag));
    }
  }

  private void startCheckpointTour() {
    createTourSession();
  }

  private void openTourSession() {
    Intent intent = new Intent(activity, ActivityResolver.getCheckpointPanelClass());

    Bundle bundle = new Bundle();
    // Expects an open session; the menu offers this action only after isItemInOpenedTour found
    // one.
    bundle.putString("idsession", "" + CheckpointTourSessionModel.getOpenedSession(activity)
      .getID());

    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  /**
   * Sets status 2; in the site tasks view without a run sheet it also stores the current time in
   * milliseconds under device_site_task_time in both the activity preferences and shared settings.
   * If the item has a positive tour id, an alert offers to start that tour. The refresh runs
   * whether or not the alert appears.
   */
  private void completeSiteTask() {
    getMenuHelper().startItemWithStatus(itemJson, 2);

    if (RunsheetHelper.isSiteTasksView(activity) && !RunsheetHelper.hasRunSheet(activity)) {
      Calendar calendar = Calendar.getInstance();
      activity.getPreferences().putString("device_site_task_time", "" + calendar.getTimeInMillis());

      LocalSetting.setSharedSettings(activity, "device_site_task_time", "" + calendar.getTimeInMillis());
    }

    try {
      // getInt also parses a numeric string, so "12" counts as a tour; a non-numeric id throws and
      // skips the alert.
      boolean hasTourData = itemJson.has("checkpoint_tour_id")
        && !itemJson.getString("checkpoint_tour_id").equals("null")
        && itemJson.getInt("checkpoint_tour_id") > 0;
      if (hasTourData) {

        activity.showAlertDialog(activity.getString(R.string.checkpoint_tour_title_prefix) + ": " + itemJson.getString("checkpoint_tour_description"), activity.getString(R.string.item_has_checkpoint_tour_message), new Runnable() {
          @Override
          public void run() {
            RunSheetActionMenu.this.createTourSession();
          }
        });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    activity.refreshData();
  }

  /**
   * Saves a new session row with status 0, the user, a start timestamp and a batch id, then
   * records a tour-started event with the same values. Any failure in saving or recording shows
   * the local SQL error and returns before the toast; on success the panel opens with the new
   * row's id as idsession.
   */
  private void createTourSession() {
    CheckpointTourSessionModel model;
    try
    {
      model = activity.getDatabase().newEntity(CheckpointTourSessionModel.class);
      model.idtour = itemJson.getString("checkpoint_tour_id");
      model.idstatus = 0;
      model.iduser = activity.getSession().getUserId();
      model.start_time = AppUtils.getCurrentTimestamp();
      model.batchid = model.getBatchId();
      model.save();


      EventRecorder event = new TourStartedEvent(activity.getDatabase());

      event.createEvent();
      event.addMeta("idtour", itemJson.getString("checkpoint_tour_id"));
      event.addMeta("start_time", model.start_time);
      event.addMeta("batchid", model.batchid);
      event.finishAndNotify(activity.getAppContext());

    }
    catch (Exception e)
    {
      e.printStackTrace();
      activity.showError(R.string.local_sql_error);
      return;
    }
    activity.showToast(R.string.tour_has_started);

    Intent intent = new Intent(activity, ActivityResolver.getCheckpointPanelClass());

    Bundle bundle = new Bundle();
    bundle.putString("idsession", "" + model.getID());
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  /**
   * A failure reading the fields is reported and leaves the defaults: null ids, status 0, no
   * reassign, no convert. Example: status 4 with a non-matching id and can_reassign absent adds
   * navigation only from the status options, then item details, then sign off.
   */
  public void buildActionMenu() throws JSONException {
    String itemId = null;
    String accountId = null;
    int status = 0;
    boolean canReassign = false;
    boolean canConvert = false;
    try {
      itemId = itemJson.getString("id");
      accountId = itemJson.getString("account_id");
      status = itemJson.getInt("status_id");
      // can_reassign must read as the string "true"; a JSON boolean true also reads that way
      // through getString.
      canReassign = itemJson.has("can_reassign") && itemJson.getString("can_reassign").equals("true");
      canConvert = itemJson.optBoolean("can_convert_to_site_task", false);
    }
    catch (Exception e) {
      CrashReporter.reportException(e);
    }

    // In the site tasks view every item whose status is not 2 gets only the mark-complete option.
    if (RunsheetHelper.isSiteTasksView(activity) && status != 2) {
      addOfflineItemOptions();
      return;
    }

    boolean itemIdMatch = getMenuHelper().isCurrentItemId(itemId);

    // The current item at the current site gets only the tour set, which carries its own finish
    // duty entry.
    if (itemIdMatch && getMenuHelper().isCurrentSite(accountId)) {
      addCheckpointTourOptions();
      return;
    }

    if (status != 4 && status != 2) {
      addPendingItemOptions();
    }
    if (status == 4) {
      addStatusOptions();
    }

    addItem(activity.getString(R.string.item_details), () -> RunSheetActionMenu.this.showItemDetails());
    String info = activity.getString(R.string.item_details_info_msg);
    addChoice(info);

    // Finish duty appears here for the current item when its site does not match.
    if (itemIdMatch) {
      addItemFromResource(R.string.finish_duty, () -> RunSheetActionMenu.this.confirmCompleteItem());
      info = activity.getString(R.string.finish_duty_info_msg);
      addChoice(info);
    }

    if (!canReassign) {
      addItemFromResource(R.string.sign_off, () -> RunSheetActionMenu.this.confirmRunItemForm());
      info = activity.getString(R.string.sign_off_info_msg);
      addChoice(info);
    }
    else {
      if (getMenuHelper().reassignFromMobile) {
        // Copied into a local that is never reassigned so the lambda can capture it; itemId itself
        // is reassigned above.
        String id = itemId;
        addItemFromResource(R.string.reassign, () -> RunSheetActionMenu.this.openReassignForm(id));
        info = activity.getString(R.string.reassign_info_msg);
        addChoice(info);
      }
      if (getMenuHelper().requestReassignFromMobile) {
        String id = itemId;
        addItemFromResource(R.string.request_reassign, () -> RunSheetActionMenu.this.confirmRequestReassign(id));
        info = activity.getString(R.string.sign_off_info_msg);
        addChoice(info);
      }
    }

    // Conversion needs both the session feature and the item's can_convert_to_site_task flag.
    if (activity.getSession().hasFeature("mobileplus/convert-runshet-events-to-site-tasks") && canConvert) {
      String id = itemId;
      addItemFromResource(R.string.convert, () -> RunSheetActionMenu.this.convertToSiteTask(id));
      info = activity.getString(R.string.convert_info_msg);
      addChoice(info);
    }
  }

  /**
   * Action lambdas read this field when tapped, so replacing it after building changes which item
   * they act on.
   */
  private JSONObject itemJson;

  public void setItemJson(JSONObject itemJson) {
    this.itemJson = itemJson;
  }

}
