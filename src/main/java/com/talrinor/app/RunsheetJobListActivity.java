/*
 * Shows the jobs of the stored runsheet in three tabbed lists and a header with progress and
 * runsheet actions. The lists are active jobs, one lead job per group with a completed/total
 * count, and completed jobs. On each resume or data refresh, updateJobHeader rebuilds the header,
 * buttons and search watcher. refreshLists then reloads the jobs, sorts them by sequence and
 * splits them into the field arrays that the three ItemAdapters and the search filter read. All
 * three adapters draw rows through bindJobRow, and tapping an active or grouped row hands that job
 * to RunsheetStarter. Tab clicks store the tab index in the session and then switch the visible
 * list, the tab colours and the filter.
 */
package com.talrinor.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.models.CheckpointTourSessionModel;

import app.support.ActivityResolver;
import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.DialogHelper;
import app.support.JsonViewBinder;

import api.ItemAdapter;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunsheetJobListActivity extends CommonActivity {
	private RunsheetHelper runsheetModel;
	private ItemAdapter activeAdapter, completedAdapter, groupedAdapter;
	private ListView activeListView, completedListView, groupedListView;
	/**
	 * Full, unfiltered results of the last split and grouping; filterJobs restores the lists from
	 * these or filters from them, so they must be rebuilt before the adapters are refreshed.
	 */
	private JSONArray activeJobs, completedJobs, groupedJobs;
	private EditText searchBox;
	private HashMap<String, ArrayList<JSONObject>> jobsByGroup;
	/**
	 * Completed and total job counts per group key (the group_index or account_id string), filled
	 * by groupJobs and shown as completed/total on grouped rows.
	 */
	private HashMap<String, Integer> completedCountByGroup, totalCountByGroup;
	/**
	 * True when the first sorted job carries group_index, so groups and counts are keyed by it
	 * instead of by account_id.
	 */
	private boolean groupByIndex = false;
	private Timer refreshTimer;
	/**
	 * Kept so updateJobHeader can remove the previous watcher before it adds a new one.
	 */
	private TextWatcher searchWatcher;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		setupTabListeners();
		// The active list must be set up before the completed list: splitJobsByStatus, called from
		// setupActiveList, fills completedJobs, which setupCompletedList passes to its adapter.
		setupActiveList();
		setupGroupedList();
		setupCompletedList();
		// The list views must already exist here, since highlightTab toggles their visibility; the
		// stored tab is parsed as 0, 1 or 2.
		if (RunsheetHelper.getActiveTab(getActivity()) != null) {
			highlightTab(Integer.parseInt(RunsheetHelper.getActiveTab(getActivity())));
		}
	}
	
	/**
	 * Placeholder text written into both header text views each time the header is rebuilt.
	 */
	public String getEmptyText() {
		return getString(R.string.jmn_no_job_selected);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null) {
			try {
				refreshTimer.cancel();
			} catch (Exception e) {
				CrashReporter.reportException(e);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		Logger.e("RESUME", "CALLED");
		// The header is rebuilt first, then all three lists are reloaded from the stored items,
		// each time the screen comes back to the foreground.
		updateJobHeader();
		refreshLists();
	}

	/** An item action or a closed job changed the package: header and lists are rebuilt from it. */
	@Override
	public void refreshData() {
		updateJobHeader();
		refreshLists();
	}

	@Override
	public void refreshScreen() {
		refreshData();
	}

	private void refreshLists() {
		// Grouping runs before the split, and completedJobs is read only after splitJobsByStatus
		// has replaced it. The locals are the same arrays the two methods store in the fields, so
		// later filtering starts from them.
		JSONArray groupedJobs = buildGroupedJobs();
		JSONArray activeJobs = splitJobsByStatus();

		groupedAdapter.setItems(groupedJobs);
		activeAdapter.setItems(activeJobs);
		completedAdapter.setItems(completedJobs);
	}

	private void refreshModelData() {
		getRunsheetModel().refresh();
	}

	private int getLayoutId() {
		return R.layout.activity_jobs_mn;
	}

	private void setupTabListeners() {
		LinearLayout tabGroupedLayout = (LinearLayout) this.findViewById(R.id.tab_grouped_layout);
		LinearLayout tabActiveLayout = (LinearLayout) this.findViewById(R.id.tab_all_active_layout);
		LinearLayout tabCompletedLayout = (LinearLayout) this.findViewById(R.id.tab_completed_layout);

		tabGroupedLayout.setOnClickListener((v) -> onGroupedTabClicked(v) );
		tabActiveLayout.setOnClickListener((v) -> onActiveTabClicked(v) );
		tabCompletedLayout.setOnClickListener((v) -> onCompletedTabClicked(v) );
	}

	private void setupActiveList() {
		this.activeListView = (ListView) this.findViewById(R.id.all_active_jobs_listview);

		// Active rows: both the play button and a row tap open the job from this adapter's items.
		activeAdapter = new ItemAdapter(this, R.layout.item_runsheet_card, splitJobsByStatus()) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					convertView = inflater.inflate(getLayoutResource(), parent, false);
				}

				View playButton = convertView.findViewById(R.id.play_button);
				if (playButton != null) {
					// The lambda captures this call's position, so the listener is set again on
					// every bind to match the job the recycled row now shows.
					playButton.setOnClickListener((v) -> onRowButtonClicked(position, v) );
				}

				JSONObject jsonObjectItem = getItem(position);
				JsonViewBinder jsonViewBinder = new JsonViewBinder(getActivity(), convertView, jsonObjectItem);
				bindJobRow(jsonViewBinder, jsonObjectItem, convertView);



				try {
					ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon);
					iconImageView.setVisibility(View.VISIBLE);

					// status_id picks the icon: 4 on-ground, 3 finished, 2 on-route, and 1 or any
					// other value stopped. A missing or non-numeric status throws and is reported,
					// leaving whatever image the row already had.
					switch (jsonObjectItem.getInt("status_id")) {
						case 4: jsonViewBinder.setImageResource(R.id.icon, R.drawable.job_status_on_ground_card); break;
						case 3: jsonViewBinder.setImageResource(R.id.icon, R.drawable.job_status_finished_card); break;
						case 2: jsonViewBinder.setImageResource(R.id.icon, R.drawable.job_status_on_route_card); break;
						case 1: jsonViewBinder.setImageResource(R.id.icon, R.drawable.job_status_stopped_card); break;
						default: jsonViewBinder.setImageResource(R.id.icon, R.drawable.job_status_stopped_card);
					}
				} catch (JSONException e) {
					CrashReporter.reportException(e);
				}

				return convertView;
			}

			private void onRowButtonClicked(final int position, View v) {
				openJob(position, true);
			}
		};

		activeListView.setAdapter(activeAdapter);
		
		activeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
		    @Override
		    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		    	openJob(position, true);
		    } 
		});

		attachScrollListener(activeListView);
	}

	private void setupGroupedList() {
		this.groupedListView = (ListView) this.findViewById(R.id.grouped_jobs_listview);

		// Each grouped row is the first not-completed job of its group in sequence order; the
		// count badge needs the maps that buildGroupedJobs filled in this same call.
		groupedAdapter = new ItemAdapter(this, R.layout.item_runsheet_card, buildGroupedJobs()) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					convertView = inflater.inflate(getLayoutResource(), parent, false);
				}

				View playButton = convertView.findViewById(R.id.play_button);
				if (playButton != null) {
					playButton.setOnClickListener((v) -> onRowButtonClicked(position, v) );
				}

				JSONObject jsonObjectItem = getItem(position);
				JsonViewBinder jsonViewBinder = new JsonViewBinder(getActivity(), convertView, jsonObjectItem);

				bindJobRow(jsonViewBinder, jsonObjectItem, convertView);

				try {
					TextView groupCount = (TextView) convertView.findViewById(R.id.grouped_items_count);
					groupCount.setVisibility(View.VISIBLE);
					// The key must match the one groupJobs used. For example, a group of 3 jobs
					// with 1 finished shows "1/3".
					if (groupByIndex) {
						groupCount.setText(completedCountByGroup.get(jsonObjectItem.getString("group_index")) + "/" + totalCountByGroup.get(jsonObjectItem.getString("group_index")));
					} else {
						groupCount.setText(completedCountByGroup.get(jsonObjectItem.getString("account_id")) + "/" + totalCountByGroup.get(jsonObjectItem.getString("account_id")));
					}
				} catch (JSONException e) {
					CrashReporter.reportException(e);
				}

				return convertView;
			}

			private void onRowButtonClicked(final int position, View v) {
				openJob(position, false);
			}

		};


		Logger.e("COUNT GROUPED ITEMS", "" + groupedAdapter.getCount());

		groupedListView.setAdapter(groupedAdapter);
		
		groupedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
		    @Override
		    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		    	
		    	openJob(position, false);
		    } 
		});

		attachScrollListener(groupedListView);
	}

	/**
	 * Reads the item from the adapter that raised the click, not from the field arrays, so
	 * position refers to the rows actually on screen.
	 */
	private void openJob(int position, boolean isActiveList) {
		final JSONObject item;

		if (isActiveList) {
			item = activeAdapter.getItem(position);
		} else {
			item = groupedAdapter.getItem(position);
		}

		RunsheetStarter starter = new RunsheetStarter(getActivity());

		// A JSON error while starting the job is reported and the screen stays as it is.
		try {
			starter.start(item);
		} catch (JSONException e1) {
			CrashReporter.reportException(e1);
		}
	}

	private void setupCompletedList() {
		this.completedListView = (ListView) this.findViewById(R.id.completed_jobs_listview);

		// Completed rows get no click listener and always show the finished icon; completedJobs
		// must already be filled by splitJobsByStatus when this adapter is built.
		completedAdapter = new ItemAdapter(this, R.layout.item_runsheet_card, completedJobs) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					convertView = inflater.inflate(getLayoutResource(), parent, false);
				}

				JSONObject jsonObjectItem = getItem(position);
				JsonViewBinder jsonViewBinder = new JsonViewBinder(getActivity(), convertView, jsonObjectItem);

				bindJobRow(jsonViewBinder, jsonObjectItem, convertView);

				ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon);
				iconImageView.setVisibility(View.VISIBLE);
				jsonViewBinder.setImageResource(R.id.icon, R.drawable.job_status_finished_card);

				return convertView;
			}
		};
		
		completedListView.setAdapter(completedAdapter);
		
		attachScrollListener(completedListView);
	}

	// Hides the header while scrolling down and shows it again when scrolling back up
	private void attachScrollListener(final ListView listView) {
	     listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	          int lastFirstVisibleItem = 0;
	          @Override
	          public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	        	  Logger.e("SCROLL STATE", "DIRECTIOn: " + scrollState );
	              // The id check ties each listener to its own list, and lastFirstVisibleItem
	              // lives in each listener, so every list tracks its own position.
	              if(view.getId() == listView.getId()) {
	                  final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

	                  LinearLayout runSheetItemHeaderLayout = (LinearLayout) getActivity().findViewById(R.id.runsheet_item_header_layout);
	                  LinearLayout runSheetNoItemHeaderLayout = (LinearLayout) getActivity().findViewById(R.id.no_runsheet_item_header_layout);
	                  // Only a move of more than one row counts. For example, going from 3 to 6
	                  // hides both headers and going from 6 to 3 shows one again, while going from
	                  // 3 to 4 changes nothing but still becomes the new reference.
	                  if(currentFirstVisibleItem > lastFirstVisibleItem+1) {
	                      runSheetItemHeaderLayout.setVisibility(View.GONE);
	                      runSheetNoItemHeaderLayout.setVisibility(View.GONE);
	                  } else if(currentFirstVisibleItem < lastFirstVisibleItem-1) {
	                	// Scrolling back up shows the current-job header when there is a current
	                	// item, otherwise the empty header; in that case INVISIBLE keeps the
	                	// current-job header's space.
	                	if (RunsheetHelper.hasCurrentItem(getActivity())) {
		                    runSheetItemHeaderLayout.setVisibility(View.VISIBLE);
		                    runSheetNoItemHeaderLayout.setVisibility(View.GONE);
	                	} else {
		                    runSheetItemHeaderLayout.setVisibility(View.INVISIBLE);
		                    runSheetNoItemHeaderLayout.setVisibility(View.VISIBLE);
	                	}
	                  }
	                  lastFirstVisibleItem = currentFirstVisibleItem;
	              }
	          }

	          @Override
	          public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {  
	        	  
	          }

	     });
	}

	/**
	 * Fills the card views shared by all three lists from the job's JSON. A JSONException at any
	 * step is reported and leaves the rest of the row unbound.
	 */
	public void bindJobRow(final JsonViewBinder jsonViewBinder, final JSONObject jsonObjectItem, final View layoutView) {
		try {
			TextView checkpointTourIndicator = (TextView) layoutView.findViewById(R.id.tour_indicator);
			// org.json returns the text "null" for a JSON null, so both a missing key and a null
			// value hide the tour indicator.
			if (jsonObjectItem.has("checkpoint_tour_description") && !jsonObjectItem.getString("checkpoint_tour_description").equals("null")) {
				checkpointTourIndicator.setVisibility(View.VISIBLE);
				jsonViewBinder.setLabeledJsonText(R.id.tour_indicator, getString(R.string.jmn_tour_label), "checkpoint_tour_description");
			} else {
				checkpointTourIndicator.setVisibility(View.GONE);
			}

			jsonViewBinder.setJsonText(R.id.item_title, "label");
			jsonViewBinder.setJsonText(R.id.item_subtitle1, "label_2");
			jsonViewBinder.setJsonText(R.id.item_subtitle2, "label_3");

			TextView installView = (TextView) layoutView.findViewById(R.id.install_toggle);
			TextView installText = (TextView) layoutView.findViewById(R.id.item_subtitle2);
			TextView reinstallText = (TextView) layoutView.findViewById(R.id.reinstall_item);
			installView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(installView.getText().equals(getString(R.string.jmn_show_install))) {
						try {
							reinstallText.setText(jsonObjectItem.getString("label_3"));
							reinstallText.setVisibility(View.VISIBLE);
							installText.setVisibility(View.GONE);
							installView.setText(getString(R.string.jmn_hide_install));
						} catch (JSONException e) {
							CrashReporter.reportException(e);
						}
					} else {
						try {
							installText.setText(jsonObjectItem.getString("label_3"));
							installText.setVisibility(View.VISIBLE);
							reinstallText.setVisibility(View.GONE);
							installView.setText(getString(R.string.jmn_show_install));
						} catch (JSONException e) {
							CrashReporter.reportException(e);
						}
					}
				}
			});

			jsonViewBinder.setLabeledJsonText(R.id.item_site_title, getString(R.string.jmn_site_label_caption), "site_label");
			jsonViewBinder.setLabeledJsonText(R.id.item_date, getString(R.string.jmn_time_label_caption), "time_label");
			jsonViewBinder.setLabeledJsonText(R.id.item_position, getString(R.string.jmn_job_label_caption), "job_label");
			jsonViewBinder.setLabeledJsonText(R.id.item_bottom_text, getString(R.string.jmn_report_label_caption), "report_label");

			//show/hide address/instructions
			TextView siteToggle = (TextView) layoutView.findViewById(R.id.install_toggle);
			TextView addressView = (TextView) layoutView.findViewById(R.id.item_address);
			TextView lastOccurenceView = (TextView) layoutView.findViewById(R.id.last_occurence);
			TextView instructionsView = (TextView) layoutView.findViewById(R.id.item_instructions);
			TextView deprecatedJob = (TextView) layoutView.findViewById(R.id.job_deprecated);

			// && binds tighter than ||, so the unassigned label shows for status 5 only while
			// reassign requests come from mobile, and for status 8 always. runsheetModel is read
			// directly here, so getRunsheetModel must have built it before rows are drawn.
			if (jsonObjectItem.has("status_id") && (jsonObjectItem.getInt("status_id") == 5 && runsheetModel.requestReassignFromMobile || jsonObjectItem.getInt("status_id") == 8)) {
				deprecatedJob.setText(getString(R.string.jmn_job_on_demand_unassigned_label));
				deprecatedJob.setVisibility(View.VISIBLE);
			} else {
				deprecatedJob.setVisibility(View.GONE);
			}


			// The toggle's own text serves as its state. While it reads the show text, a tap fills
			// address, last occurrence and instructions from the job and shows them; otherwise a
			// tap hides them. Instructions join the default site instruction and the job
			// instruction with a line break.
			siteToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(siteToggle.getText().equals(getString(R.string.jmn_show_install))) {
							jsonViewBinder.setLabeledJsonText(R.id.item_address, getString(R.string.jmn_address_label_caption), "site_address");
							jsonViewBinder.setLabeledJsonText(R.id.last_occurence, getString(R.string.jmn_last_occ_label_caption), "last_occurence");
							String instructions = jsonObjectItem.getString("default_site_instruction") + "\n" + jsonObjectItem.getString("specific_job_instruction");
							jsonViewBinder.setLabeledText(R.id.item_instructions, getString(R.string.jmn_instruction_label_caption), instructions, false);
							instructionsView.setVisibility(View.VISIBLE);
							addressView.setVisibility(View.VISIBLE);
							lastOccurenceView.setVisibility(View.VISIBLE);
							siteToggle.setText(getString(R.string.jmn_hide_install));
						} else {
							instructionsView.setVisibility(View.GONE);
							addressView.setVisibility(View.GONE);
							lastOccurenceView.setVisibility(View.GONE);
							siteToggle.setText(getString(R.string.jmn_show_install));
						}
					} catch (JSONException e) {
						CrashReporter.reportException(e);
					}
				}
					});
		} catch (JSONException e) {
			CrashReporter.reportException(e);
		}
	}

	/**
	 * Builds the helper once and caches it; updateJobHeader clears the cache on each call, so the
	 * next access builds a fresh one.
	 */
	private RunsheetHelper getRunsheetModel() {
		if (runsheetModel != null) {
			return runsheetModel;
		}

		runsheetModel = new RunsheetHelper(this);

		return runsheetModel;
	}

	/**
	 * Uses a new helper on every call rather than the cached model, so each load reads the items
	 * as currently stored; a JSON error yields an empty array.
	 */
	private JSONArray loadSortedJobs() {
		try {
			RunsheetHelper runSheet = new RunsheetHelper(getActivity());
			return sortJobsBy(runSheet.getItems(), "sequence");
		} catch (JSONException e) {
			CrashReporter.reportException(e);
			return new JSONArray();
		}
	}

	/**
	 * Replaces both field arrays and returns the active one. status_id "3" marks a completed job
	 * and any other value an active one, and sequence order is kept within each part. A JSON error
	 * stops the split, keeping the jobs placed so far.
	 */
	private JSONArray splitJobsByStatus() {
		try {
			this.activeJobs = new JSONArray();
			this.completedJobs = new JSONArray();

			JSONArray orderedItems = loadSortedJobs();

			for (int i = 0; i < orderedItems.length(); i++) {
				JSONObject item = orderedItems.getJSONObject(i);

				if (!item.getString("status_id").equals("3")) {
					activeJobs.put(item);
				} else {
					completedJobs.put(item);
				}
			}

		} catch (JSONException e) {
			CrashReporter.reportException(e);
		}

		return activeJobs;
	}
	
	/**
	 * The grouped array and all group maps are replaced before refilling, so counts never carry
	 * over between refreshes.
	 */
	private JSONArray buildGroupedJobs() {
		
	    try {
	    	this.groupedJobs = new JSONArray();
	    	jobsByGroup = new HashMap<String, ArrayList<JSONObject>>();
	    	completedCountByGroup = new HashMap<String, Integer>();
	    	totalCountByGroup = new HashMap<String, Integer>();

	    	JSONArray sortedJobs = loadSortedJobs();
		    
			// The key is chosen from the first sorted job alone. An empty job list makes
			// getJSONObject(0) throw, which is reported, and the new empty array is returned.
			if (sortedJobs.getJSONObject(0).has("group_index")) {
				groupByIndex = true;
				groupJobs(sortedJobs, "group_index");
			} else {
				groupByIndex = false;
				groupJobs(sortedJobs, "account_id");
			}

		} catch (JSONException e) {
			CrashReporter.reportException(e);
		}
		
		return groupedJobs;
	}
	
	/**
	 * Walks the jobs in sequence order. The first not-completed job of a group becomes its row in
	 * groupedJobs, and later ones only join jobsByGroup. Completed jobs only raise the group's
	 * completed count, and every job raises the total. A group whose jobs are all completed gets
	 * no row. Example: statuses 3, 2, 1 in group A give one row (the status-2 job) with completed
	 * 1 and total 3.
	 */
	private void groupJobs(JSONArray sortedJobs, String groupAttribute) {
		    
		try {
			for (int i = 0; i < sortedJobs.length(); i++) {
				JSONObject item = sortedJobs.getJSONObject(i);
				// A job missing the group key or its status makes getString throw, ending the loop
				// with the groups built so far.
				String groupValue = item.getString(groupAttribute);

				if (!item.getString("status_id").equals("3")) {
					if (jobsByGroup.containsKey(groupValue)) {
						jobsByGroup.get(groupValue).add(item);
					} else {
						ArrayList<JSONObject> newGroup = new ArrayList<JSONObject>();
						newGroup.add(item);
						groupedJobs.put(item);
						jobsByGroup.put(groupValue, newGroup);
						// Seeds 0 so that a group with no finished jobs shows "0/n" rather than a
						// missing count.
						if (completedCountByGroup.get(groupValue) == null) {
							completedCountByGroup.put(groupValue, 0);
						}
					}
				} else {
					Integer count = completedCountByGroup.get(groupValue);

					if (count == null) {
						completedCountByGroup.put(groupValue, 1);
					} else {
						completedCountByGroup.put(groupValue, count + 1);
					}
				}


				Integer totalCount = totalCountByGroup.get(groupValue);

				if (totalCount == null) {
					totalCountByGroup.put(groupValue, 1);
				} else {
					totalCountByGroup.put(groupValue, totalCount + 1);
				}
			}
		} catch (JSONException e) {
			CrashReporter.reportException(e);
		}
	}

	/**
	 * 0 shows the active list, 1 the grouped list and 2 the completed list, colouring the chosen
	 * tab active and the others inactive; any other index leaves the views unchanged.
	 */
	private void highlightTab(int tabIndex) {
	    LinearLayout tabGroupedLayout = (LinearLayout) this.findViewById(R.id.tab_grouped_layout);
	    LinearLayout tabActiveLayout = (LinearLayout) this.findViewById(R.id.tab_all_active_layout);
	    LinearLayout tabCompletedLayout = (LinearLayout) this.findViewById(R.id.tab_completed_layout);

		switch (tabIndex) {
		case 2:
			activeListView.setVisibility(View.GONE);
			groupedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.VISIBLE);
			tabGroupedLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_inactive));
			tabActiveLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_inactive));
			tabCompletedLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_active));
			break;
		case 1:
			activeListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			groupedListView.setVisibility(View.VISIBLE);
			tabActiveLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_inactive));
			tabCompletedLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_inactive));
			tabGroupedLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_active));
			break;
		case 0:
			activeListView.setVisibility(View.VISIBLE);
			groupedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			tabActiveLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_active));
			tabCompletedLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_inactive));
			tabGroupedLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jmn_bottom_line_blue_inactive));
			break;
		}
	}
	
	@Override
	public String getActionBarTitle() {
		return getString(R.string.jmn_job_manager_title);
	}

	/**
	 * An empty search restores the tab's full array. Otherwise the full array, the tab's adapter
	 * and the search text go to RunsheetHelper.filterItems. Indices other than 0 to 2 do nothing.
	 */
	private void filterJobs(int tabIndex) {
		String searchString = searchBox.getText().toString();
		
		if (searchString.isEmpty()) {
			switch (tabIndex) {
			case 0:
				activeAdapter.setItems(activeJobs);
				break;
			case 1:
				groupedAdapter.setItems(groupedJobs);
				break;
			case 2:
				completedAdapter.setItems(completedJobs);
				break;
			}
		} else {
			switch (tabIndex) {
			case 0:
				RunsheetHelper.filterItems(activeJobs, activeAdapter, searchString);
				break;
			case 1:
				RunsheetHelper.filterItems(groupedJobs, groupedAdapter, searchString);
				break;
			case 2:
				RunsheetHelper.filterItems(completedJobs, completedAdapter, searchString);
				break;
			}
		}
	}

	private void showActiveTab() {
		// Clearing the box fires the search watcher, which filters by the stored tab; the explicit
		// filterJobs and highlightTab calls then apply to the tab being shown.
		searchBox.setText(null);
		filterJobs(0);
		highlightTab(0);
	}

	private void showGroupedTab() {
		searchBox.setText(null);
		filterJobs(1);
		highlightTab(1);
	}

	private void showCompletedTab() {
		searchBox.setText(null);
		filterJobs(2);
		highlightTab(2);
	}

	private void onGroupedTabClicked(View v) {
		// The index is stored in the session under RUNSHEET_TAB_ACTIVE as 0, 1 or 2, and the tab
		// switch runs in the callback passed with it.
		getSession().addAsyncSessionSetting("RUNSHEET_TAB_ACTIVE", "1", () -> showGroupedTab() );
	}

	private void onActiveTabClicked(View v) {
		getSession().addAsyncSessionSetting("RUNSHEET_TAB_ACTIVE", "0", () -> showActiveTab() );
	}

	private void onCompletedTabClicked(View v) {
		getSession().addAsyncSessionSetting("RUNSHEET_TAB_ACTIVE", "2", () -> showCompletedTab() );
	}

	private int getIconResId() {
		return R.drawable.jobs_blue_192_w;
	}

	@Override
	public void recreateActivity() {
		this.recreate();
	}

	/**
	 * Copies the objects into a list, orders them with JsonLongComparator on the given attribute
	 * and wraps the result in a new JSONArray; an element that is not an object throws to the
	 * caller.
	 */
	private JSONArray sortJobsBy(JSONArray itemArray, String attribute) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();

		for (int i = 0; i < itemArray.length(); i++) {
			items.add(itemArray.getJSONObject(i));
		}

		Collections.sort(items, new JsonLongComparator(attribute));
		JSONArray sortedJsonArray = new JSONArray(items);

		return sortedJsonArray;
	}

	/**
	 * Runs on every resume and refresh, and after a payload or reoptimize request, so each step
	 * below is written to be repeated: views are looked up again and listeners are replaced.
	 */
	private void updateJobHeader() {
		// Dropping the cached model makes the next getRunsheetModel call build a new one from the
		// current stored data.
		runsheetModel = null;
		searchBox = ((EditText) findViewById(R.id.jmnSearchField));

		TextView headerTextPrimary = (TextView) findViewById(R.id.txt_headerprimary);
		TextView headerTextSecondary = (TextView) findViewById(R.id.txt_headersecondary);
		TextView headerTextTitle = (TextView) findViewById(R.id.txt_headertitle);
		ImageView headerIcon = (ImageView) findViewById(R.id.img_headerIcon);

		if (headerIcon != null) {
			headerIcon.setImageResource(getIconResId());
		}

		if (headerTextPrimary != null) {
			headerTextPrimary.setText(this.getEmptyText());
		}

		if (headerTextSecondary != null) {
			headerTextSecondary.setText(this.getEmptyText());
		}

		if (headerTextTitle != null) {
			headerTextTitle.setText(this.getActionBarTitle());
		}

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.top_bar_progressbar);
		final FrameLayout progressBarLayout = (FrameLayout) findViewById(R.id.top_bar_progressbar_layout);

		LinearLayout emptyHeaderLayout = (LinearLayout) findViewById(R.id.no_runsheet_item_header_layout);
		LinearLayout currentHeaderLayout = (LinearLayout) findViewById(R.id.runsheet_item_header_layout);
		TextView progressTextView = (TextView) findViewById(R.id.progressText);

		try {
			// With a current item, only a status-4 job hides the progress bar and the empty
			// header; otherwise they keep their state. Without one, the bar's maximum is the job
			// count and its progress the number before "/" in the progress text, so "3/10" gives
			// 3.
			if(RunsheetHelper.hasCurrentItem(getActivity())) {
			    if(getRunsheetModel().getCurrentItem() != null && Integer.parseInt(getRunsheetModel().getCurrentItem().getString("status_id")) == 4) {
			    	progressBarLayout.setVisibility(View.GONE);
			    	emptyHeaderLayout.setVisibility(View.GONE);
			    }
			} else {
				emptyHeaderLayout.setVisibility(View.VISIBLE);
				progressBarLayout.setVisibility(View.VISIBLE);
				progressBar.setMax(getRunsheetModel().getItems().length());
				String percentageText = getRunsheetModel().getProgressText();
			    progressTextView.setText(percentageText);
			    progressBar.setProgress(Integer.parseInt(percentageText.split("/")[0]));
			}

		} catch (JSONException e) {
			CrashReporter.reportException(e);
		}
	    if (RunsheetHelper.hasRunSheet(getActivity())) {
	    	refreshModelData();

	    	try {
		    	final JSONObject currentItem = getRunsheetModel().getCurrentItem();
		    	// The checkpoint tour starts automatically only when the runsheet_job_tour feature
		    	// is absent, the current job names a tour other than the text "null", no
		    	// checkpoint session is open and the job's status is 2.
		    	if (!getSession().hasFeature("runsheet_job_tour") && currentItem != null && currentItem.has("checkpoint_tour_id") && !currentItem.getString("checkpoint_tour_id").equals("null") && CheckpointTourSessionModel.getOpenedSession(getActivity()) == null && Integer.parseInt(currentItem.getString("status_id")) == 2) {
		    		getRunsheetModel().startCheckpointTour(currentItem, new RunsheetHelper.SavedIdCallback() {
		    			@Override
		    			public void onSaved(final long savedId) {
		    				// Stores the setting, then asks for confirmation; OK opens the
		    				// checkpoint panel with the saved session id as the "idsession" extra.
		    				getSession().putSetting("feature_runsheet_job_tour", "true");

					    	try {
					    		showConfirmDialog(getString(R.string.jmn_tour_label), getString(R.string.jmn_tour_alert_msg) + ": " + currentItem.getString("checkpoint_tour_description"),
							                 getString(R.string.ok), new Runnable() {
					                @Override
					                public void run() {
										showToast(R.string.button_execute_checkpoint);
										Intent checkpointPanelActivity = new Intent(getActivity(), ActivityResolver.getCheckpointPanelClass());
										Bundle bundle = new Bundle();
										bundle.putString("idsession", "" + savedId);
										checkpointPanelActivity.putExtras(bundle);
					                    startActivity(checkpointPanelActivity);
					                }
					            }, null);
					        } catch (JSONException e) {
					        	CrashReporter.reportException(e);
					        }

	                    }
			    	});
		    	}
	    	} catch (JSONException e) {
	    		CrashReporter.reportException(e);
	    	}

			// The search box is anchored below whichever header is visible, so its layout params
			// follow the current-item check.
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	    	if(getRunsheetModel().getCurrentItem() != null) {
	    		emptyHeaderLayout.setVisibility(View.GONE);
	    		currentHeaderLayout.setVisibility(View.VISIBLE);
	    		layoutParams.addRule(RelativeLayout.BELOW, R.id.runsheet_item_header_layout);
	    		searchBox.setLayoutParams(layoutParams);
	    	} else {
	    		currentHeaderLayout.setVisibility(View.GONE);
	    		emptyHeaderLayout.setVisibility(View.VISIBLE);
	    		layoutParams.addRule(RelativeLayout.BELOW, R.id.no_runsheet_item_header_layout);
	    		searchBox.setLayoutParams(layoutParams);
	    	}



		}


	    final Button doneButton = (Button) findViewById(R.id.runsheet_header_done_button);
			final Button reportButton = (Button) findViewById(R.id.runsheet_header_send_payload_button);
		final Button optimizeButton = (Button) findViewById(R.id.runsheet_header_reoptimize_button);

		// The reoptimize button is hidden unless the session has the route optimization feature.
		if(!getSession().hasFeature("RunsheetRouteOptimizationFeature")) {
			optimizeButton.setVisibility(View.GONE);
		}

		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the runsheet package to the payload endpoint. On completion it shows a
				// confirmation and rebuilds the header and lists, which sets all these listeners
				// again.
				RunsheetHelper.postSessionRequest(getActivity(), getRunsheetModel().runsheetPackage, "runsheetmobile/payload", new Runnable() {
					@Override
					public void run() {
						getActivity().showMessage(R.string.message_payload_received);
						updateJobHeader();
						refreshLists();
					}
				});
			}
		});

		optimizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the report button, but against the reoptimize endpoint.
				RunsheetHelper.postSessionRequest(getActivity(), getRunsheetModel().runsheetPackage, "runsheetoptimization/reoptimizesession", new Runnable() {
					@Override
					public void run() {
						getActivity().showMessage(R.string.message_payload_received);
						updateJobHeader();
						refreshLists();
					}
				});
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			// A blank reason shows a message and returns before dismiss, so the dialog stays open.
			// A valid reason dismisses the dialog, closes the runsheet with that reason and
			// finishes the activity.
			private void closeWithReason(final AlertDialog dialog, final String reason) {
				if (AppUtils.isBlank(reason)) {
					showMessage(R.string.message_reason_cant_be_blank);
					return;
				}

				dialog.dismiss();
				getRunsheetModel().closeRunsheetWithReason(reason);
				showToast(R.string.message_runsheet_finished);
				finish();
			}

			@Override
			public void onClick(View v) {
				// Finishing is refused while a job is current. When all jobs are completed the
				// runsheet closes directly; otherwise a reason is asked for, unless the activity
				// is already finishing.
				if (RunsheetHelper.hasCurrentItem(getActivity())) {
					showMessage(R.string.message_runsheet_cant_early_finished);
				}
				else if (getRunsheetModel().allItemsCompleted()) {
					getRunsheetModel().closeRunsheet();
					showToast(R.string.message_runsheet_finished);
					finish();
				}
				else {
					if(!isFinishing()) {
						DialogHelper.INSTANCE.showInputDialog(getActivity(), getString(R.string.alert_early_close_runsheet), (dialog, reason) -> closeWithReason(dialog, reason) );
					}
				}
			}
		});


	    // Removing the previous watcher stops repeated header rebuilds from stacking watchers that
	    // would each filter on every keystroke.
	    if (searchWatcher != null) {
	    	searchBox.removeTextChangedListener(searchWatcher);
	    }
	    searchWatcher = new TextWatcher() {
	         @Override
	         public void afterTextChanged(Editable s) {}
	         @Override
	         public void beforeTextChanged(CharSequence s, int start,
	               int count, int after) {

	         }
	         @Override
	         public void onTextChanged(CharSequence c, int start, int before, int count) {
	        	 // Filters the tab stored as active, or tab 0 when none is stored.
	        	 if (RunsheetHelper.getActiveTab(getActivity()) != null) {
	        		 filterJobs(Integer.parseInt(RunsheetHelper.getActiveTab(getActivity())));
	        	 } else {
	        		 filterJobs(0);
	        	 }
	         }		
	    };
	    searchBox.addTextChangedListener(searchWatcher);
	}

}
