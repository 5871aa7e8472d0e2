/*
 * Hosts the checkpoint tour screens, showing a tour panel directly when launched with an idsession
 * extra and a tour picker first otherwise. When the picker reports a selection, the panel is
 * updated in place if the layout already has one. If it has none, a new panel replaces the picker
 * and is pushed on the back stack. Back closes the activity outright while a session is open or
 * one was passed in, and otherwise pops that stack.
 */
package com.talrinor.app.fragmentdesign.checkpointfragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.CheckpointTourSessionModel;

public class CheckpointFragmentActivity extends CommonActivity implements CheckpointTourPickerFragment.TourSelectionListener {
    @Override
    public void onTourSelected(long tourId, boolean isExisting) {
        FragmentManager fragmentManager = getFragmentManager();

        CheckpointTourPanelFragment newFragment;

        CheckpointTourPanelFragment fragment = (CheckpointTourPanelFragment) fragmentManager.findFragmentById(R.id.panel);

        if (fragment != null) {
            fragment.setLayoutMode("large");
            fragment.showTour(tourId, isExisting);
        } else {
            // Create the panel fragment with the selected tour as its arguments
            newFragment = new CheckpointTourPanelFragment();
            newFragment.setLayoutMode("normal");

            Bundle args = new Bundle();
            args.putLong("tour_id", tourId);
            args.putBoolean("is_initial", isExisting);
            newFragment.setArguments(args);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            transaction.replace(R.id.content, newFragment);

            // The back stack entry lets onBackPressed return to the picker instead of finishing.
            transaction.addToBackStack(null);

            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        CheckpointTourSessionModel session = CheckpointTourSessionModel.getOpenedSession(this);

        // An open session or an idsession extra skips the back stack entirely, so in those cases
        // back never returns to the picker.
        if (session != null || getIntent().hasExtra("idsession")) {
            finish();
        } else {
            FragmentManager fragmentManager = getFragmentManager();

            if (fragmentManager.getBackStackEntryCount() == 0) {
                finish();
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkponts_two_panel);

        // Fragments are placed only when the layout has a content container.
        if (findViewById(R.id.content) != null) {
            if (getIntent().hasExtra("idsession")) {
                // On recreation the fragment manager restores the earlier fragments itself, so
                // adding another here would stack a duplicate.
                if (savedInstanceState != null) {
                    return;
                }

                CheckpointTourPanelFragment panel = new CheckpointTourPanelFragment();
                panel.setLayoutMode("normal");

                // The panel receives the intent's extras unchanged, so idsession reaches it as an
                // argument.
                panel.setArguments(getIntent().getExtras());

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.add(R.id.content, panel);

                transaction.commit();
            } else {
                if (savedInstanceState != null) {
                    return;
                }

                CheckpointTourPickerFragment sectionFragment = new CheckpointTourPickerFragment();
                sectionFragment.setLayoutMode("normal");

                sectionFragment.setArguments(getIntent().getExtras());

                getFragmentManager().beginTransaction().add(R.id.content, sectionFragment).commit();
            }
        }
    }
}
