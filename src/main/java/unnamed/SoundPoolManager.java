/*
 * Loads sounds into a SoundPool under caller-chosen keys and plays them by key. The constructor
 * builds the pool, with three streams on the music stream. loadSound maps a key to the id that
 * load returns and counts new keys. play looks the key up and starts it at full volume. An unknown
 * key, or a released pool, returns 0 instead of a stream id.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public final class SoundPoolManager
{
    private SoundPool soundPool;
    private AudioManager audioManager;
    private int loadedCount;
    private Context context;
    private HashMap soundIds;
    private boolean enabled;
    private final Object lock;

    public SoundPoolManager(Context context)
    {
        this(context, (byte)0);
    }

    private SoundPoolManager(Context context, byte unused)
    {
        enabled = true;
        loadedCount = 0;
        lock = new Object();
        this.context = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        initPool();
    }

    private void initPool()
    {
        if(enabled)
        {
            Log.d("SoundPoolSoundManager", "Initializing new SoundPool");
            // Releases any earlier pool first, so reinitialising leaves only one pool holding
            // sounds.
            releasePool();
            // Up to 3 simultaneous streams on the music stream.
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundIds = new HashMap();
            loadedCount = 0;
        }
    }

    private int playSound(Object key)
    {
        return playSoundNow(key);
    }

    private synchronized void releasePool()
    {
        if(soundPool != null)
        {
            Log.d("SoundPoolSoundManager", "Closing SoundPool");
            soundPool.release();
            soundPool = null;
            loadedCount = 0;
        }
    }

    private synchronized int playSoundNow(Object key)
    {
        // The audio manager is fetched again when missing. If it is still missing, the call
        // throws.
        if(audioManager == null)
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null)
            throw new NullPointerException("AudioManager is null");
        if(soundPool != null && enabled)
        {
            Log.d("SoundPoolSoundManager", "Playing Sound " + key);
            Integer id = (Integer)soundIds.get(key);
            // Plays at volume 1.0 on both sides, priority 1, no loop, normal rate. Returns the
            // stream id, which SoundPool gives as 0 on failure.
            if(id != null)
                return soundPool.play(id.intValue(), 1.0F, 1.0F, 1, 0, 1.0F);
        }
        return 0;
    }

    public final int play(Object key)
    {
        return playSound(key);
    }

    public final void loadSound(Object key, int resId)
    {
        // A repeated key replaces the old id without raising loadedCount, though the new sample is
        // still loaded into the pool.
        if(soundIds.put(key, Integer.valueOf(soundPool.load(context, resId, 1))) == null)
            loadedCount++;
    }
}
