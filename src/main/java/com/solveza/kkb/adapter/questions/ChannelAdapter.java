/*
 * Fills a list with one row per channel: the name, the question and subject counts, and an icon
 * loaded through an ImageLoader. The constructor creates the icon cache directory if needed before
 * building the loader. Rows are reused through a ViewHolder stored in the row's tag, and
 * clearCache releases the loader when the list is no longer needed.
 */
package com.solveza.kkb.adapter.questions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.view.R;
import com.xs.common.Constants;
import com.xs.imagecache.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 频道列表**/
public class ChannelAdapter extends BaseAdapter {
	/**
	 * Entries are cast to ChannelEntity, so any other type fails in getItem.
	 */
	private List list;
	private LayoutInflater inflater ;
	/* 缓存图片的目录 */
	private static String CACHE_ICON_DIR = Constants.IMAGE_DIR + "/channel";
	private File cacheIconDirFile = null;
	private ImageLoader imgLoader = null;
	public ChannelAdapter(List list,Context context){
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 服务
		this.cacheIconDirFile = new File(CACHE_ICON_DIR);
		if (!cacheIconDirFile.exists()) {
			cacheIconDirFile.mkdirs();
		}
		imgLoader = new ImageLoader(context, cacheIconDirFile,R.drawable.channel_ico);
	}
	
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
		// Throws on a position outside the list.
		return (ChannelEntity) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views once per new row; a reused row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_channel, null);
			holder.mChannelClassCountTv = (TextView) convertView.findViewById(R.id.channel_tv_class_count);
			holder.mQuestionsCountTv = (TextView) convertView.findViewById(R.id.channel_tv_question_count);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.channel_tv_title);
			holder.mChannelIv = (ImageView) convertView.findViewById(R.id.channel_ico);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelEntity channel= getItem(position);
		holder.mTitleTv.setText(channel.getClassName());
		// The icon view is tagged with the URL's hash as a string only for a non-null, non-empty
		// URL other than the one excluded value; display below still runs for every row.
		if(channel.getIcoUrl() !=null && !channel.getIcoUrl().equals("") && !channel.getIcoUrl().equals("http://www.app-home.example") ){
			holder.mChannelIv.setTag(String.valueOf(channel.getIcoUrl().hashCode()));
		}
		imgLoader.display(channel.getIcoUrl(), holder.mChannelIv);
		// Counts are joined to Chinese unit words, for example 12 and 3 give "12道题" and "3科".
		holder.mQuestionsCountTv.setText(channel.getArticleCount()+"道题");
		holder.mChannelClassCountTv.setText(channel.getChildCount()+"科");
		return convertView;
	}
	
	
	class ViewHolder{
		TextView mTitleTv;
		TextView mChannelClassCountTv;
		TextView mQuestionsCountTv;
		ImageView mChannelIv;
	}
}
