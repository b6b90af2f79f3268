/*
 * Gives Gson the full List<H5TemplateBean> type for parsing template lists.
 */
package com.midemex.qrcode.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import bean.H5TemplateBean;

public class TemplateListTypeToken extends TypeToken<List<H5TemplateBean>> {
}
