/*
 * Keeps the app's local data: the current user and the configuration go into serialized-object
 * caches, and indicators and team members go into a database through ORMLite DAOs taken from a
 * DatabaseHelper. getInstance builds one shared instance from helpers obtained from a Context. The
 * two cache getters throw not-found exceptions when the cache yields null. Indicator batch writes
 * and period updates each run inside one savepoint on a thread-bound connection, so a failure
 * rolls back the whole batch. Every database method catches SQLException and logs it, reporting
 * failure as false, an empty list, or only the log entry.
 */
package com.gi.cloud2do.dataaccess;

import android.content.Context;

import com.gi.cloud2do.dataService.UserDataService;
import com.gi.cloud2do.dataaccess.cache.Cache;
import com.gi.cloud2do.dataaccess.cache.CacheObjectFileStoreImpl;
import com.gi.cloud2do.database.CacheManager;
import com.gi.cloud2do.database.DatabaseHelper;
import com.gi.cloud2do.database.DatabaseHelperManager;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.IndicatorTeam;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class LocalModel {

    /**
     * Shared instance created on the first getInstance call and returned by every later call.
     */
    private static LocalModel localModel;
    private static final String TAG = LocalModel.class.getName();

    private DatabaseHelper db;
    /**
     * Key under which the current user is stored in the user cache and read back by
     * getCurrentUser.
     */
    private static final String CACHE_KEY_CURRENT_USER = "current.C2do.user_cacherelease";
    private final CacheObjectFileStoreImpl<Configuration> configurationCache;
    private final static String CACHE_KEY_CONFIGURATION = "current.C2do.configuration_cacherelease";

    /**
     * Static, so it is shared by all LocalModel instances and replaced each time the constructor
     * runs; createUser and getCurrentUser also use it as a lock.
     */
    private static volatile Cache<User> cache;


    /**
     * Only delegates to createUser; who is used solely in the debug log line.
     */
    public synchronized boolean updateCurrentUser(User currentUSer, String who) {
        return this.createUser(currentUSer, who);
    }

    /**
     * Not synchronized here, but the file store's put is synchronized on the cache object itself,
     * which is the same monitor getConfiguration takes, so a write and a read do not interleave;
     * the boolean result of put is discarded.
     */
    public void updateConfoguration(Configuration configuration) {
        configurationCache.put(CACHE_KEY_CONFIGURATION, configuration);
    }

    /**
     * A missing, unreadable or corrupt configuration file reaches this method as null from the
     * store, and so each of those cases becomes ConfigurationNotFoundException.
     */
    public synchronized Configuration getConfiguration() throws ConfigurationNotFoundException {
        synchronized (configurationCache) {
            Configuration cachedObj = configurationCache.get(CACHE_KEY_CONFIGURATION);
            if (cachedObj == null) {
                throw new ConfigurationNotFoundException();
            }
            return cachedObj;
        }
    }

    /**
     * The static UserDataService.currentUser is set before the cache write, so the in-memory user
     * changes even when put returns false. user must be non-null because the log line calls
     * isAllowEditKpi on it. Locks are taken in the order this, then cache, matching
     * getCurrentUser.
     */
    public synchronized boolean createUser(User user, String who) {
        synchronized (cache) {
            Log.d(TAG, " Update current user : " + user.isAllowEditKpi() + " saved from " + who);
            UserDataService.currentUser = user;
            return cache.put(CACHE_KEY_CURRENT_USER, user);
        }
    }

    /**
     * Uses a helper fetched from the given context rather than the db field, and returns false
     * when no helper is available.
     */
    public boolean clearDataBase(Context context) {
        DatabaseHelper dbHelper = DatabaseHelperManager.getHelper(context);

        if (dbHelper != null)
            return dbHelper.clearData();

        return false;
    }

    /**
     * Upserts each indicator inside one savepoint: on the first SQLException the savepoint is
     * rolled back and the exception is rethrown to the outer catch, which only logs it, so the
     * caller gets no failure signal. An empty list commits an empty savepoint.
     */
    public void insertUserIndicators(List<Indicator> indicators) {

        try {
            Dao<Indicator, Integer> dao = db.getIndicatorDao();

            DatabaseConnection conn = dao.startThreadConnection();
            try {
                Savepoint savepoint = conn.setSavePoint(null);
                try {
                    for (Indicator element : indicators) {
                        dao.createOrUpdate(element);
                    }

                    conn.commit(savepoint);
                } catch (SQLException e) {
                    conn.rollback(savepoint);
                    throw e;
                }
            } finally {
                // Runs in finally so the thread connection is released after both a commit and a
                // rollback.
                dao.endThreadConnection(conn);
            }

        } catch (SQLException ex) {

            Log.e(TAG, "database exception insert Rides exception :" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public synchronized User getCurrentUser() throws UserNotFoundException {

        synchronized (cache) {
            User u = cache.get(CACHE_KEY_CURRENT_USER);
            if (u == null) {
                throw new UserNotFoundException();
            }
            return u;
        }

    }

    public LocalModel(DatabaseHelper pdb, Cache<User> pcache, CacheObjectFileStoreImpl<Configuration> configurationCache) {
        LocalModel.cache = pcache;
        this.db = pdb;
        this.configurationCache = configurationCache;
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the same
     * object.
     */
    public static LocalModel getInstance(Context context) {
        if (localModel == null) {
            localModel = new LocalModel(DatabaseHelperManager.getHelper(context), CacheManager.getUserCacheHelper(context), CacheManager.getConfigurationHelper(context));
        }
        return localModel;
    }

    /**
     * Upserts the indicator, then for each team member upserts the member and an IndicatorTeam
     * link row. There is no transaction here, so an exception midway leaves the earlier rows
     * written and returns false.
     */
    public boolean insertIndicator(Indicator indicator) {
        try {
            db.getIndicatorDao().createOrUpdate(indicator);


            for (TeamMember member : indicator.getTeamMembers()) {
                db.getTeamMemberDao().createOrUpdate(member);

                IndicatorTeam indTeam = new IndicatorTeam(indicator, member);
                db.getIndicatorTeamDao().createOrUpdate(indTeam);
            }

            return true;

        } catch (SQLException ex) {
            Log.e("insertIndicator", "insertIndicator :" + ex.getMessage());
            return false;
        }

    }

    /**
     * Sets the parent, upserts the member, then recurses depth-first into its children with this
     * member as their parent. It stops at the first child that fails and returns false, and rows
     * written before that point stay. Children are visited only when getTeamMembers is non-null.
     */
    public boolean insertTeamMember(TeamMember teamMember, TeamMember Parent) {
        try {
            teamMember.setParent(Parent);
            db.getTeamMemberDao().createOrUpdate(teamMember);

            if (teamMember.getTeamMembers() != null) {
                for (TeamMember child : teamMember.getChilds()) {
                    if (!insertTeamMember(child, teamMember))
                        return false;
                }
            }
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.e("insertTeamMember", "insertTeamMember :" + ex.getMessage());
            return false;
        }
    }

    /**
     * Always restricts results to indicators whose periodsYTD column is non-null. A name filter is
     * matched as a substring of name or desc, for example "sales" becomes LIKE '%sales%'.
     * Non-empty colour and group id lists add IN clauses. getColorIds and getGroupIds must be
     * non-null when fData is given.
     */
    public List<Indicator> findLocalIndicatorsWithPeriods(FilterData fData) {
        List<Indicator> indicators = new ArrayList<Indicator>();
        try {


            if (fData == null)
                indicators = db.getIndicatorDao().queryBuilder().where().isNotNull("periodsYTD").query();
            else {
                Where<Indicator, Integer> dq = db.getIndicatorDao().queryBuilder().where().isNotNull("periodsYTD");
                if (fData.getName() != null) {
                    dq.and(dq, dq.or(dq.like("name", "%" + fData.getName() + "%"), dq.like("desc", "%" + fData.getName() + "%")));
                }
                if (fData.getColorIds().size() > 0) {
                    dq.and().in("colorRank", fData.getColorIds());
                }

                if (fData.getGroupIds().size() > 0) {
                    dq.and().in("groupID", fData.getGroupIds());
                }
                indicators = dq.query();
            }


        } catch (SQLException ex) {
            Log.e("findLocalIndicators", "findLocalIndicators :" + ex.getMessage());

        }
        return indicators;
    }

    /**
     * paramtCount counts the clauses already added, so and() is inserted only between two clauses.
     * For example, a name plus two colour ids gives name LIKE or desc LIKE, then AND colorRank IN
     * those ids. When no filter is set, the empty where clause is bypassed with queryForAll.
     */
    public List<Indicator> findLocalIndicators(FilterData fData) {
        List<Indicator> indicators = new ArrayList<Indicator>();
        try {

            int paramtCount = 0;
            if (fData == null) {
                indicators = db.getIndicatorDao().queryForAll();

            } else {
                Where<Indicator, Integer> dq = db.getIndicatorDao().queryBuilder().where();
                if (fData.getName() != null) {
                    dq.like("name", "%" + fData.getName() + "%").or().like("desc", "%" + fData.getName() + "%");
                    paramtCount++;
                }

                if (fData.getColorIds().size() > 0) {
                    if (paramtCount > 0)
                        dq.and();
                    dq.in("colorRank", fData.getColorIds());
                    paramtCount++;
                }

                if (fData.getGroupIds().size() > 0) {
                    if (paramtCount > 0)
                        dq.and();
                    dq.in("groupID", fData.getGroupIds());
                    paramtCount++;
                }

                // without any filter criteria the where clause is empty, so load everything
                if (paramtCount == 0)
                    indicators = db.getIndicatorDao().queryForAll();
                else
                    indicators = dq.query();
            }


        } catch (SQLException ex) {
            Log.e("findLocalIndicators", "findLocalIndicators :" + ex.getMessage());
            ex.printStackTrace();
        }
        return indicators;
    }

    /**
     * Returns only root team members, meaning those whose ParentID column is null.
     */
    public List<TeamMember> findLocalTeams() {
        List<TeamMember> teams = new ArrayList<TeamMember>();
        try {
            teams = db.getTeamMemberDao().queryBuilder().where().isNull("ParentID").query();

        } catch (SQLException ex) {
            Log.e("findLocalTeams", "findLocalTeams :" + ex.getMessage());

        }
        return teams;
    }

    /**
     * A delete builder with no where clause removes every indicator row; IndicatorTeam link rows
     * are not touched here.
     */
    public boolean deleteLocalKPIS() {
        try {
            DeleteBuilder<Indicator, Integer> builder = db.getIndicatorDao().deleteBuilder();
            builder.delete();
            return true;
        } catch (SQLException ex) {
            Log.e("deleteLocalKPIS", "deleteLocalKPIS :" + ex.getMessage());
        }
        return false;
    }


    public boolean deleteLocalTeamMembers() {
        try {

            db.getTeamMemberDao().deleteBuilder().delete();
            return true;
        } catch (SQLException ex) {
            Log.e("deleteLocalTeamMembers", "deleteLocalTeamMembers :" + ex.getMessage());
        }
        return false;
    }

    /**
     * For each indicator, writes its YTD string into periodsYTD on the row matching its
     * indicatorID. The whole loop runs in one savepoint, so the first SQLException rolls back all
     * updates and is then only logged.
     */
    public void updatePeriods(List<Indicator> indicators) {
        try {
            Dao<Indicator, Integer> dao = db.getIndicatorDao();

            DatabaseConnection conn = dao.startThreadConnection();
            try {
                Savepoint savepoint = conn.setSavePoint(null);
                try {
                    UpdateBuilder<Indicator, Integer> updateBuilder = dao.updateBuilder();

                    for (Indicator indicator : indicators) {


                        updateBuilder.updateColumnValue("periodsYTD", indicator.getYtdString()).where().eq("indicatorID", indicator.getIndicatorID());
                        updateBuilder.update();
                    }
                    conn.commit(savepoint);
                } catch (SQLException e) {
                    conn.rollback(savepoint);
                    throw e;
                }
            } finally {
                dao.endThreadConnection(conn);
            }

        } catch (SQLException ex) {

            Log.e(TAG, "database exception update Periods exception :" + ex.getMessage());
            ex.printStackTrace();
        }
    }

}
