/*
 * Binds question banks to rows of item_study, showing the title, creation date, time used and a
 * progress percentage. A badge marks finished or recently created banks. Each
 * QuestionsBankEntity's progress string is parsed into done and total counts, which drive both the
 * percent text and the finished state. Colors and the badge are set again on each bind because
 * ViewHolder rows are recycled. Tapping a row's study_tv_check view sends message 1 carrying the
 * entity to the supplied Handler.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.AppConfig;
import com.xs.common.Constants;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class StudyAdapter extends BaseAdapter {

	Handler handler;

	class ViewHolder {
		ImageView mHotIv;
		TextView mTitleTv, mCreateDateTv, mUseTimeTv, mUseProgressTv, mRestartTv;
	}

	private List data;
	private LayoutInflater mInflater;
	private Context context;

	public StudyAdapter(Context context, List data, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.data = data;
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
		if (AppUtils.isNull(convertView)) {
			convertView = mInflater.inflate(R.layout.item_study, null);

			holder = new ViewHolder();
			holder.mHotIv = (ImageView) convertView.findViewById(R.id.iv_hotspot);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTitleTv.getPaint().setFakeBoldText(true); // 文字加粗
			holder.mCreateDateTv = (TextView) convertView.findViewById(R.id.tv_create_date);
			holder.mUseTimeTv = (TextView) convertView.findViewById(R.id.tv_use_time);
			holder.mUseProgressTv = (TextView) convertView.findViewById(R.id.tv_use_progress);
			holder.mRestartTv = (TextView) convertView.findViewById(R.id.study_tv_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuestionsBankEntity entity = (QuestionsBankEntity) data.get(position);
		String date = entity.getCreateDate();
		// A create date without "-" (milliseconds or date text) is shown as yyyy-MM-dd; a date with
		// "-" is shown as stored.
		if (!AppUtils.isEmpty(entity.getCreateDate()) && entity.getCreateDate().contains("-") == false) {
			date = new SimpleDateFormat("yyyy-MM-dd").format(NotDownloadAdapter.toDate(entity.getCreateDate()));
		}
		if (!AppUtils.isEmpty(entity.getProgress())) {
			Drawable badge = null;

			// Progress is "done,total", both numeric; a lone value (the table's default "0") counts
			// against the bank's question count.
			String[] parts =  entity.getProgress().split(",");
			// 标记是做完了
			double percent = 0;
			boolean finished = false;
			// A progress of "3,10" gives total 10, while a lone "0" falls back to the bank's
			// article count.
			double total = parts.length > 1 ? Double.parseDouble(parts[1]) : entity.getArticleCount();
			double done = Double.parseDouble(parts[0]);
			// A zero total becomes 1, so the later division yields a number instead of NaN or
			// infinity.
			if (total == 0) {
				total = 1;
			}
			// A nonzero done is raised by one and zero stays zero. For example, "3,10" yields 4 of
			// 10, shown as 40%, and "9,10" yields 10 of 10, which counts as finished.
			if (done != 0){
				done = done + 1 ;
			}

			if (done == total) {
				finished = true;
				badge = context.getResources().getDrawable(R.drawable.hint_down_finsh);
				holder.mUseProgressTv.setTextColor(context.getResources().getColor(R.color.title_color));
				holder.mTitleTv.setTextColor(context.getResources().getColor(
						R.color.title_color));
			} else {
				// 判断是不是最近几天内的
				long days = (System.currentTimeMillis() - NotDownloadAdapter.toDate(entity.getCreateDate()).getTime())
						/ (1000 * 60 * 60 * 24);
				// Whole days since creation, using integer division by 86,400,000 ms. Fewer than
				// Constants.NEW_DAYS days shows the new badge.
				if (days < Constants.NEW_DAYS.intValue()) {
					badge = context.getResources().getDrawable(R.drawable.hint_new);
				}
			}
			// 标记是否做过了
			if (finished == false) {
				// Unfinished rows go back to the default colors, undoing the finished colors a
				// recycled view may still carry.
				holder.mUseProgressTv.setTextColor(Color.parseColor("#3d6928"));
				holder.mTitleTv.setTextColor(Color.parseColor("#000000"));
			}

			if (AppUtils.isNull(badge) == false) {
				holder.mHotIv.setImageDrawable(badge);
			} else {
				// Clearing the image stops a recycled row from keeping another bank's badge.
				holder.mHotIv.setImageDrawable(null);
			}
			percent = (done / total);
			percent = percent * 100;
			// The percentage is rounded to the nearest whole number: 1 of 3 gives 33.33 and shows
			// "33%".
			holder.mUseProgressTv.setText(new StringBuilder(String.valueOf(Math.round(percent))).append("%") .toString());
		}

		holder.mTitleTv.setText(entity.getTitle());
		holder.mCreateDateTv.setText(date);
		// The duration text comes from usedTime as a long, formatted by AppConfig.formatDuration.
		holder.mUseTimeTv.setText("时长："
				+ AppConfig.formatDuration(entity.getUsedTime().longValue()));

		// 开始做
		holder.mRestartTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entity travels as the message object, with what set to 1.
				handler.sendMessage(handler.obtainMessage(1, entity));
			}
		});
		return convertView;
	}
}
