/*
 * Opens the SQLCipher-encrypted database through DBHelper and offers inserts, deletes and filtered
 * queries over its one company table. Callers call open() first, which stores the writable
 * database in a static field shared by every DBAdapter instance, then use the other methods, then
 * close(). The fetch methods return cursors that the caller must check and close; all of them
 * except fetchAll are already moved to the first row. The count methods run the same keyword
 * queries as their fetch counterparts and close their own cursors. Every fetch and count method
 * except fetchAll filters by the language column.
 */
package com.taldenia.scco.db;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class DBAdapter {
    /**
     * Queries refer to columns by these strings, so each must match a column name in DBHelper's
     * CREATE TABLE statement.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_COMPANY_NAME = "company_name";
    public static final String KEY_CONCESSION = "concession";
    public static final String KEY_TEL_NO = "tel_no";
    public static final String KEY_LATTITUDE = "lattitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_WEBSITE = "website";
    public static final String KEY_FACEBOOK = "facebook";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_COMPANY_GROUP = "company_group";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_CTYPE = "ctype";
    /**
     * Values for the language column, the same three codes TTSHandler maps to speech settings.
     */
    public static final String ZH = "zh";
    public static final String EN = "en";
    public static final String CN = "cn";

    /**
     * Passphrase handed to getWritableDatabase in open(); the existing encrypted file opens only
     * with this same value.
     */
    public static final String KEY_DATABASE = "swdsccs";

    /**
     * Hook that DBHelper hands to SQLCipher for each open; preKey does nothing and postKey sets
     * the cipher options.
     */
    private final SQLiteDatabaseHook mHook = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {

        }


        @Override
        public void postKey(SQLiteDatabase database) {

            database.rawExecSQL("PRAGMA cipher_compatibility = 4;");
            database.rawExecSQL("PRAGMA kdf_iter = 64000;");
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 1000;");
            database.rawExecSQL("PRAGMA cipher_page_size = 1024;");
            database.rawExecSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1;");
            database.rawExecSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1;");
        }
    };

    public static final String DATABASE_TABLE = "Concession_company";

    /**
     * Static, so every DBAdapter instance shares the connection opened last; it is null until some
     * instance calls open(), and the methods below throw NullPointerException before that.
     */
    private static SQLiteDatabase database;
    private Context context;
    private DBHelper dbHelper;

    public DBAdapter(Context ctx) {
        this.context = ctx;

    }

    /**
     * Builds a new DBHelper on every call and replaces the shared connection; on the first open of
     * a fresh file, DBHelper.onCreate builds the table. Returning this lets callers chain new
     * DBAdapter(ctx).open().
     */
    public DBAdapter open() throws SQLException {
        dbHelper = new DBHelper(context, mHook);
        database = dbHelper.getWritableDatabase(KEY_DATABASE);
        return this;
    }

    /**
     * Closing the helper also closes the shared connection, so other instances lose it too; throws
     * NullPointerException if open() was never called on this instance.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Pair with commit() on the same thread, so that the inserts in between are written together.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void commit() {
        // Marking success before endTransaction is what makes the changes persist; endTransaction
        // without it rolls them back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    // ---insert records---
    public long create(String company_name, String tel_no, String address, String concession, String district, String company_group, String language, String ctype, String lattitude, String longitude, String website, String facebook) 
    {
        // insert returns the new _id, or -1 if the row is rejected, such as a null company_name or
        // concession against their NOT NULL constraints.
        ContentValues initialValues = createContentValues(company_name, tel_no, address, concession, district, company_group, language, ctype, lattitude, longitude, website, facebook);
        return database.insert(DATABASE_TABLE, null, initialValues);
    }

    // ---delete records---
    public boolean delete(long _id) {
        // _id is a long, so the clause built here holds only a number, e.g. _id=42; returns true
        // if at least one row was removed.
        return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + _id,
                null) > 0;
    }

    // ---delete records---
    public boolean deleteType(String type, String language) {
        // Removes every row of one ctype in one language; arguments pass through String.valueOf,
        // so a null type becomes the text "null" and does not match rows holding SQL NULL.
        return database.delete(DATABASE_TABLE, KEY_CTYPE + "=? and "+KEY_LANGUAGE+" =?",
                new String[] { String.valueOf(type), String.valueOf(language) }) > 0;
    }

    // ---delete all records---
    public boolean deleteAll() {
        // A null WHERE clause deletes all rows; returns false when the table was already empty.
        return database.delete(DATABASE_TABLE, null, null) > 0;
    }

    // ---retrieves all records---
    public Cursor fetchAll() {
        // Returns nine columns of every row with no ordering, and the cursor is left before the
        // first row.
        return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_COMPANY_NAME, KEY_TEL_NO, KEY_ADDRESS, KEY_CONCESSION, KEY_DISTRICT, KEY_COMPANY_GROUP, KEY_LANGUAGE, KEY_CTYPE }, null, null,
                null, null, null);
    }

    // ---retrieves main group
    public Cursor fetchDisMain(String type, String language)
            throws SQLException {
        // With company_group as GROUP BY, each group yields one row whose _id comes from one of
        // its rows, ordered by that _id; e.g. three rows in group A and two in group B give two
        // rows.
        Cursor mCursor = database.query(true, DATABASE_TABLE, 
                new String[] { KEY_ROWID, KEY_COMPANY_GROUP },
                KEY_CTYPE + "=? and "+KEY_LANGUAGE+"=?",
                new String[] { String.valueOf(type), String.valueOf(language) },
                KEY_COMPANY_GROUP, null, KEY_ROWID, null);

        // moveToFirst leaves the cursor before the first row when nothing matched, so callers
        // still need getCount or moveToFirst's result; the caller owns the returned cursor and
        // must close it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }
    
    // ---retrieves districts
    public Cursor fetchDisDistMain(String type, String language)
            throws SQLException {
        // Same shape as fetchDisMain but grouped by district, giving one row per district for the
        // type and language.
        Cursor mCursor = database.query(true, DATABASE_TABLE, 
                new String[] { KEY_ROWID, KEY_DISTRICT },
                KEY_CTYPE + "=? and "+KEY_LANGUAGE+"=?",
                new String[] { String.valueOf(type), String.valueOf(language) },
                KEY_DISTRICT, null, KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    // ---retrieves second group
    public Cursor fetchDisSecond(String type, String main, String language)
            throws SQLException {
        // No GROUP BY here, and _id is unique, so DISTINCT removes nothing and each company of the
        // given type, group and language comes back in _id order.
        Cursor mCursor = database.query(true, DATABASE_TABLE,
                new String[] { KEY_ROWID, KEY_COMPANY_NAME
                        },
                KEY_CTYPE + "=? and "+KEY_COMPANY_GROUP+"=? and "+KEY_LANGUAGE+"=?",
                new String[] { String.valueOf(type), String.valueOf(main), String.valueOf(language) },
                null, null, KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }
    
    
    // ---retrieves groups within a district
    public Cursor fetchDisDistSecond(String type, String dist, String language)
            throws SQLException {
        // Narrows fetchDisMain to one district: one row per company_group among rows matching
        // type, district and language.
        Cursor mCursor = database.query(true, DATABASE_TABLE,
                new String[] { KEY_ROWID, KEY_COMPANY_GROUP
                        },
                KEY_CTYPE + "=? and "+KEY_DISTRICT+"=? and "+KEY_LANGUAGE+"=?",
                new String[] { String.valueOf(type), String.valueOf(dist), String.valueOf(language) },
                KEY_COMPANY_GROUP, null, KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }
    
 // ---retrieves thrid group
    public Cursor fetchDisDistThrid(String type, String dist, String main, String language)
            throws SQLException {
        // Filters on both district and company_group and returns each matching company's _id and
        // name.
        Cursor mCursor = database.query(true, DATABASE_TABLE,
                new String[] { KEY_ROWID, KEY_COMPANY_NAME
                        },
                KEY_CTYPE + "=? and "+KEY_DISTRICT+"=? and "+KEY_COMPANY_GROUP+"=? and "+KEY_LANGUAGE+"=?",
                new String[] { String.valueOf(type), String.valueOf(dist), String.valueOf(main), String.valueOf(language) },
                null, null, KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    // ---retrieves final
    public Cursor fetchDisFinal(int id, String language) throws SQLException {
        // The int id is joined into the clause while language is bound; since _id is unique the
        // cursor holds at most one row, and none if that _id is stored under another language.
        Cursor mCursor = database.query(true, DATABASE_TABLE,
                new String[] { KEY_ROWID, KEY_COMPANY_NAME,
                        KEY_CONCESSION, KEY_TEL_NO, KEY_ADDRESS, KEY_LATTITUDE,
                        KEY_LONGITUDE, KEY_WEBSITE, KEY_FACEBOOK },
                KEY_ROWID + " = " + id + " and "+KEY_LANGUAGE+"=?",
                new String[] { String.valueOf(language) }, null, null, KEY_ROWID,
                null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // ---retrieves company name keyword---
    public Cursor fetchKeywordName(String keyword, String language)
            throws SQLException {
        // The keyword is wrapped in % signs for substring matching: "bus" becomes "%bus%" and
        // matches names containing bus, Bus or BUS, since SQLite LIKE ignores ASCII case. Any % or
        // _ in the keyword also acts as a wildcard.
        Cursor mCursor = database.query(true, DATABASE_TABLE,
                new String[] { KEY_ROWID, KEY_COMPANY_NAME },
                KEY_COMPANY_NAME + " like ?"+" and "+KEY_LANGUAGE+"=?",
                new String[] { "%" + keyword + "%", String.valueOf(language) }, null, null,
                KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // ---retrieves concession keyword---
    public Cursor fetchKeywordConcession(String keyword, String language)
            throws SQLException {
        // Same substring match as fetchKeywordName, applied to the concession text.
        Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
                KEY_ROWID, KEY_CONCESSION }, KEY_CONCESSION + " like ?"+" and "+KEY_LANGUAGE+"=?",
                new String[] { "%" + keyword + "%", String.valueOf(language) },
                null, null, KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
 // ---retrieves address keyword---
    public Cursor fetchKeywordAddress(String keyword, String language)
            throws SQLException {
        // Substring match on address; a null keyword is joined as the text "null", giving
        // "%null%".
        Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
                KEY_ROWID, KEY_ADDRESS }, KEY_ADDRESS + " like ?"+" and "+KEY_LANGUAGE+"=?",
                new String[] { "%" + keyword + "%", String.valueOf(language) },
                null, null, KEY_ROWID, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // Count record
    // ---retrieves company name keyword count---
    public int fetchNameKeywordCount(String keyword, String language)
            throws SQLException {
        // Repeats fetchKeywordName's query only to count rows, so the result always equals that
        // cursor's row count for the same arguments; the cursor is closed here because it is not
        // returned.
        Cursor mCursor = database.query(true, DATABASE_TABLE,
                new String[] { KEY_ROWID, KEY_COMPANY_NAME },
                KEY_COMPANY_NAME + " like ?"+" and "+KEY_LANGUAGE+"=?",
                new String[] { "%" + keyword + "%", String.valueOf(language) }, null, null,
                KEY_ROWID, null);
        int record = mCursor.getCount();
        mCursor.close();
        return record;
    }

    // ---retrieves concession keyword count---
    public int fetchConcessionKeywordCount(String keyword, String language)
            throws SQLException {
        Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
                KEY_ROWID, KEY_CONCESSION }, KEY_CONCESSION + " like ?"+" and "+KEY_LANGUAGE+"=?",
                new String[] { "%" + keyword + "%", String.valueOf(language) },
                null, null, KEY_ROWID, null);
        int record = mCursor.getCount();
        mCursor.close();
        return record;
    }
    
    // ---retrieves address keyword count---
    public int fetchAddressKeywordCount(String keyword, String language)
            throws SQLException {
        // Count counterpart of fetchKeywordAddress, built the same way.
        Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
                KEY_ROWID, KEY_ADDRESS }, KEY_ADDRESS + " like ?"+" and "+KEY_LANGUAGE+"=?",
                new String[] { "%" + keyword + "%", String.valueOf(language) },
                null, null, KEY_ROWID, null);
        int record = mCursor.getCount();
        mCursor.close();
        return record;
    }



    // create content value
    private ContentValues createContentValues(String company_name,
            String tel_no, String address, String concession, String district, String company_group, String language, String ctype,
            String lattitude, String longitude, String website,
            String facebook) {

        // Sets every column except _id, so AUTOINCREMENT assigns the key; null arguments are
        // stored as SQL NULL.
        ContentValues values = new ContentValues();

        values.put(KEY_COMPANY_NAME, company_name);
        values.put(KEY_TEL_NO, tel_no);
        values.put(KEY_ADDRESS, address);
        values.put(KEY_CONCESSION, concession);
        values.put(KEY_DISTRICT, district);
        values.put(KEY_COMPANY_GROUP, company_group);
        values.put(KEY_LANGUAGE, language);
        values.put(KEY_CTYPE, ctype);
        values.put(KEY_LATTITUDE, lattitude);
        values.put(KEY_LONGITUDE, longitude);
        values.put(KEY_WEBSITE, website);
        values.put(KEY_FACEBOOK, facebook);

        return values;
    }
}
