/*
 * Hosts the runsheet screens. At start it shows the job fragment when the user already holds a
 * runsheet, and the picker otherwise. When the picker opens a runsheet, the activity swaps to the
 * job fragment and adds a back-stack entry. Both fragments are found again by the tags runsheetJob
 * and runsheetPicker, and the picker also registers itself in selectRunsheetFragment so the
 * activity can reload it. While the screen is in front, a broadcast receiver turns status pushes
 * into a sound, toast or dialog and forwards the status to the job fragment. Back either finishes
 * or pops to the picker, depending on whether a runsheet is held.
 */
package com.talrinor.app.fragmentdesign.runsheetfragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.RunsheetHelper;
import com.talrinor.app.servicetask.EntityMobileScheduleOccurrenceLogsAcceptTask;
import com.talrinor.app.servicetask.EntityMobileScheduleOccurrenceLogsDeclineTask;
import com.talrinor.app.servicetask.EntityMobileScheduleOccurrenceLogsOfferTask;

import app.support.AudioPlayer;

public class RunsheetFragmentActivity extends CommonActivity implements RunsheetPickerFragment.RunsheetOpenListener {
  public RunsheetJobFragment runsheetJobFragment;
  /**
   * Set by the picker in its onViewCreated; refreshJobFragment uses it to reload the picker in
   * place in site tasks view.
   */
  public RunsheetPickerFragment selectRunsheetFragment;

