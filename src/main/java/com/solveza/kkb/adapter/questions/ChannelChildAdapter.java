/*
 * Lists the sub-channels of a channel, one row each, with the name, the question count, an icon, a
 * link to the subject details and an optional HOT or NEW badge. It is built like the channel list
 * adapter: a cache directory is created in the constructor, an ImageLoader fetches icons and rows
 * are reused through a ViewHolder. It needs an Activity rather than a plain Context because the
 * details link also sets the activity's screen transition.
 */
package com.solveza.kkb.adapter.questions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.channel.ChannelDetailActivity;
import com.xs.common.Constants;
import com.xs.imagecache.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 子频道列表**/
public class ChannelChildAdapter extends BaseAdapter {
	private List list;
	private LayoutInflater inflater ;
	/**
	 * Used to start ChannelDetailActivity and to call overridePendingTransition.
	 */
	Activity context;
	/* 缓存图片的目录 */
	private static String CACHE_ICON_DIR = Constants.IMAGE_DIR + "/channel/child";
	private File cacheIconDirFile = null;
	private ImageLoader imgLoader = null;
	public ChannelChildAdapter(List list,Activity context){
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 服务
		this.cacheIconDirFile = new File(CACHE_ICON_DIR);
		if (!cacheIconDirFile.exists()) {
			cacheIconDirFile.mkdirs();
		}
		imgLoader = new ImageLoader(context, cacheIconDirFile,R.drawable.channel_ico);
	}
	
	/**
	 * Safe to call more than once, but after destroy the loader is not rebuilt for later rows.
	 */
	public void clearCache() {
		if (imgLoader != null) {
			imgLoader.destroy();
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChannelEntity getItem(int position) {
		return (ChannelEntity) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_channel_child, null);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.channel_tv_title);
			holder.mChannelIv = (ImageView) convertView.findViewById(R.id.channel_ico);
			holder.mQuestionsCountTv = (TextView) convertView.findViewById(R.id.channel_tv_question_count);
			holder.mChannelExplainTv = (TextView) convertView.findViewById(R.id.channel_tv_explain);
			holder.mChannelPromotionTv = (TextView) convertView.findViewById(R.id.channel_tv_promotion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final because the click listener below uses it.
		final ChannelEntity channel= getItem(position);
		holder.mTitleTv.setText(channel.getClassName());
		if(channel.getIcoUrl() !=null && !channel.getIcoUrl().equals("") && !channel.getIcoUrl().equals("http://www.app-home.example") ){
			holder.mChannelIv.setTag(String.valueOf(channel.getIcoUrl().hashCode()));
		}
		imgLoader.display(channel.getIcoUrl(),holder.mChannelIv);
		holder.mQuestionsCountTv.setText(channel.getArticleCount()+"道题");
		
		holder.mChannelExplainTv.setText("科目说明");
		// A new listener is set on every bind, so a reused row opens its current channel, not the
		// one it first showed.
		holder.mChannelExplainTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the whole entity under the key "className".
				context.startActivity(new Intent(context,ChannelDetailActivity.class).putExtra("className",channel));
				context.overridePendingTransition(R.anim.activity_shove_in_anim,R.anim.activity_shove_out_anim);
			}
		});
		
		try {
			// HOT takes priority: a channel both hot and new shows HOT.
			if(channel.getHot()>=Constants.HOT_COUNT){
				holder.mChannelPromotionTv.setVisibility(View.VISIBLE);
				holder.mChannelPromotionTv.setText("HOT");
				holder.mChannelPromotionTv.setBackgroundResource(R.drawable.channel_tv_hot);
			}else if((System.currentTimeMillis()-(NotDownloadAdapter.toDate(channel.getCreateDate())).getTime())<360000000){
				holder.mChannelPromotionTv.setVisibility(View.VISIBLE);
				holder.mChannelPromotionTv.setText("NEW");
				holder.mChannelPromotionTv.setBackgroundResource(R.drawable.channel_tv_new);
			}else{
				// Hiding the badge here matters because a reused row may still show a badge from
				// an earlier channel.
				holder.mChannelPromotionTv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing or unparseable date, hides the badge instead of
			// stopping the row from being drawn.
			holder.mChannelPromotionTv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView mTitleTv;
		TextView mChannelPromotionTv;
		TextView mChannelExplainTv;
		TextView mQuestionsCountTv;
		ImageView mChannelIv;
	}

}
