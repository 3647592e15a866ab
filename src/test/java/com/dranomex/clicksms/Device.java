/*
 * Static helpers the tests share, both to supply what Robolectric's shadows lack and to read back
 * what the app did: a binder service for SMS, the last multipart SMS sent through the injected
 * SmsManager, and the analytics hits logged under the Tracker tag.
 */
package com.dranomex.clicksms;

import android.os.Binder;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import roboguice.RoboGuice;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone gives the app beside Robolectric's shadows, and what the app left on it.
 */
public final class Device {

    private Device() {
    }

    /**
     * The phone's SMS service, which SmsManager asks for the subscription that sends.
     */
    public static void supplySmsService() {
        // Registers a dynamic proxy for ISms under the name isms; every call returns the Java
        // default for its return type (null, 0 or false), except asBinder, which needs a real
        // Binder.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("asBinder") ? new Binder()
                                : ReflectionHelpers.defaultValueForType(method.getReturnType().getName());
                    }
                }));
    }

    public static ShadowSmsManager.TextMultipartParams lastSms() {
        // The SmsManager comes from the application's injector, so it is the one whose shadow
        // recorded the app's sends only if the app gets it from that same injector.
        final SmsManager smsManager = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(SmsManager.class);
        // Only multipart sends show up here, so the app's sending must go through
        // sendMultipartTextMessage.
        return shadowOf(smsManager).getLastSentMultipartTextMessageParams();
    }

    /**
     * The analytics hits logged by the stand-in tracker, one a line.
     */
    public static String trackerHits() {
        final StringBuilder hits = new StringBuilder();
        // Joins every message logged under the Tracker tag, one per line, so tests can search the
        // hits with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }
}
