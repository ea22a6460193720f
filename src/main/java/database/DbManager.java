/*
 * Lazily opens a single writable greenDAO session over the app database and hands out the DAO for
 * saved drawings. The database is opened in the constructor, on whichever thread first calls
 * getInstance.
 */
package database;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;
import com.greendao.gen.DrawDbDao;
import com.yx.basic.base.BaseApplication;

/**
 * The app's greenDAO database ("yx_stock.db"), opened on first use.
 */
public class DbManager {
    private static final String DB_NAME = "yx_stock.db";
    private static volatile DbManager instance;

    private final DaoSession daoSession;

    private DbManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BaseApplication.getAppContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DbManager getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two racing threads from both opening the database.
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public DrawDbDao getDrawDbDao() {
        return daoSession.getDrawDbDao();
    }
}
