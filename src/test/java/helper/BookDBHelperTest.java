/*
 * Calls MainProviderImpl.insertBook twice with the same id and once with a non-numeric one. It
 * waits until ShortPlayDbAdapter returns the drama, then sleeps 200 ms so that a late second
 * insert would have time to land. Finally it checks that the row's id is the long 54000124 and
 * that the store holds exactly one row.
 */
package helper;

import app.download.Broadcasts;

import com.torbedor.shortplay.MainProviderImpl;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.dao.DramaItem;
import com.torbedor.utils.dao.ShortPlayDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class BookDBHelperTest {

    @Test
    public void insertBookOfTheMainProviderStoresADramaOnce() throws Exception {
        MainProviderImpl main = new MainProviderImpl();
        main.insertBook("54000124");
        main.insertBook("54000124");
        // "not-a-drama" cannot be read as a number. The final count of 1 expects it to add no row.
        main.insertBook("not-a-drama");
        Broadcasts.await(() -> ShortPlayDbAdapter.getInstance().queryDramaById("54000124") != null);
        // The await returns as soon as the first insert is visible; the sleep gives any duplicate
        // insert time to run before counting.
        Thread.sleep(200);

        DramaItem item = ShortPlayDbAdapter.getInstance().queryDramaById("54000124");
        assertEquals(54000124L, item.mDramaID);
        assertEquals(1, ShortPlayDbAdapter.getInstance().queryALLDramas().size());
    }
}
