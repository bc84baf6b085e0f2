package com.solveza.kkb.adapter.questions;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The fields are filled once, when the row is inflated, and stored as the row tag. A recycled row
 * reuses them without looking the views up again.
 */
class DownloadEndAdapterViewHolder {
	ImageView mHotIv; // 新或完标志，可能不显示
	TextView mTitleTv;
	TextView mCreateDateTv;
	TextView mSourceSizeTv;
	TextView mUseTimeTv;
	TextView mUseProTv;
	LinearLayout mDownLl; 
	RelativeLayout mItemNotDownLl;
	CheckBox mIsCheck;
	ImageView mCheckIv;
	TextView mIdTv; // 显示试卷主键
}
