/*
 * Fixes the script group name to raw; subclasses choose the script file.
 */
package com.belravio.database.migration;

public abstract class RawMigration extends Migration {

    @Override
    protected String getName() {
        return "raw";
    }
}
