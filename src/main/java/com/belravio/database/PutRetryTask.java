/*
 * Deferred insert that BaseDao posts when the database is locked; running it repeats the insert
 * with one fewer retry left.
 */
package com.belravio.database;

import java.util.List;

class PutRetryTask implements Runnable {

    final BaseDao dao;

    final String table;

    final List rows;

    final int retries;

    PutRetryTask(BaseDao dao, String table, List rows, int retries) {
        this.dao = dao;
        this.table = table;
        this.rows = rows;
        this.retries = retries;
    }

    public void run() {
        this.dao.insertRowsWithRetry(this.table, this.rows, this.retries - 1);
    }
}
