/*
 * Binds a list of channel entities to list rows. Each row shows the channel's icon, its name, the
 * personal question count, the total study time and a completion percentage. The constructor opens
 * one readable SQLite database through the helper and prepares an icon cache directory and an
 * image loader. For each row, getView reads the channel's question banks from that shared database
 * and opens a separate article DAO, built from the device id and the channel's db info, to count
 * questions. clearCache is not called inside the adapter; the owner destroys the image loader
 * through it.
 */
package com.solveza.kkb.adapter.questions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.AppConfig;
import com.xs.common.Constants;
import com.xs.imagecache.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelNativeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list; every element must be a ChannelEntity, because getItem casts each element to that
	 * type.
	 */
	private List list;
	private String deviceId;

	private KkbDbHelper helper = null;
	/**
	 * Opened once in the constructor and shared by every getView call for the question-bank query.
	 */
	private SQLiteDatabase db = null;

	private LayoutInflater inflater = null;

	/**
	 * Static, so all instances use the same icon directory; the constructor creates it if it is
	 * missing.
	 */
	private static String CACHE_ICON_DIR = Constants.IMAGE_DIR + "/channel/native";
	private File cacheIconDirFile = null;
	private ImageLoader imgLoader = null;

	public ChannelNativeAdapter(List list,Context context) {
		this.list = list;
		this.context = context;
		this.deviceId = AppConfig.getDeviceId(this.context);

		helper = new KkbDbHelper(context);
		db = helper.getReadableDatabase();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cacheIconDirFile = new File(CACHE_ICON_DIR);
		if (!cacheIconDirFile.exists()) {
			cacheIconDirFile.mkdirs();
		}

		// Downloaded icons are cached in that directory, and the channel_ico drawable is passed as
		// the loader's default image.
		imgLoader = new ImageLoader(this.context, cacheIconDirFile, R.drawable.channel_ico);
	}
	
	public void clearCache() {
		if(imgLoader!=null) {
			imgLoader.destroy();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChannelEntity getItem(int position) {
		return (ChannelEntity) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item if the list changes.
		return position;
	}

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView mChannelIco;// 频道ICO
		TextView mTitleTv;// 频道名称
		TextView mChannelQuestionsCountTv;// 频道考题数目
		TextView mChannelStudyTime;// 使用时间
		TextView mChannelStudyProv;// 完成度
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_channel_native, null);
			holder = new ViewHolder();
			holder.mChannelIco = (ImageView) convertView.findViewById(R.id.channel_ico);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.channel_tv_title);
			holder.mChannelQuestionsCountTv = (TextView) convertView.findViewById(R.id.channel_tv_question_count);
			holder.mChannelStudyTime = (TextView) convertView.findViewById(R.id.channel_tv_study_time);
			holder.mChannelStudyProv = (TextView) convertView.findViewById(R.id.channel_tv_study_pro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChannelEntity channel = getItem(position);
		
		// 图标地址有效时以其哈希值作为图片标记
		if(channel.getIcoUrl()!=null && !channel.getIcoUrl().equals("") && !channel.getIcoUrl().equals("http://www.exam-portal.example")) {
			holder.mChannelIco.setTag(String.valueOf(channel.getIcoUrl().hashCode()));
		}
		// The URL goes to the loader even when the check above fails.
		imgLoader.display(channel.getIcoUrl(), holder.mChannelIco);
		
		
		holder.mTitleTv.setText(channel.getClassName());

		// 当前考试统计
		long percent = 0;// 完成度
		Long useTime = 0L;// 使用时间
		Double doneQuestionsCount =0D;//已做题目数
		Double questionsCount = 0D;// 考题数目
		List<QuestionsBankEntity> banks = new ArrayList<QuestionsBankEntity>();
		Long personQuestionsCount = 0L;//个人总考题数
		
		
		// If the database was not opened, the bank list stays empty and the row shows 00:00 and
		// 0%.
		if (db != null) {
			banks.addAll(DaoProvider.getInstance().getQuestionsBankDao().getQuestionsByChannel(db, channel.getId()));
		}
		// A new DAO opens the channel's own database on every bind. close runs in finally, so it
		// also runs when opening fails; after a DatabaseInitException the count stays 0.
		ArticleDao articleDao = new ArticleDao(deviceId,channel.getDbInfo());
		try {
			articleDao.getReadableDatabase(context);
		
			personQuestionsCount=articleDao.countByChannel(channel.getId());
		} catch (DatabaseInitException e) {
			e.printStackTrace();
		}finally{
			articleDao.close();
		}
		

		for (QuestionsBankEntity questionsBank : banks) {
			if (!AppUtils.isNull(questionsBank.getUsedTime())) {
				useTime += questionsBank.getUsedTime();
			}
			if (!AppUtils.isEmpty(questionsBank.getProgress())) {
				// Progress is stored as "done,total", e.g. "12,40". Each part is summed across
				// banks; a lone value (the table's default "0") counts against the bank's question
				// count, and a value that is not a number throws.
				String[] parts = questionsBank.getProgress().split(",");
				doneQuestionsCount += Double.parseDouble(parts[0]);
				questionsCount += parts.length > 1 ? Double.parseDouble(parts[1]) : questionsBank.getArticleCount();
			}
		}
		// Prevents division by zero in the percentage: with no counted questions it becomes done /
		// 1 * 100.
		if (questionsCount == 0) {
			questionsCount = 1D;
		}

		StringBuffer useTimeSb = new StringBuffer();
		// useTime is in milliseconds: 754000 gives 12 minutes and 34 seconds, shown as "12:34".
		// Minutes are not wrapped at 60, so 3725000 shows "62:05".
		int minutes = (int) (useTime / 1000 / 60);
		int seconds = (int) (useTime % (1000 * 60) / 1000);
		if (minutes > 0 || seconds > 0) {
			useTimeSb.delete(0, useTimeSb.length());
		}

		// Each part is padded to two digits with a leading zero; 100 minutes or more prints all
		// its digits.
		if (minutes > 0) {
			if (minutes < 10) {
				useTimeSb.append("0" + minutes + ":");
			} else {
				useTimeSb.append(minutes + ":");
			}
		} else {
			useTimeSb.append("00:");
		}
		if (seconds > 0) {
			if (seconds < 10) {
				useTimeSb.append("0" + seconds);
			} else {
				useTimeSb.append(seconds);
			}
		} else {
			useTimeSb.append("00");
		}
		holder.mChannelQuestionsCountTv.setText(personQuestionsCount + "道题");
		holder.mChannelStudyTime.setText(useTimeSb.toString());

		// Rounded share of done over total questions across all banks, e.g. 12 done of 40 gives
		// 30%.
		percent = Math.round((doneQuestionsCount / questionsCount) * 100);
		holder.mChannelStudyProv.setText(percent + "%");
		if (position == list.size()) {
			if (db != null) {
				db.close();
				helper.close();
			}
		}
		return convertView;
	}

}
