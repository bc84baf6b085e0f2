/*
 * Binds a list of order and bean records to rows of the item_record layout. getView either reuses
 * a recycled row and the ViewHolder kept in its tag, or inflates a new row and attaches a holder.
 * It then fills the date, title, type, state and unread marker according to whether the item is an
 * OrderEntity or a BeanEntity. Items of any other type are returned showing whatever the row
 * already holds. The list is kept by reference, so the caller edits it and then has to notify the
 * adapter.
 */
package com.solveza.kkb.view.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solveza.kkb.entity.bean.BeanEntity;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消费充值适配器
 * @ClassName: com.solveza.kkb.view.record.RecordAdapter
 *
 */
public final class RecordAdapter extends BaseAdapter {
	private List items;
	/**
	 * Package-visible so ToastClickListener can build its toast from this context.
	 */
	Context context;
	private SimpleDateFormat dateFormat;
	private LayoutInflater inflater;

	/**
	 * 构造函数
	 */
	@SuppressLint("SimpleDateFormat")
	public RecordAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
		// The pattern keeps only year, month and day, so the time of day is dropped from order
		// dates.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取条目个数
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * 获取条目对象
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取条目ID
	 */
	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * 获取条目视图
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_record, null);
			holder = new ViewHolder(this, view, R.id.charge_tv_date, R.id.charge_tv_title, R.id.charge_tv_charge_state,
					R.id.charge_tv_charge_type,R.id.item_new_hint);
			// Storing the holder in the tag lets a recycled row skip the widget lookups on later
			// binds.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Object object = getItem(position);

		if (object instanceof OrderEntity) {
			OrderEntity entity = (OrderEntity) object;
			
			// The marker is set both ways because rows are reused, and an unread row's marker
			// could otherwise stay on a read record.
			if(entity.isIsread()){
				holder.hintView.setVisibility(View.GONE);
			}else{
				holder.hintView.setVisibility(View.VISIBLE);
			}
			
			String date = "";
			// new Date(String) parses the text, and if it throws, the raw created-date string is
			// shown instead.
			try {
				date = dateFormat.format(new Date(entity.getCreatedate()));
				holder.dateView.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
				date = entity.getCreatedate();
				holder.dateView.setText(date);
			}

			// The parentheses add the two price fields as numbers before concatenation. For
			// example, 5 and 2 show as 7, not 52.
			holder.titleView.setText("" + entity.getMoneryall() + ""
					+ (entity.getPriceall() + entity.getPriceexall()) + "");

			String channelText = "";
			if (entity.getOrdertype() == 3) {
				channelText = "";
			} else if (entity.getOrdertype() == 1) {
				channelText = "";
			}
			holder.typeView.setText(channelText);

			String state = "";
			// Pay states 3 and 1 get their own backgrounds, and every other value falls back to
			// channel_tv_new.
			switch (entity.getPaystate()) {
			case 3:
				state = "";
				holder.stateView.setBackgroundResource(R.drawable.channel_tv_hot);
				break;
			case 1:
				state = "";
				holder.stateView.setBackgroundResource(R.drawable.btn_submit);
				break;
			default:
				state = "";
				holder.stateView.setBackgroundResource(R.drawable.channel_tv_new);
				break;
			}
			holder.stateView.setText(state);
			holder.stateView.setOnClickListener(new ToastClickListener(this));

		} else if (object instanceof BeanEntity) {
			BeanEntity entity = (BeanEntity) object;
			
			if(entity.isIsread()){
				holder.hintView.setVisibility(View.GONE);
			}else{
				holder.hintView.setVisibility(View.VISIBLE);
			}
			
			String date = entity.getCreatetime();
			// Keeps the first 10 characters, so a longer timestamp shows only its date part. Null
			// or shorter values pass through unchanged.
			if (date != null && date.length() > 10) {
				date = date.substring(0, 10);
			}

			holder.dateView.setText(date);

			String title = "";
			if (entity.getCount() > 0) {
				title += "" + entity.getCount() + "";
			}

			// For type 2 the title is rebuilt from count alone. This replaces what the previous
			// step built, even when count is zero or less.
			if (entity.getType() == 2) {
				title = "" + entity.getCount() + "";
			}

			holder.titleView.setText(title);

			String state = "";
			// Starts at the default background, so states other than 3 and 1 need no default case.
			int stateRes = R.drawable.channel_tv_new;

			switch (entity.getPaystate()) {
			case 3:
				state = "";
				stateRes = R.drawable.channel_tv_hot;
				break;
			case 1:
				state = "";
				stateRes = R.drawable.btn_submit;
				break;
			}

			holder.stateView.setText(state);
			holder.stateView.setBackgroundResource(stateRes);
			holder.typeView.setText(entity.getClidnamearr());
		}

		return view;
	}
}
