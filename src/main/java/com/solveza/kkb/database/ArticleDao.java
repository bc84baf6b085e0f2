/*
 * Reads and writes article rows in one question bank's SQLite database, and guards reads with a
 * root row (id "0") whose title must match rootTitle. openDatabase, also reached through
 * getDatabase and getReadableDatabase, stores the handle in database. Every query, insert, update
 * and delete here uses that handle, so openDatabase must run first, and close releases it. Reads
 * go through queryArticlesBySql, which runs verifyRoot before queryArticles; each row's title and
 * analyse are decrypted with a key built from the question bank whose id equals the row's parent
 * id. importArticles opens the database, ensures the root row, inserts a list in one transaction,
 * updates the bank's progress and then closes.
 */
package com.solveza.kkb.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.cache.database.ArticleDbHelper;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.test.TestLogger;
import com.xs.common.AesCrypto;
import com.xs.common.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for the article table of one question bank's database. rootTitle is the expected
 * root title, and the handle opened by openDatabase is kept in a field until close.
 */
public class ArticleDao {
	private boolean dbReady = false;
	/**
	 * Handle set by openDatabase; null until opening succeeds and null again after close.
	 */
	private SQLiteDatabase database;
	private ArticleDbHelper dbHelper;
	private String rootTitle;
	/**
	 * Name of the article database; close clears it, so after an explicit close the next
	 * openDatabase takes the current name from AppConfig instead of the one given to the
	 * constructor.
	 */
	private String dbName;

