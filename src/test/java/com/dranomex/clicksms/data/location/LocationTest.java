/*
 * Tests the location pieces: LocationService listening on the LocationManager shadow until a good
 * fix arrives, Sender adding an address line when a button shares its location, LocationKeeper
 * choosing between fixes, and AddressProvider formatting a geocoded address. Geocoder is replaced
 * by the DeviceGeocoder shadow, whose static address list each test sets. fix builds GPS locations
 * at one fixed point with a chosen accuracy and an age relative to now.
 */
package com.dranomex.clicksms.data.location;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dranomex.clicksms.Device;
import com.dranomex.clicksms.FakeContacts;
import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.sending.Sender;
import com.google.inject.Injector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest {

    /**
     * One minute in milliseconds, the unit Location.setTime uses.
     */
    private static final long MINUTE = 60 * 1000;

    /**
     * The phone's geocoder, which knows the addresses a test gives it.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and never reset here, so each test that relies on it sets it first.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the same list whatever the coordinates or maxResults.
            return addresses;
        }
    }

    @Test
    public void serviceStopsOnAGoodFixWhichSharingButtonsThenSend() {
        final Application app = RuntimeEnvironment.getApplication();
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // A 200 m fix is not good enough, so the service keeps its listener and does not stop
        // itself.
        shadowOf(locationManager).simulateLocation(fix(200, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().size() > 0);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // Updates come at most every five seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // A fresh 20 m fix is good, and the service stops itself.
        shadowOf(locationManager).simulateLocation(fix(20, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        DeviceGeocoder.addresses = Arrays.asList(address("Unter den Linden 1", "Berlin", "10117 Mitte"));
        Device.supplySmsService();
        final Injector injector = RoboGuice.getInjector(app);
        final ButtonMessage button = injector.getInstance(ButtonManager.class).createButton(1);
        button.setMessage("Here");
        button.addReceiver(FakeContacts.register().addPhone(7, "Anna", "+100"));
        final Sender sender = injector.getInstance(Sender.class);

        button.setLocationSharing(true);
        sender.send(button);
        // Traced: the geocoder gives Unter den Linden 1 with locality Berlin, the zip code 10117
        // is dropped from 10117 Mitte, and the fix's coordinates follow with six decimals.
        assertEquals(Arrays.asList("Here\nI am at Unter den Linden 1, Berlin, Mitte (52.520000, 13.405000)"),
                Device.lastSms().getParts());
        assertTrue(Device.trackerHits().contains("action=send_message_with_location"));
        button.setLocationSharing(false);
        sender.send(button);
        // With sharing off, the message is sent alone.
        assertEquals(Arrays.asList("Here"), Device.lastSms().getParts());
    }

    @Test
    public void keeperTakesANewerOrMoreAccurateFix() {
        final LocationKeeper keeper = new LocationKeeper();
        final Location first = fix(40, -MINUTE);
        keeper.offerLocation(first);
        // A null offer leaves the kept fix alone, and a fix one minute newer but only 0.5 m
        // sharper does not replace it.
        keeper.offerLocation(null);
        keeper.offerLocation(fix(39.5f, 0));
        assertSame(first, keeper.getCurrentLocation());

        final Location sharper = fix(20, -2 * MINUTE);
        // A fix 20 m sharper replaces the kept one even though it is a minute older.
        keeper.offerLocation(sharper);
        assertSame(sharper, keeper.getCurrentLocation());

        final Location later = fix(300, MINUTE);
        // A fix three minutes newer than the kept one replaces it despite its 300 m accuracy.
        keeper.offerLocation(later);
        assertSame(later, keeper.getCurrentLocation());
    }

    @Test
    public void keeperCallsAFixGoodWhenFreshAndWithinFiftyMetres() {
        assertFalse(new LocationKeeper().hasGoodLocation());

        final LocationKeeper keeper = new LocationKeeper();
        // offerLocation returns whether the kept fix is now good: 49.9 m passes, exactly 50 m
        // fails, and a 10 m fix three minutes old fails on age.
        assertTrue(keeper.offerLocation(fix(49.9f, 0)));
        assertFalse(new LocationKeeper().offerLocation(fix(50, 0)));
        assertFalse(new LocationKeeper().offerLocation(fix(10, -3 * MINUTE)));
    }

    @Test
    public void addressJoinsItsPartsAndDropsTheZipCode() {
        final AddressProvider provider = new AddressProvider(RuntimeEnvironment.getApplication());
        // The leading 12345 is dropped from the second line, and the locality sits between the two
        // lines.
        assertEquals("Main St 5, Springfield, Springfield IL",
                provider.getAddressString(address("Main St 5", "Springfield", "12345 Springfield IL")));
        assertEquals("Main St 5, Springfield", provider.getAddressString(address("Main St 5", null, "Springfield")));
        assertEquals("Main St 5", provider.getAddressString(address("Main St 5", null, null)));

        // A null location, or a geocoder that returns no address, gives an empty string.
        assertEquals("", provider.getAddressString((Location) null));
        DeviceGeocoder.addresses = Collections.emptyList();
        assertEquals("", provider.getAddressString(fix(10, 0)));
    }

    private static Location fix(float accuracy, long age) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        location.setAccuracy(accuracy);
        // Wall-clock time is now plus age, so a negative age makes an older fix, while elapsed
        // realtime is always the current one.
        location.setTime(System.currentTimeMillis() + age);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static Address address(String line, String locality, String secondLine) {
        final Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality(locality);
        if (secondLine != null) {
            address.setAddressLine(1, secondLine);
        }
        return address;
    }
}
