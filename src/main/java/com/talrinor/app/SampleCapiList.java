package com.talrinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import api.CapiHandler;
import api.CapiListAdapter;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import org.json.JSONObject;

/**
 * Sample capi call and list populate.
 */
public class SampleCapiList extends CommonActivity {
    private ListView listView;
    private CapiListAdapter adapter;

    /**
     * Load the checkpoints and populate the list.
     */
    private void loadCheckpoints() {
        // The ListView is looked up before the request is sent, so the success callback can attach
        // the adapter to it.
        this.listView = (ListView) findViewById(R.id.check_point_list);
        // Uses a fixed location id, so every run lists the same location's checkpoints. addIntPart
        // returns the request, which lets sendTo chain.
        CapiRequest request = new CapiRequest(this);
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                // To bind the JSONArray list items to custom view layouts, override
                // getView().
                adapter = new CapiListAdapter(getContext(), R.layout.listview_simple_button, response) {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Recycled rows are reused, and a new row is inflated only when none is
                        // passed in.
                        if (convertView == null) {
                             /*
                                The LayoutInflater instantiates a layout XML file into its corresponding View.
                                The parent parameter is necessary for generating the correct LayoutParams for
                                the ListView elements.
                             */
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            // Populate the view using the layout XML.
                            convertView = inflater.inflate(getViewType(), parent, false);
                        }

                        // The checkpoint as JSON.
                        JSONObject checkpoint = getItem(position);

                        // Populate the view with values, setText, setImageResource and such.
                        TextView description = (TextView) convertView.findViewById(R.id.checkpoint_description);
                        // A checkpoint without "description" is logged, and the row's text is
                        // cleared, so a recycled row does not show a previous item's text.
                        try {
                            description.setText(checkpoint.getString("description"));
                        } catch (Exception e) {
                            description.setText("");
                            e.printStackTrace();
                            Logger.log("List error", "======" + checkpoint);
                        }

                        return convertView;
                    }
                };

                // Each successful response replaces the adapter with a new one.
                listView.setAdapter(adapter);
            }
        });
        // Send the request to the capi endpoint.
        request.addIntPart("idlocation", 109).sendTo("location/getcheckpoint");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup screen layout xml.
        setContentView(R.layout.sample_capi_checkpoint_list);

        // Load the check points and populate the ListView.
        loadCheckpoints();
    }
}
