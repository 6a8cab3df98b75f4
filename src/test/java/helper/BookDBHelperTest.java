package helper;

import android.app.Application;

import app.download.Broadcasts;

import com.torbedor.shortplay.MainProviderImpl;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.dao.DramaItem;
import com.torbedor.utils.dao.ShortPlayDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class BookDBHelperTest {

    @Test
    public void insertBookOfTheMainProviderStoresADramaOnce() throws Exception {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ShortPlayDbAdapter.mAdapter = null;
        MainProviderImpl main = new MainProviderImpl();
        main.insertBook("54000124");
        main.insertBook("54000124");
        main.insertBook("not-a-drama");
        Broadcasts.await(() -> ShortPlayDbAdapter.getInstance().queryDramaById("54000124") != null);
        Thread.sleep(200);

        DramaItem item = ShortPlayDbAdapter.getInstance().queryDramaById("54000124");
        assertEquals(54000124L, item.mDramaID);
        assertEquals(1, ShortPlayDbAdapter.getInstance().queryALLDramas().size());
        // the store is shared with later tests
        ShortPlayDbAdapter.getInstance().deleteDramaById(54000124L);
        ShortPlayDbAdapter.getInstance().close();
    }
}
