/*
 * Declares the ranged store contract for sport item records and adds no methods.
 */
package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.data.manage.store.base.RangedHealthDataStore;

public interface SportItemStore extends RangedHealthDataStore<HealthSportItem> {
}
