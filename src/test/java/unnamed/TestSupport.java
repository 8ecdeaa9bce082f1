package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavia.util.PropertyLoader;
import com.dorlavia.srmi.server.SrmiServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the SRMI server, running the main looper, finding views. */
public final class TestSupport {

	/** Serves the catalogue on the port of the app's server.otherapps.url setting. */
	public static void startServer(String catalogue) throws Exception {
		SrmiServer.start(new URI(new PropertyLoader().load("/util-config.properties").getString("server.otherapps.url")).getPort(), catalogue);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until background work has brought the screen to the state wanted. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** The first view of that type, depth first. */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
