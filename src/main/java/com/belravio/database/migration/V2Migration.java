/*
 * Second raw.db script, run when moving from version 1 to 2.
 */
package com.belravio.database.migration;

public class V2Migration extends RawMigration {

    @Override
    protected String getScriptName() {
        return "v2.sql";
    }
}
