// Stand-in for SQLCipher's net.sqlcipher.Cursor (stubs/, see README): SQLCipher's native library
// cannot load on the JVM that runs the app here. A cursor of Android's own SQLite.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
