/*
 * Application entry point that, on each process start, loads the SQLCipher native libraries, gets
 * the shared database helper and, if a stored flag marks the last session as expired, empties the
 * login table and resets the flag. It also keeps a static reference to itself, so background tasks
 * can reach the application context through getInstance().getAppContext().
 */
package com.torvilor.support.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.database.SupportDatabase;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Application class. Loads the SQLCipher libraries and clears the stored login
 * when the previous session has expired.
 */
public class NetGearApp extends MultiDexApplication{
    private SupportDatabase dataStore;

    private static NetGearApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;
            AppUtils.syncInProgress=false;
            // The native libraries are loaded before the database singleton below is obtained or
            // used.
            SQLiteDatabase.loadLibs(getApplicationContext());
            dataStore = SupportDatabase.getInstance();
            SharedPreferences sP = getSharedPreferences(getString(R.string.key_shared_preferences), MODE_PRIVATE);
            boolean sessionExpeired = sP.getBoolean(getString(R.string.key_session_expired), false);

            // Once the session has expired, drop the stored login and reset the flag
            if (sessionExpeired) {

                dataStore.clearTable(getString(R.string.Db_Login_Table));
                SharedPreferences.Editor spe = sP.edit();
                spe.putBoolean(getString(R.string.key_session_expired), false);
                spe.commit();

            }
        } catch (Exception ex) {
            // Any failure during setup is only logged, so the app keeps starting even if the
            // database or preferences step throws.
            ex.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static NetGearApp getInstance() {
        if (instance == null) {
            instance = new NetGearApp();
        }
        return instance;
    }

    public Context getAppContext() {
        return instance.getApplicationContext();
    }

}
