package com.elnoren.dao;

import com.google.inject.AbstractModule;

import common.core.dao.BookDao;
import common.reader.dao.ShelfDao;

/**
 * Guice bindings of the DAOs to their SQLite classes (singletons), so the screens' @Inject
 * ShelfDao and BookDao fields are filled. RoboGuice finds this module by name in the
 * roboguice_modules string array (res/values/roboguice.xml).
 */
public class DaoModule extends AbstractModule {

    @Override
    protected void configure() {
        // Both DAO classes are singletons, and SqliteBookDao takes SqliteShelfDao directly, so
        // both share one database helper.
        bind(ShelfDao.class).to(SqliteShelfDao.class);
        bind(BookDao.class).to(SqliteBookDao.class);
    }
}
