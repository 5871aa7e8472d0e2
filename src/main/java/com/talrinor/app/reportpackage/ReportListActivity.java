/*
 * Lists the server's custom report forms, optionally limited to one category, and opens the chosen
 * form in ReportCustomFormActivity with its id as form_id.
 */
package com.talrinor.app.reportpackage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.form.CapiListActivity;

import api.CapiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListActivity extends CapiListActivity {

	@Override
	public String getListTitle() {
		return getString(R.string.select_report_form_label);
	}

	@Override
	public String getRequestUrl() {
		return "report/getcustomreportlist";
	}

	@Override
	public CapiRequest createRequest() {
		CapiRequest request = new CapiRequest(this);
		// The category part is sent only when the launching intent carries idcategory; otherwise
		// the request goes out with no filter part.
		if (getIntent().hasExtra("idcategory")) {
			String cat = getIntent().getStringExtra("idcategory");
			request.addStringPart("idcategory", cat);
		}
		return request;
	}

	@Override
	public void onItemClick(int position, long id) {
		// A row without an id is only printed and opens nothing.
		JSONObject obj = adapter.getItem(position);
		try {
			String formId = obj.getString("id");
			Intent intent = new Intent(this, ReportCustomFormActivity.class);
			intent.putExtra("form_id", formId);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemLayoutId() {
		return android.R.layout.simple_list_item_2;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_2 provides text1 and text2. text2 shows details only when the item
		// has them and is cleared otherwise.
		TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
		TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);

		JSONObject obj = adapter.getItem(position);
		try {
			// A row without a description keeps whatever text its recycled view already held,
			// since the exception stops the update.
			text1.setText(obj.getString("description"));
			if (obj.has("details"))
				text2.setText(obj.getString("details"));
			else
				text2.setText("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
