/*
 * Opens the on-device database file once and keeps a single shared session in a static field for
 * all DAO access.
 */
package com.telvotec.db;

import com.telvotec.myeid.MyApplication;

import org.greenrobot.greendao.database.Database;

/**
 * @类描述:数据库初始化，全局共用一个DaoSession
 */

public class GreenDaoHelper {
    private static DaoSession mDaoSession;

    /**
     * 在MyApplication.onCreate中调用，MyApplication.mContext须已赋值
     */
    public static void initDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.mContext, "myeid.db");
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    /**
     * Returns null until initDatabase has run.
     */
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }
}
