/*
 * Binds a list of question-bank entities to rows that show a title, an id and a download state.
 * Each entity's download progress code becomes a progress bar value, a status text and colours:
 * values 1 to 100 are shown as a percentage, and 0, 102, 103, 104 and 105 select the waiting,
 * failed, parsing, done and network-error states. The status text is clickable. If the entity is
 * failed or has a network error at click time, the click posts message 103 with the row position
 * to the caller's Handler. Rows are recycled through a DownloadAdapterViewHolder kept in the view
 * tag.
 */
package com.solveza.kkb.adapter.questions;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;

import java.util.List;

/**
 * 正在下载列表适配器
 * 
 */
public class DownloadAdapter extends BaseAdapter {
	/**
	 * Entities by position; getView casts every element to QuestionsBankEntity, so the list must
	 * hold only those.
	 */
	private List data;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Receives message 103 from the status text's click listener.
	 */
	Handler mHandler;

	public DownloadAdapter(Context context, List data, Handler handler) {
		this.data = data;
		this.context = context;
		this.mHandler = handler;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DownloadAdapterViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once into the tag; otherwise the earlier holder is reused and every
		// field below must be rebound.
		if (AppUtils.isNull(convertView)) {
			convertView = mInflater.inflate(R.layout.item_in_download, null);
			viewHolder = new DownloadAdapterViewHolder();
			viewHolder.mDownPro = (ProgressBar) convertView
					.findViewById(R.id.pb_in_down_progress);
			viewHolder.mDownInfoPro = (ProgressBar) convertView
					.findViewById(R.id.down_info_progress);
			viewHolder.mTitleTv = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mIdTv = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.mDownInfoTv = (TextView) convertView
					.findViewById(R.id.tv_down_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadAdapterViewHolder) convertView.getTag();
		}

		final QuestionsBankEntity entity = (QuestionsBankEntity) data
				.get(position);

		viewHolder.mTitleTv.setText(entity.getTitle());
		viewHolder.mIdTv.setText(entity.getId().toString());
		int downProgress = entity.getDownProgress();
		// 下载进度更新提示
		String proText = entity.getDownProgress() + "%";
		// The second bar is shown only for code 103; hiding it for every other code clears it on a
		// recycled row last used for a parsing entity.
		if (downProgress != 103)
			viewHolder.mDownInfoPro.setVisibility(View.INVISIBLE);
		// Codes 1 to 100 are a real percentage: 42 sets the bar to 42 and the text to "42%". Zero
		// is left out so it can show the waiting text instead.
		if (downProgress > 0 && downProgress <= 100) {
			viewHolder.mDownPro.setProgress(downProgress);
			viewHolder.mDownInfoTv.setTextColor(context.getResources().getColor(
					R.color.black_overlay));
		} else {
			// A code outside 1..100 that matches no case, such as 101 or -1, keeps the "N%" text
			// and leaves the bar and colours as the recycled row had them.
			switch (downProgress) {
			case 0:
				proText = "等待下载";
				viewHolder.mDownPro.setProgress(0);
				viewHolder.mDownInfoTv.setTextColor(context.getResources()
						.getColor(R.color.black_overlay));
				viewHolder.mDownInfoTv.setBackgroundColor(context.getResources()
						.getColor(android.R.color.transparent));
				break;
			case 102:
				// 下载失败
				proText = "下载失败";
				viewHolder.mDownPro.setProgress(0);
				viewHolder.mDownInfoTv.setTextColor(context.getResources()
						.getColor(R.color.red));
				viewHolder.mDownInfoTv
						.setBackgroundResource(R.drawable.btn_submit);
				break;
			case 103:
				proText = "正在解析";
				viewHolder.mDownInfoTv.setBackgroundColor(context.getResources()
						.getColor(android.R.color.transparent));
				viewHolder.mDownInfoTv.setTextColor(context.getResources()
						.getColor(R.color.black_overlay));
				viewHolder.mDownPro.setProgress(100);
				viewHolder.mDownInfoPro.setVisibility(View.VISIBLE);
				break;
			case 104:
				proText = "完成";
				viewHolder.mDownPro.setProgress(100);
				viewHolder.mDownInfoTv.setTextColor(context.getResources()
						.getColor(R.color.black_overlay));
				viewHolder.mDownInfoTv.setBackgroundColor(context.getResources()
						.getColor(android.R.color.transparent));
				break;
			case 105:
				proText = "网络错误";
				viewHolder.mDownPro.setProgress(0);
				viewHolder.mDownInfoTv.setTextColor(context.getResources()
						.getColor(R.color.red));
				viewHolder.mDownInfoTv
						.setBackgroundResource(R.drawable.btn_submit);
				break;
			}
		}
		viewHolder.mDownInfoTv.setText(proText);
		// 下载失败或网络错误时，点击通知Handler
		viewHolder.mDownInfoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is read at click time, not bind time, so a row bound as failed whose
				// entity has since changed state posts nothing.
				if (entity.getDownProgress().equals(102)
						|| entity.getDownProgress().equals(105)) {
					// obtainMessage sets what to 103 and obj to the boxed row position.
					mHandler.sendMessage(mHandler.obtainMessage(103, position));
				}
			}
		});

		return convertView;
	}
}
