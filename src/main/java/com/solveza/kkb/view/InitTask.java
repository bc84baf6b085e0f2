/*
 * Runnable that prepares the article database for a sync key. It looks up the ArticleDao for
 * configKey, opens its database with the splash activity, makes sure the root article exists using
 * the application context, and closes the DAO. A DatabaseInitException is printed and ends the run
 * without being rethrown.
 */
package com.solveza.kkb.view;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;

final class InitTask implements Runnable {
	private final String configKey;

	private SplashActivity activity;

	InitTask(final SplashActivity splash, final String syncServiceKey) {
		activity = splash;
		configKey = syncServiceKey;
	}

	@Override
	public void run() {
		try {
			final ArticleDao helper = DaoProvider.getInstance().getSyncHelper(configKey);
			helper.getDatabase(activity);
			helper.ensureRootArticle(activity.getApplicationContext());
			helper.close();
		} catch (final DatabaseInitException e) {
			e.printStackTrace();
		}
	}

}
