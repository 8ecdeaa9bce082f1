/*
 * Builds a level-list drawable from twelve drawables named base_1 to base_12, placed at levels 0
 * to 11. Results are optionally cached per base name; caching is on by default, and when disabled
 * each call builds a new drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;

import java.util.HashMap;

public final class LevelDrawableCache
{
    private final HashMap cache;
    private final Context context;
    private final boolean enabled;

    public LevelDrawableCache(Context context)
    {
        this(context, true);
    }

    public LevelDrawableCache(Context context, boolean enabled)
    {
        cache = new HashMap();
        this.enabled = enabled;
        this.context = context;
    }

    private Object getCached(Integer key)
    {
        return !enabled ? null : cache.get(key);
    }

    private void putCached(Integer key, Object value)
    {
        if(enabled)
            cache.put(key, value);
    }

    private static int computeKey(String baseName)
    {
        int seed = 335;
        int hash = baseName == null ? 0 : baseName.hashCode();
        // The key depends only on the name's hashCode. For example, a null name gives (0 + 335) *
        // 67 + 12 = 22457.
        return (hash + seed) * 67 + 12;
    }

    public final LevelListDrawable getLevelDrawable(String baseName)
    {
        Integer key = Integer.valueOf(computeKey(baseName));
        LevelListDrawable result = (LevelListDrawable)getCached(key);
        if(result == null)
        {
            Resources resources = context.getResources();
            result = new LevelListDrawable();
            for(int i = 0; i < 12; i++)
            {
                // Resource names are 1-based and levels 0-based, so level 0 uses base_1 and level
                // 11 uses base_12.
                Drawable drawable = resources.getDrawable(ResourceUtils.getDrawableId(context, baseName + "_" + (i + 1)));
                result.addLevel(i, i, drawable);
            }

            putCached(key, result);
        }
        return result;
    }
}
