/*
 * A two-column grid of collected templates, filled page by page: loadPage asks for the current
 * page, and onLoadResponse appends it and moves page on. A tap puts the chosen CollectionItem in
 * the result and closes the screen.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.midemex.qrcode.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adapters.TemplateAdapter;
import api.TemplateApi;
import app.storage.ErrorHandler;
import base.BaseActivity;
import bean.CollectionItem;
import databinding.ListBinding;
import http.ApiClient;
import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The user's collected templates to choose from, 20 more on each drag up. A tap returns the template
 * as "templateCodeData".
 */
public class TemplateListActivity extends BaseActivity {
    public ListBinding binding;
    public TemplateAdapter adapter;
    /**
     * The next page to ask for; it only moves on after a successful reply.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_list);
        binding.tvTitle.setText("选择模板");
        // There is no edit mode on this screen, so the edit entry is hidden.
        binding.tvEdit.setVisibility(View.GONE);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        adapter = new TemplateAdapter(R.layout.item_template, new ArrayList<>());
        // position indexes the adapter's data, which holds every page loaded so far.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("templateCodeData", adapter.getData().get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerView.setAdapter(adapter);
        // Only loading more is turned on; this screen offers no pull-to-refresh.
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> loadPage());
        // Loads page 1 when the screen opens.
        loadPage();
    }

    public final void loadPage() {
        // Added to compositeDisposable, so a reply that comes after the screen closes is dropped;
        // a network failure shows ErrorHandler's built-in message.
        compositeDisposable.add(TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                .getCollectList(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadResponse, throwable -> ErrorHandler.handle(this, throwable, null)));
    }

    private void onLoadResponse(ResponseBody responseBody) throws Exception {
        // Ends the load-more spinner before parsing, so it stops even when the reply is an error.
        binding.refreshLayout.finishLoadMore(true);
        JSONObject jsonObject = new JSONObject(responseBody.string());
        // Both a code of 200 and success true are needed.
        if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
            List<CollectionItem> items = new Gson().fromJson(jsonObject.optString("data"), new CollectionTypeToken().getType());
            // Appends rather than replaces, so earlier pages stay.
            adapter.addData(items);
            // After page 1 succeeds page becomes 2, and the next drag up asks for 2. On failure it
            // stays, so the same page is asked for again.
            page++;
        } else {
            // Shows the server's message when it refuses.
            Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }
}
