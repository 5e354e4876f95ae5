/*
 * Application class that opens the greenDAO database once at process start and hands out its
 * session. It also lazily builds the single Volley request queue, which screens such as the
 * profile fragment and the update checker reach by casting their application object.
 */
package com.rensaza.utility;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rensaza.greendao.DaoMaster;
import com.rensaza.greendao.DaoSession;

import java.io.File;

public class App extends MultiDexApplication {

    private DaoMaster.DevOpenHelper mHelper;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private RequestQueue requestQueue;
    public static final boolean ENCRYPTED = true;


    @Override
    public void onCreate() {
        super.onCreate();

        createDatabaseNormal();

    }

    /**
     * Opens or creates the database file named "dagduteli-db" in the app's database storage and
     * builds a session over the writable handle.
     */
    private void createDatabaseNormal() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "dagduteli" + "-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // The session comes from a second DaoMaster over the same handle, so it and daoMaster
        // share one connection.
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** The one Volley queue, and its threads, that every screen's requests go through. */
    public RequestQueue getRequestQueue() {
        // Built on the first call from the application context, then returned to every later
        // caller.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Opens the database at an absolute path under external storage instead, creating the parent
     * folders first when the file does not exist yet.
     */
    private void createDatabaseCustomDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + "/SampleApp/Database/" + "sampleapp-db");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        String path = file.getAbsolutePath();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, path, null);
        SQLiteDatabase db = helper.getWritableDatabase();

        daoMaster = new DaoMaster(db);
        daoSession = new DaoMaster(db).newSession();
    }

}
