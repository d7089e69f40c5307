/*
 * Declares the daily store contract for sport records and adds no methods.
 */
package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.store.base.HealthDataStore;

public interface SportStore extends HealthDataStore<HealthSport> {
}
