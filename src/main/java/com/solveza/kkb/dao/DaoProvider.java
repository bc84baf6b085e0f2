package com.solveza.kkb.dao;

import android.content.Context;

import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.database.ChannelDao;
import com.solveza.kkb.database.CollectDao;
import com.solveza.kkb.database.KeyDao;
import com.solveza.kkb.database.QuestionsBankDao;
import com.solveza.kkb.dao.sqlite.SqliteChannelDao;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;
import com.solveza.kkb.dao.sqlite.SqliteQuestionsBankDao;

import java.util.List;

/**
 * 数据访问对象
 */

public final class DaoProvider {

	/**
	 * Each DAO is built on its first request and then shared by every caller for the life of the
	 * process.
	 */
	private static TrafficDao trafficDao = null;
	private static ChannelDao channelDao = null;
	private static KeyDao keyDao = null;
	private static QuestionsBankDao questionsBankDao = null;
	private static ArticleDao articleDao = null;
	private static CollectDao collectDao = null;
	private static DaoProvider instance = null;
	
	private DaoProvider() {
	}
	
	/**
	 * All accessors are static, so this instance holds no state of its own.
	 */
	public static DaoProvider getInstance(){
		if(instance == null){
			instance = new DaoProvider();
		}
		return instance;
	}
	
	/**
	 * Only the first call's rootTitle is used; later calls get the same helper whatever title they
	 * pass.
	 */
	public static ArticleDao getSyncHelper(String rootTitle) {
		if(articleDao == null){
			articleDao = new ArticleDao(rootTitle);
		}
		return articleDao;
	}
	
	/**
	 * Article reads by bank go through findArticles below, on the helper from getSyncHelper.
	 */
	public static DaoProvider getArticleDao(){
		return getInstance();
	}
	
	/**
	 * All articles of one bank, decrypted; rootTitle is the root title given to getSyncHelper.
	 * Returns null when the article database cannot be opened.
	 */
	public static List findArticles(Context context, String rootTitle, String bankId){
		ArticleDao articleDao = getSyncHelper(rootTitle);
		try {
			articleDao.getDatabase(context);
			return articleDao.getArticlesByParent(context, bankId);
		} catch (DatabaseInitException e) {
			e.printStackTrace();
			return null;
		} finally {
			articleDao.close();
		}
	}
	
	public static ChannelDao getChannelDao(){
		if(channelDao == null){
			channelDao = new SqliteChannelDao();
		}
		return channelDao;
	}
	
	public static QuestionsBankDao getQuestionsBankDao(){
		if(questionsBankDao == null){
			questionsBankDao = new SqliteQuestionsBankDao();
		}
		return questionsBankDao;
	}
	
	public static KeyDao getKeyDao(){
		if(keyDao == null){
			keyDao = new KeyDao();
		}
		return keyDao;
	}
	
	public static TrafficDao getTrafficDao(){
		if(trafficDao == null){
			trafficDao = new TrafficDao();
		}
		return trafficDao;
	}
	
	public static CollectDao getCollectDao(){
		if(collectDao == null){
			collectDao = new CollectDao();
		}
		return collectDao;
	}
	
}
