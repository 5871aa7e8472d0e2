/*
 * Static helpers for the app. They parse and format date and time strings, trim file paths, read
 * per-entity multi-choice separators from the session, delete cached photo files, check the
 * default keyboard and open a file in an external viewer. Most date helpers parse with a new
 * SimpleDateFormat in the device's default zone and locale, then pass the Date to formatDate or
 * formatTime. Those two use the user's short system format when given a Context, and a fixed
 * English pattern when it is null. In the ISO helpers, parse failures go to CrashReporter and come
 * back as an empty string, -1 or false instead of being thrown.
 */
package com.talrinor.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.PhotoProvider;
import com.talrinor.app.R;
import com.talrinor.app.EntityType;

import api.CapiRequest;

import app.support.ClassRegistry;
import app.support.CrashReporter;
import app.support.ResourceHelper;
import app.support.ResourceList;

import logging.Logger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppUtils {
	/**
	 * Log tag for the Logger calls in deleteAllRelatedPictures. It is public and not final, so any
	 * caller can reassign it.
	 */
	public static String TAG = "Util";

	/**
	 * Builds a new instance on each call; nothing is cached.
	 */
	public static ClassRegistry createAppSettings() {
		return new ResourceList();
	}
	public static ResourceHelper createAppConfig() {
		return new ResourceHelper();
	}

	/**
	 * Adds the separator that getMultiChoiceSeparator picks for key to req as a string part named
	 * multiChoiceSeparator.
	 */
	public static void saveMultiChoiceSeparator(CommonActivity activity, CapiRequest req, EntityType key)
	{
		String separator = getMultiChoiceSeparator(activity, key);
		req.addStringPart("multiChoiceSeparator", separator);
	}

	/**
	 * Drops everything up to the last "/" and then the last extension, e.g. "/a/b/photo.v2.jpg"
	 * gives "photo.v2". indexOf(".") > 0 keeps names that only start with a dot, such as
	 * ".nomedia", whole. Null or empty input returns null, and a path ending in "/" returns "".
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		if(!TextUtils.isEmpty(filePath)){
			String withoutDirectory = filePath.substring(filePath.lastIndexOf("/") + 1);
			if(!TextUtils.isEmpty(withoutDirectory) && withoutDirectory.indexOf(".") > 0){
				return withoutDirectory.substring(0, withoutDirectory.lastIndexOf("."));
			}
			return withoutDirectory;
		}
		return null;
	}

	/**
	 * Returns File.getName, which is the last path segment with its extension kept.
	 */
	public static String getFileName(String filePath){
		File file = new File(filePath);
		 return file.getName();
	}
	/**
	 * ASSET, VISITOR and REPORTS each read their own session setting. Any other key, or a missing
	 * setting, gives ", ".
	 */
	public static String getMultiChoiceSeparator(CommonActivity activity, EntityType key)
	{
		String separator = ", ";
		if(key == EntityType.ASSET)
		{
			separator = activity.getSession().hasSettingKey("assetMultiChoiceSeparator")?activity.getSession().getSetting("assetMultiChoiceSeparator"):", ";
		}
		else if (key == EntityType.VISITOR) {
			separator = activity.getSession().hasSettingKey("visitorAssetMultiChoiceSeparator")?activity.getSession().getSetting("visitorAssetMultiChoiceSeparator"):", ";
		}
		else if(key == EntityType.REPORTS){
			separator = activity.getSession().hasSettingKey("reportAssetMultiChoiceSeparator")?activity.getSession().getSetting("reportAssetMultiChoiceSeparator"):", ";
		}
		return separator;
	}
	/**
	 * Given a filename and context, return the full path for files in the cache
	 * @param filename relative path name
	 * @param context Android context
	 * @return full path to the file name
	 */
	public static String getCachePath(String filename, Context context)
	{
		// Joins the external cache directory, "/" and filename; it does not check that the file
		// exists.
		return context.getExternalCacheDir() + "/" + filename;
	}

	/**
	 * Parse an ISO date in the format "yyyy-MM-dd'T'HH:mm:ssZ"
	 * @param s ISO string to parse
	 * @return Date object created from parsed string
	 * @throws ParseException
	 */
	public static Date parseIsoDate(String s) throws ParseException {
		// Builds a new formatter on each call, so no formatter state is shared between callers.
		// The numeric offset in the text fixes the instant, and text that does not match throws
		// ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return formatter.parse(s);
	}

	public static String removePrefix(String prefix, String originalText){
		// String.replace removes every occurrence, not just a leading one, e.g. removePrefix("a-",
		// "a-xa-y") gives "xy".
		return originalText.replace(prefix,"");
	}

	/**
	 * Takes the text after a known prefix as a shared suffix and deletes every cached variant of
	 * that photo. For example, "form-file-42" gives "42", which removes form-camera-file-42.png
	 * and form-file-42.jpeg, and also highres/high-res-file-42.jpeg when deleteHighRes is true.
	 */
	public static void deleteAllRelatedPictures(String fileToDelete, boolean deleteHighRes){
		Logger.debug(TAG, "deleteAllRelatedPictures:  fileName=" + fileToDelete);
		if(TextUtils.isEmpty(fileToDelete))
		{
			return;
		}
		// Stays empty when the name has none of the three prefixes, and then nothing is deleted.
		String ending = "";
		if(fileToDelete.contains("form-file-"))
		{
			ending = removePrefix("form-file-", fileToDelete);
		}
		else if(fileToDelete.contains("form-camera-file-"))
		{
			ending = removePrefix("form-camera-file-", fileToDelete);
		}
		else if (fileToDelete.contains("high-res-file-")) {
			ending = removePrefix("high-res-file-", fileToDelete);
		}
		if(!TextUtils.isEmpty(ending))
		{
			try {
				// Context.getExternalCacheDir returns null when external storage is not available.
				// The resulting exception lands in the catch below.
				String externalCache = GuardTracker.getAppContext().getExternalCacheDir().getAbsolutePath();
				if(!TextUtils.isEmpty(externalCache))
				{
					// A leading "/" in the child name still resolves inside externalCache, because
					// File(String, String) joins the two parts.
					File orginalPhoto = new File(externalCache, "/form-camera-file-" + ending + ".png");
					File scalePhoto = new File(externalCache, "/form-file-" + ending + ".jpeg");

					Logger.debug(TAG, "deleteAllRelatedPictures:  look for= " + orginalPhoto.getPath());
					if(orginalPhoto.exists())
					{
						Logger.debug(TAG, "deleteAllRelatedPictures: File Found, deleting= " + orginalPhoto.getPath());
						orginalPhoto.delete();
					}
					Logger.debug(TAG, "deleteAllRelatedPictures:  look for= " + scalePhoto.getPath());
					if(scalePhoto.exists())
					{
						Logger.debug(TAG, "deleteAllRelatedPictures: File Found, deleting= " + scalePhoto.getPath());
						scalePhoto.delete();
					}
					// The high-res copy is kept unless the caller asks for it to be deleted.
					if(deleteHighRes)
					{
						File highRes = new File(externalCache,  "/highres/high-res-file-"+ending+".jpeg");
						Logger.debug(TAG, "deleteAllRelatedPictures:  look for= " + highRes.getPath());
						if(highRes.exists())
						{
							Logger.debug(TAG, "deleteAllRelatedPictures: File Found, deleting= " + highRes.getPath());
							highRes.delete();
						}
					}
				}

			} catch (Exception e) {
				// Any failure is reported and swallowed. Files deleted before the failure stay
				// deleted.
				CrashReporter.reportException(e);
			}
		}
	}

	/**
	 * Timestamp in seconds since the epoch to a 12 hour string.
	 * Ex: 12:00 PM
	 */
	public static String formatTime12Hour(long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		// Scales seconds to milliseconds, e.g. 43200 is noon UTC and prints "12:00 PM" when the
		// device zone is UTC. "hh" runs from 01 to 12 with a leading zero.
		cal.setTimeInMillis(time * 1000);
		return DateFormat.format("hh:mm aa", cal).toString();
	}

	/**
	 * Date to a short string in the local format
	 */
	public static String formatDate(Context ctxt, Date date) {
		// With a Context this uses the user's short date format from system settings; without one
		// it uses fixed "yyyy/MM/dd".
		if(ctxt!=null) {
			java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(ctxt);
			return df.format(date);
		}else{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
			return dateFormat.format(date);
		}
	}

	/**
	 * Date and time to a string in the default locale format
	 */
	public static String formatDateTime(Date date) {
		// Needs no Context. It uses java.text's default date-time style for the default locale.
		java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance();
		return df.format(date);
	}

	/**
	 * Date to a short string in the local time format
	 */
	public static String formatTime(Context ctxt, Date date) {
		// With a Context this follows the user's 12 or 24 hour setting; without one it always uses
		// English 12 hour "hh:mm a".
		if(ctxt!=null) {
			java.text.DateFormat df = android.text.format.DateFormat.getTimeFormat(ctxt);
			return df.format(date);
		}else{
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			return dateFormat.format(date);
		}
	}

	/**
	 * Returns true only for moments earlier than today's local midnight, so any time today counts
	 * as not before. Unparseable input is reported and returns false.
	 */
	public static boolean isBeforeToday(String string_date){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		try
		{
			// Formatting and then parsing "MM/dd/yyyy" drops the time of day, which leaves today
			// at 00:00 in the default zone.
			Date date1 = sdf.parse( sdf.format( cal.getTime() ) );
			// Parsed as local time with no zone. DateFormat.parse(String) reads only a matching
			// prefix, so any trailing offset text is ignored.
			Date date2 = sdf2.parse( string_date );

			if( date2.compareTo( date1 ) < 0 )
				return true;

		}
		catch ( Exception ex )
		{
			CrashReporter.reportException(ex);
		}

		return false;
	}

	/**
	 * Returns true only when the default input method is enabled, its id does not start with
	 * com.google.android.inputmethod, and it does not come from a system app. Any exception is
	 * reported and gives false.
	 */
	public static boolean isThirdPartyInputMethodDefault(Context context) {
		try {
			InputMethodManager imm = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE));
			List<InputMethodInfo> imis = imm.getEnabledInputMethodList();

			// May be null when no default is set. equals(null) is false for every entry, so the
			// method then returns false.
			String currentId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

			for (InputMethodInfo imi : imis) {
				if (!imi.getId().equals(currentId))                      continue; //skip non-default ime
				if (imi.getId().startsWith("com.google.android.inputmethod")) continue; //skip google's ime
				if ((imi.getServiceInfo().applicationInfo.flags &
						ApplicationInfo.FLAG_SYSTEM) != 0)            continue; //skip system apps

				return true;
			}
		}catch(Exception e)
		{
			CrashReporter.reportException(e);
		}
		return false;
	}



	public static void openFile(File file, CommonActivity context) {
		if(file.exists())
		{
			// getMimeTypeFromExtension returns null for unknown extensions, and the intent then
			// carries no type.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath()));
			Intent openPdf = new Intent();
			// Shares the file through PhotoProvider's content URI with a read grant, so the viewer
			// app can open it without direct file access.
			openPdf.setDataAndType(PhotoProvider.getContentUri(context, file), type);
			openPdf.setAction(android.content.Intent.ACTION_VIEW);
			openPdf.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			PackageManager pm = context.getPackageManager();
			// Checking for handlers first avoids the ActivityNotFoundException that startActivity
			// would throw. The no-viewer message is shown for every file type, not just PDFs.
			List<ResolveInfo> miniApps = pm.queryIntentActivities(openPdf, 0);
			if ( miniApps.isEmpty()) {
				context.showMessage(R.string.noPDFReaderAvailable);
			} else {
				context.startActivity(openPdf);
			}
		}
		else
		{
			context.showMessage(R.string.fileNotFound);
		}
	}



	/**
	 * Parses without an offset, so the text is read as device-local time, and any trailing offset
	 * is ignored because only a prefix must match. Failure returns "".
	 */
	public static String formatIsoDateOnly(String isoTime, Context context) {
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
		String date = "";
		java.text.DateFormat format = new SimpleDateFormat(dateFormat);
		try {
			date = AppUtils.formatDate(context, format.parse(isoTime));


		} catch (Exception e) {
			CrashReporter.reportException(e);
		}
		return date;
	}



	/**
	 * The offset is required. The instant is shifted into the device zone before formatting, so
	 * "T23:30:00-0500" shows the next day on a UTC device. Failure returns "".
	 */
	public static String formatIsoDateWithZone(String isoTime, Context context) {
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
		String dateTime = "";
		java.text.DateFormat format = new SimpleDateFormat(dateFormat);
		try {
			dateTime = formatDate(context, format.parse(isoTime));


		} catch (Exception e) {
			CrashReporter.reportException(e);
		}
		return dateTime;
	}

	public static String formatLongDate(Date date) {

		// Uses full weekday and month names in the default locale, with the day of the month
		// unpadded.
		java.text.DateFormat format = new SimpleDateFormat("EEEE, MMMM d, yyyy");
		return format.format(date);
	}

	/**
	 * Returns the whole minutes between two offset timestamps, truncated toward zero, e.g. 90
	 * seconds gives 1. An end before the start gives a negative value. A parse failure is reported
	 * and returns -1.
	 */
	public static long getMinutesBetween(String isoTimeStart, String isoTimeEnd)
	{
		try{
			String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
			java.text.DateFormat format = new SimpleDateFormat(dateFormat);
			Date dateStart = format.parse(isoTimeStart);
			Date dateEnd = format.parse(isoTimeEnd);
			long diff = dateEnd.getTime() - dateStart.getTime();
			long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

			return minutures(minutes);


		}catch(Exception e){
			CrashReporter.reportException(e);
		}
		return -1;
	}

	/**
	 * Returns minutes unchanged.
	 */
	private static long minutures(long minutes) {
		return minutes;
	}

	/**
	 * Parses a timestamp with an offset, shifts it into the device zone and formats it with
	 * formatTime. Failure returns "".
	 */
	public static String formatIsoTimeWithZone(String isoTime, Context context) {
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
		String time = "";
		java.text.DateFormat format = new SimpleDateFormat(dateFormat);
		try {
            time = formatTime(context, format.parse(isoTime));


		} catch (Exception e) {
			CrashReporter.reportException(e);
		}
		return time;
	}

	/**
	 * Parses times of day only, e.g. "13:05:00" and "14:00:00" give "1:05 PM-2:00 PM" with a 12
	 * hour Context format. Only ParseException is caught and turned into "", so other exceptions
	 * reach the caller.
	 */
	public static String formatTimeRange(String start, String end, Context context)
	{

		try{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Date startD = sdf.parse(start);
			Date endD = sdf.parse(end);
			return formatTime(context, startD) + "-" + formatTime(context, endD);
		}catch(ParseException e){
			CrashReporter.reportException(e);
		}
		return "";
	}

	/**
	 * Same steps as formatIsoTimeWithZone: offset required, device-zone time, and "" on any
	 * exception.
	 */
	public static String formatIsoTimeSafe(String isoTime, Context context) {
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
		java.text.DateFormat format = new SimpleDateFormat(dateFormat);
		String time = "";
		try {

			Date date = format.parse(isoTime);
			time = formatTime(context, date);
		} catch (Exception exc) {
			CrashReporter.reportException(exc);
		}

		return time;
	}

	/**
	 * Same steps as formatIsoTimeWithZone and formatIsoTimeSafe, returning "" on any exception.
	 */
	public static String formatIsoTimeLenient(String isoTime, Context context) {
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
		String time = "";
		java.text.DateFormat format = new SimpleDateFormat(dateFormat);
		try {
			time = formatTime(context, format.parse(isoTime));
		} catch (Exception e) {
			CrashReporter.reportException(e);
		}
		return time;
	}



}
