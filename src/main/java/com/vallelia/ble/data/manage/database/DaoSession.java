/*
 * Turns the DAO configs that DaoMaster registered into one DAO per health entity, all bound to
 * this session and the same database. The constructor clones each config before giving it the
 * requested identity scope, so sessions keep separate caches, then registers the DAO under its
 * entity class; the getters return those instances for the session's whole life.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session over the health schema with one DAO per entity, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Final and set once in the constructor, so each DAO is tied to exactly one session and its
     * identity scope.
     */
    private final HealthActivityDao healthActivityDao;
    private final HealthSportDao healthSportDao;
    private final HealthSportItemDao healthSportItemDao;
    private final HealthSleepDao healthSleepDao;
    private final HealthSleepItemDao healthSleepItemDao;
    private final HealthHeartRateDao healthHeartRateDao;
    private final HealthHeartRateItemDao healthHeartRateItemDao;
    private final HealthBloodPressedDao healthBloodPressedDao;
    private final HealthBloodPressedItemDao healthBloodPressedItemDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing one gives null at
     * get() and a NullPointerException at clone().
     */
    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, so the scope set on the next line
        // belongs to this session alone.
        DaoConfig healthActivityDaoConfig = daoConfigMap.get(HealthActivityDao.class).clone();
        // With IdentityScopeType.Session a row loaded twice in this session comes back as the same
        // object; with None each load makes a new one.
        healthActivityDaoConfig.initIdentityScope(type);
        healthActivityDao = new HealthActivityDao(healthActivityDaoConfig, this);
        // Registering under the entity class lets the session's own insert, update and load calls
        // on a HealthActivity find this DAO.
        registerDao(HealthActivity.class, healthActivityDao);

        // The remaining eight entities follow the same four steps; an entity added to the schema
        // needs the same block here and a registerDaoClass call in DaoMaster.
        DaoConfig healthSportDaoConfig = daoConfigMap.get(HealthSportDao.class).clone();
        healthSportDaoConfig.initIdentityScope(type);
        healthSportDao = new HealthSportDao(healthSportDaoConfig, this);
        registerDao(HealthSport.class, healthSportDao);

        DaoConfig healthSportItemDaoConfig = daoConfigMap.get(HealthSportItemDao.class).clone();
        healthSportItemDaoConfig.initIdentityScope(type);
        healthSportItemDao = new HealthSportItemDao(healthSportItemDaoConfig, this);
        registerDao(HealthSportItem.class, healthSportItemDao);

        DaoConfig healthSleepDaoConfig = daoConfigMap.get(HealthSleepDao.class).clone();
        healthSleepDaoConfig.initIdentityScope(type);
        healthSleepDao = new HealthSleepDao(healthSleepDaoConfig, this);
        registerDao(HealthSleep.class, healthSleepDao);

        DaoConfig healthSleepItemDaoConfig = daoConfigMap.get(HealthSleepItemDao.class).clone();
        healthSleepItemDaoConfig.initIdentityScope(type);
        healthSleepItemDao = new HealthSleepItemDao(healthSleepItemDaoConfig, this);
        registerDao(HealthSleepItem.class, healthSleepItemDao);

        DaoConfig healthHeartRateDaoConfig = daoConfigMap.get(HealthHeartRateDao.class).clone();
        healthHeartRateDaoConfig.initIdentityScope(type);
        healthHeartRateDao = new HealthHeartRateDao(healthHeartRateDaoConfig, this);
        registerDao(HealthHeartRate.class, healthHeartRateDao);

        DaoConfig healthHeartRateItemDaoConfig = daoConfigMap.get(HealthHeartRateItemDao.class).clone();
        healthHeartRateItemDaoConfig.initIdentityScope(type);
        healthHeartRateItemDao = new HealthHeartRateItemDao(healthHeartRateItemDaoConfig, this);
        registerDao(HealthHeartRateItem.class, healthHeartRateItemDao);

        DaoConfig healthBloodPressedDaoConfig = daoConfigMap.get(HealthBloodPressedDao.class).clone();
        healthBloodPressedDaoConfig.initIdentityScope(type);
        healthBloodPressedDao = new HealthBloodPressedDao(healthBloodPressedDaoConfig, this);
        registerDao(HealthBloodPressed.class, healthBloodPressedDao);

        DaoConfig healthBloodPressedItemDaoConfig = daoConfigMap.get(HealthBloodPressedItemDao.class).clone();
        healthBloodPressedItemDaoConfig.initIdentityScope(type);
        healthBloodPressedItemDao = new HealthBloodPressedItemDao(healthBloodPressedItemDaoConfig, this);
        registerDao(HealthBloodPressedItem.class, healthBloodPressedItemDao);
    }

    /**
     * The same instance on every call; two sessions return different DAOs with separate caches.
     */
    public HealthActivityDao getHealthActivityDao() {
        return healthActivityDao;
    }

    public HealthSportDao getHealthSportDao() {
        return healthSportDao;
    }

    public HealthSportItemDao getHealthSportItemDao() {
        return healthSportItemDao;
    }

    public HealthSleepDao getHealthSleepDao() {
        return healthSleepDao;
    }

    public HealthSleepItemDao getHealthSleepItemDao() {
        return healthSleepItemDao;
    }

    public HealthHeartRateDao getHealthHeartRateDao() {
        return healthHeartRateDao;
    }

    public HealthHeartRateItemDao getHealthHeartRateItemDao() {
        return healthHeartRateItemDao;
    }

    public HealthBloodPressedDao getHealthBloodPressedDao() {
        return healthBloodPressedDao;
    }

    public HealthBloodPressedItemDao getHealthBloodPressedItemDao() {
        return healthBloodPressedItemDao;
    }
}
