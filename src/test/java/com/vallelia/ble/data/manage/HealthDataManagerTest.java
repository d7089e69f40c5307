/*
 * Checks that HealthDataManager stores and reads sport items, heart-rate items, daily sport totals
 * and activities per device. Each test starts from a reset database with device 1 selected, and
 * useDevice switches the id that later inserts, queries and deletes use, so records of device 2
 * stay out of results and untouched. The helpers build records at fixed local times. The asserts
 * also show that item lists come back newest first and that date and year bounds include both
 * ends.
 */
package com.vallelia.ble.data.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.common.TimeUtil;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.data.manage.impl.SportItemManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthDataManagerTest {
    private HealthDataManager manager;

    @Before
    public void openDatabase() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = HealthDataManager.getInstance();
        // The database is opened and then reset, so no test sees another test's rows.
        manager.initDatabase();
        manager.resetDatabase();
        useDevice(1);
    }

    private static void useDevice(long id) {
        // Changes the device id on the shared user info; the manager reads it on each call, as
        // switching it between inserts and queries shows.
        DeviceInfoManager.getInstance().getUserInfo().mDeviceId = id;
    }

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the result is exactly the given
        // second in the default time zone; the month is lowered by one because Calendar counts
        // months from 0.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    private static HealthSportItem step(int day, int hour, int steps) {
        return step(2026, 12, day, hour, 0, steps);
    }

    private static HealthSportItem step(int year, int month, int day, int hour, int second, int steps) {
        HealthSportItem item = new HealthSportItem();
        item.setYear(year);
        item.setMonth(month);
        item.setDay(day);
        item.setHour(hour);
        item.setSecond(second);
        // The date uses minute 0 and the given second, so the second parameter alone tells items
        // within one hour apart.
        item.setDate(at(year, month, day, hour, 0, second));
        item.setStepCount(steps);
        return item;
    }

    /**
     * Sets only the date and leaves the year, month and day fields unset, so queries that find
     * these items go by the date.
     */
    private static HealthSportItem stepAt(Date date, int steps) {
        HealthSportItem item = new HealthSportItem();
        item.setDate(date);
        item.setStepCount(steps);
        return item;
    }

    private static HealthSport sportDay(int day, int total) {
        HealthSport sport = new HealthSport();
        sport.setYear(2026);
        sport.setMonth(12);
        sport.setDay(day);
        sport.setDate(at(2026, 12, day, 0, 0, 0));
        sport.setTotalStepCount(total);
        return sport;
    }

    /** Asserts the step counts of the items, in the order they came. */
    private static void assertCounts(List<HealthSportItem> items, int... expected) {
        int[] counts = new int[items.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = items.get(i).getStepCount();
        }
        assertEquals(Arrays.toString(expected), Arrays.toString(counts));
    }

    private static HealthHeartRateItem heart(int day, int hour, int offset, int value) {
        HealthHeartRateItem item = new HealthHeartRateItem();
        item.setYear(2026);
        item.setMonth(12);
        item.setDay(day);
        item.setHour(hour);
        item.setDate(at(2026, 12, day, hour, 0, 0));
        item.setOffsetMinute(offset);
        item.setHeartRaveValue(value);
        return item;
    }

    @Test
    public void storesItemsOfTwoDaysAndDevicesAndReadsBackOneDayOfOneDevice() {
        manager.insertSportItems(Arrays.asList(step(16, 8, 500), step(17, 8, 700), step(17, 9, 900)));
        manager.insertHeartRateItems(Arrays.asList(heart(17, 8, 0, 70), heart(16, 8, 0, 60)));
        useDevice(2);
        manager.insertSportItems(Arrays.asList(step(17, 10, 111)));
        manager.insertHeartRateItems(Arrays.asList(heart(17, 10, 5, 99)));

        useDevice(1);
        // Device 1 has two items on the 17th, returned newest first with 9:00 before 8:00; the
        // item on the 16th and the one from device 2 are left out.
        List<HealthSportItem> steps = manager.querySportItemsByDate(2026, 12, 17);
        assertEquals(2, steps.size());
        assertEquals(900, steps.get(0).getStepCount());
        assertEquals(700, steps.get(1).getStepCount());
        String heartJson = new Gson().toJson(manager.queryHeartRateItemsByDate(2026, 12, 17));
        // Only device 1's reading on the 17th is returned; the Gson keys come from the item's
        // field names.
        assertTrue(heartJson, heartJson.contains("\"offsetMinute\":0,\"HeartRaveValue\":70"));
        assertTrue(new Gson().toJson(steps).contains("\"stepCount\":900"));
    }

    @Test
    public void dateRangeAndMonthIncludeBothEdgesOnly() {
        long day17 = at(2026, 12, 17, 0, 0, 0).getTime();
        long day18 = at(2026, 12, 18, 0, 0, 0).getTime();
        manager.insertSportItems(Arrays.asList(stepAt(new Date(day17 - 1), 1), stepAt(new Date(day17), 2),
                stepAt(new Date(day18 - 1), 3), stepAt(new Date(day18), 4)));
        // Of four items placed 1 ms either side of midnight, the bounds of the 17th keep the one
        // at 00:00 and the one 1 ms before the 18th, newest first.
        assertCounts(manager.querySportItemsBetweenDates(TimeUtil.getStartDate(2026, 12, 17),
                TimeUtil.getEndDate(2026, 12, 17)), 3, 2);

        manager.insertSportItems(Arrays.asList(stepAt(at(2026, 11, 30, 23, 59, 59), 5),
                stepAt(at(2026, 12, 1, 0, 0, 0), 6), stepAt(at(2026, 12, 31, 23, 59, 59), 7),
                stepAt(at(2027, 1, 1, 0, 0, 0), 8)));
        // The month query also sees the first four items, and of the new ones keeps 1 Dec 00:00:00
        // and 31 Dec 23:59:59 but not the neighbouring days, giving 7, 4, 3, 2, 1, 6.
        assertCounts(SportItemManager.getInstance().listByMonth(1, 2026, 12), 7, 4, 3, 2, 1, 6);
    }

    @Test
    public void yearRangesAreInclusiveAndEndYearZeroIsOpen() {
        manager.insertSportItems(Arrays.asList(step(2024, 12, 31, 23, 0, 1), step(2025, 1, 1, 0, 0, 2),
                step(2026, 12, 31, 23, 0, 3), step(2027, 1, 1, 0, 0, 4)));
        // Both end years count, so the items of 2025 and 2026 come back and those on either side
        // do not.
        assertCounts(manager.querySportItemsRange(2025, 2026), 3, 2);
        assertCounts(manager.querySportItemsFrom(2025), 4, 3, 2);
        assertCounts(manager.queryAllSportItems(2026), 3);
        // A start year after the end year matches nothing.
        assertCounts(manager.querySportItemsRange(2026, 2025));
    }

    @Test
    public void activitiesOfAYearOrMonthAreTheCurrentDevicesOnly() {
        HealthActivity mine = new HealthActivity();
        mine.setYear(2026);
        mine.setMonth(12);
        manager.insertActivity(mine);
        useDevice(2);
        HealthActivity other = new HealthActivity();
        other.setYear(2026);
        other.setMonth(12);
        manager.insertActivity(other);

        useDevice(1);
        assertEquals(1, manager.queryAllActivities(2026).size());
        assertEquals(1, manager.queryActivitiesInMonth(2026, 12).size());
        // The id that mine carries after the insert matches the one read back, and end year 0
        // leaves the range open.
        assertEquals(mine.getActivityId(), manager.queryActivitiesRange(2026, 0).get(0).getActivityId());
    }

    @Test
    public void aDayRecordSavedTwiceStaysOnePerDevice() {
        manager.insertSport(sportDay(17, 100));
        // Saving the same day again keeps one record, holding the later total.
        manager.insertSport(sportDay(17, 250));
        useDevice(2);
        manager.insertSport(sportDay(17, 9));

        useDevice(1);
        List<HealthSport> sports = manager.querySportsRange(2026, 2026);
        assertEquals(1, sports.size());
        assertEquals(250, sports.get(0).getTotalStepCount());
        assertEquals(250, manager.getSport(2026, 12, 17).getTotalStepCount());
    }

    @Test
    public void dayAndSecondDeletesRemoveTheCurrentDevicesRecordsOnly() {
        manager.insertSportItems(Arrays.asList(step(2026, 12, 17, 8, 0, 1), step(2026, 12, 17, 8, 30, 2),
                step(2026, 12, 18, 8, 0, 3)));
        manager.insertSport(sportDay(17, 100));
        useDevice(2);
        manager.insertSportItems(Arrays.asList(step(2026, 12, 17, 8, 0, 4)));
        manager.insertSport(sportDay(17, 9));

        useDevice(1);
        // Only device 1's item at second 0 is removed; the one at second 30 of the same hour
        // stays.
        manager.deleteSportItemBySecond(2026, 12, 17, 8, 0, 0);
        assertCounts(manager.querySportItemsByDate(2026, 12, 17), 2);
        assertCounts(manager.querySportItems(2026, 12, 17, 8, 0, 30), 2);
        // Removes device 1's remaining item on the 17th, leaving only the one on the 18th.
        manager.deleteSportItemsByDay(2026, 12, 17);
        assertCounts(manager.querySportItemsFrom(2026), 3);
        manager.deleteSportsByDay(2026, 12, 17);
        assertNull(manager.getSport(2026, 12, 17));

        useDevice(2);
        assertCounts(manager.querySportItemsFrom(2026), 4);
        assertEquals(9, manager.getSport(2026, 12, 17).getTotalStepCount());
    }

    @Test
    public void deleteAndDeleteAllTouchTheCurrentDevicesRecordsOnly() {
        useDevice(2);
        manager.insertSportItems(Arrays.asList(step(17, 8, 4)));
        HealthSport otherDay = sportDay(17, 9);
        manager.insertSport(otherDay);
        // This is read while device 2 is selected, so others holds device 2's single item.
        List<HealthSportItem> others = manager.querySportItemsFrom(2026);

        useDevice(1);
        manager.insertSportItems(Arrays.asList(step(17, 8, 1), step(17, 9, 2), step(17, 10, 3)));
        // The list is newest first, so mine holds the counts 3, 2, 1.
        List<HealthSportItem> mine = manager.querySportItemsFrom(2026);
        manager.deleteSportItem(mine.get(0));
        // others.get(0) belongs to device 2, so only mine.get(1) is removed and device 1 is left
        // with count 1.
        manager.deleteSportItems(Arrays.asList(mine.get(1), others.get(0)));
        // otherDay was saved under device 2, so deleting it while device 1 is selected leaves it
        // in place, as the checks below show.
        manager.deleteSport(otherDay);
        assertCounts(manager.querySportItemsFrom(2026), 1);

        useDevice(2);
        assertCounts(manager.querySportItemsFrom(2026), 4);
        // With device 2 selected, the same call does remove it.
        manager.deleteSport(otherDay);
        assertNull(manager.getSport(2026, 12, 17));
    }
}
