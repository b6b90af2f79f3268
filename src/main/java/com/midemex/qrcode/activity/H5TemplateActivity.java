/*
 * Shows H5 page templates in a two-column grid, fetched page by page from TemplateApi, with
 * pull-to-refresh and load-more; tapping a template opens H5ContentActivity with its url. The page
 * field is shared by the refresh and load-more paths. Refresh resets it to 1, and each non-empty
 * response advances it, so the next load-more asks for the following page. Each request is made
 * with the Authorization token cleared, and both result handlers restore it from the stored
 * access_token.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;
import com.google.gson.Gson;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import adapter.H5TemplateAdapter;

import api.TemplateApi;

import base.BaseActivity;

import bean.H5TemplateBean;

import http.ApiClient;

import databinding.ListBinding;

import app.storage.Logger;
import app.storage.PrefsStore;

public class H5TemplateActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public static final String TAG = "H5TemplateActivity";

    public ListBinding binding;
    public H5TemplateAdapter adapter;
    /**
     * Next page to request, starting at 1; it only grows after a response that returned items.
     */
    public int page = 1;
    public int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_list);
        binding.tvTitle.setText("选择模板");
        binding.tvEdit.setVisibility(View.GONE);
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        adapter = new H5TemplateAdapter(R.layout.item_h5template, new ArrayList<>());
        // position indexes the adapter's current data, which holds every page loaded so far.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            Intent intent = new Intent(this, H5ContentActivity.class);
            intent.putExtra("url", adapter.getData().get(position).getUrl());
            startActivity(intent);
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        int divideSpace = getResources().getDimensionPixelSize(R.dimen.dp_8);
        // With spacing s, SpacingItemDecoration leaves 2s between the two columns and s below each
        // row.
        binding.recyclerView.addItemDecoration(new SpacingItemDecoration(divideSpace));
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        //刷新
        setupRefreshLayout();
        loadTemplates();
    }

    /**
     * 回退
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 加载模板列表
     */
    public final void loadTemplates() {
        Authorization.getInstance().setToken("");
        TemplateApi service = TemplateApi.TemplateApiHolder.create(ApiClient.getClient());
        // Results are observed on the main thread because both callbacks update views and show
        // toasts; the subscription is added to compositeDisposable from BaseActivity.
        Disposable disposable = service.getTemplateList(null, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleTemplateListResponse,
                        this::handleTemplateListError
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 刷新配置
     */
    public final void setupRefreshLayout() {
        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Reuses the current page, which the last non-empty response already advanced.
        loadTemplates();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the next non-empty response replace the adapter data instead of
        // appending.
        page = 1;
        pageSize = 20;
        loadTemplates();
    }

    /**
     * 模板接口回调
     */
    private void handleTemplateListResponse(ResponseBody responseBody) throws Exception {
        JSONObject jsonObject;
        // Any exception thrown while reading or parsing here is passed by RxJava to
        // handleTemplateListError.
        String result = responseBody.string();
        jsonObject = new JSONObject(result);
        // Success needs both code 200 and success true; anything else stops both indicators as
        // failed and shows the server's message.
        if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
            // data is read as a string and parsed into H5TemplateBean objects through
            // TemplateListTypeToken, which carries the generic List type Gson needs.
            List<H5TemplateBean> templateUrlList = new Gson().fromJson(jsonObject.optString("data"), new TemplateListTypeToken().getType());
            binding.refreshLayout.finishRefresh(true);
            binding.refreshLayout.finishLoadMore(true);
            // Page 1 replaces the adapter contents and later pages are appended.
            if (templateUrlList.size() > 0) {
                if (page == 1) {
                    adapter.setNewData(templateUrlList);
                } else {
                    adapter.addData(templateUrlList);
                }
                page = page + 1;
            } else {
                // An empty first page shows the empty view; an empty later page means every
                // template is loaded, and page is not advanced.
                if (page == 1) {
                    Toast.makeText(H5TemplateActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    View emptyView = LayoutInflater.from(H5TemplateActivity.this).inflate(R.layout.list_empty_view, null);
                    adapter.setEmptyView(emptyView);
                }else {
                    Toast.makeText(H5TemplateActivity.this, "数据加载完成", Toast.LENGTH_SHORT).show();

                }
            }
        } else {
            binding.refreshLayout.finishRefresh(false);
            binding.refreshLayout.finishLoadMore(false);
            Toast.makeText(H5TemplateActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        }
        Authorization.getInstance().setToken("Bearer " + PrefsStore.getString(H5TemplateActivity.this, "access_token"));
    }

    /**
     * 模板接口失败回调
     */
    private void handleTemplateListError(Throwable throwable) throws Exception {
        // Both indicators are stopped as failed because either gesture may have started this
        // request.
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        Toast.makeText(H5TemplateActivity.this, "网络异常", Toast.LENGTH_LONG).show();
        Logger.logError(throwable);
        Authorization.getInstance().setToken("Bearer " + PrefsStore.getString(H5TemplateActivity.this, "access_token"));
    }

    /**
     * 网格布局 格子之间的空隙
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Sets left, right and bottom to spacing and leaves top at 0, so with spacing s
         * neighbouring columns sit 2s apart and rows s apart.
         */
        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 设置每个item的边距
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

        }
    }
}
