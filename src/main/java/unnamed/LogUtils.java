/*
 * Builds log tags from a prefix plus a class's simple name. It also logs throwables at error, info
 * or debug level as a short summary holding one stack frame.
 */
package unnamed;

import android.util.Log;

public final class LogUtils
{
  public static String getTag(Class<?> clazz)
  {
    return buildTag("appkit ", clazz);
  }

  public static String getUtilTag(Class<?> clazz)
  {
    return buildTag("appkit-util ", clazz);
  }

  private static String buildTag(String prefix, Class<?> clazz)
  {
    // For example, getTag(Foo.class) gives "appkit Foo".
    return prefix + clazz.getSimpleName();
  }

  /**
   * Builds "OuterClass: root-cause message", then adds the first stack frame from a com.dorlavia
   * class other than AndroidWorker. A null throwable gives null.
   */
  private static String describe(Throwable throwable)
  {
    if (throwable == null)
      return null;

    StringBuilder sb = new StringBuilder();
    sb.append(throwable.getClass().getName()).append(": ");

    Throwable rootCause = throwable;
    while (rootCause.getCause() != null)
    {
      rootCause = rootCause.getCause();
    }
    sb.append(rootCause.getLocalizedMessage());

    // Frames come from the outer throwable, not the root cause. At most one frame is added.
    StackTraceElement[] stack = throwable.getStackTrace();
    for (StackTraceElement element : stack)
    {
      String className = element.getClassName();
      if (className.startsWith("com.dorlavia") && !className.contains("AndroidWorker"))
      {
        sb.append(System.getProperty("line.separator"));
        sb.append("[...]");
        sb.append("\tat ").append(element);
        sb.append("[...]");
        break;
      }
    }

    return sb.toString();
  }

  public static void logError(String tag, Throwable throwable)
  {
    Log.e(tag, describe(throwable));
  }

  public static void logInfo(String tag, Throwable throwable)
  {
    Log.i(tag, describe(throwable));
  }

  public static void logDebug(String tag, Throwable throwable)
  {
    Log.d(tag, describe(throwable));
  }
}
