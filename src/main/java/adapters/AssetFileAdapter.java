/*
 * Lists files attached to an asset. Each row shows the file name without its extension, the format
 * as ".ext", and an icon chosen from the format's media kind. A tap opens the file through an
 * ACTION_VIEW intent, but only when the file has a URL and a session token is found.
 */
package adapters;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppUtils;
import app.support.FileTypeMapper;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.models.AssetFileModel;
import com.talrinor.app.util.FileExtension;
import com.talrinor.app.util.MediaKind;

import java.util.List;
import java.util.Locale;

public class AssetFileAdapter extends RecyclerView.Adapter<AssetFileAdapter.FileViewHolder> {

    private CommonActivity activity;
    private LayoutInflater inflater;
    private List<AssetFileModel> files;

    public AssetFileAdapter(CommonActivity activity, List<AssetFileModel> files) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.files = files;
    }

    // Opens the file in an external viewer. A file on the company server is authorized with the
    // session token, added beside any query the URL has; no other host gets the token.
    private void openFile(AssetFileModel item, View v) {
        if (!TextUtils.isEmpty(item.getUrl())) {
            // The token is read from the session settings, with the session's temp data value
            // passed as the alternative.
            String token = activity.getSession().getSettingOr("session_token", activity.getSession().getTempData("session_token"));
            // With no token, nothing is opened, even for files on other hosts.
            if (!TextUtils.isEmpty(token)) {
                Uri file = Uri.parse(item.getUrl());
                // TextUtils.equals also accepts null, so a URL with no host never matches the base
                // URL's host and never gets the token.
                if (TextUtils.equals(file.getHost(), Uri.parse(AppUtils.getBaseUrl(activity)).getHost())) {
                    file = file.buildUpon().appendQueryParameter("__token", token).build();
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(file);
                activity.startActivity(browserIntent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        AssetFileModel file = files.get(position);

        if (!TextUtils.isEmpty(file.getName())) {
            holder.nameView.setVisibility(View.VISIBLE);
            // Only the last dot starts the extension, so "report.final.pdf" shows as
            // "report.final". A name with no dot is shown whole.
            int extensionStart = file.getName().lastIndexOf(".");
            holder.nameView.setText(extensionStart > -1 ? file.getName().substring(0, extensionStart) : file.getName());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(file.getFormat())) {
            holder.formatView.setVisibility(View.VISIBLE);
            holder.formatView.setText("." + file.getFormat());

            MediaKind mediaKind;
            try {
                // The format is uppercased with Locale.ENGLISH to match the enum constant, so
                // "pdf" becomes PDF. Formats with no matching constant throw here and fall back to
                // OTHER.
                mediaKind = FileTypeMapper.mapFileType(FileExtension.valueOf(file.getFormat().toUpperCase(Locale.ENGLISH)));
            } catch (IllegalArgumentException e) {
                mediaKind = MediaKind.OTHER;
            }

            // Each of the five listed kinds gets its own icon; OTHER uses the generic file icon.
            if (mediaKind == MediaKind.IMAGE) {
                holder.iconView.setImageResource(R.drawable.ic_file_image);
            } else if (mediaKind == MediaKind.DOCUMENT) {
                holder.iconView.setImageResource(R.drawable.ic_file_document);
            } else if (mediaKind == MediaKind.SHEET) {
                holder.iconView.setImageResource(R.drawable.ic_file_excel);
            } else if (mediaKind == MediaKind.VIDEO) {
                holder.iconView.setImageResource(R.drawable.ic_file_video);
            } else if (mediaKind == MediaKind.OTHER) {
                holder.iconView.setImageResource(R.drawable.ic_file);
            }

        } else {
            // With no format, the generic icon is set so a recycled row does not keep the previous
            // file's icon.
            holder.formatView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.ic_file);
        }

        holder.container.setOnClickListener(v -> openFile(file, v));
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(view);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView formatView;
        ImageView iconView;
        View container;

        FileViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.file_container);
            iconView = itemView.findViewById(R.id.file_icon);
            nameView = itemView.findViewById(R.id.file_name_view);
            formatView = itemView.findViewById(R.id.file_format_view);

        }
    }

}
