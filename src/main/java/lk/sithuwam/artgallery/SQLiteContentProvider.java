package lk.sithuwam.artgallery;

import android.content.ContentProvider;

/**
 * A content provider backed by an SQLite database.
 */
public abstract class SQLiteContentProvider extends ContentProvider {
    /**
     * One value per thread, so transaction state on one calling thread does not show on another.
     */
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();

}
