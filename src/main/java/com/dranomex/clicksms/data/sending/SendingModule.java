/*
 * Guice bindings: Sender resolves to SMS sending, the default SmsManager is shared as one
 * instance, and the template is built eagerly as a singleton.
 */
package com.dranomex.clicksms.data.sending;

import android.telephony.SmsManager;

import com.google.inject.AbstractModule;

public class SendingModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(Sender.class).to(SMSSender.class);
        bind(SmsManager.class).toInstance(SmsManager.getDefault());
        bind(MessageTemplate.class).asEagerSingleton();
    }
}
