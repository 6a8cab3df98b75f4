package helper;

import android.text.TextUtils;

import com.torbedor.utils.LOG;
import com.torbedor.utils.dao.DramaItem;
import com.torbedor.utils.dao.ShortPlayDbAdapter;

/**
 * Keeps the dramas the user watched in the local drama list (shortplay.db, table dramalist).
 */
public class BookDBHelper {
    public static final String TAG = "BookDBHelper";

    private static volatile BookDBHelper sInstance;

    public static BookDBHelper getInstance() {
        if (sInstance == null) {
            synchronized (BookDBHelper.class) {
                if (sInstance == null) {
                    sInstance = new BookDBHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds the drama once; an id already listed or not numeric is left alone.
     */
    public void insertBook(String bookId) {
        if (TextUtils.isEmpty(bookId) || !TextUtils.isDigitsOnly(bookId)) {
            return;
        }
        ShortPlayDbAdapter adapter = ShortPlayDbAdapter.getInstance();
        if (adapter.queryDramaById(bookId) != null) {
            return;
        }
        DramaItem item = new DramaItem();
        item.mDramaID = Long.parseLong(bookId);
        long row = adapter.insertDrama(item);
        LOG.D(TAG, "insertBook " + bookId + " row " + row);
    }
}
