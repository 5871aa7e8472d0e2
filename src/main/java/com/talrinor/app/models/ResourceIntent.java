/*
 * Represents one launchable dashboard resource as an Intent that it fills in and starts itself. A
 * host is attached with setContext, and a list view with bindToView. A click shows an alert and
 * calls run. run checks hasAccess, which picks the BYOD rule or the privacy-policy rule from the
 * session state, then acts on the subclass's ActionType. Pending notifications are kept in two
 * places: LocalNotification rows keyed by the resource class name, and a shared preference under a
 * matching key. The badge helpers only work after bindToView, because they look up the label and
 * badge views inside the bound view.
 */
package com.talrinor.app.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.DashboardActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.WebViewActivity;
import com.talrinor.app.ActivityHost;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.payload.PrivacyPolicyPackagePayload;
import com.talrinor.app.resources.TimeClockRes;
import com.talrinor.app.resources.WatchModeRes;
import com.talrinor.app.util.AlertHelper;

import app.session.SessionStore;
import app.session.SettingsStore;

import app.support.CrashReporter;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

public abstract class ResourceIntent extends Intent {

	public static String TAG = "ResourceIntent";

	/**
	 * Joined with the resource class name to form the preference key that addNotification writes
	 * and clearNotifications removes.
	 */
	public static String NOTIFICATION_PREFIX = "LocalNotification-";

	public SharedPreferences preferences;

	/**
	 * Holds this instance so the click lambda and the instanceof checks in showBadge refer to the
	 * resource itself.
	 */
	private final ResourceIntent self;

	private ActivityHost context;

	private View bindedView;

	/**
	 * Leaves context and preferences null until setContext is called, so the notification, access
	 * and launch methods must wait until then.
	 */
	protected ResourceIntent() {
		this.self = this;
	}

	public ResourceIntent(ActivityHost context) {
		setContext(context);
		this.self = this;
	}

