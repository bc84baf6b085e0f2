/*
 * Binds downloaded question banks to selectable rows that show a title, creation date, question
 * count, used time, a usage percentage and an optional finished or new badge. Selection is shared
 * with the caller through the Set passed in. click toggles an entity's isCheck flag and its
 * membership in that Set, then sends message 1 to the caller's Handler. getView reads isCheck to
 * choose the checked or default colours, so a toggled row changes its look when it is next bound.
 * Creation dates are turned into Date values through NotDownloadAdapter.toDate.
 */
package com.solveza.kkb.adapter.questions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.AppConfig;
import com.xs.common.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 *    已下载试卷列表Adapter
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class DownloadEndAdapter extends BaseAdapter {
	
	private List data;
	private Context context;
	private Handler mHandler;
	/**
	 * 保存选中的试卷集合
	 */
	private Set downList;
	private LayoutInflater mInflater;

	// Keeps the caller's List and Set by reference, so changes the caller makes to either are seen
	// on the next getCount, getView or click.
	public DownloadEndAdapter(Context context, List data, 
			Set downList, Handler handler) {
		this.context = context;
		this.data = data;
		this.mHandler = handler;
		this.downList = downList;
		
		mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 设置按钮被选中颜色
	 * @param viewHolder
	 * 	为DownloadEndAdapterViewHolder对象
	 */
	private void setCkBackground(DownloadEndAdapterViewHolder viewHolder) {
		viewHolder.mItemNotDownLl.setBackgroundColor(context.getResources().getColor(R.color.list_ck));
		viewHolder.mDownLl.setBackgroundColor(context.getResources().getColor(R.color.list_btn_ck));
		viewHolder.mCheckIv.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_ok)); // 设置选中图标
	}
	
	/**
	 * 设置按钮默认颜色
	 * @param viewHolder
	 * 	为DownloadEndAdapterViewHolder对象
	 */
	private void setDefBackground(DownloadEndAdapterViewHolder viewHolder) {
		viewHolder.mItemNotDownLl.setBackgroundColor(context.getResources().getColor(R.color.white));
		viewHolder.mDownLl.setBackgroundColor(context.getResources().getColor(R.color.list_btn_gray));
		viewHolder.mCheckIv.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_default));
	}
	
	// Two clicks on the same row restore the first state: an absent entity gets isCheck true and
	// is added, a present one gets false and is removed. Membership uses the Set's own equality on
	// the entity. Message 1 is sent after every toggle in either direction.
	public void click(int position) {
		// 判断是否是已选择
		if (!downList.contains(getItem(position))) {
			getItem(position).setIsCheck(true);
			downList.add(getItem(position));
			
		} else {
			getItem(position).setIsCheck(false);
			downList.remove(getItem(position));
			
		}
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public QuestionsBankEntity getItem(int position) {
		// The cast means click and getView throw ClassCastException if the list holds anything
		// other than QuestionsBankEntity.
		return (QuestionsBankEntity) data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		DownloadEndAdapterViewHolder viewHolder;
		Drawable badge = null;
		
		// A null convertView is inflated and its views are looked up once; a recycled one reuses
		// the holder from its tag, so every field below must be rebound.
		if(AppUtils.isNull(convertView)){
			
			convertView=mInflater.inflate(R.layout.item_download,null);
			viewHolder = new DownloadEndAdapterViewHolder();
			
			viewHolder.mHotIv = (ImageView) convertView.findViewById(R.id.iv_hotspot);
			viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			// Fake bold is set once per inflated view and stays on when the view is recycled.
			viewHolder.mTitleTv.getPaint().setFakeBoldText(true);
			viewHolder.mCreateDateTv = (TextView) convertView.findViewById(R.id.tv_create_date);
			viewHolder.mSourceSizeTv = (TextView) convertView.findViewById(R.id.tv_source_size);
			viewHolder.mUseTimeTv = (TextView) convertView.findViewById(R.id.tv_use_time);
			viewHolder.mUseProTv = (TextView) convertView.findViewById(R.id.tv_use_progress);
			viewHolder.mDownLl = (LinearLayout) convertView.findViewById(R.id.ly_down);
			viewHolder.mItemNotDownLl = (RelativeLayout) convertView.findViewById(R.id.ly_item_not_download); // 根据是否选择来更换item颜色
			viewHolder.mIsCheck = (CheckBox) convertView.findViewById(R.id.ck_is_check_box); // 条目选择框
			viewHolder.mCheckIv = (ImageView) convertView.findViewById(R.id.iv_check); // 显示条目选择的按钮
			viewHolder.mIdTv = (TextView) convertView.findViewById(R.id.tv_id); // 试卷主键
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadEndAdapterViewHolder) convertView.getTag();
		}
		
		QuestionsBankEntity entity = (QuestionsBankEntity) data.get(position);
		String dateText = entity.getCreateDate();
		// 将创建日期转成日期格式，如果是long时间转为日期格式，否则为日期不转换
		// 为空或者包含-的为日期
		if(!AppUtils.isEmpty(entity.getCreateDate()) && !entity.getCreateDate().contains("-")) {
			// Text without a dash that is not all digits also goes through toDate's Date(String)
			// branch before it is formatted.
			dateText = new SimpleDateFormat("yyyy-MM-dd")
    		.format(NotDownloadAdapter.toDate(entity.getCreateDate()));
		}
		
		if(!AppUtils.isEmpty(entity.getProgress())) {
			// Progress is stored as "current,total". For example, "3,4" is shown as 75%. A value
			// with no comma (the table's default "0") counts against the bank's question count.
			String[] progress = entity.getProgress().split(","); // 使用进度
			// A progress value without a comma uses the article count as the total, so "5" with 20
			// questions shows 25%.
			Double total = progress.length > 1 ? Double.parseDouble(progress[1]) : entity.getArticleCount();
			Double currentNum = Double.parseDouble(progress[0]);

			// 使用进度循环时相等就是全部使用完成
			if (total.doubleValue() == currentNum.doubleValue()) {
				// 得到“完”资源文件
				badge = context.getResources().getDrawable(R.drawable.hint_down_finsh);
			} else {
				// Reached only when the bank is not fully used. The age is counted in whole days
				// by integer division, so 47 hours counts as 1 day. An empty creation date maps to
				// epoch 0 and never earns the new badge.
				long currentTime = System.currentTimeMillis();
				Date createdDate = NotDownloadAdapter.toDate(entity.getCreateDate());
				long createTime = createdDate.getTime();
				if((currentTime-createTime)/86400000L<Constants.NEW_DAYS.intValue()) {
					// 得到“新”资源文件
    				badge = context.getResources().getDrawable(R.drawable.hint_new);
    			}
			}
			// Every path sets mHotIv, either to the badge or to null, so a recycled row never
			// keeps the previous entity's badge.
			if(!AppUtils.isNull(badge)) {
				viewHolder.mHotIv.setImageDrawable(badge);
			} else {
				// 复用的条目清除之前的标记
				viewHolder.mHotIv.setImageDrawable(null);
			}
			
			// 为0时，置为1，防止除数为0
			if(total==0) {
				// With total 0 and current 0 the row reads 0%, yet it has already received the
				// finished badge, because the equality check above runs before this guard.
				total = 1.0;
			}
			// 四舍五入为整数百分比，避免出现小数
			double ratio = currentNum / total;
			// Math.round gives the nearest whole percent: 1 of 3 shows 33%, 2 of 3 shows 67%.
			long percent = Math.round(ratio * 100);
			
			viewHolder.mUseProTv.setText(new StringBuilder()
    		.append(percent).append("%").toString());
			
		} else {
			// With no progress stored, both the badge and the percentage text are cleared for this
			// row.
			viewHolder.mHotIv.setImageDrawable(null);
			viewHolder.mUseProTv.setText("");
		}
		
		viewHolder.mTitleTv.setText(entity.getTitle());
		viewHolder.mCreateDateTv.setText(dateText);
		viewHolder.mSourceSizeTv.setText(new StringBuilder()
			.append(entity.getArticleCount())
			.append("道题").toString());
		viewHolder.mUseTimeTv.setText(AppConfig
				.formatDuration(entity.getUsedTime().longValue()));
		// The checkbox only mirrors isCheck. This adapter sets no listener on it; taps reach click
		// through mDownLl and mCheckIv below.
		viewHolder.mIsCheck.setChecked(entity.getIsCheck());
		viewHolder.mIdTv.setText(new StringBuilder()
			.append(entity.getId()).toString());
		
		// 选中的话，改变背景颜色
		if(entity.getIsCheck()) {
			setCkBackground(viewHolder);
		} else {

			setDefBackground(viewHolder);
		}
		
		// Listeners are replaced on every bind so a recycled row's clicks use the current
		// position; the download area and the check icon both call click with it.
		viewHolder.mDownLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click(position);
			}
		});
		
		
		viewHolder.mCheckIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click(position);
			}
		});
		
		return convertView;
	}
}
