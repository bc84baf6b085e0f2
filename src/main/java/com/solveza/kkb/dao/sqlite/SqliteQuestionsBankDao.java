/*
 * Keeps question-bank rows in kkb_base_question_bank and maps them to and from
 * QuestionsBankEntity. Reads go through queryQuestionList and toQuestionsBankEntity. Writes build
 * ContentValues with fillValues, which skips null fields, so an update changes only the fields set
 * on the entity. Every method except deleteQuestions uses the handle the caller passes.
 * deleteQuestions opens its own KkbDbHelper database and uses the shared ArticleDao from
 * DaoProvider, removing each bank's articles along with its row. SqliteChannelDao relies on
 * questionExists to decide which channels to list.
 */
package com.solveza.kkb.dao.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.database.QuestionsBankDao;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 题库的数据访问(sqlite)
 */
public final class SqliteQuestionsBankDao implements QuestionsBankDao {

	/**
	 * The shared ArticleDao from DaoProvider, set on each deleteQuestions call.
	 */
	private ArticleDao articleDao = null;
	
	/**
	 * isCheck always starts false because it has no column. id and parent_id have no fallback, so
	 * if either is missing the row fails. A missing create_date or update_date becomes today's
	 * date in yyyy-MM-dd form. is_buy and is_down are true only for a stored 1, so a stored 2
	 * reads as false.
	 */
	@SuppressLint("SimpleDateFormat") 
	private final static QuestionsBankEntity toQuestionsBankEntity(Cursor c) {
		QuestionsBankEntity data = new QuestionsBankEntity();
		data.setId(c.getString(c.getColumnIndex("id")));
		data.setParentId(c.getString(c.getColumnIndex("parent_id")));
		// 默认值
		data.setIsCheck(false);
		try{data.setTitle(c.getString(c.getColumnIndex("title")));} catch (Exception e){data.setTitle("");}
		try{data.setIntro(c.getString(c.getColumnIndex("intro")));} catch (Exception e){data.setIntro("");}
		try{data.setBean(c.getInt(c.getColumnIndex("bean")));} catch (Exception e){data.setBean(0);}
		try{data.setImageUrl(c.getString(c.getColumnIndex("image_url")));} catch (Exception e){data.setImageUrl("");}
		try{data.setCreateDate(c.getString(c.getColumnIndex("create_date")));} catch (Exception e){data.setCreateDate(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));}
		try{data.setTotalDowns(c.getInt(c.getColumnIndex("total_downs")));} catch (Exception e){data.setTotalDowns(0);}
		try{data.setDownsDate(c.getString(c.getColumnIndex("update_date")));} catch (Exception e){data.setDownsDate(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));}
		try{data.setSourceSize(c.getInt(c.getColumnIndex("source_size")));} catch (Exception e){data.setSourceSize(0);}
		try{data.setProgress(c.getString(c.getColumnIndex("progress")));} catch (Exception e){data.setProgress("");}
		try{data.setUsedTime(c.getLong(c.getColumnIndex("used_time")));} catch (Exception e){data.setUsedTime(0L);}
		try{data.setIsBuy(c.getInt(c.getColumnIndex("is_buy")) == 1);} catch (Exception e){data.setIsBuy(false);}
		try{data.setIsDown(c.getInt(c.getColumnIndex("is_down")) == 1);} catch (Exception e){data.setIsDown(false);}
		try{data.setDownProgress(c.getInt(c.getColumnIndex("down_progress")));} catch (Exception e){data.setDownProgress(0);}
		try{data.setPage(c.getInt(c.getColumnIndex("page")));} catch (Exception e){data.setPage(0);}
		try{data.setPageCount(c.getInt(c.getColumnIndex("page_count")));} catch (Exception e){data.setPageCount(0);}
		return data;
	}
	
	/**
	 * Empty SQL gives an empty list. If the query or a row throws, the error is printed and the
	 * banks read so far are returned. The cursor is closed in finally if it was opened.
	 */
	private final List queryQuestionList(String sql, String[] args, SQLiteDatabase db) {
		Cursor c = null;
		List list = new ArrayList();
		if(AppUtils.isEmpty(sql)) {
			return list;
		}
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(toQuestionsBankEntity(c));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(!AppUtils.isNull(c)){
				c.close();
			}
		}
		return list;
	}
										
	@Override
	public final List queryQuestions(SQLiteDatabase db, String parentId, String sortBy, String searchBy) {
		List list = new ArrayList();
		// A null or empty parentId returns an empty list without querying.
		if(!AppUtils.isEmpty(parentId)) {
			if(AppUtils.isEmpty(sortBy)) {
				// With no sort key given, banks are ordered by id, highest first.
				sortBy = "id";
			}
			String[] args = new String[] { parentId };
			String sql = "SELECT * FROM kkb_base_question_bank WHERE parent_id=? AND is_down=1 ORDER BY " + sortBy + " DESC";
			// Any of the three progress keys is replaced by a completion ratio. SQLite divides
			// integers with truncation, from left to right: page=3 and page_count=4 give 300/4=75,
			// then 7500. A page_count of 0 gives NULL, which sorts last in DESC order.
			if("page".equals(sortBy) || "page_count".equals(sortBy) || "progress".equals(sortBy)) {
				sql = "SELECT * FROM kkb_base_question_bank WHERE parent_id=? AND is_down=1 ORDER BY 100*page/page_count*100 DESC";
			}
			// A search term replaces the SQL with a title substring match; for example, searchBy
			// "law" binds "%law%". This branch orders by sortBy as given, so a progress key here
			// sorts by that raw column, not by the ratio.
			if(!AppUtils.isEmpty(searchBy)) {
				sql = "SELECT * FROM kkb_base_question_bank WHERE parent_id=? AND is_down=1 AND title LIKE ? ORDER BY " + sortBy + " DESC";
				args = new String[] { parentId, "%" + searchBy + "%" };
			}
			list.addAll(queryQuestionList(sql, args, db));
		}
		return list;
	}

	@Override
	public final List queryQuestionsByFlag(SQLiteDatabase db, String parentId, boolean isDown) {
		// Returns the downloaded (1) or not-downloaded (0) banks under parentId, newest
		// create_date first.
		return queryQuestionList("SELECT * FROM kkb_base_question_bank WHERE parent_id=? AND is_down=" + (isDown ? 1 : 0) + " ORDER BY create_date DESC", new String[] { parentId }, db);
	}
	
	/**
	 * id and parent_id are always put, even when null. Every other column is put only when its
	 * getter is non-null, so update leaves those columns as they were. Booleans are stored as 1 or
	 * 0.
	 */
	private final static void fillValues(QuestionsBankEntity data, ContentValues values) {
		values.put("id", data.getId());
		values.put("parent_id", data.getParentId());
		if(data.getTitle() != null) {
			values.put("title", data.getTitle());
		}
		if(data.getIntro() != null) {
			values.put("intro", data.getIntro());
		}
		if(data.getBean() != null) {
			values.put("bean", data.getBean());
		}
		if(data.getImageUrl() != null)
		{
			values.put("image_url", data.getImageUrl());
		}
		if(data.getCreateDate() != null)
		{
			values.put("create_date", data.getCreateDate());
		}
		if(data.getTotalDowns() != null)
		{
			values.put("total_downs", data.getTotalDowns());
		}
		if(data.getDownsDate() != null)
		{
			values.put("update_date", data.getDownsDate());
		}
		if(data.getSourceSize() != null) {
			values.put("source_size", data.getSourceSize());
		}
		if(data.getProgress()!=null) {
			values.put("progress", data.getProgress());
		}
		if(data.getUsedTime() != null) {
			values.put("used_time", data.getUsedTime());
		}
		if(data.getIsBuy() != null) {
			values.put("is_buy", data.getIsBuy() ? 1 : 0);
		}
		if(data.getIsDown() != null) {
			values.put("is_down", data.getIsDown() ? 1 : 0);
		}
		if(data.getDownProgress() != null) {
			values.put("down_progress", data.getDownProgress());
		}
		if(data.getPage() != null) {
			values.put("page", data.getPage());
		}
		if(data.getPageCount() != null) {
			values.put("page_count", data.getPageCount());
		}
	}; 
	
	@Override
	public final void deleteQuestionsByChannel(SQLiteDatabase db, String parentId) {
		// Removes every bank under one channel. parentId must be non-null, because toString is
		// called on it.
		db.delete("kkb_base_question_bank", "parent_id=?",
				new String[] { parentId.toString() });
	}
	
	@Override
	public final void updateQuestion(SQLiteDatabase db, QuestionsBankEntity data) {
		ContentValues values = new ContentValues();
		fillValues(data, values);
		// Matches by id only, so if no row has that id nothing changes. getId() must be non-null.
		db.update("kkb_base_question_bank", values, "id=?", new String[] { data.getId().toString() });
	}
	
	/**
	 * Inserts the bank when no row has its id; otherwise only its non-null fields are changed.
	 */
	@Override
	public final void update(SQLiteDatabase db, QuestionsBankEntity data) {
		if(AppUtils.isNull(this.getQuestion(db, data.getId()))) {
			this.insertQuestion(db, data);
		} else {
			this.updateQuestion(db, data);
		}
	}
	
	@Override
	public final void insertQuestion(SQLiteDatabase db, QuestionsBankEntity data) {
		// An existing id is left untouched, so calling this for a stored bank does nothing; update
		// does the insert-or-change.
		QuestionsBankEntity existing = this.getQuestion(db, data.getId());
		if(AppUtils.isNull(existing)) {
			ContentValues values = new ContentValues();
			fillValues(data, values);
			db.insert("kkb_base_question_bank", null, values);
		}
	}
	
	@Override
	public final void deleteQuestions(Context ctx, String rootTitle, Set banks) {
		KkbDbHelper dbHelper;
			try {
				// The article database is opened first. If that throws DatabaseInitException, no
				// bank is deleted and the local database is never opened.
				articleDao = DaoProvider.getInstance().getSyncHelper(rootTitle);
				articleDao.getDatabase(ctx);
				dbHelper = new KkbDbHelper(ctx);
				// Banks are deleted through this newly opened handle, not a caller's. The handle
				// and its helper are closed in finally even if a deletion throws.
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				try {
					// If an element is not a QuestionsBankEntity, it.next() throws
					// ClassCastException. The catch below prints it, and the loop stops with the
					// earlier banks already removed.
					@SuppressWarnings("unchecked")
					Iterator<QuestionsBankEntity> it = banks.iterator();                     
					while (it.hasNext()) {
						QuestionsBankEntity bank = it.next();
						// Each bank's articles are removed just before its row. If a step fails
						// partway, the earlier banks are gone completely and the later ones are
						// untouched.
						articleDao.deleteArticlesByParent(bank.getId());
						db.delete("kkb_base_question_bank", "id=?", new String[] { bank.getId().toString() }); 
					}
					articleDao.close();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					db.close();
					dbHelper.close();
				}
			} catch (DatabaseInitException e) {
				e.printStackTrace();
			}
	}

	@Override
	public final QuestionsBankEntity getQuestion(SQLiteDatabase db, String id) {
		List<QuestionsBankEntity> all = new ArrayList<QuestionsBankEntity>();
		if (!AppUtils.isEmpty(id)) {
			// Only the first matching row is returned. An empty id returns null without querying.
			String sql = "SELECT * FROM kkb_base_question_bank WHERE id=? ORDER BY id DESC";
			all.addAll(queryQuestionList(sql, new String[] { id }, db));
			if (all.size() > 0) {
				return all.get(0);
			}
		}
		return null;
	}

	@Override
	public final Boolean questionExists(SQLiteDatabase db, String parentId) {
		// Returns true only when at least one downloaded bank exists under parentId. An empty
		// parentId, or any query error (printed), gives false.
		boolean exists = false;
		if(!AppUtils.isEmpty(parentId)) {
			String sql = "SELECT * FROM kkb_base_question_bank WHERE parent_id=? AND is_down= 1 ORDER BY id DESC";
			if(AppUtils.isEmpty(sql)) {
				return false;
			}
			try {
				Cursor c = db.rawQuery(sql, new String[] { parentId });
				if(c.getCount() > 0) {
					exists = true;
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return exists;
	}
	
	@Override
	public final List getQuestionsByChannel(SQLiteDatabase db, String channelId) {
		// Same as queryQuestions with no sort key and no search: the channel's downloaded banks,
		// highest id first.
		return queryQuestions(db, channelId, null, null);
	}
}
