package helper;

import com.torbedor.shortplay.ShortPlayApplication;

/**
 * Start-up timing: the end of Application.onCreate, from which the main page measures its cold
 * start.
 */
public class StartupHelper {

    public static void onAppCreated() {
        ShortPlayApplication.applicationOnCreateTime = System.currentTimeMillis();
    }
}
