package com.talrinor.app.models;

import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import org.json.JSONObject;

/**
 * Row of the offline asset store (AssetStore). The full asset JSON lives in a private file whose
 * name is held in value ("Asset_<id>"); the other columns are the fields the store queries and
 * lists: id, status, name, serial_number, barcode and location (JSON object text).
 */
public class AssetModel extends ActiveRecordBase {
    public String id;
    public String status;
    public String name;
    public String serial_number;
    public String barcode;
    public String location;
    public String value;

    /** Not a column: the file content, loaded only for a listing. */
    private String jsonData;

    /**
     * Copies the known keys of an asset object; missing keys leave their field as it is. "value"
     * is present when the object is a row built by AssetStore.toJson.
     */
    public void setProperties(JSONObject json) {
        if (json.has("id")) this.id = json.optString("id");
        if (json.has("status")) this.status = json.optString("status");
        if (json.has("name")) this.name = json.optString("name");
        if (json.has("serial_number")) this.serial_number = json.optString("serial_number");
        if (json.has("barcode")) this.barcode = json.optString("barcode");
        JSONObject loc = json.optJSONObject("location");
        if (loc != null) this.location = loc.toString();
        if (json.has("value")) this.value = json.optString("value");
    }

    /** Saves the row over the stored row with this asset id, or as a new row when there is none. */
    public long save(String assetId) throws ActiveRecordException {
        List<AssetModel> rows = find(AssetModel.class, "id = ?", new String[]{assetId});
        _id = rows.isEmpty() ? 0 : rows.get(0)._id;
        return save();
    }

    /** Writes the fields to every stored row that matches where. Returns the number of rows changed. */
    public int update(String where, String[] args) throws ActiveRecordException {
        int count = 0;
        for (AssetModel row : find(AssetModel.class, where, args)) {
            _id = row._id;
            count += update();
        }
        return count;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serial_number;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getLocation() {
        return location;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
