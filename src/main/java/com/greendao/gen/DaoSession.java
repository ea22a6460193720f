/*
 * Holds one DrawDbDao built from a private copy of the master's configuration, so each session
 * keeps its own entity cache of the requested scope type.
 */
package com.greendao.gen;

import com.fentalor.stock.module.quote.view.drawLine.db.DrawDb;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

/**
 * The DAOs of one database connection.
 */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig drawDbDaoConfig;
    private final DrawDbDao drawDbDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope apart per session, so clearing one session leaves other
        // sessions' caches untouched.
        drawDbDaoConfig = daoConfigMap.get(DrawDbDao.class).clone();
        drawDbDaoConfig.initIdentityScope(type);
        drawDbDao = new DrawDbDao(drawDbDaoConfig, this);
        registerDao(DrawDb.class, drawDbDao);
    }

    /**
     * Only empties the cached entities; rows in the table stay.
     */
    public void clear() {
        drawDbDaoConfig.clearIdentityScope();
    }

    public DrawDbDao getDrawDbDao() {
        return drawDbDao;
    }
}
