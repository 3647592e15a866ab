/*
 * Guice bindings for storage. The button database helper is created eagerly as a singleton, and a
 * single TemplateHelper shares its writable database.
 */
package com.dranomex.clicksms.data.db;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

public class DbModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ButtonDbHelper.class).asEagerSingleton();
    }

    @Provides
    @Singleton
    public TemplateHelper providesTemplateHelper(ButtonDbHelper dbHelper) {
        return new TemplateHelper(dbHelper.getDb());
    }
}
