/*
 * Stores and reads the "show.help.on.startup" flag, which is true until set.
 */
package unnamed;

import android.content.SharedPreferences;

public final class HelpPrefs
{
  public static void setShowHelpOnStartup(final SharedPreferences prefs, final boolean show)
  {
    prefs.edit().putBoolean("show.help.on.startup", show).commit();
  }

  public static boolean isShowHelpOnStartup(final SharedPreferences prefs)
  {
    return prefs.getBoolean("show.help.on.startup", true);
  }
}
