/*
 * Draws the payload route's data as a grid of tiles in a TableLayout, followed by menu tiles taken
 * from general_menu. The column count is the screen width in dp divided by a 170 dp tile size,
 * rounded down. cellIndex tracks position in the grid: a new row begins whenever it is a multiple
 * of the column count, and each section header resets it to zero. Each load rebuilds the whole
 * table and swaps it into the ScrollView, so a reload replaces the old table rather than adding to
 * it.
 */
package app.thin.app.thin.activity;

import com.talrinor.app.R;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.thin.app.thin.components.app.thin.components.action.ThinAction;

import app.thin.ListCellTemplate;
import listcell.ListCell;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinTileActivity extends ThinActivity {

    /**
     * columnCount holds a whole number in a double; it serves both the modulo row test and the
     * header span.
     */
    double columnCount, cellSize, screenWidthDp;
    /**
     * Counts tiles placed since the last section header.
     */
    int cellIndex = 0;

    TableLayout table;
    /**
     * The row being filled; addCell and addMenuOptions both add to it.
     */
    TableRow currentRow;

    @Override
    public int getLayoutId() {
        return R.layout.thin_tile_list_main;
    }

    private void computeColumns() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.625 is about 411 dp; divided by 170 that gives 2.42,
        // floored to 2 columns.
        screenWidthDp = (displayMetrics.widthPixels) / displayMetrics.density;
        columnCount = Math.round(Math.floor(screenWidthDp / cellSize));
    }

    private void runMenuAction(JSONObject item, View v) {
        try {
            ThinAction.runAction(this, item, getThinParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tile actions run with null params, unlike menu actions, which get the payload params.
     */
    private void runCellAction(JSONObject item, View v) {
        try {
            ThinAction.runAction(this, item, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCell(JSONObject record) {
        try {
            // Any exception before the view is added skips this tile and leaves cellIndex
            // unchanged.
            String cellType = record.getString("type");
            ListCell cell = ListCellTemplate.getInstance(cellType);
            cell.init(record);
            View cellView = cell.getView(this, null, null);
            // With 2 columns, indices 0, 2 and 4 each start a new row.
            if (cellIndex % columnCount == 0) {
                addRow();
            }
            currentRow.addView(cellView);
            cellIndex += 1;
            // org.json's getString returns "null" for a JSON null, so a tile with an explicit null
            // action gets no click listener.
            if (record.has("on_cell_click") && !record.getString("on_cell_click").equals("null")) {
                JSONObject actionData = record.getJSONObject("on_cell_click");
                if (actionData == null) return;
                cellView.setOnClickListener((cellRecord) -> runCellAction(actionData, cellRecord));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRow() {
        currentRow = new TableRow(this);
        TableLayout.LayoutParams trparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT, (float) 0.25);
        currentRow.setLayoutParams(trparams);
        table.addView(currentRow);
    }

    public void addSectionHeader(String sectionHeaderText) {
        TableRow tableRowHeader = new TableRow(this);
        TableLayout.LayoutParams trhparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1);
        tableRowHeader.setLayoutParams(trhparams);

        TextView sectionHeader = new TextView(this);
        sectionHeader.setText(sectionHeaderText);
        sectionHeader.setTextColor(Color.WHITE);
        sectionHeader.setPadding(10, 10, 10, 10);
        sectionHeader.setTextSize(18);
        sectionHeader.setGravity(Gravity.CENTER);
        sectionHeader.setBackgroundResource(R.drawable.blue_header_shape);

        tableRowHeader.addView(sectionHeader);
        table.addView(tableRowHeader);

        // Header spans the full row width
        TableRow.LayoutParams tableRowParams = (TableRow.LayoutParams) sectionHeader.getLayoutParams();
        tableRowParams.span = (int) columnCount;
        sectionHeader.setLayoutParams(tableRowParams);
        // The reset makes the next tile start a new row under this header.
        cellIndex = 0;
    }

    public void addMenuOptions() {
        try {
            if (payload == null) return;
            // A missing general_menu or menu throws here and is caught, so no menu tiles appear.
            JSONObject menu = payload.getJSONObject("general_menu").getJSONObject("menu");
            if (menu == null) return;
            JSONArray menuItems = menu.getJSONArray("items");
            for (int index = 0; index < menuItems.length(); index++) {
                JSONObject item = menuItems.getJSONObject(index);
                View itemView = getLayoutInflater().inflate(R.layout.thin_tile_menu_item, null);
                TextView textView = itemView.findViewById(R.id.title_label);
                textView.setText(item.getString("label"));
                itemView.setOnClickListener((record) -> runMenuAction(item, record));

                // Menu tiles follow the same row-break rule as data tiles, continuing the grid
                // after the "Menu Option" header.
                if (cellIndex % columnCount == 0) {
                    addRow();
                }
                cellIndex += 1;
                currentRow.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public void renderTiles(JSONArray records) {
        // Reset before rebuilding so that index counting starts fresh for the new table.
        cellIndex = 0;
        createTable();
        addSectionHeader("Operational DashBoard");
        for (int index = 0; index < records.length(); index++) {
            try {
                addCell(records.getJSONObject(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addSectionHeader("Menu Option");
        addMenuOptions();
        ScrollView dataWrapper = (ScrollView) findViewById(R.id.data_wrapper);
        // A ScrollView holds only one direct child, so the old table is removed before the new one
        // is added.
        dataWrapper.removeAllViews();
        dataWrapper.addView(table);
    }


    public void createTable() {
        table = new TableLayout(this);
        table.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGray));
        table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        table.setStretchAllColumns(true);
    }

    public void loadTiles() {
        CapiRequest request = new CapiRequest(this);
        request.setEndpointRaw(getPayloadValue("route") + "/data");
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    JSONArray data = response.getData();
                    renderTiles(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }
    public JSONObject getThinParams() {
        if (payload.has("params"))
            try {
                return payload.getJSONObject("params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cellSize must be set before computeColumns divides by it.
        cellSize = 170;
        bindHeader();
        computeColumns();
        // onResume also runs after onCreate on a fresh start, so two loads are sent; each response
        // rebuilds the table.
        loadTiles();

    }

    @Override
    public void onResume() {
        super.onResume();
        loadTiles();
    }

}
