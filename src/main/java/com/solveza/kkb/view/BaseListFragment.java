/*
 * Provides a base list fragment that, once the host activity exists, builds a DataLoader bound to
 * the subclass's handler and a HintDialog that reports to this fragment. The dialog's submit
 * callback runs onRefresh and its clear callback runs onLoadMore. The toast and loading dialog are
 * created on first use from the host activity and released in onDestroy, and started activities
 * get the forward slide transition.
 */
package com.solveza.kkb.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.kkb.util.AppUtils;
import com.xs.loading.LoadingDialog;

public abstract class BaseListFragment extends ListFragment implements DialogListener{
	protected DataLoader dataLoader;
	public Activity hostActivity;
	/**
	 * 列表警告提示层管理辅助类。
	 */
	public HintDialog listHelper;

	/**
	 * Follows the same rules as the activity version: exist true shows the list, and exist false
	 * changes the views only when promptRes is positive.
	 */
	protected static void showListState(View list, View hint, boolean exist, int promptRes, int contentRes){
        if (exist){
        	hint.setVisibility(View.GONE);  
        	list.setVisibility(View.VISIBLE);
        } else {
        	if(promptRes>0){
        		hint.setVisibility(View.VISIBLE);  
        		list.setVisibility(View.GONE);  
        		TextView tvPrompt = hint.findViewById(R.id.list_failure_tv_prompt);
        		TextView tvContent = hint.findViewById(R.id.list_failure_tv_content);
        		tvPrompt.setText(promptRes);
        		tvContent.setText(contentRes);
        	}
        }
    }
	
    /**
     * 吐丝信息
     */
    private Toast toast = null;
	
    private LoadingDialog loadingDialog = null;
    
	/**
	 * Must be called while the fragment is attached, because the toast is built from getActivity
	 * on first use.
	 */
	public final void showToast(String errorMessage){
    	if(toast == null){
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		}

		AppUtils.showToast(toast, errorMessage);
    }

	/**
	 * hostActivity is set only in onActivityCreated, so this must not run before that callback.
	 */
	public final void finishActivity(boolean hasExitAnim) {
		hostActivity.finish();
		if (hasExitAnim) {
			getActivity().overridePendingTransition(R.anim.activity_shove_back_in_anim, R.anim.activity_shove_back_out_anim);
		}
	}

	public final LoadingDialog getLoadingDialog(){
    	if(loadingDialog == null){
    		loadingDialog = new LoadingDialog(getActivity(), "正在处理");
    	}
		return loadingDialog;
	}
	
    protected abstract void onLoadMore();

    protected abstract void onRefresh();
    
	@Override
	public final void onSubmit() {
		this.onRefresh();
	}

	@Override
	public final void onClear() {
		this.onLoadMore();		
	}

	protected abstract Handler getHandler();
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every field set here needs the activity, so all of them stay null until this callback;
		// getHandler is called here, so the subclass handler must exist by then.
		hostActivity = getActivity();
		getActivity().findViewById(R.id.title);
		dataLoader = new DataLoader(getActivity(), getHandler());
		listHelper = new HintDialog(hostActivity);
		listHelper.setListener(this);
	}
	
	@Override
	public void onDestroy() {
		toast = null;
		loadingDialog = null;
		super.onDestroy();	
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_shove_in_anim, R.anim.activity_shove_out_anim);
	}
}
