/*
 * Shows the user's collected templates in a two-column grid that loads from the server page by
 * page, with pull-to-refresh and load-more both ending in loadPage. The page counter and the items
 * list are shared state: loadPage asks for the current page, and onLoadResponse replaces or
 * appends the adapter's data and then advances the counter. Edit mode is toggled from the toolbar.
 * In edit mode, taps toggle selection and a bottom bar appears whose delete button sends the
 * selected ids in one request. A successful delete leaves edit mode and reloads from page one.
 * Network results are observed on the main thread, and each subscription is added to
 * compositeDisposable.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import adapters.TemplateAdapter;

import bean.CollectionItem;

import org.json.JSONObject;

import databinding.ListBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;

import http.ApiClient;

import api.TemplateApi;

import app.storage.ErrorHandler;
import app.storage.Logger;

public class MyCollectionActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public ListBinding binding;
    public TemplateAdapter adapter;
    /**
     * Next page to request, starting at 1. It is only incremented after a non-empty page arrives,
     * so an empty page is requested again on the next load-more.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * Handed to the adapter at construction. After each successful load it is reset to
     * adapter.getData(), so select-all and delete work on every loaded item.
     */
    public List<CollectionItem> items = new ArrayList<>();

    public static final String TAG = "MyCollectionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_list);
        binding.tvTitle.setText(R.string.person_collection);

        binding.toolbar.setNavigationOnClickListener(view -> {
            onBackClick(view);
        });

        adapter = new TemplateAdapter(R.layout.item_template, items);
        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // Cell margins come from SpacingDecoration below, using the dp_10 dimension converted to
        // pixels.
        binding.recyclerView.addItemDecoration(new SpacingDecoration(spacing));
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        setupRefresh();

        binding.tvEdit.setOnClickListener(view -> onEditClick(view));
        binding.cbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap toggles selection, otherwise it opens the template
                if (MyCollectionActivity.this.adapter.isEditMode()) {
                    CollectionItem item = (CollectionItem) adapter.getData().get(position);
                    if (item.isSelected()) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(true);
                    }
                    // Writes the toggled item back at its position so that one cell redraws with
                    // its new selection state.
                    MyCollectionActivity.this.adapter.setData(position, item);
                } else {
                    Intent intent = new Intent(MyCollectionActivity.this, ShowTemplateActivity.class);
                    // The cast requires CollectionItem to be Serializable to travel as the
                    // QrCodeData extra.
                    intent.putExtra("QrCodeData", (Serializable) adapter.getData().get(position));
                    startActivity(intent);
                }
            }
        });

        binding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        // The indicator is hidden by whichever response or error handler runs for this first load.
        showLoading();
        // When ErrorHandler.delayFirstLoad is true, the first load waits one second. Otherwise it starts
        // immediately.
        if (!ErrorHandler.delayFirstLoad) {
            loadPage();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage();
                }
            }, 1000L);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With page back at 1, onLoadResponse replaces the grid instead of appending to it.
        page = 1;
        pageSize = 20;
        loadPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the current page, which onLoadResponse has already moved past the last non-empty
        // page.
        loadPage();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEditClick(View view) {
        if (!adapter.isEditMode()) {
            adapter.setEditMode(true);
            binding.tvEdit.setText("完成");
            binding.layoutBottom.setVisibility(View.VISIBLE);
            // Redraws every cell so each one rebinds for the new mode.
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEditMode(false);
            binding.tvEdit.setText("编辑");
            binding.layoutBottom.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // If select-all was checked, this fires onSelectAllChanged and clears every item's
            // selection.
            binding.cbSelectAll.setChecked(false);
        }
    }

    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(true);
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }
        }
        // items is the adapter's whole list, every page loaded so far.
        adapter.setNewData(items);
    }

    /**
     * Gathers the ids of selected items across all loaded pages. For example, with loaded ids 4, 7
     * and 9 and the last two selected, ids becomes [7, 9]. Without a token nothing is sent and
     * only the loading indicator is hidden.
     */
    public final void deleteSelected() {
        showLoading();
        List<Integer> selectedItems = new ArrayList<>();
        for (int i = 0;i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                selectedItems.add(items.get(i).getId());
            }
        }

        // Unboxes the ids into the int array that deleteCollect takes.
        int[] ids = selectedItems.stream().mapToInt(Integer::intValue).toArray();

        String token = Authorization.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            Disposable disposable = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                    .deleteCollect(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCollectResponse, this::onCollectError);
            compositeDisposable.add(disposable);
        } else {
            hideLoading();
        }
    }

    public final void loadPage() {
        // Sends page and pageSize as they stand at call time. onLoadResponse later decides from
        // page whether the result replaces or extends the list.
        Disposable disposable = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                .getCollectList(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadResponse, this::onLoadError);
        compositeDisposable.add(disposable);
    }

    public final void setupRefresh() {
        // Both gestures report back to this activity through onRefresh and onLoadMore.
        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setEnableLoadMore(true);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * Success needs both code 200 and success true. Code 401 opens the login screen, and any other
     * reply shows the server's message.
     */
    private void onCollectResponse(ResponseBody response) throws Exception {
        hideLoading();
        String raw = response.string();
        JSONObject obj = new JSONObject(raw);
        if (obj.optInt("code") == 200 && obj.optBoolean("success")) {
            adapter.setEditMode(false);
            binding.tvEdit.setText("修改");
            binding.layoutBottom.setVisibility(View.GONE);
            binding.cbSelectAll.setChecked(false);
            // Restarting at page 1 with an empty list makes the reload replace the grid with the
            // collections that remain.
            page = 1;
            items.clear();
            loadPage();
        } else if (obj.optInt("code") == 401) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, obj.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only hides the indicator and logs, so edit mode and the current selection stay as they were.
     */
    private void onCollectError(Throwable error) throws Exception {
        hideLoading();
        Logger.logError(error);
    }

    /**
     * Gives each cell spacing on its left, right and bottom but none on top. Neighbouring cells in
     * a row therefore sit two spacings apart, for example 20 px if dp_10 resolves to 10 px.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    /**
     * Parses the reply as JSON with code, success, data and message fields. It stops both refresh
     * indicators, then merges the page into the adapter.
     */
    private void onLoadResponse(ResponseBody response) throws Exception {
        hideLoading();
        String result = response.string();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        boolean success = jsonObject.optBoolean("success");
        if (code == 200 && success) {
            // This page's data; below, items becomes the adapter's whole list again.
            items = new Gson().fromJson(jsonObject.optString("data"), new CollectionTypeToken().getType());
            // Both finish calls are made because the request may have come from either a refresh
            // or a load-more.
            binding.refreshLayout.finishRefresh(true);
            binding.refreshLayout.finishLoadMore(true);
            binding.tvEdit.setVisibility(View.VISIBLE);
            if (items.size() > 0) {
                // Page 1 replaces the adapter contents. Later pages are appended.
                if (page == 1) {
                    adapter.setNewData(items);
                } else {
                    adapter.addData(items);
                }
                // For example, page 1 with 20 items replaces the grid and page becomes 2. The next
                // load-more asks for page 2, appends it, and page becomes 3.
                page++;
            } else {
                // An empty first page means there are no collections: the grid is cleared, editing
                // is hidden and an empty-state view is installed.
                if (page == 1) {
                    adapter.setNewData(items);
                    binding.tvEdit.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_view, null);
                    ImageView imgEmpty = emptyView.findViewById(R.id.img_empty);
                    imgEmpty.setImageResource(R.drawable.ic_bg_shoucang);
                    TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
                    tvEmpty.setText("快去收藏吧");
                    adapter.setEmptyView(emptyView);
                } else {
                    // An empty later page leaves page unchanged.
                    Toast.makeText(this, "数据加载完成", Toast.LENGTH_SHORT).show();
                }
            }
            items = adapter.getData();
        } else {
            // The server refused the request, so both indicators stop as failed and the list keeps
            // what it already had.
            binding.refreshLayout.finishRefresh(false);
            binding.refreshLayout.finishLoadMore(false);
            Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoadError(Throwable throwable) throws Exception {
        hideLoading();
        // ErrorHandler receives this activity, the throwable and a null third argument.
        ErrorHandler.handle(this, throwable, null);
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        Logger.logError(throwable);
        // A failed first page, including the reload after a delete, closes the screen. A failed
        // later page keeps it open.
        if (page == 1) {
            finish();
        }
    }
}
