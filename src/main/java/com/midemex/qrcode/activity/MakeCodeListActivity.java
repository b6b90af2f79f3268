/*
 * Shows two paged lists of codes under tabs: made-code records and live codes, each with its own
 * adapter, list, page counter and pull-to-refresh layout. Every load and batch delete goes through
 * TemplateApi on RxJava, with results observed on the main thread and each subscription kept in
 * compositeDisposable. Responses are JSON envelopes read for code, success, data and message; list
 * data is parsed with Gson through the type-token classes, then the list field is pointed at the
 * adapter's data. One edit button serves whichever tab is shown, switching that adapter between
 * opening items and selecting them for deletion; a successful delete reloads page 1.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.MakeLiveRecordAdapter;
import adapter.MakeRecordAdapter;

import api.TemplateApi;

import base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

import databinding.MakeListBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import http.ApiClient;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import model.CodeItem;
import model.LiveCodeItem;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.storage.ErrorHandler;
import app.storage.Logger;

public class MakeCodeListActivity extends BaseActivity {
    public static final String TAG = "MakeCodeListActivity";
    public MakeListBinding binding;
    public MakeRecordAdapter recordAdapter;
    //制作记录数据源
    public List<CodeItem> codeItems = new ArrayList<>();
    public MakeLiveRecordAdapter liveRecordAdapter;
    //动态码数据源
    public List<LiveCodeItem> liveCodeItems = new ArrayList<>();
    /**
     * pageNo is the next page to request: it starts at 1, goes up by one after each non-empty
     * page, and is set back to 1 by pull-to-refresh and after a successful delete; pageSize is
     * only ever 20.
     */
    public int pageNo = 1,pageSize = 20;
    /**
     * Separate paging counters for the live tab, so each tab pages on its own.
     */
    public int livePageNo = 1,livePageSize = 20;
    public int tabIndex = 0;//0 制作列表，1 活码列表
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_make_list);
        binding.titleText.setText("制作记录");
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        // Switching tabs swaps the visible container and syncs the shared edit button with that
        // tab's adapter: its label follows the adapter's edit mode, and it is hidden while that
        // tab's list is empty.
        binding.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.radio1) {//制作记录
                    binding.recordContainer.setVisibility(View.VISIBLE);
                    binding.liveContainer.setVisibility(View.GONE);
                    tabIndex = 0;
                    if (!recordAdapter.isEditMode()){
                        binding.editButton.setText("编辑");
                    }else{
                        binding.editButton.setText("完成");
                    }
                    if (codeItems.size()>0){
                        binding.editButton.setVisibility(View.VISIBLE);
                    }else {
                        binding.editButton.setVisibility(View.GONE);
                    }
                }else {
                    // The live list is fetched lazily, whenever its list is still empty at the
                    // moment its tab is chosen; the record list is loaded in onCreate instead.
                    if (liveCodeItems.size()<=0){
                        loadLiveList();
                    }
                    binding.recordContainer.setVisibility(View.GONE);
                    binding.liveContainer.setVisibility(View.VISIBLE);
                    tabIndex = 1;
                    if (!liveRecordAdapter.isEditMode()){
                        binding.editButton.setText("编辑");
                    }else{
                        binding.editButton.setText("完成");
                    }
                    if (liveCodeItems.size()>0){
                        binding.editButton.setVisibility(View.VISIBLE);
                    }else {
                        binding.editButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        // initRecordList and initLiveList create the adapters that bindItemClickListeners and the
        // tab listener dereference, so they must run before either is used.
        initRecordList();
        initLiveList();
        initRecordRefresh();
        initLiveRefresh();
        bindItemClickListeners();
        binding.editButton.setOnClickListener(this::onEditClick);
        binding.selectAllRecords.setOnCheckedChangeListener(this::onSelectAllRecords);
        binding.selectAllLive.setOnCheckedChangeListener(this::onSelectAllLive);
        // This loading indicator is hidden again by onRecordListResponse or onRecordListError.
        showLoading();
        // When ErrorHandler.delayFirstLoad is set, the first record request is posted to run 1000
        // ms later on this thread's Handler; otherwise it starts at once.
        if (!ErrorHandler.delayFirstLoad){
            loadRecordList();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRecordList();
                }
            },1000);
        }
        binding.deleteRecordsButton.setOnClickListener(this::onDeleteRecordsClick);
        binding.deleteLiveButton.setOnClickListener(this::onDeleteLiveClick);
    }

    private void onBackClick(View view){
        finish();
    }

    /**
     * Toggles edit mode on whichever tab is shown. Entering reveals that tab's delete bar and
     * relabels the button; leaving hides the bar, restores the label and unchecks select-all.
     * notifyDataSetChanged rebinds every row under the new mode.
     */
    private void onEditClick(View view){
        if (tabIndex==0){
            if (!recordAdapter.isEditMode()){
                recordAdapter.setEditMode(true);
                binding.editButton.setText("完成");
                binding.deleteRecordsLayout.setVisibility(View.VISIBLE);
                recordAdapter.notifyDataSetChanged();
            }else{
                recordAdapter.setEditMode(false);
                binding.editButton.setText("编辑");
                binding.deleteRecordsLayout.setVisibility(View.GONE);
                recordAdapter.notifyDataSetChanged();
                // Unchecking select-all runs onSelectAllRecords(false), clearing each item's
                // selection. The listener fires only on a change, so if the box was already
                // unchecked, rows selected one by one stay selected.
                binding.selectAllRecords.setChecked(false);
            }
        }else{
            if (!liveRecordAdapter.isEditMode()){
                liveRecordAdapter.setEditMode(true);
                binding.editButton.setText("完成");
                binding.deleteLiveLayout.setVisibility(View.VISIBLE);
                liveRecordAdapter.notifyDataSetChanged();
            }else{
                liveRecordAdapter.setEditMode(false);
                binding.editButton.setText("编辑");
                binding.deleteLiveLayout.setVisibility(View.GONE);
                liveRecordAdapter.notifyDataSetChanged();
                binding.selectAllLive.setChecked(false);
            }
        }
    }

    /**
     * Sets or clears the selected flag on every loaded record, then hands the same list back
     * through setNewData so all rows redraw their check state.
     */
    private void onSelectAllRecords(CompoundButton compoundButton, boolean isChecked){
        if (isChecked){
            for (int i = 0; i<codeItems.size() ;i++){
                codeItems.get(i).setSelected(true);
            }
        }else{
            for (int i = 0; i<codeItems.size() ;i++){
                codeItems.get(i).setSelected(false);
            }
        }
        recordAdapter.setNewData(codeItems);
    }

    /**
     * Same as onSelectAllRecords, for the live list.
     */
    private void onSelectAllLive(CompoundButton compoundButton, boolean isChecked){
        if (isChecked){
            for (int i = 0; i<liveCodeItems.size() ;i++){
                liveCodeItems.get(i).setSelected(true);
            }
        }else{
            for (int i = 0; i<liveCodeItems.size() ;i++){
                liveCodeItems.get(i).setSelected(false);
            }
        }
        liveRecordAdapter.setNewData(liveCodeItems);
    }

    private void onDeleteRecordsClick(View view){
        deleteSelectedRecords();
    }

    private void onDeleteLiveClick(View view){
        deleteSelectedLive();
    }

    /**
     * Collects the ids of the selected records into an int array; for example, selected ids 7 and
     * 12 give {7, 12}. With nothing selected, the array is empty and is still sent. The request is
     * made only when a token is present; otherwise the loading indicator is simply hidden. The
     * outcome goes to onDeleteResponse or onDeleteError.
     */
    public final void deleteSelectedRecords(){
        List<Integer> deleteItems = new ArrayList<>();
        for(int i = 0; i < codeItems.size(); i++){
            if (codeItems.get(i).isSelected()){
                deleteItems.add(codeItems.get(i).getId());
            }
        }
        int[] intArray = deleteItems.stream().mapToInt(Integer::valueOf).toArray();
        showLoading();
        if (!TextUtils.isEmpty(Authorization.getInstance().getToken())){
            Disposable subscribe = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                    .deleteCodes(intArray)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDeleteResponse,this::onDeleteError);
            // Kept in compositeDisposable with the screen's other requests so they can be disposed
            // together.
            compositeDisposable.add(subscribe);
        }else {
            hideLoading();
        }
    }

    /**
     * Same flow as deleteSelectedRecords for the live list, calling deleteLives and reporting to
     * onBatchDeleteResponse or onBatchDeleteError.
     */
    public final void deleteSelectedLive(){
        List<Integer> deleteItems = new ArrayList<>();
        for(int i = 0; i < liveCodeItems.size(); i++){
            if (liveCodeItems.get(i).isSelected()){
                deleteItems.add(liveCodeItems.get(i).getId());
            }
        }
        int[] intArray = deleteItems.stream().mapToInt(Integer::valueOf).toArray();
        showLoading();
        if (!TextUtils.isEmpty(Authorization.getInstance().getToken())){
            Disposable subscribe = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                    .deleteLives(intArray)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBatchDeleteResponse,this::onBatchDeleteError);
            compositeDisposable.add(subscribe);
        }else {
            hideLoading();
        }
    }

    /**
     * Requests page pageNo of size pageSize. pageNo is changed only in the response handler, so
     * two calls made before a reply ask for the same page. Results are observed on the main thread
     * because the handlers touch views.
     */
    public final void loadRecordList(){
        Disposable disposable = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                .getCodeList(pageNo,pageSize,2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordListResponse,this::onRecordListError);
        compositeDisposable.add(disposable);
    }

    /**
     * Live-list counterpart of loadRecordList, paged by livePageNo and livePageSize.
     */
    public final void loadLiveList(){
        Disposable disposable = TemplateApi.TemplateApiHolder.create(ApiClient.getClient())
                .getLiveList(livePageNo,livePageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLiveListResponse,this::onLiveListError);
        compositeDisposable.add(disposable);
    }

    /**
     * Only code 200 with success true counts as done; optInt reads a missing code as 0, which
     * falls to the message branch. On success, edit mode is closed, the list is emptied and page 1
     * is fetched again so the deleted rows disappear. Code 401 opens LoginActivity, and any other
     * code shows the server's message.
     */
    private void onDeleteResponse(ResponseBody body) throws Exception {
        hideLoading();
        String json = body.string();
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code");
        if (code==200&&jsonObject.optBoolean("success")){
            recordAdapter.setEditMode(false);
            binding.editButton.setText("编辑");
            binding.deleteRecordsLayout.setVisibility(View.GONE);
            binding.selectAllRecords.setChecked(false);
            pageNo = 1;
            codeItems.clear();
            loadRecordList();
        }else if(code==401){
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            Toast.makeText(this,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or parse failures go to ErrorHandler and are logged; the list and edit mode are left
     * as they were.
     */
    private void onDeleteError(Throwable e) throws Exception {
        hideLoading();
        ErrorHandler.handle(this, e,null);
        Logger.logError(e);
    }

    /**
     * Live-list counterpart of onDeleteResponse: resets livePageNo, clears liveCodeItems and
     * reloads the live list.
     */
    private void onBatchDeleteResponse(ResponseBody body) throws Exception {
        hideLoading();
        String json = body.string();
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code");
        if (code==200&&jsonObject.optBoolean("success")){
            liveRecordAdapter.setEditMode(false);
            binding.editButton.setText("编辑");
            binding.deleteLiveLayout.setVisibility(View.GONE);
            binding.selectAllLive.setChecked(false);
            livePageNo = 1;
            liveCodeItems.clear();
            loadLiveList();
        }else if(code==401){
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            Toast.makeText(this,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
        }
    }

    private void onBatchDeleteError(Throwable e) throws Exception {
        hideLoading();
        ErrorHandler.handle(this, e,null);
        Logger.logError(e);
    }

    /**
     * Handles one page of records and finishes both the refresh and load-more spinners, whichever
     * started the request. Example: page 1 with 20 items replaces the list and pageNo becomes 2; a
     * load-more then appends page 2 and pageNo becomes 3; an empty page 3 shows a "loading
     * finished" toast and pageNo stays 3.
     */
    private void onRecordListResponse(ResponseBody responseBody) throws Exception{
        hideLoading();
        String data = responseBody.string();
        JSONObject jsonObject = new JSONObject(data);
        int code = jsonObject.optInt("code");
        if (code==200&&jsonObject.optBoolean("success")){
            // For now codeItems holds only this page; it is pointed back at the adapter's full
            // data at the end of this branch.
            codeItems = new Gson().fromJson(jsonObject.optString("data"), new CodeListTypeToken().getType());
            binding.recordRefresh.finishRefresh(true);
            binding.recordRefresh.finishLoadMore(true);
            binding.editButton.setVisibility(View.VISIBLE);
            // pageNo advances only when the page had items, so an empty page is requested again on
            // the next load-more.
            if (codeItems.size()>0){
                // Page 1 goes to setNewData and later pages go to addData, so a refresh starts the list over.
                if (pageNo==1){
                    recordAdapter.setNewData(codeItems);
                }else{
                    recordAdapter.addData(codeItems);
                }
                pageNo++;
            }else{
                // An empty first page means there are no records: the edit button becomes
                // invisible and an empty view with a no-records message is set on the adapter.
                if (pageNo==1){
                    recordAdapter.setNewData(codeItems);
                    binding.editButton.setVisibility(View.INVISIBLE);
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_view, null);
                    ((ImageView)emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.ic_bg_saomiaojilu);
                    ((TextView)emptyView.findViewById(R.id.tv_empty)).setText("暂时还没有记录哦");
                    recordAdapter.setEmptyView(emptyView);
                }else{
                    Toast.makeText(this,"数据加载完成",Toast.LENGTH_SHORT).show();
                }
            }
            // Select-all and delete go through codeItems, so it is the whole shown list again.
            codeItems = recordAdapter.getData();
        }else {
            // A non-success envelope stops both spinners as failed and shows the server's message;
            // pageNo and the list are untouched.
            binding.recordRefresh.finishRefresh(false);
            binding.recordRefresh.finishLoadMore(false);
            Toast.makeText(this,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stops the spinners and hands the failure to ErrorHandler. If the request was for page 1 (the
     * first load or a pull-to-refresh), the screen closes; a failed load-more leaves pageNo as it
     * was, so the same page is asked for again.
     */
    private void onRecordListError(Throwable e) throws Exception{
        hideLoading();
        ErrorHandler.handle(this, e,null);
        binding.recordRefresh.finishRefresh(false);
        binding.recordRefresh.finishLoadMore(false);
        Logger.logError(e);
        if (pageNo==1){
            finish();
        }
    }

    /**
     * Same paging logic as onRecordListResponse for the live tab, driven by livePageNo and parsed
     * with LiveCodeListTypeToken.
     */
    private void onLiveListResponse(ResponseBody responseBody) throws Exception{
        hideLoading();
        String data = responseBody.string();
        JSONObject jsonObject = new JSONObject(data);
        int code = jsonObject.optInt("code");
        if (code==200&&jsonObject.optBoolean("success")){
            liveCodeItems = new Gson().fromJson(jsonObject.optString("data"), new LiveCodeListTypeToken().getType());
            binding.liveRefresh.finishRefresh(true);
            binding.liveRefresh.finishLoadMore(true);
            binding.editButton.setVisibility(View.VISIBLE);
            if (liveCodeItems.size()>0){
                if (livePageNo==1){
                    liveRecordAdapter.setNewData(liveCodeItems);
                }else{
                    liveRecordAdapter.addData(liveCodeItems);
                }
                livePageNo++;
            }else{
                if (livePageNo==1){
                    liveRecordAdapter.setNewData(liveCodeItems);
                    binding.editButton.setVisibility(View.INVISIBLE);
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_view, null);
                    ((ImageView)emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.ic_bg_saomiaojilu);
                    ((TextView)emptyView.findViewById(R.id.tv_empty)).setText("暂时还没有记录哦");
                    liveRecordAdapter.setEmptyView(emptyView);
                }else{
                    Toast.makeText(this,"数据加载完成",Toast.LENGTH_SHORT).show();
                }
            }
            // As with codeItems, liveCodeItems is pointed back at the adapter's whole list, so
            // select-all, delete and the tab check cover every loaded page.
            liveCodeItems = liveRecordAdapter.getData();
        }else {
            binding.liveRefresh.finishRefresh(false);
            binding.liveRefresh.finishLoadMore(false);
            Toast.makeText(this,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Closes the screen when the failed request was for live page 1, which includes the lazy first
     * load started by a tab switch.
     */
    private void onLiveListError(Throwable e) throws Exception{
        hideLoading();
        ErrorHandler.handle(this, e,null);
        binding.liveRefresh.finishRefresh(false);
        binding.liveRefresh.finishLoadMore(false);
        Logger.logError(e);
        if (livePageNo==1){
            finish();
        }
    }

    /**
     * Builds the record adapter over the still-empty codeItems, using a vertical
     * LinearLayoutManager.
     */
    public final void initRecordList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recordAdapter = new MakeRecordAdapter(R.layout.item_make_record,codeItems);
        binding.recordRecyclerView.setLayoutManager(layoutManager);
        binding.recordRecyclerView.setAdapter(recordAdapter);
    }

    public final void initLiveList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        liveRecordAdapter = new MakeLiveRecordAdapter(R.layout.item_make_record2,liveCodeItems);
        binding.liveRecyclerView.setLayoutManager(layoutManager);
        binding.liveRecyclerView.setAdapter(liveRecordAdapter);
    }

    /**
     * Pull-to-refresh restarts at page 1. Load-more asks for the current pageNo, which the
     * response handler has already moved past the last page shown.
     */
    public final void initRecordRefresh(){
        binding.recordRefresh.setEnableRefresh(true);
        binding.recordRefresh.setEnableLoadMore(true);
        binding.recordRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                pageSize = 20;
                loadRecordList();
            }
        });
        binding.recordRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadRecordList();
            }
        });
    }

    /**
     * Same refresh and load-more wiring for the live list, using its own counters.
     */
    public final void initLiveRefresh(){
        binding.liveRefresh.setEnableRefresh(true);
        binding.liveRefresh.setEnableLoadMore(true);
        binding.liveRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                livePageNo = 1;
                livePageSize = 20;
                loadLiveList();
            }
        });
        binding.liveRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadLiveList();
            }
        });
    }

    public final void bindItemClickListeners(){
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        liveRecordAdapter.setOnItemClickListener(this::onLiveItemClick);
    }

    /**
     * In edit mode a tap flips the item's selected flag, and setData rebinds just that row.
     * Otherwise the record is passed under the key scanItemData to ShowNormalCodeActivity.
     */
    private void onRecordItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position){
        CodeItem item = (CodeItem) baseQuickAdapter.getData().get(position);
        if (recordAdapter.isEditMode()){
            if (item.isSelected()){
                item.setSelected(false);
            }else{
                item.setSelected(true);
            }
            recordAdapter.setData(position,item);
        }else{
            Intent intent = new Intent(this, ShowNormalCodeActivity.class);
            intent.putExtra("scanItemData",item);
            startActivity(intent);
        }
    }

    /**
     * In edit mode a tap toggles selection, as for records. Otherwise ShowLiveCodeActivity opens
     * only when the item has a URL, with the item passed under the key makeCodeData.
     */
    private void onLiveItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position){
        LiveCodeItem item = (LiveCodeItem) baseQuickAdapter.getData().get(position);
        if (liveRecordAdapter.isEditMode()){
            if (item.isSelected()){
                item.setSelected(false);
            }else{
                item.setSelected(true);
            }
            liveRecordAdapter.setData(position,item);
        }else{
            Intent intent = new Intent(this, ShowLiveCodeActivity.class);
            if(!TextUtils.isEmpty(item.getUrl())){
                //取链接中 ? 后面的部分
                String[] s = item.getUrl().split("\\?");
                if (s.length>1){
                    item.setQuery(s[1]);
                }
                intent.putExtra("makeCodeData",item);
                startActivity(intent);
            }
        }
    }
}
