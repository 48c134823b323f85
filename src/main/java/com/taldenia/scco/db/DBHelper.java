/*
 * Creates and versions the encrypted database file, handing the caller's hook to SQLCipher's open
 * helper so it runs whenever the file is opened. onCreate builds the single company table on first
 * open, and onUpgrade drops and rebuilds it.
 */
package com.taldenia.scco.db;

import android.content.Context;

import com.taldenia.scco.util.DownloadFile;
import com.taldenia.scco.xml.DiscountCross;
import com.taldenia.scco.xml.DiscountDist;
import com.taldenia.scco.xml.DiscountGov;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String ZH = "zh";
    public static final String EN = "en";
    public static final String CN = "cn";

    /**
     * Raising this makes the next open call onUpgrade, which discards every stored row.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "SWD_SCCSS_1";
    public static final String DATABASE_TABLE = "Concession_company";

    /**
     * Column names here must stay in step with DBAdapter's KEY_ constants; company_name and
     * concession are NOT NULL.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE Concession_company (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL UNIQUE, company_name VARCHAR NOT NULL , tel_no VARCHAR, address VARCHAR, concession TEXT NOT NULL ,  district VARCHAR, company_group VARCHAR, language VARCHAR, ctype VARCHAR ,lattitude VARCHAR,longitude VARCHAR,website VARCHAR,facebook VARCHAR);";

    List<DiscountGov> lstDisGovZH;
    List<DiscountDist> lstDisDistZH;
    List<DiscountCross> lstDisCrossZH;
    List<DiscountGov> lstDisGovEN;
    List<DiscountDist> lstDisDistEN;
    List<DiscountCross> lstDisCrossEN;
    List<DiscountGov> lstDisGovCN;
    List<DiscountDist> lstDisDistCN;
    List<DiscountCross> lstDisCrossCN;

    DownloadFile downloadFile = new DownloadFile();

    public DBHelper(Context context, SQLiteDatabaseHook hook) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, hook);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // Drops the table without copying its data, so an upgrade loses all rows before onCreate
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }

}
