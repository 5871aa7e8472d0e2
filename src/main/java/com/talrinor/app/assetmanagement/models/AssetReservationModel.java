/*
 * Holds one asset reservation decoded from JSON by a custom Gson deserializer that accepts the
 * asset and the person either as a reference string or as an embedded object. The JSONObject
 * constructor turns its argument back into text and runs it through
 * AssetReservationModelDeserializer, then copies every field from that temporary result into
 * itself. The deserializer sets a field only when its key is present and non-null, so absent keys
 * leave Java defaults, except the id, which falls back to -1. Status is kept as raw text and
 * converted to AssetReservationStatus only when it is read.
 */
package com.talrinor.app.assetmanagement.models;

import android.text.TextUtils;

import web.UrlUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

import org.json.JSONObject;

@Instrumented
public class AssetReservationModel {
    private boolean checkoutByDifferentPerson;
    private String startDateTime;
    private String endDateTime;
    private String status;
    /**
     * -1 when the source JSON had no usable id.
     */
    private long id;
    /**
     * For each of asset and person, a parse fills at most one of the object and its id string: the
     * id string when the JSON value passes UrlUtils.isUrl, and the decoded object otherwise.
     */
    private AssetModel asset;
    private AssetPerson person;
    private String assetId;
    private String personId;

    public AssetReservationModel() {}

    public AssetModel getAsset() {
        return asset;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public long getId() {
        return id;
    }

    public AssetPerson getPerson() {
        return person;
    }

    public String getPersonId() {
        return personId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * Converts by enum constant name, not by the value field, so stored "PENDING" yields PENDING
     * while "Pending" makes valueOf throw IllegalArgumentException; null or empty text returns
     * null.
     */
    public AssetReservationStatus getStatus() {
        if (!TextUtils.isEmpty(status)) {
            return AssetReservationStatus.valueOf(status);
        } else {
            return null;
        }
    }

    public boolean isCheckoutByDifferentPerson() {
        return checkoutByDifferentPerson;
    }

    /**
     * Registering the deserializer makes fromJson below go through it rather than plain field
     * reflection; the result lands in a temporary instance because a constructor cannot replace
     * this.
     */
    public AssetReservationModel(JSONObject json) {
        Gson gson = new GsonBuilder().registerTypeAdapter(AssetReservationModel.class, new AssetReservationModelDeserializer()).create();
        AssetReservationModel parsed = gson.fromJson(json.toString(), AssetReservationModel.class);
        this.id = parsed.id;
        this.checkoutByDifferentPerson = parsed.checkoutByDifferentPerson;
        this.startDateTime = parsed.startDateTime;
        this.endDateTime = parsed.endDateTime;
        this.status = parsed.status;
        this.assetId = parsed.assetId;
        this.asset = parsed.asset;
        this.personId = parsed.personId;
        this.person = parsed.person;
    }

    @Instrumented
    public static class AssetReservationModelDeserializer implements JsonDeserializer<AssetReservationModel> {

        @Override
        public AssetReservationModel deserialize(
                JsonElement json,
                Type typeOfT, JsonDeserializationContext context
        ) throws JsonParseException {
            AssetReservationModel model = new AssetReservationModel();

            JsonObject jsonObject = json.getAsJsonObject();
            // "asset" and "person" come either as a reference or as a nested object
            if (jsonObject.has("asset")) {
                JsonElement assetElement = jsonObject.get("asset");
                if (assetElement != null && !assetElement.isJsonNull()) {
                    // A string value is taken as it is, while an embedded object is re-serialized
                    // to JSON text so one URL test and one parse path handle both shapes; for
                    // example "asset": {"id": 5} becomes the text {"id":5}, which is decoded as
                    // AssetModel unless isUrl accepts it.
                    String asset = assetElement.isJsonPrimitive() ? assetElement.getAsString() : assetElement.toString();
                    if (!TextUtils.isEmpty(asset)) {
                        if (UrlUtils.isUrl(asset)) {
                            model.assetId = asset;
                        } else {
                            // AssetModel is decoded with its own registered deserializer, whereas
                            // the person branch below uses a plain Gson.
                            Gson gson = new GsonBuilder().registerTypeAdapter(AssetModel.class, new AssetModel.AssetModelDeserializer()).create();
                            model.asset = gson.fromJson(asset, AssetModel.class);
                        }
                    }
                }
            }

            if (jsonObject.has("person")) {
                JsonElement personElement = jsonObject.get("person");
                if (personElement != null && !personElement.isJsonNull()) {
                    String person = personElement.isJsonPrimitive() ? personElement.getAsString() : personElement.toString();
                    if (!TextUtils.isEmpty(person)) {
                        if (UrlUtils.isUrl(person)) {
                            model.personId = person;
                        } else {
                            Gson gson = new Gson();
                            model.person = gson.fromJson(person, AssetPerson.class);
                        }
                    }
                }
            }

            // A missing or JSON-null id maps to -1; a non-numeric value makes getAsLong throw.
            if (jsonObject.has("id") && jsonObject.get("id") != null && !jsonObject.get("id").isJsonNull()) {
                model.id = jsonObject.get("id").getAsLong();
            } else {
                model.id = -1;
            }

            // The remaining fields are copied only when present and non-null; otherwise the flag
            // stays false and the strings stay null.
            if (jsonObject.has("checkoutByDifferentPerson") && jsonObject.get("checkoutByDifferentPerson") != null && !jsonObject.get("checkoutByDifferentPerson").isJsonNull()) {
                model.checkoutByDifferentPerson = jsonObject.get("checkoutByDifferentPerson").getAsBoolean();
            }

            if (jsonObject.has("startDateTime") && jsonObject.get("startDateTime") != null && !jsonObject.get("startDateTime").isJsonNull()) {
                model.startDateTime = jsonObject.get("startDateTime").getAsString();
            }

            if (jsonObject.has("endDateTime") && jsonObject.get("endDateTime") != null && !jsonObject.get("endDateTime").isJsonNull()) {
                model.endDateTime = jsonObject.get("endDateTime").getAsString();
            }

            if (jsonObject.has("status") && jsonObject.get("status") != null && !jsonObject.get("status").isJsonNull()) {
                model.status = jsonObject.get("status").getAsString();
            }

            return model;
        }
    }

}
