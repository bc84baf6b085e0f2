/*
 * Holds the views of one download row; DownloadAdapter fills it once on inflate and keeps it in
 * the row's tag.
 */
package com.solveza.kkb.adapter.questions;

import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadAdapterViewHolder {
	ProgressBar mDownPro;
	ProgressBar mDownInfoPro;
	TextView mTitleTv;
	TextView mIdTv;
	TextView mDownInfoTv;
}
