/*
 * Builds the app-wide Guice bindings. It installs the analytics module (with false), the sending
 * module and the database module, and binds a single named Otto Bus instance. ButtonManager and
 * AppSetup are eager singletons, created as soon as the injector is built.
 */
package com.dranomex.clicksms;

import com.dranomex.clicksms.analytics.AnalyticsModule;
import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.db.DbModule;
import com.dranomex.clicksms.data.sending.SendingModule;
import com.google.inject.AbstractModule;
import com.squareup.otto.Bus;

public class InjectModule extends AbstractModule {
  @Override
  protected void configure() {
    install(new AnalyticsModule(false));

    install(new SendingModule());

    install(new DbModule());

    bind(Bus.class).toInstance(new Bus("buttonManager"));

    // One shared button manager instance, created eagerly.
    bind(ButtonManager.class).asEagerSingleton();

    // Bound with no scope here, so by default each injection gets a new instance.
    bind(ButtonAdapter.class);

    bind(AppSetup.class).asEagerSingleton();
  }
}
