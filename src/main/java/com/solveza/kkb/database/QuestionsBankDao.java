/*
 * Declares the operations on question bank records; each takes a database handle from the caller
 * except deleteQuestions, which takes a Context, a root title and a set of banks. ArticleDao uses
 * getQuestion to find a row's decryption key and updateQuestion to save import progress.
 */
package com.solveza.kkb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;

import java.util.List;
import java.util.Set;

public interface QuestionsBankDao {
	public List queryQuestionsByFlag(SQLiteDatabase db, String channelId, boolean isDown);
	public List queryQuestions(SQLiteDatabase db, String channelId, String sortBy, String searchBy);
	public void deleteQuestionsByChannel(SQLiteDatabase db, String channelId);
	public void insertQuestion(SQLiteDatabase db, QuestionsBankEntity entity);
	public QuestionsBankEntity getQuestion(SQLiteDatabase db, String bankId);
	public void updateQuestion(SQLiteDatabase db, QuestionsBankEntity entity);
	public void update(SQLiteDatabase db, QuestionsBankEntity entity);
	public void deleteQuestions(Context context, String rootTitle, Set banks);
	public Boolean questionExists(SQLiteDatabase db, String channelId);
	public List getQuestionsByChannel(SQLiteDatabase db, String channelId);
}
