/*
 * Holds the device API level, parsed once from the SDK string.
 */
package unnamed;

import android.os.Build;

public final class BuildInfo
{

	public final static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

}
