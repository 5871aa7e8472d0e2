/*
 * Shows asset reservations in one of two layouts chosen by assetMode. One shows the reserved
 * asset's name, serial number and barcode; the other shows only the person's name. Each row also
 * shows a colored status and the date and time range built from ISO strings. Only pending
 * reservations respond to a tap, which asks the asset and bundle list screen to show the asset's
 * form.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetAndBundlesListActivity;
import com.talrinor.app.assetmanagement.models.AssetReservationModel;
import com.talrinor.app.assetmanagement.models.AssetReservationStatus;
import com.talrinor.app.util.AppUtils;

import java.util.List;

public class AssetReservationAdapter extends RecyclerView.Adapter<AssetReservationAdapter.ReservationViewHolder> {

    private CommonActivity activity;
    private LayoutInflater inflater;
    private List<AssetReservationModel> reservations;

    /**
     * Public and settable by the caller.
     */
    public String searchText;
    /**
     * Fixed at construction and read on every bind to choose which block of the row is visible.
     */
    public boolean assetMode;

    public AssetReservationAdapter(CommonActivity activity, List<AssetReservationModel> reservations, boolean flag, boolean assetMode) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.reservations = reservations;
        this.assetMode = assetMode;
    }

    /**
     * Hosts other than the asset and bundle list screen ignore the tap.
     */
    private void onAssetClick(AssetReservationModel item, View v) {
        if (activity != null && activity instanceof AssetHubAssetAndBundlesListActivity) {
            ((AssetHubAssetAndBundlesListActivity) activity).showAssetForm(item.getAsset());
        }
    }

    @Override
    public int getItemCount() {
        return reservations.size();
    }

    /**
     * Missed is red, canceled blue and completed green; every other status, pending included, is
     * orange. A null status would throw on equals, so bind calls this only after a null check.
     */
    public int statusColor(AssetReservationStatus status) {
        if (status.equals(AssetReservationStatus.MISSED)) {
            return androidx.core.content.ContextCompat.getColor(activity, R.color.colorRed);
        } else if (status.equals(AssetReservationStatus.CANCELED)) {
            return androidx.core.content.ContextCompat.getColor(activity, R.color.colorBlue);
        } else if (status.equals(AssetReservationStatus.COMPLETED)) {
            return androidx.core.content.ContextCompat.getColor(activity, R.color.colorGreen);
        } else {
            return androidx.core.content.ContextCompat.getColor(activity, R.color.colorOrange);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReservationViewHolder holder, int position) {

        AssetReservationModel item = reservations.get(position);

        // Asset mode hides the person line and shows the details group. The other mode does the
        // reverse.
        if (assetMode) {

            holder.personView.setVisibility(View.GONE);
            holder.detailsGroup.setVisibility(View.VISIBLE);

            if (item.getAsset() != null) {

                if (!TextUtils.isEmpty(item.getAsset().getName())) {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(item.getAsset().getName());
                } else {
                    holder.nameView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getAsset().getSerialNumber())) {
                    holder.serialView.setVisibility(View.VISIBLE);
                    holder.serialView.setText(activity.getString(R.string.title_serial_number) + ": " + item.getAsset().getSerialNumber());
                } else {
                    holder.serialView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getAsset().getBarcode())) {
                    holder.barcodeView.setVisibility(View.VISIBLE);
                    holder.barcodeView.setText(activity.getString(R.string.title_barcode) + ": " + item.getAsset().getBarcode());
                } else {
                    holder.barcodeView.setVisibility(View.GONE);
                }

            }

        } else {

            holder.personView.setVisibility(View.VISIBLE);
            holder.detailsGroup.setVisibility(View.GONE);
            // The text is cleared first, so a recycled row shows nothing when the person or the
            // name is missing.
            holder.personView.setText("");

            if (item.getPerson() != null) {

                if (!TextUtils.isEmpty(item.getPerson().getName())) {
                    holder.personView.setText(item.getPerson().getName());
                }

            }

        }

        if (item.getStatus() != null) {
            // The status enum's value field supplies the displayed text.
            holder.statusView.setText(item.getStatus().value);
            holder.statusView.setTextColor(statusColor(item.getStatus()));
        }

        if (!TextUtils.isEmpty(item.getStartDateTime())) {

            // With no end time, startView holds the start date and endView the start time. With an
            // end time, both views show a "start - end" pair.
            if (TextUtils.isEmpty(item.getEndDateTime())) {

                holder.startView.setText(AppUtils.formatIsoDateOnly(item.getStartDateTime(), activity));
                holder.endView.setText(AppUtils.formatIsoTimeSafe(item.getStartDateTime(), activity));

            } else {

                holder.startView.setText(String.format("%s - %s",
                        AppUtils.formatIsoDateOnly(item.getStartDateTime(), activity),
                        AppUtils.formatIsoDateOnly(item.getEndDateTime(), activity)));

                holder.endView.setText(String.format("%s - %s",
                        AppUtils.formatIsoTimeSafe(item.getStartDateTime(), activity),
                        AppUtils.formatIsoTimeSafe(item.getEndDateTime(), activity)));

            }

        }

        // Only pending reservations open the asset
        if (item.getStatus() != null && item.getStatus() == AssetReservationStatus.PENDING) {
            holder.container.setOnClickListener(v -> onAssetClick(item, v));
        } else {
            // Clearing the listener matters because rows are recycled: without it, a non-pending
            // row could keep a pending row's tap action.
            holder.container.setOnClickListener(null);
        }

    }

    @NonNull
    @Override
    public ReservationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_reservation, parent, false);
        return new ReservationViewHolder(view);
    }

    public class ReservationViewHolder extends RecyclerView.ViewHolder {

        View container;
        TextView personView;
        TextView statusView;
        TextView startView;
        TextView endView;

        View detailsGroup;
        TextView nameView;
        TextView serialView;
        TextView barcodeView;

        ReservationViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.reservation_container);

            detailsGroup = itemView.findViewById(R.id.details_group);
            nameView = itemView.findViewById(R.id.reservation_name_view);
            serialView = itemView.findViewById(R.id.reservation_serial_view);
            barcodeView = itemView.findViewById(R.id.reservation_barcode_view);

            personView = itemView.findViewById(R.id.person_view);
            startView = itemView.findViewById(R.id.start_view);
            endView = itemView.findViewById(R.id.end_view);
            statusView = itemView.findViewById(R.id.status_view);

        }

    }

}
