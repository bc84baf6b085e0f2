/*
 * Shows the keywords the user has collected, lets the user select them, and deletes the selected
 * ones. onResume reloads the keys and selectedKeys lists from the collect DAO and builds a new
 * adapter over them. The select-all button and CollectKeyDeleteTask change those lists in place
 * and send what 1 to the handler. Its refreshList redraws the rows, the delete bar and the empty
 * state. A delete starts in onRefresh, which shows a loading dialog that refreshList closes.
 */
package com.solveza.kkb.view.questions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.adapter.questions.CollectKeyAdapter;
import com.solveza.kkb.entity.questions.KeyEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.util.ArrayList;
import java.util.List;

public final class CollectKeyFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CollectKeyAdapter keyAdapter;
    /**
     * CollectKeyDeleteTask reads and edits these lists, so they are package-visible. They are
     * assigned once, in onActivityCreated, and otherwise changed only in place, since the adapter
     * keeps references to them.
     */
    List keys, selectedKeys;
    private ListView listView;
    private Button selectAllButton, deleteButton;
    private RelativeLayout emptyView;
    /**
     * Constructed with the fragment, so it uses the looper of the constructing thread. It reaches
     * this fragment through a weak reference.
     */
    final CollectKeyHandler handler = new CollectKeyHandler(this);

    private boolean allSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectAllButton = (Button) hostActivity.findViewById(R.id.btn_title_right_ico);
        emptyView = (RelativeLayout) hostActivity.findViewById(android.R.id.empty);
        deleteButton = (Button) hostActivity.findViewById(R.id.btn_bottom_sum);
        // updateBottomBar overwrites or hides this label on the first load.
        deleteButton.setText(getResources().getString(R.string.action_settings));
        listView = getListView();

        selectedKeys = new ArrayList();
        keys = new ArrayList();
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        emptyView.setOnClickListener(this);
    }

    @Override
    protected void onRefresh() {
        getLoadingDialog().setMessage(getResources().getString(R.string.hint_msg_delete));
        getLoadingDialog().show();
        // The task snapshots selectedKeys in its constructor here, before it is submitted, so
        // later taps don't change what gets deleted.
        AppRuntime.getExecutor().submit(new CollectKeyDeleteTask(this));
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right_ico:
                if (!allSelected) {
                    selectAllButton.setSelected(true);
                    for (Object obj : keys) {
                        ((KeyEntity) obj).setIsCheck(true);
                    }
                    selectedKeys.clear();
                    // Every loaded keyword is checked and copied into the selection. With 4
                    // keywords the bar then reads "( 4 )点击删除".
                    selectedKeys.addAll(keys);
                    allSelected = true;
                } else {
                    selectAllButton.setSelected(false);
                    for (Object obj : keys) {
                        ((KeyEntity) obj).setIsCheck(false);
                    }
                    handler.sendEmptyMessage(1);
                    selectedKeys.clear();
                    allSelected = false;
                }
                handler.sendEmptyMessage(1);
                break;
            case R.id.btn_bottom_sum:
                // The confirmation opens only when something is selected. For example, 2 keywords
                // give 是否删除选中的2项内容？.
                if (!AppUtils.isNull(selectedKeys) && selectedKeys.size() > 0) {
                    listHelper.setMessage("是否删除选中的" + selectedKeys.size() + "项内容？");
                    listHelper.showDoubleButton();
                }
                break;
            case android.R.id.empty:
                loadCollections();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes anything still queued on the handler, so no refresh or posted removal runs
        // against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs for handler message 1. It relies on keyAdapter having been created by loadCollections,
     * and it closes the loading dialog that onRefresh opened.
     */
    public void refreshList() {
        keyAdapter.notifyDataSetChanged();
        getLoadingDialog().dismiss();
        updateBottomBar();
        if (keys.size() > 0) {
            updateEmptyView(true, 0, 0);
        } else {
            updateEmptyView(false, R.string.guide_collection_keyword, R.string.guide_collection_keyword_content);
        }
    }

    private void loadCollections() {
        keys.clear();
        // Clearing instead of reassigning keeps the adapter and any pending delete task pointed at
        // the same lists.
        selectedKeys.clear();
        List<MyCollectEntity> collections = new ArrayList<MyCollectEntity>();
        List<KeyEntity> collectedKeys = new ArrayList<KeyEntity>();
        collections.addAll(DaoProvider.getInstance().getCollectDao().getCollects(hostActivity, AppConfig.getDeviceId(hostActivity), SysApplication.deviceId,
                MyCollectEntity.TYPE_KEYS));
        for (MyCollectEntity collect : collections) {
            collectedKeys.add(collect.copyToKeys());
        }
        keys.addAll(collectedKeys);
        // The new adapter shares keys, selectedKeys and the handler, so changes made in place show
        // after notifyDataSetChanged.
        keyAdapter = new CollectKeyAdapter(hostActivity, keys, selectedKeys, handler);
        listView.setAdapter(keyAdapter);
        updateBottomBar();
        if (keys.size() > 0) {
            updateEmptyView(true, 0, 0);
        } else {
            updateEmptyView(false, R.string.guide_collection_keyword, R.string.guide_collection_keyword_content);
        }
    }

    private void updateEmptyView(boolean hasData, int titleID, int contentID) {
        showListState(listView, emptyView, hasData, titleID, contentID);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The search term is the text shown in the tapped row's tv_title view, not a lookup in
        // keys.
        intent.putExtra("keys", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        startActivity(intent);
    }

    @Override
    protected Handler getHandler() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCollections();
    }

    /**
     * Shows the count, for example "( 1 )点击删除", or hides the button and deselects the select-all
     * button when the selection is empty.
     */
    private void updateBottomBar() {
        if (selectedKeys.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setText("( " + selectedKeys.size() + " )点击删除");
        } else {
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setSelected(false);
        }
    }
}
