/*
 * Holds one DAO per entity table for a single session created by DaoMaster.newSession. The
 * constructor clones each table's DaoConfig from the master's map and gives the clone its own
 * identity scope of the requested type. It then builds the DAO on that clone and registers it
 * under its entity class, so the inherited generic methods can find it. Because each session owns
 * cloned configs, clear empties only this session's cached entities.
 */
package com.rensaza.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tBL_CART_MASTERDaoConfig;
    private final DaoConfig tBL_MONTHLY_LISTDaoConfig;

    private final TBL_CART_MASTERDao tBL_CART_MASTERDao;
    private final TBL_MONTHLY_LISTDao tBL_MONTHLY_LISTDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class DaoMaster did not register, and clone would then throw;
        // cloning keeps identity caches separate between sessions.
        tBL_CART_MASTERDaoConfig = daoConfigMap.get(TBL_CART_MASTERDao.class).clone();
        tBL_CART_MASTERDaoConfig.initIdentityScope(type);

        tBL_MONTHLY_LISTDaoConfig = daoConfigMap.get(TBL_MONTHLY_LISTDao.class).clone();
        tBL_MONTHLY_LISTDaoConfig.initIdentityScope(type);

        tBL_CART_MASTERDao = new TBL_CART_MASTERDao(tBL_CART_MASTERDaoConfig, this);
        tBL_MONTHLY_LISTDao = new TBL_MONTHLY_LISTDao(tBL_MONTHLY_LISTDaoConfig, this);

        // Keyed by entity class, so generic session calls given a TBL_CART_MASTER or
        // TBL_MONTHLY_LIST object reach the matching DAO.
        registerDao(TBL_CART_MASTER.class, tBL_CART_MASTERDao);
        registerDao(TBL_MONTHLY_LIST.class, tBL_MONTHLY_LISTDao);
    }
    
    public void clear() {
        tBL_CART_MASTERDaoConfig.getIdentityScope().clear();
        tBL_MONTHLY_LISTDaoConfig.getIdentityScope().clear();
    }

    public TBL_CART_MASTERDao getTBL_CART_MASTERDao() {
        return tBL_CART_MASTERDao;
    }

    public TBL_MONTHLY_LISTDao getTBL_MONTHLY_LISTDao() {
        return tBL_MONTHLY_LISTDao;
    }

}
