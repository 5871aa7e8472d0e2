/*
 * Shows each choice as a two-line row. The labels are handed to ArrayAdapter, so getItem and
 * getCount come from it. The subtitle is read from a separate array at the same position. A row
 * may be reused from convertView, so each call sets both lines again.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of a choice dialog: each label with the subtitle at the same index under it (none when the
 * subtitles are missing or shorter).
 */
public class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    private final CharSequence[] subTitles;

    public ChoiceAdapter(Context context, CharSequence[] labels, CharSequence[] subTitles) {
        // The layout and text1 id given to super only matter to ArrayAdapter's own getView;
        // getView below inflates the same two-line layout itself.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, labels);
        this.subTitles = subTitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position));
        TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
        // The else branch must hide text2 and not just skip it, because a reused row may still
        // hold an earlier subtitle. With 3 labels and 2 subtitles, position 2 shows one line.
        if (subTitles != null && position < subTitles.length) {
            subtitle.setText(subTitles[position]);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        return row;
    }
}
