/*
 * Holds one greenDAO session over a database, with DAOs for PageTime and User. The constructor
 * clones each table's DaoConfig from the shared map, sets its identity scope type, builds the DAO
 * on that copy and registers it by entity class. clear empties both identity scopes.
 */
package com.telvotec.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pageTimeDaoConfig;
    private final DaoConfig userDaoConfig;

    private final PageTimeDao pageTimeDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of changing the config kept in
        // the shared map. If the map has no entry for the class, get returns null and clone throws
        // a NullPointerException.
        pageTimeDaoConfig = daoConfigMap.get(PageTimeDao.class).clone();
        pageTimeDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        pageTimeDao = new PageTimeDao(pageTimeDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering by entity class lets the base session's generic entity operations find the
        // right DAO.
        registerDao(PageTime.class, pageTimeDao);
        registerDao(User.class, userDao);
    }

    /**
     * Drops only the cached entities in both identity scopes. Database rows are untouched.
     */
    public void clear() {
        pageTimeDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public PageTimeDao getPageTimeDao() {
        return pageTimeDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
