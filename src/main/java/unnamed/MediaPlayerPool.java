/*
 * Keeps one looping MediaPlayer per URI string and plays it on request. getPlayer must run for a
 * path before play, since play only looks the path up and logs an error when it is absent.
 * refreshVolume can raise the music stream to its maximum. releaseAll stops and releases every
 * player, clears the maps and restores the volume read at construction. playersById and
 * sourceCache are only read and cleared here.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public final class MediaPlayerPool
{
  private final HashMap       playersById;

  private final HashMap       playersByPath;

  private final HashMap       sourceCache;

  private final HashMap       pausedFlags;

  private final AudioManager audioManager;

  private final Context      context;

  /**
   * Music stream volume at construction, which releaseAll restores.
   */
  private final int          savedVolume;
  private final int          maxVolume;
  private final int          streamType;
  private boolean            enabled                          = true;

  public MediaPlayerPool(final Context context)
  {
    this(context, (byte) 0);
  }

  private MediaPlayerPool(final Context context, final byte unused)
  {
    this.playersById = new HashMap();
    this.playersByPath = new HashMap();
    this.sourceCache = new HashMap();
    this.pausedFlags = new HashMap();
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    this.context = context;
    this.streamType = AudioManager.STREAM_MUSIC;
    this.savedVolume = this.audioManager.getStreamVolume(this.streamType);
    this.maxVolume = this.audioManager.getStreamMaxVolume(this.streamType);
  }

  private void applyMaxVolume(MediaPlayer player)
  {
      if (player != null)
      {

        // The player gets the stream maximum as its gain. The stream is raised only when its
        // current volume is lower, and flag 0 shows no volume UI.
        float max = this.maxVolume;

        player.setVolume(max, max);
        if (max > this.audioManager.getStreamVolume(this.streamType))
          this.audioManager.setStreamVolume(this.streamType, (int) max, 0);
      }
  }

  private void applyVolume(String path)
  {

    MediaPlayer player = (MediaPlayer) this.playersByPath.get(path);

    applyMaxVolume(player);
  }

  private MediaPlayer createPlayer(final String path)
  {
    // MediaPlayer.create returns null when the player cannot be prepared. getPlayer still stores
    // that null, so play later logs the empty-pool error for the path.
    MediaPlayer player = MediaPlayer.create(this.context, Uri.parse(path));
    if (player != null)
    {
      player.setAudioStreamType(this.streamType);
    }
    return player;
  }

  public final MediaPlayer getPlayer(String path)
  {

    MediaPlayer result = (MediaPlayer) this.playersByPath.get(path);

    if (result == null)
    {

      result = createPlayer(path);
    }

    this.playersByPath.put(path, result);
    // Marks the path as not paused, so the next play starts from the beginning.
    this.pausedFlags.put(path, Boolean.valueOf(false));

    return result;
  }

  public final void releaseAll()
  {
    for (Iterator pid = this.playersById.keySet().iterator(); pid.hasNext();)
    {
      int key = ((Integer) pid.next()).intValue();
      MediaPlayer player = (MediaPlayer) this.playersById.get(Integer.valueOf(key));
      if (player != null)
      {
        if (player.isPlaying())
        {
          player.stop();
        }
        player.release();
      }
    }
    this.playersById.clear();
    this.sourceCache.clear();

    for (Iterator ppath = this.playersByPath.keySet().iterator(); ppath.hasNext();)
    {
      String path = (String) ppath.next();
      MediaPlayer player = (MediaPlayer) this.playersByPath.get(path);
      if (player == null)
      {
        continue;
      }
      if (player.isPlaying())
      {
        player.stop();
      }
      player.release();
    }

    this.playersByPath.clear();
    this.pausedFlags.clear();

    // Restores the stream volume from construction, undoing any raise by refreshVolume.
    this.audioManager.setStreamVolume(this.streamType, this.savedVolume, 0);
  }

  public final void play(String path)
  {
    if (this.enabled)
    {
      MediaPlayer mediaPlayer = (MediaPlayer) this.playersByPath.get(path);
      if (mediaPlayer == null)
      {
        Log.e("MediaPlayerPoolManager", "Pool is empty for resource " + path);
        return;
      }
      // Every sound played through the pool loops until it is stopped.
      mediaPlayer.setLooping(true);

      // The flag exists whenever a player does, because getPlayer sets both and releaseAll clears
      // both. A non-paused player is rewound before starting.
      if (!((Boolean) this.pausedFlags.get(path)).booleanValue())
      {
        mediaPlayer.seekTo(0);
      }

      mediaPlayer.start();
      this.pausedFlags.put(path, Boolean.valueOf(false));
    }
  }

  public final void refreshVolume(String path)
  {
    // apply volume to new sound playing
    applyVolume(path);
  }
}
