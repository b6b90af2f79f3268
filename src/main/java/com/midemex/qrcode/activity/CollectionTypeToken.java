/*
 * Gson type token for reading JSON as a list of CollectionItem.
 */
package com.midemex.qrcode.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import bean.CollectionItem;

public class CollectionTypeToken extends TypeToken<List<CollectionItem>> {
}
