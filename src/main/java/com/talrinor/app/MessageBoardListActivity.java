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

	private void sendArchiveRequest(final String postId) {

		//Archive post
		CapiRequest request = new CapiRequest(this);
		request.addStringPart("post_id", postId);
		request.setEndpoint("messageboardpost/archive");
		request.setHandler(createPostCallback());
		request.send();

	}

	private void openAttachment(String url) {
		Intent i = new Intent(getContext(), DownloadFileActivity.class);
		i.putExtra("file_url", url);
		getContext().startActivity(i);
	}

	private CapiHandler createPostCallback() {
		return new CapiHandler(this) {
			@Override
			public void onDefaultSuccess(CapiResponse response) {
				MessageBoardListActivity.this.loadData();
			}
		};
	}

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
		return getString(2131755631);
	}

	@Override
	public CapiRequest createRequest() {
		CapiRequest request = new CapiRequest(this);
		if (getIntent().hasExtra("type")) {
			request.addStringPart("type", getIntent().getStringExtra("type"));
		}
		return request;
	}

	@Override
	public String getHeaderTitle() {
		return getString(2131755634);
	}

	@Override
	public void onItemClick(int itemPosition, long id) {

		JSONObject path = adapter.getItem(itemPosition);
		String postId;
		try {
			postId = (String) path.get("id");
		} catch (JSONException e) {
			return;
		}
		String attachment = null;
		try {
			attachment = (String) path.get("attachment");
		} catch (JSONException|ClassCastException unused) {
		}
		final Runnable unarchiveMessage = () -> unarchiveMessage(postId);
		final Runnable archiveMessage = () -> archiveMessage(postId);
		final Runnable acknowledgeMessage = () -> acknowledgeMessage(postId);
		final Runnable unackknowledgeMessage = () -> unacknowledgeMessage(postId);
		final Runnable archiveMessageFromMenu = () -> archiveMessageFromMenu(postId);
		int statusId;
		try {
			statusId = path.getInt("status_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		ActionSheet actionSheet = new ActionSheet(this);
		switch (statusId) {
			case 0:
				actionSheet.addItemFromResource(2131755057, acknowledgeMessage);
				actionSheet.addChoice(getString(2131756125));
				actionSheet.addItemFromResource(2131755638, archiveMessageFromMenu);
				actionSheet.addChoice(getString(2131756126));
				break;
			case 1:
				actionSheet.addItemFromResource(2131755639, archiveMessage);
				actionSheet.addChoice(getString(2131756127));
				actionSheet.addItemFromResource(2131756245, unackknowledgeMessage);
				actionSheet.addChoice(getString(2131756128));
				break;
			case 2:
				actionSheet.addItemFromResource(2131756245, unackknowledgeMessage);
				actionSheet.addChoice(getString(2131756128));
				actionSheet.addItemFromResource(2131755644, unarchiveMessage);
				actionSheet.addChoice(getString(2131756129));
				break;
		}
		if (attachment != null) {
			String fileName = AppUtils.getFileName(attachment);
			String filePath = AppUtils.getCachePath(fileName, getContext());
			final String attachmentFilePath = attachment;
			File file = new File(filePath);
			if (file.exists()) {
				actionSheet.addItemFromResource(2131755643, () -> viewFile(file));
			}
			actionSheet.addItemFromResource(2131755640, () -> downloadAttachment(attachmentFilePath));
		}
		actionSheet.setTitleFromResource(2131755634);
		actionSheet.show();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		JSONObject object = adapter.getItem(position);

		JsonViewBinder binder = new JsonViewBinder(this, convertView, object);
		String subtitle = binder.getStringOrDefault("category_label", "") + " " + getString(2131755224) + " " + binder.getStringOrDefault("create_user_name", "") + " " + binder.getStringOrDefault("published_date_label", "");
		binder.setTextKeepVisible(2131296925, subtitle);
		binder.setJsonText(2131296926, "message");
		binder.setJsonText(2131296928, "viewable_by");
		binder.showImageFromKey(2131296922, "picture_full");

		String status;
		Boolean acknowledged = true;
		try {
			acknowledged = object.getBoolean("acknowledged");
			binder.setBackgroundColor2(2131296924,
					acknowledged ?
							ContextCompat.getColor(getContext(), 2131099676)
							:
							ContextCompat.getColor(getContext(), 2131099675));

		} catch (Resources.NotFoundException |JSONException e) {e.printStackTrace();}
		if (acknowledged)
		{
			status = getString(2131755637);
		} else {

			status = getString(2131755635);
		}
		binder.setTextKeepVisible(2131296927, status);

		View returnView = binder.getView();

		returnView.setContentDescription(getString(2131756161, String.valueOf(position)));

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
