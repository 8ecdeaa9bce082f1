/*
 * Looks up resource ids by name through reflection on generated R classes, and holds one shared
 * SharedPreferences instance. Every lookup targets the ".free" package: the package name gets that
 * suffix unless it already ends with it. The key is then read as a static field of the nested
 * class R$<type>. A missing class or field is logged, and the lookup gives -1.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceUtils
{

  private static final Logger             logger = Logger.getLogger(ResourceUtils.class.getName());

  private static SharedPreferences prefs;

  public static int getDrawableId(Context context, String key)
  {

    return lookupResId(context, "drawable", key);
  }

  public static int getRawId(Context context, String key)
  {

    return lookupResId(context, "raw", key);
  }

  public static int getAnimId(Context context, String key)
  {

    return lookupResId(context, "anim", key);
  }

  public static String getStringValue(Context context, String key)
  {

    // A failed lookup passes -1 to getString, which throws Resources.NotFoundException.
    return context.getResources().getString(getStringId(context, key));
  }

  private static int getStringId(Context context, String key)
  {

    return lookupResId(context, "string", key);
  }

  private static int lookupResId(Context context, String type, String key)
  {

    String packageName = context.getPackageName();

    // For example, package "a.b" and package "a.b.free" both search "a.b.free.R$drawable".
    if (!packageName.endsWith(".free"))
    {

      packageName = packageName + ".free";
    }

    return findResourceId(packageName, type, key);
  }

  private static int findResourceId(String basePackage, String typeName, String key)
  {

    int id = -1;
    String className = basePackage + ".R$" + typeName;

    try
    {

      Class<?> c = Class.forName(className);
      try
      {

        Field idField = c.getDeclaredField(key);

        try
        {

          // The field is static, so the instance argument is null.
          id = (Integer) idField.get(null);

        } catch (IllegalArgumentException e)
        {

          logger.log(Level.SEVERE, null, e);

        } catch (IllegalAccessException e)
        {

          logger.log(Level.SEVERE, null, e);
        }

      } catch (NoSuchFieldException e)
      {

        logger.log(Level.INFO, e.toString());

      } catch (SecurityException e)
      {

        logger.log(Level.SEVERE, null, e);
      }

    } catch (ClassNotFoundException e)
    {

      logger.log(Level.INFO, e.toString());
    }

    return id;
  }

  public static SharedPreferences getPrefs(Context context)
  {

    // Opened from the application context on the first call. Later calls return the same instance
    // whatever context they pass.
    if (prefs == null)
    {

      prefs = openPrefs(context, "public");
    }

    return prefs;
  }

  private static SharedPreferences openPrefs(Context context, String preferences)
  {

    return context.getApplicationContext().getSharedPreferences(preferences, Context.MODE_PRIVATE);
  }
}
