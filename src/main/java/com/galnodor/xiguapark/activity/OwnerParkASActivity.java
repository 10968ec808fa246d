/*
 * Community search screen where each non-empty text in the search box is sent to the server by
 * doSearch. The results fill a ListView backed by mDatas through a CommonAdapter. Empty text or an
 * empty result hides the list and shows the add button, which opens AddComActivity. Tapping a
 * result posts that SearchCommunity object on the default EventBus and finishes, so whichever
 * screen subscribes receives the chosen community.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.SearchCommunity;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.view.CommonAdapter.CommonAdapter;
import com.galnodor.xiguapark.view.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 小区搜索
 */
public class OwnerParkASActivity extends BaseActivity {


    private EditText etSearch;
    private ListView lvSearch;
    private View btnAdd;

    /**
     * Backing list handed to mAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps reading the same instance.
     */
    private List<SearchCommunity> mDatas;
    private CommonAdapter<SearchCommunity> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerparkas);
        initToolBar("小区查询", null, null, null);
        initView();
        setView();
    }

    private void initView() {
        etSearch = (EditText) getView(R.id.addsearch_et);
        lvSearch = (ListView) getView(R.id.addsearch_lv);
        btnAdd = getView(R.id.addsearch_add);
    }

    private void setView() {
        /**
         * 小区ListView初始化
         */
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<SearchCommunity>(mContext, R.layout.addsearch_lv_item, mDatas) {
            @Override
            public void convert(ViewHolder holder, SearchCommunity searchCommunity) {
                holder.setText(R.id.addsearch_lv_item_name, searchCommunity.getCommunity_name());
                holder.setText(R.id.addsearch_lv_item_address, searchCommunity.getCommunity_address());
            }
        };
        lvSearch.setAdapter(mAdapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDatas directly because this list has no header view.
                EventBus.getDefault().post(mDatas.get(position));
                finish();
            }
        });
        /**
         * 小区搜索框
         */
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a" triggers doSearch("a"), while deleting the last character leaves an
                // empty string, which only swaps the views and sends no request.
                if (etSearch.getText().toString().isEmpty()) {
                    lvSearch.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                } else {
                    // One request goes out per text change, and the response for the word still
                    // in the box replaces the whole list.
                    doSearch(etSearch.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * 添加小区
         */
        btnAdd.setOnClickListener(view -> {
            GoActivity(AddComActivity.class);
        });
    }

    /**
     * 搜索小区
     *
     * @param etWord 搜索的词（小区名）
     */
    private void doSearch(String etWord) {
        Call<BaseBean<List<SearchCommunity>>> searchCall = XYZUrlClient.creatService(API.searchCommunity.class).searchCommunity(etWord);
        searchCall.enqueue(new BaseBeanCallBack<List<SearchCommunity>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SearchCommunity>>> call, Response<BaseBean<List<SearchCommunity>>> response) {
                super.onResponse(call, response);
                // A reply for a word that is no longer in the box is dropped.
                if (!etWord.equals(etSearch.getText().toString()))
                    return;
                // The list is cleared before the size check, so an empty or missing result also
                // empties mDatas; the adapter is notified only in the branch where the list is shown.
                mDatas.clear();
                List<SearchCommunity> callResult = response.body() == null ? null : response.body().getResult();
                if (callResult != null && callResult.size() > 0) {
                    lvSearch.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                    mDatas.addAll(response.body().getResult());
                    mAdapter.notifyDataSetChanged();
                } else {
                    lvSearch.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                }
            }
        });
        addRequest(searchCall);
    }
}
