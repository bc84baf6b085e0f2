/*
 * Binds question banks that can be downloaded to selectable rows showing a title, creation date,
 * question count, download count, bean price and a hot or new badge. Selection lives in two places
 * that click keeps in step: each entity's isCheck flag and the caller's List passed to the
 * constructor. Every toggle also sends message 1 to the caller's Handler. getView derives all
 * texts and badges from the entity on each bind, and a downloaded bank shows a done marker instead
 * of the check icon unless it is checked. The static toDate helper turns the creation-date formats
 * into a Date and is shared with DownloadEndAdapter.
 */
package com.solveza.kkb.adapter.questions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.xs.common.Constants;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 未下载的试卷集合Adapter
 */
@SuppressLint("SimpleDateFormat")
public class NotDownloadAdapter extends BaseAdapter {
	
	private List data;
	private Context context;
	private Handler mHandler;
	/**
	 * 保存选中的集合
	 */
	private List downList;
	private LayoutInflater mInflater;
	
	/**
	 * mInflater is not set here; getView fetches it on every call before it inflates.
	 */
	public NotDownloadAdapter(Context context, List data, 
			List downList, Handler handler) {
		this.context = context;
		this.data = data;
		this.mHandler = handler;
		this.downList = downList;
	}
	
	/**
	 * 创建日期转为日期：纯数字为毫秒数，含-的为yyyy-MM-dd，其余为日期文本（如2014/04/01 10:00:00），为空时为1970年（不算新）
	 */
	static Date toDate(String createDate) {
		// An empty date maps to epoch 0, which makes the age in days large enough that the new
		// badge is never chosen.
		if (AppUtils.isEmpty(createDate)) {
			return new Date(0);
		}
		// A string of digits only is epoch milliseconds; Long.parseLong throws
		// NumberFormatException if the value is too long for a long.
		if (createDate.matches("\\d+")) {
			return new Date(Long.parseLong(createDate));
		}
		if (createDate.contains("-")) {
			// parse with a ParsePosition does not throw. It reads a yyyy-MM-dd prefix, ignores
			// trailing text such as a time, and returns null if the prefix does not parse.
			return new SimpleDateFormat("yyyy-MM-dd").parse(createDate, new ParsePosition(0));
		}
		// Any other text goes to the Date(String) constructor, which throws
		// IllegalArgumentException when it cannot parse the text.
		return new Date(createDate);
	}
	
	/**
	 * 设置item被选中的背景颜色
	 * @param viewHolder
	 * 		为NotDownloadAdapterViewHolder的viewHolder
	 */
	private void setCkBackground(NotDownloadAdapterViewHolder viewHolder) {
		viewHolder.mItemNotDownLl.setBackgroundColor(
				context.getResources().getColor(R.color.list_ck));
		viewHolder.mDownLl.setBackgroundColor(
				context.getResources().getColor(R.color.list_btn_ck));
		viewHolder.mCheckIv.setImageResource(R.drawable.pay_ok); // 设置选中图标
	}
	
	/**
	 * 设置item默认的背景颜色
	 * @param viewHolder
	 * 		为NotDownloadAdapterViewHolder的viewHolder
	 */
	private void setDefBackground(NotDownloadAdapterViewHolder viewHolder) {
		viewHolder.mItemNotDownLl.setBackgroundColor(
				context.getResources().getColor(R.color.white));
		viewHolder.mDownLl.setBackgroundColor(
				context.getResources().getColor(R.color.list_btn_gray));
		viewHolder.mCheckIv.setImageResource(R.drawable.pay_default);
	}
	
