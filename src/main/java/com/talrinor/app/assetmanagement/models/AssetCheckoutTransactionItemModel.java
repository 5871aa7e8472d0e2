/*
 * Builds a checkout transaction item from a JSON object with Gson, parsing the nested person on
 * its own.
 */
package com.talrinor.app.assetmanagement.models;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetCheckoutTransactionItemModel {

    private String asset;

    private String bundle;

    private long id;
    private AssetPerson person;

    private String transaction;

    private String type;
    private boolean isOutsideOfTheBundle;

    /**
     * Gson fills a temporary instance from the whole JSON, and its fields are copied over. The
     * person object is then parsed separately; if the person key is missing or is not an object,
     * the JSONException is printed and person stays null. Gson matches keys to field names as
     * written, so the flag must arrive as isOutsideOfTheBundle.
     */
    public AssetCheckoutTransactionItemModel(JSONObject data) {
        AssetCheckoutTransactionItemModel assetCheckoutTransactionItemModel = new Gson().fromJson(data.toString(), AssetCheckoutTransactionItemModel.class);
        AssetPerson person1 = null;
        try {
            person1 = new Gson().fromJson(data.getJSONObject("person").toString(),AssetPerson.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.id = assetCheckoutTransactionItemModel.id;
        this.transaction = assetCheckoutTransactionItemModel.transaction;
        this.asset = assetCheckoutTransactionItemModel.asset;
        this.bundle = assetCheckoutTransactionItemModel.bundle;
        this.type = assetCheckoutTransactionItemModel.type;
        this.isOutsideOfTheBundle = assetCheckoutTransactionItemModel.isOutsideOfTheBundle;
        this.person = person1;
    }

    public String getAsset() {
        return asset;
    }

    public String getBundle() {
        return bundle;
    }

    public long getId() {
        return id;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getType() {
        return type;
    }

    public boolean isOutsideOfTheBundle(){
        return isOutsideOfTheBundle;
    }

    /**
     * Returns the parsed person, or null when the person key could not be read.
     */
    public AssetPerson isPerson() {
        return person;
    }
}
