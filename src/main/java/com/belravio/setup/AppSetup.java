package com.belravio.setup;

/**
 * The setup step of the app's start, run by Blink.onCreate after the old-device migration. Every
 * part of the start is done by Blink's own steps (raw.db is created before the migration, which
 * writes to it), so nothing is left for this step.
 */
public class AppSetup {

    /**
     * Does nothing; Blink's own steps do the whole start.
     */
    public static void initialize() {
    }
}
