/*
 * Static helpers that start share, market, register and browser activities, and read the device
 * id. Base URLs come from properties loaded at class init. Share texts append the base URL plus
 * the package name, and market links use the "<market>.url" key. Share texts are resolved through
 * PrefixedKeys. shareImage lets ActivityNotFoundException propagate; shareText, openMarketPage,
 * openRegister and openUrl log it at INFO and return normally.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.register.DorlaviaRegisterActivity;
import com.dorlavia.util.PropertyLoader;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppLinks
{
  private static final Logger        logger = Logger.getLogger(AppLinks.class.getName());
  /**
   * Loaded once at class init. It supplies "dorlavia.url" and the "<market>.url" keys.
   */
  private static final PropertyLoader config = new PropertyLoader().load("/util-config.properties");

  /**
   * Reads "market" from the shared PropertyLoader instance, not from config. A null or empty value
   * gives "google", so getMarketUrl then reads "google.url".
   */
  public static String getMarket()
  {
    String market = PropertyLoader.getInstance().getString("market");
    if (market == null || market.length() == 0)
    {
      market = "google";
    }
    return market;
  }

  /**
   * The name is appended directly, with no separator added.
   */
  private static String buildUrl(String appName)
  {
    String baseUrl = config.getString("dorlavia.url");
    return baseUrl + appName;
  }

  public static void shareApp(Context context)
  {
    // Packages ending in ".free" use the "app_name_free" string; all others use "app_name".
    String appName = context.getPackageName().endsWith(".free") ? ResourceUtils.getStringValue(context, "app_name_free") : ResourceUtils.getStringValue(context, "app_name");

    shareText(context, appName);
  }

  public static void shareImage(Context context, Uri imageUri)
  {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.putExtra(Intent.EXTRA_STREAM, imageUri);
    share.putExtra("sms_body", PrefixedKeys.resolveKeyOrDefault("share.image.content") + "\n\n" + buildUrl(context.getPackageName()));
    share.putExtra(Intent.EXTRA_SUBJECT, PrefixedKeys.resolveKeyOrDefault("share.image.subject"));
    share.putExtra(Intent.EXTRA_TEXT, PrefixedKeys.resolveKeyOrDefault("share.image.content") + "\n\n" + buildUrl(context.getPackageName()));
    share.setType("image/jpeg");

    // A second intent with the SEND_MSG action and the same extras. It is offered as an extra
    // chooser entry only when some activity handles it.
    Intent shareMessage = new Intent("android.intent.action.SEND_MSG");
    shareMessage.putExtra(Intent.EXTRA_SUBJECT, PrefixedKeys.resolveKeyOrDefault("share.image.subject"));
    shareMessage.putExtra(Intent.EXTRA_TEXT, PrefixedKeys.resolveKeyOrDefault("share.image.content") + "\n\n" + buildUrl(context.getPackageName()));
    shareMessage.putExtra("sms_body", PrefixedKeys.resolveKeyOrDefault("share.image.content") + "\n\n" + buildUrl(context.getPackageName()));
    shareMessage.putExtra(Intent.EXTRA_STREAM, imageUri);
    shareMessage.setType("image/jpeg");

    PackageManager pm = context.getPackageManager();
    // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, which
    // startActivity needs for implicit intents.
    List<ResolveInfo> messageActivities = pm.queryIntentActivities(shareMessage, PackageManager.MATCH_DEFAULT_ONLY);

    // With a match, the SEND_MSG intent goes in the chooser's initial intents ahead of the
    // image-share targets. Otherwise only the image share is offered.
    if (messageActivities.size() > 0)
    {
      Intent chooser = Intent.createChooser(share, PrefixedKeys.getString("share.chooser.title"));
      chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { shareMessage });
      context.startActivity(chooser);
    } else
    {
      context.startActivity(Intent.createChooser(share, PrefixedKeys.getString("share.chooser.title")));
    }
  }

  public static void openMarketPage(Context context, String appName)
  {

    Intent intent;
    try
    {

      intent = new Intent(Intent.ACTION_VIEW);
      // The app name is appended to the market base URL, for example the "google.url" value
      // followed by the name.
      intent.setData(Uri.parse(getMarketUrl() + appName));
      context.startActivity(intent);

    } catch (ActivityNotFoundException e)
    {
      logger.log(Level.INFO, e.getMessage(), e);
    }
  }

  private static String getMarketUrl()
  {
    return config.getString(getMarket() + ".url");
  }

  public static void openRegister(Context context)
  {

    try
    {

      Intent intent = new Intent(context, DorlaviaRegisterActivity.class);
      context.startActivity(intent);

    } catch (ActivityNotFoundException e)
    {
      logger.log(Level.INFO, e.getMessage(), e);
    }
  }

  public static void openUrl(Context context, String url)
  {

    try
    {

      Intent intent = new Intent(Intent.ACTION_VIEW);

      System.out.println("goto : " + url);
      System.out.println("goto : " + Uri.parse(url));

      intent.setData(Uri.parse(url));
      context.startActivity(intent);

    } catch (ActivityNotFoundException e)
    {
      logger.log(Level.INFO, e.getMessage(), e);
    }
  }

  /**
   * Reads the telephony device id only when this package holds READ_PHONE_STATE. Otherwise it
   * returns the empty string.
   */
  public static String getDeviceId(Context context)
  {

    PackageManager pm = context.getPackageManager();
    String permission = android.Manifest.permission.READ_PHONE_STATE;
    int res = pm.checkPermission(permission, context.getPackageName());

    String id = "";
    if (res == PackageManager.PERMISSION_GRANTED)
    {

      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      id = telephonyManager.getDeviceId();
    }

    return id;
  }

  private static void shareText(Context context, String appName)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      // resolveKey takes placeholder name and value pairs in one flat array. The subject gets
      // "app.name"; the body also gets "app.url" with the share URL.
      intent.putExtra(Intent.EXTRA_SUBJECT, PrefixedKeys.resolveKey("share.subject", new String[] { "app.name", appName }));
      intent.putExtra(Intent.EXTRA_TEXT, PrefixedKeys.resolveKey("share.content", new String[] { "app.name", appName, "app.url", buildUrl(context.getPackageName()) }));
      context.startActivity(Intent.createChooser(intent, PrefixedKeys.getString("share.chooser.title")));
    } catch (ActivityNotFoundException e)
    {
      logger.log(Level.INFO, e.getMessage(), e);
    }
  }
}
