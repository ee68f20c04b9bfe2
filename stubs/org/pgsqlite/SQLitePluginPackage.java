package org.pgsqlite;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of react-native-sqlite-storage (the real one needs
 * React Native): gives no modules or views.
 */
public class SQLitePluginPackage implements ReactPackage {
}
