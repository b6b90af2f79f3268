/*
 * Captures the generic type List<CodeItem> so Gson can parse a JSON array into typed items.
 */
package com.midemex.qrcode.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.CodeItem;

public class CodeListTypeToken extends TypeToken<List<CodeItem>> {
}
