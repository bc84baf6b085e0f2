/*
 * Binds search-result articles to rows of item_search and lets each row's star toggle whether the
 * article is kept in the collect store. getView reuses rows through a ViewHolder kept in the view
 * tag. It fills the number, id, title and analyse from the ArticleEntity at that position. A star
 * tap writes the new flag back into that same entity and adds or removes a copy through the
 * collect DAO, keyed by deviceId. It then sends message 1 to the supplied Handler so the owner can
 * react.
 */
package com.solveza.kkb.adapter.questions;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	String deviceId;
	/**
	 * Raw list; each element is cast to ArticleEntity in getView, so an element of any other type
	 * fails there.
	 */
	private List data;
	private LayoutInflater mInflater;
	class ViewHolder {
		TextView mIdTv, mTitleTv, mNoTv, mIntroTv;
		ImageView mEnshrineIv;
	}
	Context context;
	Handler mHandler;
	public SearchListAdapter(Context context,String deviceId,
			List data,Handler handler) {
		this.context = context;
		this.deviceId = deviceId;
		this.data = data;
		this.mHandler = handler;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when there is no recycled view; the holder then caches the child
		// lookups so later binds skip findViewById.
		if (AppUtils.isNull(convertView)) {
			convertView = mInflater.inflate(R.layout.item_search, null);

			holder = new ViewHolder();
			holder.mIdTv = (TextView) convertView.findViewById(R.id.tv_id);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mNoTv = (TextView) convertView.findViewById(R.id.tv_no);
			holder.mIntroTv = (TextView) convertView
					.findViewById(R.id.tv_intro);
			holder.mEnshrineIv = (ImageView) convertView.findViewById(R.id.iv_enshrine);
			holder.mTitleTv.getPaint().setFakeBoldText(true); // 文字加粗

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ArticleEntity entity = (ArticleEntity) data.get(position);

		// The row number is 1-based, so position 0 shows "1".
		holder.mNoTv.setText(position + 1 + "");
		holder.mIdTv.setText(entity.getId().toString());
		holder.mTitleTv.setText(Html.fromHtml(entity.getTitle()
				.replaceAll("</br>", "")));
		if (AppUtils.isEmpty(entity.getAnalyse())) {
			// The placeholder is written into the entity itself, so it also goes into any collect
			// copy made from it later.
			entity.setAnalyse("< 无 >");
		}
		holder.mIntroTv.setText(Html.fromHtml(entity.getAnalyse().replaceAll("</br>", "")));
		// The null check comes first, so a null flag shows the gray star instead of being unboxed.
		if (AppUtils.isNull(entity.getIsCollect()) == false && entity.getIsCollect() == true) {
			holder.mEnshrineIv.setImageResource(R.drawable.xingxing_yellow);
		} else {
			holder.mEnshrineIv.setImageResource(R.drawable.xingxing_gray);
		}

		holder.mEnshrineIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The copy is built on each tap from the entity's current state, including any
				// placeholder analyse.
				MyCollectEntity collect = entity.copyToCollect();
				if(entity.getIsCollect()==false ){
					// Both ids must be present before the store is touched; otherwise only a toast
					// is shown and the flag stays unchanged.
					if(collect.getArticleId()==null || collect.getChannelId()==null){
						Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
					}else{
						entity.setIsCollect(true);
						// 收藏前去掉高亮标签
						collect.setTitle(collect.getTitle().replaceAll("<font color=\"#00a0ff\">", "").replaceAll("</font>", ""));
						collect.setAnalyse(collect.getAnalyse().replaceAll("<font color=\"#00a0ff\">", "").replaceAll("</font>", ""));
						DaoProvider.getInstance().getCollectDao().addCollect(context, deviceId, collect);
					}
				}else{
					if(collect.getArticleId()==null || collect.getChannelId()==null){
						Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
					}else{
						entity.setIsCollect(false);//取消收藏
						DaoProvider.getInstance().getCollectDao().removeCollect(context, deviceId, collect);
					}
				}
				// This is sent after every tap, including the failure paths, so the owner hears of
				// each one.
				mHandler.sendEmptyMessage(1);
			}
		});
		
		return convertView;
	}

}