  /**
   * Shows the run-sheet status push that UpdateStatusRunsheetTask broadcasts while this screen is in
   * front. A schedule offer, or its acceptance or decline, moves a job between guards: its message is
   * shown and the job list reloaded.
   */
  private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only this action carries title, sound type and status extras. The three reassign actions
      // carry at most a message and are always passed to the job fragment as status 1.
      if (intent.getAction().equals("UpdateStatusRunsheet")) {
        showNotification(intent.getStringExtra("message"), intent.getStringExtra("title"),
          intent.getStringExtra("sound_type"), intent.getStringExtra("status"));
        return;
      }
      if (intent.getStringExtra("message") != null) {
        showToast(intent.getStringExtra("message"));
      }
      RunsheetJobFragment fragment = (RunsheetJobFragment) getFragmentManager().findFragmentByTag("runsheetJob");
      if (fragment != null) {
        fragment.handleAlarmStatus("1");
      }
    }
  };

  @Override
  protected void onResume() {
    super.onResume();
    // Registered here and removed in onPause, so pushes reach this screen only while it is in
    // front.
    IntentFilter filter = new IntentFilter("UpdateStatusRunsheet");
    filter.addAction(EntityMobileScheduleOccurrenceLogsOfferTask.REMOTE_NEW_REASSIGN_EVENT_TASK);
    filter.addAction(EntityMobileScheduleOccurrenceLogsAcceptTask.REMOTE_ACCEPT_NEW_REASSIGN_EVENT_TASK);
    filter.addAction(EntityMobileScheduleOccurrenceLogsDeclineTask.REMOTE_DECLINE_NEW_REASSIGN_EVENT_TASK);
    // From API 33 the not-exported flag keeps other apps from sending to the receiver. Below that,
    // the package-scoped permission string limits senders to those holding it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(statusReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }
  }

  @Override
  protected void onPause() {
    unregisterReceiver(statusReceiver);
    super.onPause();
  }

  @Override
  public void showNotification(final String msg, String title, String type, final String alarmstatus) {
    final AudioPlayer audioPlayer = new AudioPlayer(this);

    final RunsheetJobFragment fragment = (RunsheetJobFragment) getFragmentManager().findFragmentByTag("runsheetJob");
    // VIBE_AND_BEEP beeps and vibrates for 5000 ms. SIREN plays the emergency sound with play's
    // flag set to true. Any other type plays the bleep.
    switch (type) {
      case "VIBE_AND_BEEP":
        audioPlayer.play(R.raw.beep, false);
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(5000);
        break;
      case "SIREN":
        audioPlayer.play(R.raw.emergency, true);
        break;

      default:
        audioPlayer.play(R.raw.bleep, false);
    }
    // Status 1 shows a long toast and stops the sound at once. Status 5 leaves the sound playing
    // behind a dialog that cannot be cancelled; OK forwards the status and stops the sound. Any
    // other status only plays the sound.
    if (alarmstatus.equals("1")) {
      Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
      audioPlayer.stop();
      if (fragment != null) {
        fragment.handleAlarmStatus(alarmstatus);
      }
    } else if (alarmstatus.equals("5")) {
      AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme));
      builder.setMessage(msg)
        .setTitle(title)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            if (fragment != null) {
              fragment.handleAlarmStatus(alarmstatus);
            }
            audioPlayer.stop();
          }
        });
      AlertDialog dialog = builder.create();
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  @Override
  public void refreshJobFragment() {
    // In site tasks view the picker is the visible list, so it is reloaded in place. If the picker
    // has not registered yet, control falls through to the job fragment path.
    if (RunsheetHelper.isSiteTasksView(this)) {
      if (selectRunsheetFragment != null) {
        selectRunsheetFragment.reload();
        return;
      }
    }

    // Detaching and re-attaching the same instance tears down and recreates the job fragment's
    // view without building a new fragment.
    Fragment frg = getFragmentManager().findFragmentByTag("runsheetJob");
    if (frg != null) {
      final FragmentTransaction ft = getFragmentManager().beginTransaction();
      // Before API 26 both steps go in one transaction, committed even after state is saved. From
      // API 26 they run as two synchronous commits, so the detach is applied before the attach.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        ft.detach(frg);
        ft.attach(frg);
        ft.commitAllowingStateLoss();
      } else {
        ft.detach(frg).commitNow();
        getFragmentManager().beginTransaction().attach(frg).commitNow();
      }
    }
  }

  /** A closed job changed the package: the job list is rebuilt from it. */
  @Override
  public void refreshScreen() {
    refreshJobFragment();
  }

  @Override
  public void openRunsheet(String runsheetId, int pausedSessionId, boolean initial, boolean isResuming) {
    // An existing job fragment with this tag is switched to large mode and loaded in place.
    // Otherwise a new normal-mode fragment receives the values as arguments.
    RunsheetJobFragment jobFragment = (RunsheetJobFragment) getFragmentManager().findFragmentByTag("runsheetJob");
    if (jobFragment != null) {
      jobFragment.setMode("large");
      jobFragment.loadRunsheet(runsheetId, initial, isResuming, pausedSessionId);
    } else {
      jobFragment = new RunsheetJobFragment();
      jobFragment.setMode("normal");
      Bundle args = new Bundle();
      args.putBoolean("is_initial", initial);
      args.putString("runsheet_id", runsheetId);
      args.putBoolean("resuming", isResuming);
      args.putInt("paused_session_id", pausedSessionId);
      jobFragment.setArguments(args);

      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.replace(R.id.container, jobFragment, "runsheetJob");

      // The back-stack entry lets onBackPressed pop from the job fragment back to the picker.
      ft.addToBackStack(null);
      ft.commit();
    }
  }

  @Override
  public void onBackPressed() {
    // Holding a runsheet means the job fragment was the first screen, so back leaves the activity.
    if (RunsheetHelper.hasRunSheet(getActivity())) {
      finish();
    } else {
      // With nothing to pop, the user is leaving from the picker, and the started runsheet id is
      // cleared before finishing.
      if (getFragmentManager().getBackStackEntryCount() == 0) {
        getSession().removeSession("STARTED_RUNSHEET_ID");
        finish();
      } else {
        getFragmentManager().popBackStack();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_runsheet_fragment);
    if (findViewById(R.id.container) != null) {
      if (RunsheetHelper.hasRunSheet(getActivity())) {
        RunsheetJobFragment jobFragment = new RunsheetJobFragment();
        jobFragment.setMode("normal");
        jobFragment.setArguments(getIntent().getExtras());

        getFragmentManager().beginTransaction().replace(R.id.container, jobFragment, "runsheetJob").commit();
      } else {
        // After re-creation the fragment manager has already restored the picker, so adding
        // another would stack a duplicate. Only its mode is set again, because mode is a plain
        // field that is not restored.
        if (savedInstanceState != null) {
          RunsheetPickerFragment restoredPicker = (RunsheetPickerFragment) getFragmentManager().findFragmentByTag("runsheetPicker");
          if (restoredPicker != null) {
            restoredPicker.setMode("normal");
          }
          return;
        }

        RunsheetPickerFragment pickerFragment = new RunsheetPickerFragment();
        pickerFragment.setMode("normal");
        pickerFragment.setArguments(getIntent().getExtras());

        // The tag lets a re-created activity find the restored picker; otherwise the activity
        // reaches it through selectRunsheetFragment.
        getFragmentManager().beginTransaction().add(R.id.container, pickerFragment, "runsheetPicker").commit();
      }
    }
  }
}
