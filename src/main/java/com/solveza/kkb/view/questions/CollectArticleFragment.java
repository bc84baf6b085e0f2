/*
 * Shows the articles the user has collected, lets the user pick rows, and deletes the picked ones.
 * onResume reloads the articles and selectedArticles lists from the collect DAO and wraps them in
 * a fresh adapter. The select-all toggle and CollectArticleDeleteTask change those same list
 * objects in place, then send what 1 to the handler. Its refreshList redraws the list, the delete
 * bar and the empty state. Deletion goes through onRefresh, which shows a loading dialog that
 * refreshList dismisses when the task's message arrives.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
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

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.adapter.questions.CollectArticleAdapter;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public final class CollectArticleFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CollectArticleAdapter articleAdapter;
    /**
     * These are package-visible because CollectArticleDeleteTask edits them. They are assigned
     * only in onActivityCreated and afterwards filled and cleared in place, because the adapter
     * holds these exact list objects.
     */
    List articles, selectedArticles;
    private ListView listView;
    private Button selectAllButton, deleteButton;
    private RelativeLayout emptyView;
    /**
     * Built during field initialisation, so it binds to the looper of the thread that constructs
     * the fragment. It holds this fragment only weakly.
     */
    final CollectArticleHandler handler = new CollectArticleHandler(this);

    private boolean allSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title button, bottom button and empty view are found through the host activity, not
        // through this fragment's inflated view.
        hostActivity = getActivity();
        selectAllButton = (Button) hostActivity.findViewById(R.id.btn_title_right_ico);
        emptyView = (RelativeLayout) hostActivity.findViewById(android.R.id.empty);
        deleteButton = (Button) hostActivity.findViewById(R.id.btn_bottom_sum);
        listView = getListView();
        selectedArticles = new ArrayList();
        articles = new ArrayList();
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        emptyView.setOnClickListener(this);

    }

    @Override
    protected void onRefresh() {
        getLoadingDialog().setMessage(getResources().getString(R.string.hint_msg_delete));
        getLoadingDialog().show();
        // The task copies selectedArticles in its constructor, which runs here before submission.
        // Selection changes made after this point do not alter the delete.
        AppRuntime.getExecutor().submit(new CollectArticleDeleteTask(this));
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
                    for (Object obj : articles) {
                        ((ArticleEntity) obj).setIsCheck(true);
                    }
                    selectedArticles.clear();
                    // Selecting all copies every loaded article into the selection, so the bar's
                    // count equals the list size. For example, 5 articles give "( 5 )点击删除".
                    selectedArticles.addAll(articles);
                    allSelected = true;
                } else {
                    selectAllButton.setSelected(false);
                    for (Object obj : articles) {
                        ((ArticleEntity) obj).setIsCheck(false);
                    }
                    handler.sendEmptyMessage(1);
                    selectedArticles.clear();
                    allSelected = false;
                }
                handler.sendEmptyMessage(1);
                break;
            case R.id.btn_bottom_sum:
                // Only a non-empty selection opens the confirmation. With 3 selected, the prompt
                // reads 是否删除选中的3项内容？.
                if (!AppUtils.isNull(selectedArticles) && selectedArticles.size() > 0) {
                    listHelper.setMessage("是否删除选中的" + selectedArticles.size() + "项内容？");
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
        // Clears messages and runnables already queued on the handler, so they don't reach this
        // fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This is the redraw path for handler message 1. It needs articleAdapter, which
     * loadCollections creates. Dismissing the loading dialog here is what ends a delete started in
     * onRefresh.
     */
    public void refreshList() {
        articleAdapter.notifyDataSetChanged();
        getLoadingDialog().dismiss();
        updateBottomBar();
        if (articles.size() > 0) {
            updateEmptyView(true, 0, 0);
        } else {
            updateEmptyView(false, R.string.guide_collection_knowledge, R.string.guide_collection_knowledge_content);
        }
    }

    private void loadCollections() {
        // Both lists are cleared in place, so every reload starts with an empty selection.
        articles.clear();
        selectedArticles.clear();
        List<MyCollectEntity> collections = new ArrayList<MyCollectEntity>();
        collections.addAll(DaoProvider.getInstance().getCollectDao().getCollects(hostActivity, AppConfig.getDeviceId(hostActivity), SysApplication.deviceId,
                MyCollectEntity.TYPE_ARTICLE));
        List<ArticleEntity> collectedArticles = new ArrayList<ArticleEntity>();
        for (MyCollectEntity collect : collections) {
            collectedArticles.add(collect.copyToArticle());
        }
        articles.addAll(collectedArticles);
        // The adapter is given the same list objects and the handler, so in-place changes made
        // elsewhere appear after notifyDataSetChanged.
        articleAdapter = new CollectArticleAdapter(hostActivity, articles, selectedArticles, handler);
        listView.setAdapter(articleAdapter);
        updateBottomBar();
        if (articles.size() > 0) {
            updateEmptyView(true, 0, 0);
        } else {
            updateEmptyView(false, R.string.guide_collection_knowledge, R.string.guide_collection_knowledge_content);
        }
    }

    private void updateEmptyView(boolean hasData, int titleID, int contentID) {
        showListState(listView, emptyView, hasData, titleID, contentID);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole list is passed as a Serializable extra, which holds because articles is always
        // an ArrayList. The tapped position goes in "id"; for example, the third row sends 2.
        startActivity(new Intent(hostActivity, ArticleDetailListActivity.class).putExtra("list", (Serializable) articles).putExtra("id", position));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCollections();
    }

    @Override
    protected Handler getHandler() {
        return null;
    }

    /**
     * With a selection of 2 the button shows "( 2 )点击删除". With none, it hides and the select-all
     * button loses its selected state.
     */
    private void updateBottomBar() {
        if (selectedArticles.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setText("( " + selectedArticles.size() + " )点击删除");
        } else {
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setSelected(false);
        }
    }

}
