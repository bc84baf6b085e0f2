/*
 * Binds collected key points to rows showing a bold title and a selection toggle. It keeps a
 * caller-supplied checked list in step with each key's isCheck flag. getView restores the row's
 * checked or unchecked look from the entity. Tapping the check container or its icon runs click,
 * which flips the flag, updates the list, recolors the row and sends message 1 to the handler.
 */
package com.solveza.kkb.adapter.questions;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.KeyEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;

import java.util.List;

/**
 * 收藏重点 
 */
public class CollectKeyAdapter extends BaseAdapter {
	private Context context;//视图环境
	private List data; // 列表数据
	/**
	 * Shared with the caller and changed in place by click, so the caller sees each addition and
	 * removal.
	 */
	private List checkedList;// 勾选状态的数据
	/**
	 * Gets what = 1 after every toggle.
	 */
	private Handler mHandler;
	/**
	 * Row child views are cached in the row's tag for reuse.
	 */
	static class ViewHolder {
		TextView mTitleTv;// 标题
		TextView mIdTv;
		LinearLayout mCheckLl;// 勾选按钮
		ImageView mCheckIv;// 勾选按钮状态
		LinearLayout mItemCollectLl;
		CheckBox mIsCheck;
	}
	private LayoutInflater mInflater;

	public CollectKeyAdapter(Context context, List data, List checkedList,
			Handler handler) {
		super();
		this.context = context;
		this.data = data;
		this.checkedList = checkedList;
		this.mHandler = handler;

		// 初始化列表视图
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The new state is read from the row's CheckBox, which getView sets from the key's flag on
	 * each bind.
	 */
	final void click(ViewHolder holder, KeyEntity key) {
		if (!holder.mIsCheck.isChecked()) {// 是否勾选
			setCkBackground(holder);// 设置为勾选背景
			key.setIsCheck(true);
			checkedList.add(key); // 数据集合添加数据
		} else {
			setDefBackground(holder);// 设置默认背景
			key.setIsCheck(false);
			// Removes the first element equal to the key under KeyEntity equality.
			checkedList.remove(key);// 数据集合移除数据
		}
		mHandler.sendEmptyMessage(1);// 勾选状态发生变化
	}

	/**
	 * Checked look: highlight colors and the pay_ok icon.
	 */
	private void setCkBackground(ViewHolder holder) {
		/* 容器勾选背景色处理 */
		holder.mItemCollectLl.setBackgroundColor(this.context.getResources()
				.getColor(R.color.list_ck));
		/* 勾选按钮背景色处理 */
		holder.mCheckLl.setBackgroundColor(this.context.getResources()
				.getColor(R.color.list_btn_ck));
		/* 勾选图标处理 */
		holder.mCheckIv.setImageResource(R.drawable.pay_ok);
	}

	/**
	 * Unchecked look: white row, gray button and the pay_default icon.
	 */
	private void setDefBackground(ViewHolder holder) {
		/* 容器勾选背景色处理 */
		holder.mItemCollectLl.setBackgroundColor(this.context.getResources()
				.getColor(R.color.white));
		/* 勾选按钮背景色处理 */
		holder.mCheckLl.setBackgroundColor(this.context.getResources()
				.getColor(R.color.list_btn_gray));
		/* 勾选图标处理 */
		holder.mCheckIv.setImageResource(R.drawable.pay_default);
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
		// The position serves as the id; the key's own id is only shown in the hidden id text.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; // 声明ViewHolder
		// Inflates and fills a new holder only when no recycled view is given.
		if (AppUtils.isNull(convertView)) {
			// 加载列表布局
			convertView = mInflater.inflate(R.layout.item_collect_key,
					null);
			// 初始化ViewHolder
			holder = new ViewHolder();
			// 实例化标题
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_title);
			// 实例化勾选容器
			holder.mCheckLl = (LinearLayout) convertView.findViewById(R.id.ly_check);
			// 实例化勾选按钮
			holder.mCheckIv = (ImageView) convertView.findViewById(R.id.iv_check);
			// 实例化容器背景色
			holder.mItemCollectLl = (LinearLayout) convertView
					.findViewById(R.id.ly_item_collect);
			// 实例化复选框
			holder.mIsCheck = (CheckBox) convertView
					.findViewById(R.id.ck_is_check_box);
			// 实例化ID
			holder.mIdTv = (TextView) convertView.findViewById(R.id.tv_id);
			// 绑定列表布局
			convertView.setTag(holder);
		} else {
			// 从布局中获取ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取数据源
		final KeyEntity key = (KeyEntity) data.get(position);
		// 设置标题
		holder.mTitleTv.setText(Html.fromHtml("<span style=\"font-weight:bold;\">"+key.getTitle()+"</span>"));
		// 设置复选框否状态
		holder.mIsCheck.setChecked(key.getIsCheck());
		// 设置ID
		holder.mIdTv.setText(key.getId()+"");
		// 加载勾选背景
		if (key.getIsCheck()) {
			// Both branches set colors on every bind, so a recycled row does not keep the previous
			// key's look.
			setCkBackground(holder);
		} else {
			setDefBackground(holder);
		}
		// 添加勾选容器点击事件
		holder.mCheckLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are reattached on each bind so they refer to the key now shown; the
				// container and the icon share one click path.
				click(holder, key);
			}
		});
		// 添加勾选按钮点击事件
		holder.mCheckIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(holder, key);
			}

		});
		return convertView;
	}
}