	/**
	 * 用户将所点击的条目添加进下载试卷的集合中
	 * @param position
	 * 		为条目的下标
	 */
	public void click(int position) {
		// 判断是否是已选择
		if (!downList.contains(getItem(position))) {
			// downList is a List, so contains and remove rely on the entity's equals. The contains
			// check keeps an entity from being added twice, and remove takes out the first match.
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
		return (QuestionsBankEntity) data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NotDownloadAdapterViewHolder viewHolder;
		if(AppUtils.isNull(convertView)){
			convertView=mInflater.inflate(R.layout.item_not_download,null);
			viewHolder = new NotDownloadAdapterViewHolder();
			
			viewHolder.mHotIv = (ImageView) convertView.findViewById(R.id.iv_hotspot);
			viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			// Fake bold is set once per inflated view and stays on across recycling.
			viewHolder.mTitleTv.getPaint().setFakeBoldText(true);
			viewHolder.mCreateDateTv = (TextView) convertView.findViewById(R.id.tv_create_date);
			viewHolder.mSourceSizeTv = (TextView) convertView.findViewById(R.id.tv_source_size);
			viewHolder.mTotalDownsTv = (TextView) convertView.findViewById(R.id.tv_total_downs);
			viewHolder.mDownOkTV = (TextView) convertView.findViewById(R.id.tv_down_ok);
			viewHolder.mBeanTv = (TextView) convertView.findViewById(R.id.tv_bean);
			viewHolder.mDownLl = (LinearLayout) convertView.findViewById(R.id.ly_down);
			viewHolder.mCheckIv = (ImageView) convertView.findViewById(R.id.iv_check); // 更改条目选择框背景
			viewHolder.mItemNotDownLl = (RelativeLayout) convertView.findViewById(R.id.ly_item_not_download); // 根据是否选择 来改变item背景颜色
			viewHolder.mIsCheck = (CheckBox) convertView.findViewById(R.id.ck_is_check_box); // 条目选择框

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NotDownloadAdapterViewHolder) convertView.getTag();
		}
		
		QuestionsBankEntity entity = (QuestionsBankEntity) data.get(position);
		Integer totalDowns = entity.getTotalDowns();
		String totalDownsText = entity.getTotalDowns() + "次下载";
		// The test is strictly greater, so exactly 10000 is shown as "10000次下载".
		if(totalDowns>10000) {
			// From here on totalDowns holds whole ten-thousands, so 15000 becomes 1. The hot check
			// below compares the full count with HOT_COUNT.
			totalDowns = totalDowns / 10000;
			// "#0.#" keeps at most one decimal: 15000 gives "1.5", 20000 gives "2", 12345 gives
			// "1.2".
			DecimalFormat format = new DecimalFormat("#0.#");  
			String tenThousands = format.format(entity.getTotalDowns() / 10000.0);
			totalDownsText = tenThousands + "万次下载";
		}
			
		// The date is parsed once and used both for the displayed text and for the age check.
		Date date = toDate(entity.getCreateDate());
		String createDate = entity.getCreateDate();
		// 将创建日期转成日期格式，如果是long时间转为日期格式，如果是日期则不转换
		// 判断为空或者包含-的
		if(!AppUtils.isEmpty(entity.getCreateDate()) && !entity.getCreateDate().contains("-")) {
			createDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		// 判断是新还是热点
    	Drawable badge = null;
    	long currentTime = System.currentTimeMillis();
		long createTime = date.getTime();
		// Whole days by integer division; 47 hours counts as 1 day.
		long days = (currentTime-createTime)/86400000L;
		// A bank that is both hot and recent gets only the hot badge and colour, because the new
		// test sits in the else branch.
		if(entity.getTotalDowns()>Constants.HOT_COUNT.intValue()) { 
			// 得到“热点”资源文件
			badge = context.getResources().getDrawable(R.drawable.hint_hot);
			viewHolder.mTitleTv.setTextColor(Color.parseColor("#c1854d"));
			
		} else if(days<Constants.NEW_DAYS.intValue()) {
			// 得到“新”资源文件
			badge = context.getResources().getDrawable(R.drawable.hint_new);
			viewHolder.mTitleTv.setTextColor(Color.parseColor("#0b6ca5"));
		}
		
		String beanText = entity.getBean().toString();
		// Any non-positive bean count, negative included, is shown as free, with no compound
		// drawable.
		if(entity.getBean()<=0) { // 表示免费
			beanText = "免费";
			viewHolder.mBeanTv.getPaint().setFakeBoldText(true);
			viewHolder.mBeanTv.setTextColor(context.getResources().getColor(R.color.kkb_theme_color));
			viewHolder.mBeanTv.setCompoundDrawables(null, null, null, null);
		}
		
		// A downloaded bank hides the check icon and shows the done marker; one not yet downloaded
		// shows the icon.
		if(entity.getIsDown()) {
			viewHolder.mCheckIv.setVisibility(View.GONE);
			viewHolder.mDownOkTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCheckIv.setVisibility(View.VISIBLE);
			viewHolder.mDownOkTV.setVisibility(View.GONE);
		}
		
		// Every path sets mHotIv, to the badge or to null, so a recycled row drops the badge of
		// its earlier entity.
		if(!AppUtils.isNull(badge)) {
			viewHolder.mHotIv.setImageDrawable(badge);
		} else {
			// 复用的条目清除之前的标记
			viewHolder.mHotIv.setImageDrawable(null);
		}
		
		viewHolder.mTitleTv.setText(entity.getTitle());
		viewHolder.mCreateDateTv.setText(createDate);
		viewHolder.mSourceSizeTv.setText(new StringBuilder()
			.append(entity.getArticleCount())
			.append("道题").toString());
		viewHolder.mTotalDownsTv.setText(totalDownsText);
		viewHolder.mBeanTv.setText(beanText);
		viewHolder.mIsCheck.setChecked(entity.getIsCheck());

		// 选中的话，改变背景颜色
		if(entity.getIsCheck()) {
			// A checked entity always shows the check icon and hides the done marker, overriding
			// the isDown choice above, so its tappable icon stays visible.
			viewHolder.mCheckIv.setVisibility(View.VISIBLE);
			viewHolder.mDownOkTV.setVisibility(View.GONE);
			setCkBackground(viewHolder);
		} else {

			setDefBackground(viewHolder);
		}
		
		// Listeners are replaced on each bind so a recycled row acts on the current position; both
		// the download area and the check icon call click.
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
