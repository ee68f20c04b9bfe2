/*
 * First raw.db script, run only when the database is created.
 */
package com.belravio.database.migration;

public class V1Migration extends RawMigration {

    @Override
    protected String getScriptName() {
        return "v1.sql";
    }
}