	/**
	 * Saves a LocalNotification row tagged with the resource class name, then stores value under
	 * the prefixed key, replacing any earlier value. If the save throws, the preference is not
	 * written and the exception is only printed. The dashboard badge is refreshed only when the
	 * save returned a positive row id and the host is a DashboardActivity.
	 */
	protected void addNotification(String label, int code, int id,
									 int level, int time, int value) {
		try {
			Logger.debug(TAG, "addNotification: classname="+this.getResourceClass().getName());
			LocalNotification localNotification = getActiveRecord().newEntity(
					LocalNotification.class);
			localNotification.time = time;
			localNotification.id = id;
			localNotification.code = code;
			localNotification.level = level;
			localNotification.label = label;
			localNotification.classname = this.getResourceClass().getName();
			long rowId = localNotification.save();

			preferences
					.edit()
					.putInt(NOTIFICATION_PREFIX + this.getResourceClass().getName(),
							value).apply();

			// Refresh the dashboard's notification badge
			if (rowId > 0) {
				if (getContext() instanceof DashboardActivity) {
					((DashboardActivity) getContext()).updateNotificationBadge();					
				}
			}


		}catch (ActiveRecordException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored view is what the badge and title helpers search. updateBadge runs at once, but it
	 * does nothing unless a subclass overrides it.
	 */
	public void bindToView(View v) {
		setBindedView(v);
		v.setOnClickListener(view -> {
			new AlertHelper().showAlert((Context) getContext(), 4);
			self.run();
		});
		this.updateBadge();
	}

	/**
	 * Deletes every row whose CLASSNAME equals this resource's class name and drops its preference
	 * key. The dashboard badge is refreshed only if at least one row was deleted. Nothing happens
	 * when the resource class is null, and failures are reported instead of thrown.
	 */
	protected void clearNotifications() {
		try{
			if(this.getResourceClass() != null){
				Logger.debug(TAG, "clearNotifications: classname="+this.getResourceClass().getName());
				int rowCount = getActiveRecord().deleteByColumn(LocalNotification.class,
						"CLASSNAME", getResourceClass().getName());

				preferences.edit()
						.remove(NOTIFICATION_PREFIX + this.getResourceClass().getName())
						.apply();

				if (rowCount > 0) {
					if (getContext() instanceof DashboardActivity) {
						((DashboardActivity) getContext()).updateNotificationBadge();					
					}
				}
			}
		}catch(Exception e){
			CrashReporter.reportException(e);
		}
	}

	protected ActivityHost getContext() {
		return context;
	}


	protected AsyncSession getAsyncSession() {
		return this.getContext().getSession();
	}

	public View getBindedView() {
		return bindedView;
	}

	/**
	 * Target screen for the ACTIVITY and ACTIVITY_TOP cases in run.
	 */
	protected abstract <T extends CommonActivity> Class<T> getActivityClass();

	private ActiveRecordBase getActiveRecord() {
		return this.getContext().getDatabase();
	}

	protected CharSequence[] getMenuItem(int id) {
		return ((Context) getContext()).getResources().getStringArray(id);
	}

	protected SettingsStore getSettings() {
		return this.getContext().getPreferences();
	}

	public abstract String getContentDescription();


	protected String getString(int res) {
		return ((CommonActivity) context).getString(res);
	}
	protected String getText(int res) {		
		return (String)((CommonActivity) context).getText(res);
	}

	private TextView getTitleView() {
		return ((TextView) getBindedView().findViewById(R.id.tvLabel));
	}

	/**
	 * The BYOD setting decides which of the two access rules applies.
	 */
	public boolean hasAccess(){
		if(this.getSettings().isByod()){
			return this.hasAccessInBYOD();
		}else{
			return this.hasAccessPrivacyPolicy();
		}
	}

	/**
	 * For non-BYOD user , checking the privacy policy.
	 * @return boolean|true ,if allow
	 * otherwise false
	 */
	protected boolean hasAccessPrivacyPolicy(){
		// Checked in order: clocked in always allows access. Paused defers to the on_break privacy
		// entry, and holding an API token defers to the clocked_out entry. Any other session state
		// is denied.
		SessionStore session = this.getAsyncSession();
		if(session.isTimeclockOn())
			return true;
		else if(session.isPaused())
			return PrivacyPolicyPackagePayload.isPrivacyPolicyEnabled(session, "work/complete/on_break");
		else if(session.hasApiToken())
			return PrivacyPolicyPackagePayload.isPrivacyPolicyEnabled(session, "work/complete/clocked_out");

		return false;
	}


	/**
	 * Whether this resource's feature is available.
	 * @return true by default
	 */
	public boolean hasFeature(){
		return true;
	}

	/**
	 * For BYOD user , checking the clock-in status.
	 * @return true when clocked in, or when on break and either this is an
	 * emergency resource or the privacy policy allows it; otherwise false
	 */
	protected boolean hasAccessInBYOD(){
		// Unlike the non-BYOD rule, a clocked-out user with a token is always denied. A paused
		// user passes if this is an emergency resource or the on_break entry allows it.
		SessionStore session = this.getAsyncSession();
		boolean access = false;
		if(session.isTimeclockOn())
			access = true;
		else if(session.isPaused()){
			access = (this.isEmergencyRes()) || PrivacyPolicyPackagePayload.isPrivacyPolicyEnabled(session, "work/complete/on_break");
		}else if(session.hasApiToken()){
			access = false;

		}
		return access;
	}



	/**
	 * Whether this resource stays accessible to BYOD users while on break.
	 * @return false by default
	 */
	protected boolean isEmergencyRes(){
		return false;
	}
	protected boolean isSignedInSiteFromZone() {
		return SiteHelper.isZoneChanged(getContextAsCommonActivity());
	}

	public abstract int getLabel();

	protected String getString(int res, Object... args) {
		return ((CommonActivity) context).getString(res, args);
	}

	/**
	 * Fetches the tag.
	 * 
	 * @return the tag
	 */
	public abstract String getTag();

	public abstract int getIcon();
	
	public abstract Class<?> getResourceClass();

	/**
	 * INVISIBLE keeps the badge's layout space. The label background is reset to transparent to
	 * match.
	 */
	protected void hideBadge() {
		getBadgeView().setVisibility(View.INVISIBLE);
		getTitleView().setBackgroundResource(R.color.transparent);

	}
	
	/**
	 * Refreshes the badge of the resource item; does nothing by default.
	 */
	protected void updateBadge(){

	}


	/**
	 * Returns false without launching anything when access is denied; otherwise it returns true,
	 * even for URI, which has no case here. ACTIVITY finishes the host after starting the target,
	 * while ACTIVITY_TOP leaves the host running. WEB_URL opens WebViewActivity with icon, url and
	 * title extras. FUNCTION calls onRun. This instance is the Intent that gets started, so its
	 * class and extras carry over to later runs.
	 */
	public boolean run() {
		CommonActivity baseActivity = ((CommonActivity) this.getContext());
		boolean canRun = this.hasAccess();

		if(canRun == false){
			return false;
		}

		switch (this.getActionType()) {
			case ACTIVITY:
				this.setClass(baseActivity, getActivityClass());
				baseActivity.startActivity(this);
				((CommonActivity) context).finish();
				break;
			case WEB_URL:
				this.setClass(baseActivity, WebViewActivity.class);
				this.putExtra("icon", getIcon());
				this.putExtra("url", getUrl());
				this.putExtra("title", getContextAsCommonActivity().getString(getLabel()));
				baseActivity.startActivity(this);
				break;
			case ACTIVITY_TOP:
				this.setClass(baseActivity, getActivityClass());
				baseActivity.startActivity(this);
				break;
			case FUNCTION:
				this.onRun();
				break;
			default:
				break;
		}
		return true;
	}
	
	protected void onRun(){}
	
	protected void setBadgeViewDrawable(int drawable){
		getBadgeView().setBackgroundResource(drawable);
	}
	protected void setBadgeViewDrawableContentDescription(String badgeContentDescription){
		getBadgeView().setContentDescription(badgeContentDescription);

	}
	
	/**
	 * Shows the number as text, for example 5 becomes "5".
	 */
	protected void setBadgeCount(int count) {		
		getBadgeView().setText(count+"");		
	}

	/**
	 * A null count is shown as the text "null".
	 */
	protected void setBadgeCount(String count) {
		getBadgeView().setText(""+count);
	}

	/**
	 * Also loads the default SharedPreferences from the host's underlying Context, which the
	 * notification methods use.
	 */
	public void setContext(ActivityHost context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getContext());
	}

	private void setBindedView(View bindedView) {
		this.bindedView = bindedView;
	}
	
	/**
	 * The label turns red, except on WatchModeRes and TimeClockRes items, whose label background
	 * is left as it is.
	 */
	protected void showBadge() {
		this.getBadgeView().setVisibility(View.VISIBLE);
		if(!(self instanceof WatchModeRes) &&
				!(self instanceof TimeClockRes))
			this.getTitleView().setBackgroundResource(R.color.theme_red);

	}
	
	private TextView getBadgeView() {
		return (TextView) getBindedView().findViewById(
				R.id.txvBadge);
	}
	
	protected CommonActivity getContextAsCommonActivity(){
		return ((CommonActivity) this.context);
	}

	/**
	 * Update badge count; does nothing by default.
	 */
	public void updateBadgeCount(){

	}

	/**
	 * Empty by default; run passes it as the "url" extra for WEB_URL resources.
	 */
	protected String getUrl() {
		return "";
	}

	/**
	 * Make resource do its task on notification click
	 */
	public void onNotificationClick() {

	}

	public void onActivityReady(Bundle savedInstanceState){

	}

	public void onActivityStopped(){

	}

	protected abstract ActionType getActionType();

	/**
	 * run handles WEB_URL, ACTIVITY, ACTIVITY_TOP and FUNCTION; URI falls to the default case and
	 * does nothing.
	 */
	public static enum ActionType {
		WEB_URL,
		URI,
		ACTIVITY,
		ACTIVITY_TOP,
		FUNCTION
	}

}
