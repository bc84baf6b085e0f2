/*
 * Keeps the user's collected items in the kkb_my_collect table of the main KkbDbHelper database.
 * Each public method opens the shared connection through openDatabase, does its work and closes it
 * with closeDatabase, so a nested call such as ensureDefaultCollect inside getCollects leaves the
 * connection closed. A row with id 0 and parent 0 holds the title that getCollects compares with
 * rootTitle before returning anything. Titles and analyses are encrypted with a null key for every
 * type except TYPE_KEYS. Adding or removing an article-type collect updates that article's
 * is_collect flag through the ArticleDao from DaoProvider.getSyncHelper.
 */
package com.solveza.kkb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AesCrypto;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {
	/**
	 * Holds the ArticleDao last used by syncArticle; it is replaced on every call.
	 */
	private ArticleDao articleDao;
	/**
	 * Shared connection state: openDatabase builds a new helper only when both this and database
	 * are null, and closeDatabase nulls both.
	 */
	private KkbDbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * When decrypt is set, title and analyse are decrypted with a null key. Failures store "" for text
	 * fields and "0" for the article and channel ids.
	 */
	private static MyCollectEntity cursorToCollect(Cursor cursor, boolean decrypt){
		MyCollectEntity collect = new MyCollectEntity();
		// id and parent_id have no guard, so a failure there reaches the catch in queryCollects
		// and ends the list early.
		collect.setId(cursor.getString(cursor.getColumnIndex("id")));
		collect.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
		try{
			collect.setArticleId(cursor.getString(cursor.getColumnIndex("article_id")));
		}catch(Exception e){
			collect.setArticleId("0");
		}
		try{
			collect.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")));
		}catch(Exception e){
			collect.setChannelId("0");
		}
		try{
			String temp = cursor.getString(cursor.getColumnIndex("title"));
			if(decrypt){
				AesCrypto crypto = AesCrypto.getInstance();
				temp = crypto.decrypt(temp, null);
			}
			collect.setTitle(temp);
		}catch(Exception e){
			collect.setTitle("");
		}
		try{
			String temp = cursor.getString(cursor.getColumnIndex("analyse"));
			if(decrypt){
				AesCrypto crypto = AesCrypto.getInstance();
				temp = crypto.decrypt(temp, null);
			}
			collect.setAnalyse(temp);
		}catch(Exception e){
			collect.setAnalyse("");
		}
		try{
			collect.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
		}catch(Exception e){
			collect.setCreateDate("");
		}
		try{
			collect.setUpdateDate(cursor.getString(cursor.getColumnIndex("update_date")));
		}catch(Exception e){
			collect.setUpdateDate("");
		}
		return collect;
	}
	private List queryCollects(String sql, boolean decrypt){
		return queryCollects(sql, null, decrypt);
	}
	/**
	 * Uses the database field, so openDatabase must have run; an exception is printed and the rows
	 * read so far are returned.
	 */
	private List queryCollects(String sql, String[] selectionArgs, boolean decrypt){
		List collects = new ArrayList();
		if(!AppUtils.isEmpty(sql)){
			Cursor cursor = null;
			try{
				cursor = this.database.rawQuery(sql, selectionArgs);
				while(cursor.moveToNext()){
					collects.add(cursorToCollect(cursor, decrypt));
				}
				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(!AppUtils.isNull(cursor)) cursor.close();
			}
		}
		return collects;
	}
	/**
	 * 获取收藏列表
	 */
	public List getCollects(Context context, String rootTitle, String channelId, Integer type) {
		List collects = new ArrayList();
		try{
			// type is concatenated into the SQL text while channelId is bound as a parameter; only
			// TYPE_ARTICLE rows are decrypted on read.
			String sql = "SELECT * FROM kkb_my_collect WHERE type="+type+" AND channel_id=? ORDER BY id ASC";
			openDatabase(context, "W");
			boolean decrypt = type.equals(MyCollectEntity.TYPE_ARTICLE);
			List temps = new ArrayList();
			// result stays true when there is no root row yet, so the query still runs after the
			// root row is created; it turns false only when a stored title differs from rootTitle,
			// and then the list stays empty.
			boolean result = true;
			String dbId = queryCollectTitle();
			if(dbId!=null){
				if(!dbId.equals(rootTitle)){//验证
					result = false;
				}
			}else{//初始化
				ensureDefaultCollect(context, rootTitle);
				openDatabase(context, "W");//addCollect已关闭连接
			}
			if(result) temps.addAll(queryCollects(sql, new String[]{String.valueOf(channelId)}, decrypt));
			collects.addAll(temps);
			closeDatabase();
		}catch(DatabaseInitException e){
			e.printStackTrace();
		}
		return collects;
	}
	/**
	 * 初始化收藏
	 */
	public void initCollect(Context context, String title){
		try{
			// "w" and "W" both open for writing, because openDatabase compares the flag with
			// equalsIgnoreCase.
			openDatabase(context, "w");
			ensureDefaultCollect(context, title);
			closeDatabase();
		}catch(DatabaseInitException e){
			e.printStackTrace();
		}
	}
	/**
	 * 添加收藏
	 */
	public void addCollect(Context context, String rootTitle, MyCollectEntity collect){
		try{
			// Values are built before the connection opens; the stored title and analyse are
			// encrypted unless the type is TYPE_KEYS, while the duplicate checks below use the
			// entity's own title.
			ContentValues values = new ContentValues();
			if(collect.getId()!=null)
				values.put("id", collect.getId());
			if(collect.getParentId()!=null)
				values.put("parent_id", collect.getParentId());
			if(collect.getArticleId()!=null)
				values.put("article_id", collect.getArticleId());
			if(collect.getChannelId()!=null)
				values.put("channel_id", collect.getChannelId());
			if(collect.getTitle()!=null){
				String temp = collect.getTitle();
				if(!collect.getType().equals(MyCollectEntity.TYPE_KEYS)){
					AesCrypto crypto = AesCrypto.getInstance();
					temp = crypto.encrypt(temp, null);
				}
				values.put("title", temp);
			}
			if(collect.getAnalyse()!=null){
				String temp = collect.getAnalyse();
				if(!collect.getType().equals(MyCollectEntity.TYPE_KEYS)){
					AesCrypto crypto = AesCrypto.getInstance();
					temp = crypto.encrypt(temp, null);
				}
				values.put("analyse", temp);
			}
			if(collect.getType()!=null)
				values.put("type", collect.getType());
			if(collect.getCreateDate()!=null)
				values.put("create_date", collect.getCreateDate());
			if(collect.getUpdateDate()!=null)
				values.put("update_date", collect.getUpdateDate());
			openDatabase(context, "w");
			String articleId = collect.getArticleId();
			String title = collect.getTitle();
			Integer type = collect.getType();
			if(articleId!=null){
				String sql;
				boolean exists = false;
				// Duplicate rules: TYPE_ARTICLE is matched by article_id and TYPE_KEYS by the
				// stored title, which is plain for that type; any other type is inserted without a
				// check.
				if(type.equals(MyCollectEntity.TYPE_ARTICLE)){
					MyCollectEntity existing = null;
					List collects = new ArrayList();
					if(!AppUtils.isEmpty(articleId)){
						sql = "SELECT * FROM kkb_my_collect WHERE article_id=? AND type="+MyCollectEntity.TYPE_ARTICLE+" ORDER BY id ASC";
						collects.addAll(queryCollects(sql, new String[]{articleId}, false));
						if(collects.size()>0) existing = (MyCollectEntity)collects.get(0);
					}
					if(existing!=null){
						exists = true;
					}
				}else if(type.equals(MyCollectEntity.TYPE_KEYS)){
					MyCollectEntity existing = null;
					List collects = new ArrayList();
					if(!AppUtils.isEmpty(title)){
						sql = "SELECT * FROM kkb_my_collect WHERE title=? AND type="+MyCollectEntity.TYPE_KEYS+" ORDER BY id ASC";
						collects.addAll(queryCollects(sql, new String[]{title}, false));
						if(collects.size()>0) existing = (MyCollectEntity)collects.get(0);
					}
					if(existing!=null){
						exists = true;
					}
				}
				// insert reports a conflict by returning -1, so a row with a clashing id is
				// skipped without an exception.
				if(!exists) database.insert("kkb_my_collect", null, values);
			}else{
				// Only DatabaseInitException is caught below, so this exception reaches the caller
				// and closeDatabase is not run.
				throw new NullPointerException();
			}
			closeDatabase();
			// Runs after the collect connection is closed; rows with article id "0", such as the
			// root row, are never synced.
			if(!collect.getArticleId().equals("0") && collect.getType().equals(MyCollectEntity.TYPE_ARTICLE)){
				syncArticle(context, rootTitle, collect, true);
			}
		}catch(DatabaseInitException e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除收藏
	 */
	public void removeCollect(Context context, String rootTitle, MyCollectEntity collect){
		try{
			openDatabase(context, "w");
			if(collect.getType().equals(MyCollectEntity.TYPE_ARTICLE)){
				// Removes every row with this article_id whatever its type, then clears the
				// article's is_collect flag.
				database.delete("kkb_my_collect", "article_id=?", new String[]{collect.getArticleId().toString()});
				syncArticle(context, rootTitle, collect, false);
			}else if(collect.getType().equals(MyCollectEntity.TYPE_KEYS)){
				// Matches the plain title, which is how TYPE_KEYS titles are stored; a type other
				// than these two deletes nothing.
				database.delete("kkb_my_collect", "title=?", new String[]{collect.getTitle()});
			}
			closeDatabase();
		}catch(DatabaseInitException e){
			e.printStackTrace();
		}
	}
	/**
	 * Reuses an existing connection whatever openFlag says; only when both fields are null is a
	 * new helper created, writable for "w" or "W" and readable otherwise.
	 */
	private SQLiteDatabase openDatabase(Context context, String openFlag) throws DatabaseInitException{
		if(database==null && dbHelper==null){
			dbHelper = new KkbDbHelper(context);
			if(openFlag.equalsIgnoreCase("w")) database = dbHelper.getWritableDatabase();
			else database = dbHelper.getReadableDatabase();
		}
		if(database==null){
			throw new DatabaseInitException();
		}
		return database;
	}
	private String queryCollectTitle(){
		String result = null;
		// Reads the root row and decrypts its title with a null key; null means no such row was
		// read.
		String sql = "SELECT * FROM kkb_my_collect WHERE id=0 AND parent_id=0 ORDER BY id ASC";
		List collects = queryCollects(sql, true);
		if(collects.size()>0){
			result = ((MyCollectEntity)collects.get(0)).getTitle();
		}
		return result;
	}
	private void ensureDefaultCollect(Context context, String rootTitle){
		String dbId = queryCollectTitle();
		// Writes the root row only when none is read and rootTitle is non-empty; addCollect closes
		// the connection when it returns.
		if(dbId==null || dbId.equals("")){
			if(rootTitle!=null && !rootTitle.equals("")){
				MyCollectEntity collect = new MyCollectEntity();
				collect.setId("0");
				collect.setParentId("0");
				collect.setTitle(rootTitle);
				collect.setArticleId("0");
				collect.setType(0);
				addCollect(context, rootTitle, collect);
			}
		}
	}
	/**
	 * Builds an entity with only id, parent id and isCollect, so updateArticle changes just those
	 * columns; the update is skipped when the article is missing or its database fails verifyRoot.
	 */
	private void syncArticle(Context context, String rootTitle, MyCollectEntity collect, boolean collected){
		try{
			ArticleEntity article = new ArticleEntity();
			article.setId(collect.getArticleId());
			article.setParentId(collect.getParentId());
			article.setIsCollect(collected);
			DaoProvider provider = DaoProvider.getInstance();
			articleDao = provider.getSyncHelper(rootTitle);
			// Opens the article database chosen by that DAO's dbName or by AppConfig, and closes
			// it after the single update.
			articleDao.getDatabase(context);
			articleDao.updateArticle(context, article);
			articleDao.close();
		}catch(DatabaseInitException e){
			e.printStackTrace();
		}
	}
	private void closeDatabase(){
		if(database!=null){
			database.close();
			database = null;
		}
		if(dbHelper!=null){
			dbHelper.close();
			dbHelper = null;
		}
	}
}