	public ArticleDao(String rootTitle){
		this(rootTitle, null);
	}
	public ArticleDao(String rootTitle, String dbName){
		this.rootTitle = rootTitle;
		this.dbName = dbName;
	}
	public SQLiteDatabase getDatabase(Context context) throws DatabaseInitException{
		return openDatabase(context);
	}
	/**
	 * Returns the first row with this id, or null when id is empty, when no row matches, or when
	 * verifyRoot fails for the open database.
	 */
	public ArticleEntity findArticle(Context context, String id){
		ArticleEntity article = null;
		List articles = new ArrayList();
		if(!AppUtils.isEmpty(id)){
			String sql = "SELECT * FROM "+ArticleEntity.TABLE_NAME+" WHERE id=? ORDER BY id ASC";
			articles.addAll(queryArticlesBySql(sql, new String[]{id}, context));
			if(articles.size()>0){
				article = (ArticleEntity)articles.get(0);
			}
		}
		return article;
	}
	public List queryArticlesBySql(String sql, Context context){
		return queryArticlesBySql(sql, null, context);
	}
	/**
	 * Returns an empty list without querying when verifyRoot fails, so a database whose root title
	 * differs from rootTitle yields no articles.
	 */
	private List queryArticlesBySql(String sql, String[] selectionArgs, Context context){
		List articles = new ArrayList();
		if(verifyRoot(context)){
			articles.addAll(queryArticles(context, sql, selectionArgs));
		}
		return articles;
	}
	private List queryArticles(Context context, String sql){
		return queryArticles(context, sql, null);
	}
	/**
	 * Runs the query on the article database but also opens the main KkbDbHelper database
	 * read-only for the whole loop, because cursorToArticle looks up each row's question bank
	 * there to build its decryption key. Any exception is printed and the rows gathered so far are
	 * returned, so a failing read gives a short or empty list rather than an error.
	 */
	private List queryArticles(Context context, String sql, String[] selectionArgs){
		List articles = new ArrayList();
		if(!AppUtils.isEmpty(sql)){
			Cursor cursor = null;
			try{
				// Needs openDatabase to have run; with database still null this call throws, and
				// the catch below turns that into an empty list.
				cursor = database.rawQuery(sql, selectionArgs);
				KkbDbHelper dbHelper = new KkbDbHelper(context);
				SQLiteDatabase sqlitedb = dbHelper.getReadableDatabase();
				ArticleEntity article = null;
				while(cursor.moveToNext()){
					article = cursorToArticle(cursor, sqlitedb);
					articles.add(article);
				}
				cursor.close();
				sqlitedb.close();
				dbHelper.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(!AppUtils.isNull(cursor)) cursor.close();
			}
		}
		return articles;
	}
	/**
	 * Deletes every row, the root row with id "0" included, so the next verifyRoot inserts a new
	 * root row and returns false.
	 */
	public void clearArticles(){
		String sql = "DELETE FROM "+ArticleEntity.TABLE_NAME;
		database.execSQL(sql);
	}
	/**
	 * Inserts through fillValues, which stores title and analyse exactly as given, without
	 * encrypting them.
	 */
	public void saveArticle(ArticleEntity article){
		insertArticle(database, article);
	}
	/**
	 * Writes only the non-null fields plus is_collect, and only when findArticle sees the row,
	 * which also requires verifyRoot to pass. For example syncArticle passes an entity with id,
	 * parent id and isCollect set, so the update sets id, parent_id and is_collect (1 or 0) and
	 * leaves title, analyse and dates unchanged.
	 */
	public void updateArticle(Context context, ArticleEntity article){
		ContentValues values = new ContentValues();
		fillValues(article, values);
		ArticleEntity stored = findArticle(context, article.getId());
		if(stored!=null){
			database.update(ArticleEntity.TABLE_NAME, values, "id=?", new String[]{article.getId()});
		}
	}
	/**
	 * Synchronized on this instance, so two imports through the same ArticleDao do not interleave
	 * on the shared handle.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void importArticles(Context context, List articles, QuestionsBankEntity questionBank){
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// Opens or reopens the handle; if that fails the import returns with nothing written.
			getDatabase(context);
		}catch(DatabaseInitException e){
			e.printStackTrace();
			return;
		}
		/*
		 * 如果标题为空，则保存标题
		 */
		ensureRootArticle(context);
		// The whole try statement is the body of this if, so an empty list runs no transaction and
		// also skips the finally block with close, leaving the handle open after
		// ensureRootArticle.
		if(articles.size()>0)
		try{
			database.beginTransaction();
			ArticleEntity article = null;
			for(Iterator i=articles.iterator();i.hasNext();){
				article = (ArticleEntity)i.next();
				String localTime = simpleDate.format(System.currentTimeMillis());
				article.setUpdateDate(localTime);
				article.setCreateDate(localTime);
				insertArticle(database, article);
			}
			// The bank is reset to page 0 with the article count as page count; for 25 articles
			// progress becomes "0,25".
			questionBank.setProgress("0,"+articles.size());
			questionBank.setPage(0);
			questionBank.setPageCount(articles.size());
			// The bank row lives in the main KkbDbHelper database on a separate connection, so its
			// update is not rolled back together with the article inserts.
			KkbDbHelper dbHelper = new KkbDbHelper(context);
			SQLiteDatabase sqlitedb = dbHelper.getWritableDatabase();
			DaoProvider daoProvider = DaoProvider.getInstance();
			QuestionsBankDao questionsBankDao = daoProvider.getQuestionsBankDao();
			questionsBankDao.updateQuestion(sqlitedb, questionBank);
			sqlitedb.close();
			dbHelper.close();
			// Reached only when no step above threw; otherwise endTransaction rolls the inserts
			// back. insert reports a failed row by returning -1 rather than throwing, so a single
			// rejected row does not stop the commit.
			database.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Always closes after an import that reached the transaction, so callers must open
			// again before further use.
			database.endTransaction();
			close();
		}
	}
	/**
	 * Writes the root row (id "0", parent "0", title rootTitle) only when no root title is read and
	 * rootTitle is non-empty.
	 */
	public void ensureRootArticle(Context context){
		// Needs an open handle; getRootTitle reads through queryArticles and so skips the root
		// check.
		String title = getRootTitle(context);
		if(title==null || title.equals("")){
			if(rootTitle!=null && !rootTitle.equals("")){
				ArticleEntity rootArticle = new ArticleEntity();
				rootArticle.setId("0");
				rootArticle.setParentId("0");
				rootArticle.setTitle(rootTitle);
				rootArticle.setIsCollect(false);
				saveArticle(rootArticle);
			}
		}
	}
	/**
	 * Removes only rows whose parent_id equals parentId; rows further down the tree keep their own
	 * parent ids and stay.
	 */
	public void deleteArticlesByParent(String parentId){
		database.delete(ArticleEntity.TABLE_NAME, "parent_id=?", new String[]{parentId});
	}
	/**
	 * Puts only non-null fields, so a partial entity passed to an update leaves the other columns
	 * unchanged; is_collect is always written, as 1 or 0.
	 */
	private static void fillValues(ArticleEntity value, ContentValues values){
		if(value.getId()!=null)
			values.put("id",value.getId());
		if(value.getParentId()!=null)
			values.put("parent_id",value.getParentId());
		if(value.getChannelId()!=null)
			values.put(ArticleEntity.TB_ROW_CHANNEL_ID, value.getChannelId());
		if(value.getTitle()!=null)
			values.put("title",value.getTitle());
		if(value.getAnalyse()!=null)
			values.put(ArticleEntity.TB_ROW_ANALYSE, value.getAnalyse());
		if(value.getCreateDate()!=null)
			values.put("create_date",value.getCreateDate());
		if(value.getUpdateDate()!=null)
			values.put("update_date",value.getUpdateDate());
		values.put(ArticleEntity.TB_ROW_IS_COLLECT,(value.getIsCollect()?1:0));
	}
	private void insertArticle(SQLiteDatabase db, ArticleEntity value){
		ContentValues values = new ContentValues();
		fillValues(value, values);
		db.insert(ArticleEntity.TABLE_NAME, null, values);
	}
	/**
	 * id, parent_id and channel id are read without a guard, so a failure there reaches the catch
	 * in queryArticles and ends the list; each later field falls back to "" or false on its own
	 * error.
	 */
	private static ArticleEntity cursorToArticle(Cursor cursor, SQLiteDatabase db){
		ArticleEntity article = new ArticleEntity();
		article.setId(cursor.getString(cursor.getColumnIndex("id")));
		article.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
		article.setChannelId(cursor.getString(cursor.getColumnIndex(ArticleEntity.TB_ROW_CHANNEL_ID)));
		DaoProvider daoProvider = DaoProvider.getInstance();
		QuestionsBankDao questionsBankDao = daoProvider.getQuestionsBankDao();
		// The parent id is used as the bank id; when getQuestion returns null, decrypt runs with
		// key at its initial value, and any decrypt failure leaves title or analyse as "".
		QuestionsBankEntity bank = questionsBankDao.getQuestion(db, article.getParentId());
		// 标题和解析使用所属题库的密钥解密
		String key = "";
		if(bank!=null){
			key = AesCrypto.generateKey(bank);
		}
		try{
			AesCrypto crypto = AesCrypto.getInstance();
			article.setTitle(crypto.decrypt(cursor.getString(cursor.getColumnIndex("title")), key));
		}catch(Exception e){
			article.setTitle("");
		}
		try{
			AesCrypto crypto = AesCrypto.getInstance();
			String temp = cursor.getString(cursor.getColumnIndex(ArticleEntity.TB_ROW_ANALYSE));
			temp = crypto.decrypt(temp, key);
			article.setAnalyse(temp);
		}catch(Exception e){
			article.setAnalyse("");
		}
		try{
			article.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
		}catch(Exception e){
			article.setCreateDate("");
		}
		try{
			article.setUpdateDate(cursor.getString(cursor.getColumnIndex("update_date")));
		}catch(Exception e){
			article.setUpdateDate("");
		}
		try{
			article.setIsCollect(cursor.getInt(cursor.getColumnIndex(ArticleEntity.TB_ROW_IS_COLLECT))==1);
		}catch(Exception e){
			article.setIsCollect(false);
		}
		return article;
	}
	public SQLiteDatabase getReadableDatabase(Context context) throws DatabaseInitException{
		return getDatabase(context);
	}
	/**
	 * Counts the rows of one channel, without the root check; String.valueOf turns a null
	 * channelId into the text "null".
	 */
	public Long countByChannel(String channelId){
		String sql = "select count(*) from "+ArticleEntity.TABLE_NAME+" WHERE "+ArticleEntity.TB_ROW_CHANNEL_ID+"=?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(channelId)});
		cursor.moveToFirst();
		Long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	/**
	 * Returns null for an empty parentId but an empty list when verifyRoot fails, so callers must
	 * handle both.
	 */
	public List getArticlesByParent(Context context, String parentId){
		if(!AppUtils.isEmpty(parentId)){
			String sql = "SELECT * FROM "+ArticleEntity.TABLE_NAME+" WHERE parent_id=?";
			return queryArticlesBySql(sql, new String[]{parentId}, context);
		}
		return null;
	}
	/**
	 * Can be called repeatedly, since each field is nulled after closing; it also clears dbName
	 * (see that field).
	 */
	public void close(){
		if(database!=null){
			database.close();
			database = null;
		}
		if(dbHelper!=null){
			dbHelper.close();
			dbHelper = null;
		}
		dbName = null;
	}
	/**
	 * Counts all rows, the root row included, without the root check.
	 */
	public Long countArticles(){
		String sql = "select count(*) from "+ArticleEntity.TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		Long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	/**
	 * Reads the row with id "0". Its title is passed through encrypt with a null key before being
	 * returned, and verifyRoot compares that result with rootTitle.
	 */
	public String getRootTitle(Context context){
		String title = null;
		// Compares id with the double-quoted "0", which SQLite treats as a string literal because
		// no column has that name. queryArticles is called directly because verifyRoot itself
		// depends on this method.
		String sql = "SELECT * FROM "+ArticleEntity.TABLE_NAME+" WHERE id=\"0\" ORDER BY id ASC";
		List articles = queryArticles(context, sql);
		if(articles.size()>0){
			ArticleEntity rootArticle = (ArticleEntity)articles.get(0);
			AesCrypto crypto = AesCrypto.getInstance();
			title = crypto.encrypt(rootArticle.getTitle(), null);
		}
		return title;
	}
	/**
	 * An empty name or "kkb_question_arctiel" is replaced by the current name from AppConfig, and
	 * any open connection is closed first, keeping the name. Throws DatabaseInitException when
	 * no usable name remains or opening fails, so a returned database is never null.
	 */
	public SQLiteDatabase openDatabase(Context context) throws DatabaseInitException{
		// Example: a DAO built with dbName null takes AppConfig.getCurrDbName(context); if that
		// also gives null, "" or the same excluded name, no helper is made and the check at the
		// end throws.
		if(dbName==null || dbName.equals("") || dbName.equals("kkb_question_arctiel")){
			dbName = AppConfig.getCurrDbName(context);
		}
		dbReady = false;
		// close() clears dbName, so the name is saved here and restored after an already open
		// handle is closed.
		String name = dbName;
		if(database!=null) close();
		dbName = name;
		if(dbName!=null && !dbName.equals("") && !dbName.equals("kkb_question_arctiel")){
			dbHelper = new ArticleDbHelper(context, dbName);
			try{
				// If opening fails, the new helper is closed and dropped before
				// DatabaseInitException is thrown.
				database = dbHelper.getWritableDatabase();
			}catch(Exception e){
				if(dbHelper!=null){
					dbHelper.close();
					dbHelper = null;
				}
				throw new DatabaseInitException();
			}
		}
		
		dbReady = false;
		if(dbHelper==null || database==null){
			throw new DatabaseInitException();
		}else return database;
	}
	/**
	 * 验证根记录，不存在时写入
	 */
	public boolean verifyRoot(Context context){
		// Needs an open handle. When the transformed root title equals rootTitle, this returns
		// true; when it differs, it returns false. When getRootTitle returns null, a root row
		// holding rootTitle as given is inserted and false is still returned, so the first read on
		// a fresh database yields nothing.
		String dbId = getRootTitle(context);
		if(dbId!=null){
			if(dbId.equals(rootTitle)){
				TestLogger.getInstance().log(TestLogger.buildParams("title", "verify success", "id", rootTitle));
				return true;
			}else{
				TestLogger.getInstance().log(TestLogger.buildParams("title", "verify Failure", "id", rootTitle, "dbId", dbId));
			}
		}else{
			ArticleEntity rootArticle = new ArticleEntity();
			rootArticle.setId("0");
			rootArticle.setParentId("0");
			rootArticle.setTitle(rootTitle);
			rootArticle.setIsCollect(false);
			insertArticle(database, rootArticle);
		}
		return false;
	}
}
