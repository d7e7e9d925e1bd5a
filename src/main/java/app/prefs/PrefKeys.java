/*
 * Names for the token's preference key and the session table.
 */
package app.prefs;

public class PrefKeys {
    public static final String ACCESS_TOKEN = "access_token";
    // The table that holds the logged-in rider's session row.
    public static final String tableName = "session";
}
