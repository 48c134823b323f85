// Stand-in for SQLCipher's net.sqlcipher.SQLException (stubs/, see README).
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
}
