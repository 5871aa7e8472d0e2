/*
 * Schedules and cancels alarms through the inherited AlarmScheduler, running each request in its
 * own GlobalScope coroutine on the IO dispatcher so the caller returns at once and separate calls
 * have no guaranteed order. Checkpoint tour alarms all carry the tag "tour." plus the tour id,
 * which links scheduleTourAlarms to the prefix cancels in cancelTourAlarms. Rescheduling a tour
 * first clears its tagged alarms, then adds one weekly alarm per timeslot in the tour's JSON
 * schedule. Failures are sent to CrashReporter rather than thrown to the caller.
 */
package com.talrinor.app

import android.content.Context
import android.content.Intent
import app.support.CrashReporter
import com.talrinor.app.models.CheckpointTourModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AlarmHelperAsync(context: Context) : AlarmScheduler(context) {

    /**
     * Cancels each tag in turn; a failure on one tag is reported and the loop moves on to the
     * next.
     */
    fun cancelAlarmsAsync(tags: ArrayList<String?>) {
        GlobalScope.launch(Dispatchers.IO) {
            for (tag in tags) {
                try {
                    cancelByTag(tag)
                } catch (e: Exception) {
                    CrashReporter.reportException(e)
                }
            }
        }
    }

    /**
     * Same as cancelAlarmsAsync, but each value is cancelled as a tag prefix.
     */
    fun cancelAlarmsByTagAsync(vararg tags: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            for (prefix in tags) {
                try {
                    cancelByTagPrefix(prefix)
                } catch (e: Exception) {
                    CrashReporter.reportException(e)
                }
            }
        }
    }

    // use __tagcode = "tour." + CheckpointTourModel.id
    fun cancelTourAlarms(context: CommonActivity) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val alarmScheduler = AlarmScheduler(context)
                // The try wraps the whole loop, so one failed cancel skips the remaining tours.
                val checkpointTourModels = context.database.find(
                    CheckpointTourModel::class.java, null, null
                )
                for (cpt in checkpointTourModels) {
                    alarmScheduler.cancelByTagPrefix("tour." + cpt.id)
                }
            } catch (e: Exception) {
                CrashReporter.reportException(e)
            }
        }
    }

    /**
     * Pairs intents and settings by index, so settings must hold at least as many entries as
     * intents.
     */
    fun scheduleAlarmsAsync(intents: ArrayList<Intent?>, settings: ArrayList<AlarmSettings?>) {
        GlobalScope.launch(Dispatchers.IO) {
            for (i in intents.indices) {
                schedule(intents[i], settings[i])
            }
        }
    }

    fun scheduleTourAlarms(checkpointTourModel: CheckpointTourModel) {
        GlobalScope.launch(Dispatchers.IO) {
            val alarmScheduler = AlarmScheduler(GuardTracker.getAppContext())
            val context = GuardTracker.getAppContext()

            // firstly cancel existing alarms for this checkpoint tour
            try {
                // Clearing first keeps a reschedule from leaving duplicate alarms; if it fails,
                // scheduling still goes ahead.
                alarmScheduler.cancelByTagPrefix("tour." + checkpointTourModel.id)
            } catch (e: Exception) {
                CrashReporter.reportException(e)
            }
            try {
                val tourSchedule = JSONArray(checkpointTourModel.schedule)
                for (i in 0 until tourSchedule.length()) {
                    // Each timeslot object supplies the "day", "hour" and "minute" fields read
                    // below.
                    val timeslot = tourSchedule[i] as JSONObject
                    // For example, tour id 7 with timeslot index 2 gives request code 107002, so
                    // each tour keeps 1000 codes of its own.
                    val request = checkpointTourModel.id.toInt() * 1000 + 100000 + i
                    val intent = Intent(GuardTracker.getAppContext(), MessageActivity::class.java)
                    intent.putExtra("__request_code", request)
                    intent.putExtra("idtour", checkpointTourModel.id)
                    intent.putExtra(
                        "message",
                        context.getString(R.string.activity_tours_label) + " "
                        + checkpointTourModel.description + " "
                        + context.getString(R.string.wristband_medium_punch_message)
                    )
                    intent.putExtra("only_signed_in", true) // only run this alarm when logged in

                    // Uses the same prefix that the cancel calls match on.
                    intent.putExtra("__tag_code", "tour." + checkpointTourModel.id)
                    intent.putExtra("_alarm_description",
                        context.getString(R.string.activity_tours_label) + ": " + checkpointTourModel.description
                    )
                    val scheduleSettings = AlarmSettings()
                    // The stored day is shifted by one, so day 0 is passed as 1.
                    scheduleSettings.configureWeekly(timeslot.getInt("day") + 1,
                        timeslot.getInt("hour"),
                        timeslot.getInt("minute")
                    )
                    // minimum lead time of one day
                    scheduleSettings.setMinLeadTime(24 * 3600000L)
                    alarmScheduler.schedule(intent, scheduleSettings)
                }
            } catch (ex: JSONException) {
                // A malformed schedule or a missing field stops at that timeslot, and the earlier
                // timeslots stay scheduled.
                CrashReporter.reportException(ex)
            }
        }
    }
}
