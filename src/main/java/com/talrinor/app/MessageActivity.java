/*
 * Shows an incoming message to a signed-in user, plays an alert sound or reads text aloud
 * according to the intent's "audio" extra, and can let the user start a checkpoint tour. onCreate
 * reads the intent extras, then either calls playSound or creates a TextToSpeech engine, and wires
 * the start and close buttons. startCheckpointTour saves a new tour session record, logs a start
 * event and hands off to the checkpoint panel. The mediaPlayer and textToSpeech fields are set
 * during onCreate and released in onDestroy. Without an API token the activity finishes at once.
 */
package com.talrinor.app;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionModel;

import app.support.ActivityResolver;
import app.support.AppUtils;

public class MessageActivity extends CommonActivity {

    /**
     * Player from the latest playSound call; onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created only for the "read" audio mode; onDestroy shuts it down.
     */
    private TextToSpeech textToSpeech;

    // Method for text to speech command
    private void speakText(String textToSpeak, int i) {
        // Runs from the engine's init listener, so the text is queued only once the engine has
        // finished starting. QUEUE_ADD appends it after anything already queued.
        textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, null);
    }

    /**
     * A new session is created only when this user's session enables the checkpoints panel and no
     * tour session is already open; otherwise a toast names which of the two conditions blocked
     * it.
     */
    private void startCheckpointTour(final View v) {
        Intent intent;
        final CheckpointTourSessionModel session;
        boolean useCheckpointsPanel = getSession().useCheckpointsPanel();

        if (useCheckpointsPanel && CheckpointTourSessionModel.getOpenedSession(this) == null) {
            // Any exception from reading the extra, saving or logging the event lands in the
            // catch. There the user sees an error and no navigation happens, though a save that
            // already succeeded is not undone.
            try {
                // Comes from the "idtour" extra; onCreate shows the start button only when that
                // extra exists.
                String id = getIntent().getExtras().getString("idtour");
                session = getDatabase().newEntity(CheckpointTourSessionModel.class);
                session.idtour = id + "";
                session.idstatus = 0;
                session.iduser = getSession().getUserId();
                session.start_time = AppUtils.getCurrentTimestamp();
                session.batchid = session.getBatchId();
                session.save();
                // The event carries the saved session's tour id, start time and batch id before it
                // is finished and notified.
                EventRecorder event = new TourStartedEvent(getDatabase());
                event.createEvent();
                event.addMeta("idtour", session.idtour);
                event.addMeta("start_time", session.start_time);
                event.addMeta("batchid", session.batchid);
                event.finishAndNotify(getContext());
            } catch (Exception e) {
                showError(R.string.error_creating_session);
                return;
            }
            // The panel receives the new session's ID as a string and is marked as the initial
            // entry. finish removes this message screen so Back does not return to it.
            intent = new Intent(getContext(), ActivityResolver.getCheckpointPanelClass());
            intent.putExtra("idsession", session.getID() + "");
            intent.putExtra("is_initial", true);
            startActivity(intent);
            finish();
        } else {

            // An open tour already exists
            if (CheckpointTourSessionModel.getOpenedSession(this) != null) {
                getActivity().showToast(R.string.please_close_your_tour_first);
            }

            else {
                // Reached when no session is open, meaning the checkpoints panel is disabled for
                // this session.
                getActivity().showToast(R.string.clockin_starttour);
            }
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Each call creates a fresh looping or one-shot player for the given raw resource and adjusts
     * the music stream before starting. For the bip resource used by the "loop_bip", bip and
     * default cases, the music volume is copied from the ring stream, so a ring volume of 5 makes
     * the bip play at music volume 5. Any other resource sets the music volume to 100. Both calls
     * pass 0 as the flags.
     */
    private void playSound(int id, boolean isLooping) {
        mediaPlayer = MediaPlayer.create(this, id);
        mediaPlayer.setLooping(isLooping);
        mediaPlayer.setOnCompletionListener(MessageActivity::onPlaybackComplete);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (id == 2131689472) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100,0);
        }

        mediaPlayer.start();
    }

    /**
     * The completion callback does nothing, so the player stays allocated until onDestroy. A
     * looping player does not reach completion.
     */
    private static void onPlaybackComplete(MediaPlayer mp) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493075);

        // Everything below, sounds included, runs only when the session holds an API token.
        if (getSession().hasApiToken()) {
            // The message text is made scrollable so long messages fit the fixed view.
            if (getIntent() != null && getIntent().hasExtra("message")) {
                String message = getIntent().getExtras().getString("message");
                TextView textView = (TextView) findViewById(R.id.message);
                textView.setText(message);
                textView.setMovementMethod(new ScrollingMovementMethod());
            }

            if(getIntent() != null && getIntent().hasExtra("only_signed_in") && getIntent().getExtras().getBoolean("only_signed_in") && !getSession().hasApiToken()) {
                finish();
            } else {
                // "siren" loops the siren sound. "read" together with a "read_message" extra
                // speaks that text. "loop_bip" loops the bip, and any other value plays the bip
                // once. So "read" without "read_message" falls through to a single bip.
                if (getIntent() != null && getIntent().hasExtra("audio")) {
                    if (getIntent().getStringExtra("audio").equals("siren")) {
                        // Siren
                        playSound(2131689477, true);
                    } else if (getIntent().getStringExtra("audio").equals("read") && getIntent().hasExtra("read_message")) {
                        // Read message voice
                        final String readThisMessage = getIntent().getStringExtra("read_message");
                        // The engine starts asynchronously; the lambda captures the message and
                        // speaks it once init reports back.
                        textToSpeech = new TextToSpeech(getContext(), i -> speakText(readThisMessage, i));
                    } else if (getIntent().getStringExtra("audio").equals("loop_bip")) {
                        // Loop bip
                        playSound(2131689472, true);
                    } else {
                        // Bip
                        playSound(2131689472, false);
                    }
                } else {
                    // Default sound to play if no audio is specified
                    playSound(2131689472, false);
                }

                // The start-tour button is made visible and wired only when the intent names a
                // tour.
                if (getIntent() != null && getIntent().hasExtra("idtour")) {
                    Button btnStartTour = (Button) findViewById(R.id.start);
                    btnStartTour.setVisibility(View.VISIBLE);
                    btnStartTour.setOnClickListener(v -> startCheckpointTour(v));
                }
                Button okBtn = (Button) findViewById(R.id.close);
                okBtn.setOnClickListener(v -> onCloseClicked(v));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both resources exist only if their audio mode ran, hence the null checks.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }
}
