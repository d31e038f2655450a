/*
 * Device stand-in (not the device itself): the areas of the services besides the hotspot and the
 * data link - SMS, phonebook, USSD, SD card, GPS, FM and Bluetooth. sms lets a test deliver messages.
 */
package standin.device;

public class ServiceAreas {
    public final SmsArea sms;

    ServiceAreas(DeviceStandIn d) {
        sms = new SmsArea(d);
        new PhonebookArea(d);
        new UssdArea(d);
        new SdCardArea(d);
        new GpsArea(d);
        new FmArea(d);
        new BluetoothArea(d);
    }
}
