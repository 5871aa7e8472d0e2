package com.talrinor.form;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the codes scanned into a multi-barcode field, each with how often it was
 * scanned. Tapping an item's icon removes that code; the field gets the edited list back.
 */
public class ChoiceHost extends DialogFragment {
    public static final String TAG = "ChoiceHost";
    public String title;
    public int count;
    public List<ChoiceListAdapter.ChoiceItem> items = new ArrayList<>();
    public FrmBarcodeMulti listener;
    private ChoiceListAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChoiceListAdapter(this, items);
        list.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /** Removes the item at the position, hands the rest to the field and closes when none is left. */
    public void onChoiceClicked(int position) {
        count -= items.get(position).count;
        items.remove(position);
        if (listener != null) {
            listener.setValue(items);
        }
        title = getString(R.string.scanned_barcodes, count);
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
        if (items.isEmpty()) {
            dismiss();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
