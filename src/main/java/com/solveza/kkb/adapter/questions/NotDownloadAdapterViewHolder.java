package com.solveza.kkb.adapter.questions;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 视图缓存
 * The view fields are filled when the row is inflated and kept in the row tag for reuse.
 */
class NotDownloadAdapterViewHolder {
		/**
		 * 热或新标志
		 */
	ImageView mHotIv;
		/**
		 * 显示标题
		 */
	TextView mTitleTv;
		/**
		 * 显示日期
		 */
	TextView mCreateDateTv;
	/**
	 * 显示总共题目数量
	 */
	TextView mSourceSizeTv;
	/**
	 * 显示总共多少次下载
	 */
	TextView mTotalDownsTv;
	/**
	 * 该套试卷已下载的提示
	 */
	TextView mDownOkTV;
	/**
	 * 显示所需豆数或免费
	 */
	TextView mBeanTv;
	/**
	 * 添加到下载的点击区域
	 */
	LinearLayout mDownLl;
	/**
	 * item背景
	 */
	RelativeLayout mItemNotDownLl;
	/**
	 * 选中状态checkbox
	 */
	CheckBox mIsCheck;
	/**
	 * 选择按钮
	 */
	ImageView mCheckIv;
}
