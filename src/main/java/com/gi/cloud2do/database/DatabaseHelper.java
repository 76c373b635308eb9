/*
 * Opens the SQLite database through OrmLite. It creates the team member, indicator and
 * indicator-team tables on first open, and drops and recreates them whenever the schema version
 * changes, so an upgrade discards all stored rows in those tables. DAOs are built lazily on first
 * request and cached in fields until close() clears them. clearData() empties the tables but keeps
 * their schema, and reports failure as a false return instead of throwing.
 */
package com.gi.cloud2do.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.IndicatorTeam;
import com.gi.cloud2do.database.tables.Notification;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and recreates the
	 * tables and so loses their data.
	 */
	private static final int DATABASE_VERSION = 13;

	private Dao<Indicator, Integer> indicatorDao = null;
	private Dao<TeamMember, Integer> teamMemberDao = null;
	private Dao<IndicatorTeam, Integer> indicatorTeamDao=null;
	private Dao<Notification, Integer> notificationDao=null;

	private static final String DATABASE_NAME = "C2DO.db";

	private static final String TAG =  DatabaseHelper.class
			.getName(); 

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			// IndicatorTeam's foreign columns refer to the other two tables, which are created
			// before it.
			TableUtils.createTable(source, TeamMember.class);

			TableUtils.createTable(source, Indicator.class);
	
			TableUtils.createTable(source, IndicatorTeam.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrowing unchecked aborts the open, so no database without its tables is handed
			// out.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source,
			int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			// The true flag ignores errors from missing tables, so an upgrade from a schema
			// lacking one of them still goes on to recreate everything.
			TableUtils.dropTable(source, TeamMember.class, true);
			TableUtils.dropTable(source, Indicator.class, true);
			TableUtils.dropTable(source, IndicatorTeam.class, true);

			// after we drop the old databases, we create the new ones
			onCreate(database, source);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void close() {
		super.close();
		// Dropping the cached DAOs makes the next getter build a fresh one instead of returning
		// one made before close.
		teamMemberDao = null;
		indicatorDao = null;
		indicatorTeamDao = null;
		notificationDao=null;
	}

	public Dao<TeamMember, Integer> getTeamMemberDao()
			throws SQLException {
		// The first call builds the DAO through DaoManager; later calls return that same instance
		// until close() resets it.
		if (teamMemberDao == null) {
			teamMemberDao = DaoManager.createDao(getConnectionSource(),
					TeamMember.class);
		}
		return teamMemberDao;
	}

	public Dao<Indicator, Integer> getIndicatorDao()
			throws SQLException {
		if (indicatorDao == null) {
			indicatorDao = DaoManager.createDao(getConnectionSource(),
					Indicator.class);
		}
		return indicatorDao;
	}
	
	
	public Dao<IndicatorTeam, Integer> getIndicatorTeamDao()
			throws SQLException {
		if (indicatorTeamDao == null) {
			indicatorTeamDao = DaoManager.createDao(getConnectionSource(),
					IndicatorTeam.class);
		}
		return indicatorTeamDao;
	}
	
	/**
	 * Returns true only if all three clears succeed; if one throws, tables cleared before it stay
	 * empty and false is returned.
	 */
	public boolean clearData() {
		boolean finished=false;
		try {
			
			TableUtils.clearTable(getConnectionSource(), TeamMember.class);
			TableUtils.clearTable(getConnectionSource(), Indicator.class);
			TableUtils.clearTable(getConnectionSource(), IndicatorTeam.class);

			finished=true;
			Log.d(TAG, "Remove all DB" );
		} catch (SQLException e) {
			finished=false;
			Log.e(TAG, "Remove all DB error : " + e);

		}
		return finished;
	}
}
