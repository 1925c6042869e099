/*
 * Supplies the database name, schema version and table list, the last read from the DaoClassName
 * string array and turned into class names under the db package. One shared instance is kept.
 */
package com.selritra.raiders.db.base;

import android.content.Context;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class SQLiteDatabaseConfig {


    private Context mContext;
    /**
     * Created on the first getInstance call and then reused, so the context passed first is the
     * one every later caller gets.
     */
    private static SQLiteDatabaseConfig _Instance = null;
    private static final String DATABASE_NAME = "raiders";
    private static int VERSION = 1;

    private SQLiteDatabaseConfig(Context context) {
        this.mContext = context;
    }


    public static SQLiteDatabaseConfig getInstance(Context context) {

        if (_Instance == null) {
            _Instance = new SQLiteDatabaseConfig(context);
        }

        return _Instance;

    }

    public String getDataBaseName() {

        return DATABASE_NAME;

    }

    public int getVersion() {
        return VERSION;
    }

    public ArrayList<String> getTables() {

        ArrayList<String> tableList = new ArrayList<String>();
        String packageName = "com.selritra.raiders.db.";
        String[] className = mContext.getResources().getStringArray(R.array.DaoClassName);

        for (int i = 0; i < className.length; i++) {
            tableList.add(packageName + className[i]);
        }
        return tableList;
    }


}
