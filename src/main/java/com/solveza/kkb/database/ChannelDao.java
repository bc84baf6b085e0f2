/*
 * Declares channel lookups and writes on a database handle supplied by the caller; deleteChannel
 * also receives a Context and the root title.
 */
package com.solveza.kkb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.entity.questions.ChannelEntity;

import java.util.List;

public interface ChannelDao {
	public List getAllChannels(SQLiteDatabase database);
	public ChannelEntity getChannelById(SQLiteDatabase database, String id);
	public String getDbInfo(SQLiteDatabase database, String channelId);
	public void saveChannel(SQLiteDatabase database, ChannelEntity channel);
	public void deleteChannel(Context context, String rootTitle, SQLiteDatabase database, ChannelEntity channel);
}
