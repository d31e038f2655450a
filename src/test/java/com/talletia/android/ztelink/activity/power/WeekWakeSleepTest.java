/*
 * Tests the weekly wake and sleep schedule on the power screen: listing the device's entries,
 * adding, editing and deleting them, and refusing times too close together. The test runs its own
 * Robolectric setup with a Phone rule built from "wifi_nv_api_version=2". schedule seeds the
 * device keys, with the scheduled days in wifi_sleep_week and one wake and one sleep time per day
 * number, then opens the power screen and returns the schedule list. time and save drive the edit
 * screen, with save using the menu's save item.
 */
package com.talletia.android.ztelink.activity.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TimePicker;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.testing.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;


/** The weekly wake and sleep schedule (query/set commands, a product with the schedule). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeekWakeSleepTest {
    @Rule
    public final Phone phone = new Phone("wifi_nv_api_version=2");

    /** The device holds Monday and Wednesday 07:00 - 23:00; the power screen is opened. */
    private ListView schedule() {
        // Days 1 and 3 share the same times, so the list shows them as a single entry.
        String[][] keys = {{"product_type", "DRIVER_UFI"}, {"web_wake_switch", "1"}, {"web_sleep_switch", "1"},
                {"wifi_sleep_week", "1,3"}, {"web_wake_time_1", "07:00"}, {"web_sleep_time_1", "23:00"},
                {"web_wake_time_3", "07:00"}, {"web_sleep_time_3", "23:00"}};
        for (String[] kv : keys) phone.device().put(kv[0], kv[1]);
        PowerSetTest.power(phone);
        return phone.view(R.id.hotspot_week_list);
    }

    /** Opens the time dialog of the field and sets the time. */
    private void time(int field, int hour, int minute) {
        // Clicking the field's own text opens its time dialog.
        phone.clickText(phone.text(field));
        TimePicker picker = phone.view(R.id.timepicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    private void save() {
        Shadows.shadowOf(phone.top()).clickMenuItem(R.id.hotspot_save_wifi);
        // run(0) runs the tasks the save has queued.
        phone.run(0);
    }

    @Test
    public void listShowsTheDevicesEntriesAndAddingOneSetsIt() {
        ListView list = schedule();
        assertEquals(1, list.getCount());
        // The row's item is a day mask with bit n for day n: days 1 and 3 give 2 + 8 = 10, or
        // 0b1010.
        assertEquals(0b1010, list.getItemAtPosition(0));
        phone.click(R.id.hotspot_week_add);
        assertTrue(phone.top() instanceof WeekWakeAndSleepSet);
        phone.click(R.id.week_fri);
        // Friday, day 5, gets wake 06:30 while its sleep time is left at the default, which the
        // device receives as 22:00.
        time(R.id.textView_hotspot_wifi_weakuptime, 6, 30);
        save();
        assertTrue(phone.waitFor(() -> "1,3,5".equals(phone.query("wifi_sleep_week")), 5000));
        assertEquals("06:30", phone.query("web_wake_time_5"));
        assertEquals("22:00", phone.query("web_sleep_time_5"));
        // Friday's times differ from the shared entry, so it forms a second row.
        assertTrue(phone.waitFor(() -> phone.top() instanceof PowerSetActivity
                && ((ListView) phone.view(R.id.hotspot_week_list)).getCount() == 2, 5000));
    }

    @Test
    public void editingAnEntryAndDeletingOneChangeTheDevice() {
        ListView list = schedule();
        // The click on row 0 opens the editor filled with that entry's times.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        phone.run(0);
        assertTrue(phone.top() instanceof WeekWakeAndSleepSet);
        assertEquals("07:00", phone.text(R.id.textView_hotspot_wifi_weakuptime));
        // This click clears Wednesday, so after the save only day 1 remains scheduled, with sleep
        // 21:00.
        phone.click(R.id.week_wed);
        time(R.id.textView_hotspot_wifi_sleeptime, 21, 0);
        save();
        assertTrue(phone.waitFor(() -> "1".equals(phone.query("wifi_sleep_week")), 5000));
        assertEquals("21:00", phone.query("web_sleep_time_1"));

        assertTrue(phone.waitFor(() -> phone.top() instanceof PowerSetActivity, 3000));
        // Deleting the last row from its swipe menu empties wifi_sleep_week.
        phone.swipeMenu(R.id.hotspot_week_list, 0, phone.app().getString(R.string.delete));
        assertTrue(phone.waitFor(() -> "".equals(phone.query("wifi_sleep_week")), 5000));
        assertTrue(phone.waitFor(() -> ((ListView) phone.view(R.id.hotspot_week_list)).getCount() == 0, 3000));
    }

    @Test
    public void wakeAndSleepLessThanTenMinutesApartAreRefused() {
        schedule();
        phone.click(R.id.hotspot_week_add);
        phone.click(R.id.week_sun);
        // With the default sleep of 22:00, a 21:55 wake is only 5 minutes apart, so the save is
        // refused.
        time(R.id.textView_hotspot_wifi_weakuptime, 21, 55);
        save();
        assertEquals(phone.app().getString(R.string.tsw_time_interval_alert), phone.text(R.id.dialog_message));
        assertTrue(phone.top() instanceof WeekWakeAndSleepSet);
        // The extra second shows that no delayed request changes the device's days.
        phone.run(1000);
        assertEquals("1,3", phone.query("wifi_sleep_week"));
    }
}
