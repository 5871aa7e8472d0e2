/*
 * Lists incident report templates, showing each label and details text and highlighting the first
 * case-insensitive match of searchText in each. A tap on a row passes the template to the
 * templates list screen when that screen hosts the adapter.
 */
package adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubIncidentReportTemplatesListActivity;
import com.talrinor.app.assetmanagement.models.AssetIncidentReportTemplateModel;

import java.util.List;
import java.util.Locale;

public class IncidentReportTemplateAdapter extends RecyclerView.Adapter<IncidentReportTemplateAdapter.TemplateViewHolder> {

    private CommonActivity activity;
    private LayoutInflater inflater;
    private List<AssetIncidentReportTemplateModel> templates;

    /**
     * Read during bind; null or empty turns highlighting off, and a change only shows after the
     * rows are bound again.
     */
    public String searchText;

    public IncidentReportTemplateAdapter(CommonActivity activity, List<AssetIncidentReportTemplateModel> templates) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.templates = templates;
    }

    /**
     * On any other host the tap does nothing.
     */
    private void onTemplateClick(AssetIncidentReportTemplateModel item, View v) {

        if (activity != null && activity instanceof AssetHubIncidentReportTemplatesListActivity) {
            ((AssetHubIncidentReportTemplatesListActivity) activity).onTemplateClicked(item);
        }

    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        AssetIncidentReportTemplateModel item = templates.get(position);

        // An empty label hides its view, so a recycled row does not show the previous template's
        // label.
        if (!TextUtils.isEmpty(item.getLabel())) {

            SpannableString spannableString = new SpannableString(item.getLabel());

            // Highlight the first match of the search text
            if (!TextUtils.isEmpty(searchText)) {
                // Both strings are lowercased with Locale.ROOT. For example, label "Fire Drill"
                // with search "drill" gives start 5 and end 10. When there is no match, start is
                // -1 and no span is added.
                int start = item.getLabel().toLowerCase(Locale.ROOT).indexOf(searchText.toLowerCase(Locale.ROOT));
                int end = start + searchText.length();

                if (start > -1 && end > -1 && end > start) {
                    spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, R.color.highlight_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(spannableString);

        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // Details are matched separately, so the same search can highlight text in both the label
        // and the details.
        if (!TextUtils.isEmpty(item.getDetails())) {

            SpannableString spannableString = new SpannableString(item.getDetails());

            if (!TextUtils.isEmpty(searchText)) {
                int start = item.getDetails().toLowerCase(Locale.ROOT).indexOf(searchText.toLowerCase(Locale.ROOT));
                int end = start + searchText.length();

                if (start > -1 && end > -1 && end > start) {
                    spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, R.color.highlight_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            holder.detailsView.setVisibility(View.VISIBLE);
            holder.detailsView.setText(spannableString);

        } else {
            holder.detailsView.setVisibility(View.GONE);
        }

        // The listener captures the item bound now, so a recycled row always reports the template
        // it currently shows.
        holder.container.setOnClickListener(v -> onTemplateClick(item, v));
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_incident_report_template, parent, false);
        return new TemplateViewHolder(view);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        TextView detailsView;
        View container;

        TemplateViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.template_container);
            labelView = itemView.findViewById(R.id.label_view);
            detailsView = itemView.findViewById(R.id.details_view);

        }
    }
}
