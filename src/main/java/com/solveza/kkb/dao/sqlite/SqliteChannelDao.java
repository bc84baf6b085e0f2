/*
 * Stores channel rows in kkb_base_channel and maps them to ChannelEntity objects. Every method
 * works on a SQLiteDatabase supplied by the caller. Each lookup goes through queryChannels, which
 * binds its arguments and closes its cursor. Listing keeps only the channels for which the
 * question-bank DAO from DaoProvider finds a downloaded bank. Deletion works outward: it first
 * clears the channel's own article database, then its question banks, then the channel row.
 */
package com.solveza.kkb.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.database.ChannelDao;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道的数据访问(sqlite)
 */

public final class SqliteChannelDao implements ChannelDao {

	/**
	 * The article data of the channel being removed, set again on each deleteChannel call.
	 */
	private ArticleDao articleDao = null;
	
	/**
	 * Empty SQL gives an empty list. On an exception, the error is printed and the channels mapped
	 * so far are returned. Once a cursor is opened, it is closed on every path.
	 */
	private List<ChannelEntity> queryChannels(String sql, String[] args, SQLiteDatabase db){
		Cursor c = null;
		List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
		if(AppUtils.isEmpty(sql)) {
			return channels;
		}
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				channels.add(toChannelEntity(c));
			}
			return channels;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(!AppUtils.isNull(c)){
				c.close();
			}
		}
		return channels;
	  }
	  
	 /**
	  * id and parent_id have no fallback, so a missing column fails the row inside queryChannels.
	  * The other columns fall back to empty strings. Note the mapping: exam_name goes into
	  * className and channel_index into columnIndex.
	  */
	 private static ChannelEntity toChannelEntity(Cursor c) {
		 ChannelEntity data = new ChannelEntity();
		 data.setId(c.getString(c.getColumnIndex("id")));
		 data.setParentId(c.getString(c.getColumnIndex("parent_id")));
		 try{data.setClassName(c.getString(c.getColumnIndex("exam_name")));} catch (Exception e){data.setClassName("");}
		 try{data.setColumnIndex(c.getString(c.getColumnIndex("channel_index")));} catch (Exception e){data.setColumnIndex("");}
		 try{data.setDbInfo(c.getString(c.getColumnIndex("db_info")));} catch (Exception e){data.setDbInfo("");}
		 try{data.setIcoUrl(c.getString(c.getColumnIndex("ico_url")));} catch (Exception e){data.setIcoUrl("");}
		 
		 return data;
	 }
	
	@Override
	public final ChannelEntity getChannelById(SQLiteDatabase db, String id) {
		List<ChannelEntity> all = new ArrayList<ChannelEntity>();
		// When AppUtils.isEmpty(id) holds, no query runs and null is returned. Otherwise only the
		// first matching row is used.
		if (!AppUtils.isEmpty(id)) {
			String sql = "SELECT * FROM kkb_base_channel WHERE id=? ORDER BY id DESC";
			all.addAll(queryChannels(sql, new String[] { id }, db));
			if (all.size() > 0) {
				return all.get(0);
			}
		}
		return null;
	}

	@Override
	public final List getAllChannels(SQLiteDatabase db) {
		List<ChannelEntity> all = new ArrayList<ChannelEntity>();
		List<ChannelEntity> result = new ArrayList<ChannelEntity>();
		String sql = "select * from kkb_base_channel";
		all.addAll(queryChannels(sql, null, db));
		
		// A channel is kept only when questionExists finds a bank with is_down=1 under its id, and
		// each kept channel gets notChild=false. Example: with channels A and B, where only B has
		// a downloaded bank, the result is [B].
		for(ChannelEntity channel : all) {
			if(DaoProvider.getInstance().getQuestionsBankDao().questionExists(db, channel.getId())) {
				channel.setNotChild(false);
				result.add(channel);
			}
		}
		
		return result;
	}
	
	@Override
	public final void saveChannel(SQLiteDatabase db, ChannelEntity channel) {
		// This only inserts. If the id is already stored, nothing is written, so changed fields of
		// an existing channel are not saved here.
		ChannelEntity existing = getChannelById(db, channel.getId());
		if(AppUtils.isNull(existing)) {
			ContentValues values = new ContentValues();
			values.put("id", channel.getId());
			values.put("parent_id", channel.getParentId());
			values.put("exam_name", channel.getClassName());
			values.put("channel_index", channel.getColumnIndex());
			values.put("ico_url", channel.getIcoUrl());
			values.put("db_info", channel.getDbInfo());
			db.insert("kkb_base_channel", null, values);
		}
	}

	/**
	 * Removes a channel. Its articles are cleared and the article database is closed before the
	 * local question banks and channel row are deleted. If a DatabaseInitException occurs, the
	 * local rows are kept.
	 */
	@Override
	public final void deleteChannel(Context ctx, String rootTitle, SQLiteDatabase db, ChannelEntity channel) {
		// The channel's db_info and rootTitle together select that channel's own article database.
		// The instance replaces whatever the field held before.
		articleDao = new ArticleDao(rootTitle, channel.getDbInfo());
		try {
			articleDao.getDatabase(ctx);
			articleDao.clearArticles();   					 
			articleDao.close(); 
		
			// Removes every question bank whose parent_id is this channel's id, using the same
			// handle, before the channel row itself is deleted.
			DaoProvider.getInstance().getQuestionsBankDao().deleteQuestionsByChannel(db, channel.getId());		
			db.delete("kkb_base_channel", "id=?", new String[] { channel.getId() });
		} catch (DatabaseInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is looked up as a channel id, and the channel's db_info column is returned;
	 * null when no channel has that id.
	 */
	@Override
	public final String getDbInfo(SQLiteDatabase db, String channelId) {
		ChannelEntity channel = this.getChannelById(db, channelId);
		return AppUtils.isNull(channel) ? null : channel.getDbInfo();
	}
}
