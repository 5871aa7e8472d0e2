/*
 * Shows list dialogs whose rows pair each label with a subtitle through ChoiceAdapter, styled by
 * MyAlertDialogStyle. The public methods create an AlertDialog.Builder and pass it to one of two
 * private builders. showList, showListByResource and showListDismissable use a plain title, while
 * showSubtitledList draws a custom header holding a title and a subtitle. Both builders return
 * without showing anything when the context is a finishing Activity. They report any exception to
 * CrashReporter instead of throwing, so a failed dialog simply does not appear.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.R;

import app.adapter.ChoiceAdapter;
import app.support.CrashReporter;

public class DialogHelper {

    /**
     * Draws title and subTitle in one TextView separated by a blank line, with only the title bold
     * and 1.2 times larger; for the title "Pick" the spans cover characters 0 to 4. A null title
     * throws on title.length(), which is caught and reported, so no dialog shows.
     */
    private static void buildSubtitledList(
            AlertDialog.Builder builder,
            Context context,
            CharSequence[] labels,
            String title,
            String subTitle,
            CharSequence[] subTitles,
            DialogInterface.OnClickListener onItemClicked) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        try {
            final TextView textView = new TextView(context);
            // Padding in pixels: 50 on the left and right, 30 on top, none at the bottom.
            textView.setPadding(50, 30, 50, 0);

            final SpannableStringBuilder sb = new SpannableStringBuilder(title + "\n\n" + subTitle);

            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(1.2f), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(sb);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);

            builder.setCustomTitle(textView);

            builder.setAdapter(new ChoiceAdapter(context, labels, subTitles), onItemClicked);


            final AlertDialog alert = builder.create();

            // The list view exists only after create() has built the dialog, so its white
            // background is set between create and show.
            final ListView listView = alert.getListView();
            listView.setBackgroundColor(Color.WHITE);

            // Makes the dialog's root view discard touches while another visible window covers it.
            listView.getRootView().setFilterTouchesWhenObscured(true);

            alert.show();

        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Follows the same steps as buildSubtitledList but uses the standard builder title instead of
     * a custom header.
     */
    private static void buildTitledList(
            AlertDialog.Builder builder,
            Context context,
            CharSequence[] labels,
            String title,
            CharSequence[] subTitles,
            DialogInterface.OnClickListener onItemClicked) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        try {
            builder.setTitle(title);
            builder.setAdapter(new ChoiceAdapter(context, labels, subTitles), onItemClicked);

            final AlertDialog alert = builder.create();
            final ListView listView = alert.getListView();
            listView.setBackgroundColor(Color.WHITE);

            listView.getRootView().setFilterTouchesWhenObscured(true);

            alert.show();

        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    public static void showListByResource(
            Context context,
            int titleId,
            CharSequence[] labels,
            CharSequence[] subTitles,
            DialogInterface.OnClickListener onItemClicked) {

        // Resolves the title string from the resource id, then behaves like showList.
        showList(context, context.getString(titleId), labels, subTitles, onItemClicked);
    }

    public static void showSubtitledList(
            Context context,
            String title,
            String subTitle,
            CharSequence[] labels,
            CharSequence[] subTitles,
            DialogInterface.OnClickListener onItemClicked) {

        buildSubtitledList(
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle)),
                context, labels, title, subTitle, subTitles, onItemClicked);
    }

    public static void showList(
            Context context,
            String title,
            CharSequence[] labels,
            CharSequence[] subTitles,
            DialogInterface.OnClickListener onItemClicked) {

        buildTitledList(
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle)),
                context, labels, title, subTitles, onItemClicked);
    }

    public static void showListDismissable(
            Context context,
            String title,
            CharSequence[] labels,
            CharSequence[] subTitles,
            DialogInterface.OnClickListener onItemClicked,
            DialogInterface.OnDismissListener onDismiss) {

        // setOnDismissListener returns the builder, so the listener is attached before the builder
        // reaches buildTitledList.
        buildTitledList(
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle)).setOnDismissListener(onDismiss),
                context, labels, title, subTitles, onItemClicked);

    }
}
