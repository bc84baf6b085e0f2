/*
 * Answers region queries against table gb2260 of the database "city", whose numeric ids encode a
 * hierarchy by arithmetic: ids divisible by 10000 form the top level, ids divisible by 100 the
 * next, and children lie in a fixed range above a parent id. Each method opens a readable
 * database, copies the cursor into a String or a list of LocalEntity, and closes the cursor and
 * the database, so each call reopens it. A null database or cursor gives null. No matching rows
 * give an empty string or list.
 */
package com.solveza.kkb.view.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.solveza.kkb.entity.LocalEntity;

import java.util.ArrayList;
import java.util.List;

public final class CityDatabase extends DatabaseHelper{

	public CityDatabase(Context context) {
		super(context, "city", null, 1);
	}

	/**
	 * Joins the names of the rows at the id rounded down to a multiple of 10000, the id rounded
	 * down to a multiple of 100, and the id itself. Each name is followed by a space, in cursor
	 * order. For 440106 the args are "440000", "440100" and "440106". For 440100 two args are
	 * equal, and the OR still matches that row once.
	 */
	public final String getAreaName(long id) {
		SQLiteDatabase db = getReadableDatabase();
		StringBuilder sb;
		if (db == null) {
			return null;
		}else{
			sb = new StringBuilder();			
		}
		String[] columns = new String[1];
		columns[0]="name";
		String[] args = new String[3];
		String areaId = "";
		areaId = String.valueOf(id / 10000L * 10000L);
		args[0] = areaId;
		areaId = String.valueOf(id / 100L * 100L);
		args[1] = areaId;
		areaId = String.valueOf(id);
		args[2] = areaId;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("gb2260");
		
		Cursor cursor = builder.query(db, columns, " id=? or id=? or id =?", args, null, null, null);
		if (cursor != null) {
			while(cursor.moveToNext()){
				sb.append(cursor.getString(0)).append(" ");
			}
			cursor.close();
			db.close();
			return sb.toString();
		}
		
		return null;
	}
	
	/**
	 * Collects each row whose id is a multiple of 10000 as a LocalEntity with id and name; setNext
	 * is not called here.
	 */
	public final List getProvinces() {
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
			String[] columns = new String[2];
			columns[0]="id";
			columns[1]="name";
			String[] args = new String[0];
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("gb2260");
			Cursor cursor = builder.query(db, columns, " id%10000=0", args, null, null, null);
			if (cursor != null) {
				List provinces = new ArrayList();
				while (cursor.moveToNext()) {
					LocalEntity entity = new LocalEntity();
					entity.setId(cursor.getString(0));
					entity.setName(cursor.getString(1));
					provinces.add(entity);
				}
				cursor.close();
				db.close();
				return provinces;
			}
		}		
		return null;
	}
	
	/**
	 * Runs a two-step child lookup. First it takes multiples of 100 with regionId < id < regionId
	 * + 10000, flagged next=true; for 440000 that is 440100 up to 449900. Only if that finds
	 * nothing does it take every id in the same range, flagged next=false. regionId is bound
	 * twice, once per placeholder.
	 */
	public final List getSubRegions(String regionId) {
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
			String[] columns = new String[2];
			columns[0]="id";
			columns[1]="name";
			String[] args = new String[2];
			args[0] = regionId;
			args[1] = regionId;
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("gb2260");
			Cursor cursor = builder.query(db, columns, " id % 100 = 0 and id-?<10000 and id-?>0 ", args, null, null, null);
			if (cursor != null) {
				List districts = new ArrayList();
				boolean hasSubDistrict = false;
				while (cursor.moveToNext()) {
					LocalEntity entity = new LocalEntity();
					entity.setId(cursor.getString(0));
					entity.setName(cursor.getString(1));
					entity.setNext(true);
					districts.add(entity);
					hasSubDistrict = true;
				}
				cursor.close();
				db.close();
				// The handle was closed just above, so it is reopened for the fallback query; the
				// close after the fallback releases this second handle.
				db = getReadableDatabase();
				if (hasSubDistrict == false) {
					
					builder = new SQLiteQueryBuilder();
					builder.setTables("gb2260");
					cursor = builder.query(db, columns, " id-?>0 and id-?<10000", args, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							LocalEntity entity = new LocalEntity();
							entity.setId(cursor.getString(0));
							entity.setName(cursor.getString(1));
							entity.setNext(false);
							districts.add(entity);
						}
						cursor.close();
					}else{
						return null;
					}
				}
				db.close();
				return districts;
			}
		}
		return null;
	}

	public final List getSiblingRegions(String regionId) {
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
			String[] columns = new String[2];
			columns[0]="id";
			columns[1]="name";
			String[] args = new String[2];
			args[0] = regionId;
			args[1] = regionId;
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("gb2260");
			// Matches ids strictly between regionId and regionId + 100, e.g. 440101 to 440199 for 440100.
			Cursor cursor = builder.query(db, columns, " id-?<100 and id-?>0 ", args, null, null, null);
			if (cursor != null) {
				List districts = new ArrayList();
				while (cursor.moveToNext()) {
					LocalEntity entity = new LocalEntity();
					entity.setId(cursor.getString(0));
					entity.setName(cursor.getString(1));
					districts.add(entity);
				}
				cursor.close();
				db.close();
				return districts;
			}
		}
		return null;
	}
	/**
	 * Returns the id of the last row read whose name equals name exactly, so with duplicate names
	 * one of them wins. With no match it returns "", which LocationResolver treats as not found.
	 */
	public final String getIdByName(String name) {
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
			String[] columns = new String[1];
			columns[0]="id";
			String[] args = new String[1];
			args[0] = name;
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("gb2260");
			Cursor cursor = builder.query(db, columns, " name=? ", args, null, null, null);
			if (cursor != null) {
				String id = "";
				while (cursor.moveToNext()) {
					id = cursor.getString(0);
				}
				cursor.close();
				db.close();
				return id;
			}
		}
		return null;
	}
}
