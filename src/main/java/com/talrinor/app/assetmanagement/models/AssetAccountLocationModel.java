package com.talrinor.app.assetmanagement.models;

/**
 * The "accountLocation" object of an asset, kept as Gson parses it. Nothing reads its fields.
 */
public class AssetAccountLocationModel {
}
