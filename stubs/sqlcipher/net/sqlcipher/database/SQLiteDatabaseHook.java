// Stand-in for SQLCipher's hook (stubs/, see README): preKey and postKey run on every open.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
