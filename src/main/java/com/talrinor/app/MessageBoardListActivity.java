/*
 * Lists message board posts fetched from "messageboardpost/getmessages", optionally filtered by
 * the intent's "type" extra, and lets the user act on a post through an action sheet. Tapping a
 * row reads the post's id, status and attachment. The status decides which acknowledge,
 * unacknowledge, archive or unarchive items appear, and each item posts the id to a matching
 * endpoint. Those requests share createPostCallback, which reloads the list on success so the rows
 * show the new state. getItemView draws each row, using the "acknowledged" flag to pick the band
 * color and the status line.
 */
package com.talrinor.app;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.talrinor.app.util.AppUtils;
import com.talrinor.form.CapiListFilterActivity;

import app.support.JsonViewBinder;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import java.io.File;

import app.ui.ActionSheet;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoardListActivity extends CapiListFilterActivity {

	/**
	 * Posts the id to the archive endpoint; it builds the same request as
	 * sendArchiveRequestForPost.
	 */
	private void sendArchiveRequest(final String postId) {

		//Archive post
		CapiRequest request = new CapiRequest(this);
		request.addStringPart("post_id", postId);
		request.setEndpoint("messageboardpost/archive");
		request.setHandler(createPostCallback());
		request.send();

	}

	/**
	 * Attachments are fetched through DownloadFileActivity, which receives the URL as "file_url".
	 */
	private void openAttachment(String url) {
		Intent i = new Intent(getContext(), DownloadFileActivity.class);
		i.putExtra("file_url", url);
		getContext().startActivity(i);
	}

	/**
	 * Only the default success path is overridden; a successful change runs loadData so the list
	 * refreshes.
	 */
	private CapiHandler createPostCallback() {
		return new CapiHandler(this) {
			@Override
			public void onDefaultSuccess(CapiResponse response) {
				MessageBoardListActivity.this.loadData();
			}
		};
	}

	/**
	 * This method and the five after it only forward to a request sender or file helper, giving
	 * the action sheet lambdas named targets.
	 */
	private void unarchiveMessage(String postId) {
		sendUnarchiveRequest(postId);
	}

	private void archiveMessage(String postId) {
		sendArchiveRequest(postId);
	}

	private void acknowledgeMessage(String postId) {
		sendAcknowledgeRequest(postId);
	}

	private void unacknowledgeMessage(String postId) {
		sendUnacknowledgeRequest(postId);
	}

	private void archiveMessageFromMenu(String postId) {
		sendArchiveRequestForPost(postId);
	}

	private void viewFile(File file) {
		launchFileViewer(file);
	}

	private void downloadAttachment(String attachment) {
		openAttachment(attachment);
	}

	/**
	 * Opens an already cached attachment through AppUtils.openFile.
	 */
	private void launchFileViewer(File file) {
		AppUtils.openFile(file, this);
	}

	private void sendUnacknowledgeRequest(String postId) {
		CapiRequest request = new CapiRequest(this);
		request.addStringPart("post_id", postId);
		request.setEndpoint("messageboardpost/unacknowledge");
		request.setHandler(createPostCallback());
		request.send();
	}

	private void sendUnarchiveRequest(String postId) {
		CapiRequest request = new CapiRequest(this);
		request.addStringPart("post_id", postId);
		request.setEndpoint("messageboardpost/unarchive");
		request.setHandler(createPostCallback());
		request.send();
	}

	private void sendAcknowledgeRequest(String postId) {
		CapiRequest request = new CapiRequest(this);
		request.addStringPart("post_id", postId);
		request.setEndpoint("messageboardpost/acknowledge");
		request.setHandler(createPostCallback());
		request.send();
	}

	private void sendArchiveRequestForPost(String postId) {
		CapiRequest request = new CapiRequest(this);
		request.addStringPart("post_id", postId);
		request.setEndpoint("messageboardpost/archive");
		request.setHandler(createPostCallback());
		request.send();
	}

	@Override
	public String getListTitle() {
		return getString(R.string.message_board_details);
	}

	@Override
	public CapiRequest createRequest() {
		// The "type" part is added only when the intent carries that extra; otherwise the request
		// has no filter part.
		CapiRequest request = new CapiRequest(this);
		if (getIntent().hasExtra("type")) {
			request.addStringPart("type", getIntent().getStringExtra("type"));
		}
		return request;
	}

	@Override
	public String getHeaderTitle() {
		return getString(R.string.message_board_title);
	}

	@Override
	public void onItemClick(int itemPosition, long id) {

		// A row without an "id" ends the tap with no action sheet.
		JSONObject path = adapter.getItem(itemPosition);
		String postId;
		try {
			postId = (String) path.get("id");
		} catch (JSONException e) {
			return;
		}
		// The attachment is optional: a missing or non-string value leaves it null, which hides
		// both attachment items.
		String attachment = null;
		try {
			attachment = (String) path.get("attachment");
		} catch (JSONException|ClassCastException unused) {
		}
		// Each Runnable captures postId, so the chosen action targets the tapped post even if the
		// list reloads meanwhile.
		final Runnable unarchiveMessage = () -> unarchiveMessage(postId);
		final Runnable archiveMessage = () -> archiveMessage(postId);
		final Runnable acknowledgeMessage = () -> acknowledgeMessage(postId);
		final Runnable unacknowledgeAction = () -> unacknowledgeMessage(postId);
		final Runnable archiveMessageFromMenu = () -> archiveMessageFromMenu(postId);
		int statusId;
		try {
			// A row without "status_id" is logged and gets no action sheet.
			statusId = path.getInt("status_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		ActionSheet actionSheet = new ActionSheet(this);
		// Status 0 offers acknowledge, or acknowledge-and-archive, which posts to the archive
		// endpoint. Status 1 offers archive or unacknowledge, and 2 offers unacknowledge or
		// unarchive. Any other value adds no status items, but the attachment items and the title
		// are still shown.
		switch (statusId) {
			case 0:
				actionSheet.addItemFromResource(R.string.acknowledge, acknowledgeMessage);
				actionSheet.addChoice(getString(R.string.test_messageboard_acknowledge));
				actionSheet.addItemFromResource(R.string.messageboard_acknowledge_and_archive, archiveMessageFromMenu);
				actionSheet.addChoice(getString(R.string.test_messageboard_acknowledge_and_archive));
				break;
			case 1:
				actionSheet.addItemFromResource(R.string.messageboard_archive, archiveMessage);
				actionSheet.addChoice(getString(R.string.test_messageboard_archive));
				actionSheet.addItemFromResource(R.string.unacknowledge, unacknowledgeAction);
				actionSheet.addChoice(getString(R.string.test_messageboard_unacknowledge));
				break;
			case 2:
				actionSheet.addItemFromResource(R.string.unacknowledge, unacknowledgeAction);
				actionSheet.addChoice(getString(R.string.test_messageboard_unacknowledge));
				actionSheet.addItemFromResource(R.string.messageboard_unarchive, unarchiveMessage);
				actionSheet.addChoice(getString(R.string.test_messageboard_unarchive));
				break;
		}
		if (attachment != null) {
			// "Open" appears only if a cached copy exists at the path built from the attachment's
			// file name. "Download" appears for every attachment.
			String fileName = AppUtils.getFileName(attachment);
			String filePath = AppUtils.getCachePath(fileName, getContext());
			final String attachmentFilePath = attachment;
			File file = new File(filePath);
			if (file.exists()) {
				actionSheet.addItemFromResource(R.string.messageboard_open_attachment, () -> viewFile(file));
			}
			actionSheet.addItemFromResource(R.string.messageboard_download_attachment, () -> downloadAttachment(attachmentFilePath));
		}
		actionSheet.setTitleFromResource(R.string.message_board_title);
		actionSheet.show();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		JSONObject object = adapter.getItem(position);

		JsonViewBinder binder = new JsonViewBinder(this, convertView, object);
		// Missing keys become empty text. For example, category "Safety", no creator and date
		// "Today" give "Safety by  Today", with two spaces.
		String subtitle = binder.getStringOrDefault("category_label", "") + " " + getString(R.string.by) + " " + binder.getStringOrDefault("create_user_name", "") + " " + binder.getStringOrDefault("published_date_label", "");
		binder.setTextKeepVisible(R.id.messageboard_create_user_name, subtitle);
		binder.setJsonText(R.id.messageboard_message, "message");
		binder.setJsonText(R.id.messageboard_viewable, "viewable_by");
		binder.showImageFromKey(R.id.messaboard_picture, "picture_full");

		String status;
		// Defaults to true, so a row without the "acknowledged" key keeps its band color unchanged
		// and shows the acknowledged status text. A missing color resource is caught the same way.
		Boolean acknowledged = true;
		try {
			acknowledged = object.getBoolean("acknowledged");
			binder.setBackgroundColor(R.id.message_board_left_band,
					acknowledged ?
							ContextCompat.getColor(getContext(), 2131099676)
							:
							ContextCompat.getColor(getContext(), 2131099675));

		} catch (Resources.NotFoundException |JSONException e) {e.printStackTrace();}
		if (acknowledged)
		{
			status = getString(R.string.message_was_acknowledge);
		} else {

			status = getString(R.string.message_not_acknowledge_please_acknowledge);
		}
		binder.setTextKeepVisible(R.id.messageboard_status_line, status);

		View returnView = binder.getView();

		// The content description holds the row index, so position 3 formats test_row_index with
		// "3".
		returnView.setContentDescription(getString(R.string.test_row_index, String.valueOf(position)));

		return returnView;
	}

	@Override
	public String getRequestUrl() {
		return "messageboardpost/getmessages";
	}

	@Override
	public int getItemLayoutId() {
		return 2131493001;
	}

	@Override
	public int getLayoutId() {
		return 2131493000;
	}

	@Override
	public int getIconResId() {
		return 2131230964;
	}
}
