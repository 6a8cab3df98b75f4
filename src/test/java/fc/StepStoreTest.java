/*
 * Feeds readings to c.onCounter and checks c.b after each one. It expects 0 before any reading,
 * 350 after readings of 10_000 then 10_350, still 350 after the reading drops to 20, and 400 after
 * 70, which adds the 50 counted since the lower reading.
 */
package fc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StepStoreTest {

    @Test
    public void todayStepsCountFromFirstReadingAndSurviveCounterReset() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, c.b(context));
        c.onCounter(context, 10_000);
        c.onCounter(context, 10_350);
        assertEquals(350, c.b(context));
        // Reboot: the sensor starts again from a small number.
        c.onCounter(context, 20);
        assertEquals(350, c.b(context));
        c.onCounter(context, 70);
        assertEquals(400, c.b(context));
    }
}
