/*
 * Builds a list dialog of labelled actions for an activity and runs the action whose row is
 * tapped. Items are stored as parallel label and action lists, so the tapped row's index selects
 * the Runnable added with the label at that position. Activity items wrap an Intent launch in such
 * a Runnable. show fills in a default title and passes the labels and the separate choices list,
 * used as subtitles, to DialogHelper.showList.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import java.util.ArrayList;

public class ActionSheet {

    /**
     * Kept in step with labels by addItem, the only method that adds to either list, so index i in
     * both lists is the same row.
     */
    private final ArrayList<Runnable> actions = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();
    /**
     * Filled only by addChoice and passed to the dialog as subtitles; its length is not tied to
     * labels.
     */
    private final ArrayList<String> choices = new ArrayList<>();
    private String title = null;
    protected final CommonActivity activity;


    public ActionSheet(CommonActivity activity) {
        this.activity = activity;
    }

    private void addActivityItem(String actionTitle, final Class<?> klass) {
        addActivityItemWithExtras(actionTitle, klass, null, false);
    }

    public void addChoice(String choice) {
        choices.add(choice);
    }

    private CharSequence[] getChoices() {
        CharSequence[] result = new CharSequence[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            result[i] = (choices.get(i));
        }
        return result;
    }

    private CharSequence[] getLabels() {
        CharSequence[] result = new CharSequence[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            result[i] = (labels.get(i));
        }
        return result;
    }

    /**
     * Starts klass from this activity, copying extras only when they are given, and finishes the
     * current activity afterwards when doFinish is true.
     */
    private void launchActivity(Class klass, Bundle extras, boolean doFinish) {
        Intent i = new Intent(activity, klass);
        if (extras != null) i.putExtras(extras);
        activity.startActivity(i);
        if (doFinish) activity.finish();
    }

    /**
     * which is the tapped row, so it indexes actions in the order the items were added.
     */
    private void onItemClicked(DialogInterface dialog, int which) {
        actions.get(which).run();
    }

    public void addItemFromResource(int label, Runnable action) {
        addItem(activity.getString(label), action);
    }

    public void addItem(String label, Runnable action) {
        labels.add(label);
        actions.add(action);
    }

    public void addActivityItemFromResource(int label, final Class<?> klass) {
        addActivityItem(activity.getString(label), klass);
    }

    public void addActivityItemFromResourceWithExtras(
            int actionTitle,
            final Class<?> klass,
            final Bundle extras,
            final boolean doFinish
    ) {
        addActivityItemWithExtras(activity.getString(actionTitle), klass, extras, doFinish);
    }

    public void addActivityItemWithExtras(
            String actionTitle,
            final Class<?> klass,
            final Bundle extras,
            final boolean doFinish
    ) {
        addItem(actionTitle, () -> launchActivity(klass, extras, doFinish));
    }

    public void setTitleFromResource(int title) {
        this.title = activity.getString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasItems() {
        return labels.size() > 0;
    }

    public void show() {
        // Nothing is shown while the activity is finishing. The default title is written into the
        // field, so later calls keep it even if setTitle is never called.
        if (!activity.isFinishing()) {
            if (title == null) {
                title = activity.getString(R.string.action_choose);
            }
            DialogHelper.showList(activity, title, getLabels(), getChoices(), this::onItemClicked);
        }
    }
}
