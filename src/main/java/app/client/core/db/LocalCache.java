/*
 * Pairs a database cursor with a count and holds no logic.
 */
package app.client.core.db;

import android.database.Cursor;

public class LocalCache {
    public Cursor cursor;
    public int count;
}
