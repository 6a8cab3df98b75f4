package helper;

import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.dao.DramaItem;
import com.torbedor.utils.dao.ShortPlayDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class BookDBHelperTest {

    @Test
    public void insertBookStoresADramaOnce() {
        BookDBHelper.getInstance().insertBook("54000124");
        BookDBHelper.getInstance().insertBook("54000124");
        BookDBHelper.getInstance().insertBook("not-a-drama");

        DramaItem item = ShortPlayDbAdapter.getInstance().queryDramaById("54000124");
        assertEquals(54000124L, item.mDramaID);
        List<DramaItem> all = ShortPlayDbAdapter.getInstance().queryALLDramas();
        assertEquals(1, all.size());
    }
}
