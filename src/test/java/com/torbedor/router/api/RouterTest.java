package com.torbedor.router.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;

import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RouterTest {
    public interface IGreeter extends IProvider {
    }

    public static class Greeter implements IGreeter {
    }

    public static class OtherGreeter implements IGreeter {
    }

    public static class Page extends Fragment {
    }

    /** Paths give one cached provider, fresh fragments, the reverse class lookup and the lookup by interface. */
    @Test
    public void pathsAndInterfaceLookup() {
        Router router = Router.getInstance();
        router.addProvider("/plugin/test/greeter", Greeter.class);
        router.addPath("/plugin/test/greeter", Greeter.class.getName());
        router.addPath("/plugin/test/named", OtherGreeter.class.getName());
        router.addFragment("/plugin/test/page", Page.class);

        assertSame(router.getProvider("/plugin/test/greeter"), router.getProvider("/plugin/test/greeter"));
        assertSame(router.getProvider("/plugin/test/greeter"), router.getService(IGreeter.class));
        // Registered by name only: loaded on first use, and no provider class for the interface lookup.
        assertEquals(OtherGreeter.class, router.getProvider("/plugin/test/named").getClass());
        assertNull(router.getProvider("/plugin/test/none"));

        Fragment page = router.getFragment("/plugin/test/page");
        assertNotSame(page, router.getFragment("/plugin/test/page"));
        assertEquals("/plugin/test/page", router.getPathByClassName(Page.class.getName()));

        // A later registration for the interface is preferred.
        router.addProvider("/plugin/test/other", OtherGreeter.class);
        assertEquals(OtherGreeter.class, router.navigation(IGreeter.class, "/plugin/test/none").getClass());
    }
}
