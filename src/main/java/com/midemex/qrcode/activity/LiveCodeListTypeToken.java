/*
 * Captures the generic type List<LiveCodeItem> so Gson can parse a JSON array into typed items.
 */
package com.midemex.qrcode.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.LiveCodeItem;

public class LiveCodeListTypeToken extends TypeToken<List<LiveCodeItem>> {
}
