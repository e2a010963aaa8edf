package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * Keeps a set of sounds in memory and plays one of them at a time.
 *
 * To play a sound: call schedule() with the sound number, then run().
 */
public class SoundPlayer implements AudioHandler, Runnable {

    /**
     * Milliseconds waited after stopping a started player in stopCurrent.
     */
    private static final int LATENCY = 25;

    // ID meaning "no sound"
    private static final int NO_SOUND = -1;

    private BaseCanvas2 app;

    // The number of player slots
    private int numPlayers;

    // Set when shutdown() is called
    private volatile boolean isClosed;

    // Data for the fallback sound. We store this here so we can reuse it.
    private static byte[] soundData;

    // The sound slated for playback.
    private int toPlay;

    // The sound ID that is presently playing
    private int currentId;

    // An array holding each player's default number of repeats.
    private int[] defaultRepeats;

    // An array holding the priority of each sound.
    private int[] priority;

    // Volume level, in the range [0-100]
    private int volume = 100;

    private int pendingId = -1;

    private int lastId = -1;

    // Loaded players, one per slot
    private Player[] player;

    // The player that is currently playing
    private Player activePlayer;

    // The fallback sound player
    private Player fallbackPlayer;

    /**
     * Shuts down the sound player and closes every loaded player.
     */
    public synchronized void shutdown() {
        // Only the first call does anything; closing every slot also stops and clears any current
        // or scheduled sound.
        if (!isClosed) {
            isClosed = true;
            closePlayer(-1);
            if (fallbackPlayer != null) {
                fallbackPlayer.close();
                fallbackPlayer = null;
            }
        }
    }

    /**
     * Is sound enabled?
     */
    public boolean isEnabled() {
        // Settings are re-read first; the flag comes from the persisted copy when app.persisted is
        // set, and a closed player always reports false.
        app.syncSettings(false);
        return !isClosed && (app.persisted ? app.persistedEnabled : app.enabledFlag);
    }

    /**
     * Enables or disables the sound player.
     */
    public void setEnabled(boolean value) {
        // Nothing changes when the value is already in effect; otherwise the current sound is
        // stopped before the flag changes and the settings are written back after.
        if (isEnabled() == value) {
            return;
        }
        stopCurrent(-1);
        if (app.persisted) app.persistedEnabled = value;
        else app.enabledFlag = value;
        app.syncSettings(true);
    }

    /**
     * Built on first use and kept in a static field, so all instances share one array.
     */
    private static byte[] getSoundData() {
        // A short MIDI clip used as the fallback sound.
        if (soundData == null)
        {
        	soundData = new byte[37];
        	soundData[0] = (byte)0x4D;
        	soundData[1] = (byte)0x54;
        	soundData[2] = (byte)0x68;
        	soundData[3] = (byte)0x64;
        	soundData[7] = (byte)0x06;
        	soundData[11] = (byte)0x01;
        	soundData[12] = (byte)0x01;
        	soundData[13] = (byte)0x28;
        	soundData[14] = (byte)0x4D;
        	soundData[15] = (byte)0x54;
        	soundData[16] = (byte)0x72;
        	soundData[17] = (byte)0x6B;
        	soundData[21] = (byte)0x0F;
        	soundData[23] = (byte)0xC0;
        	soundData[26] = (byte)0x90;
        	soundData[27] = (byte)0x14;
        	soundData[28] = (byte)0x01;
        	soundData[29] = (byte)0x8F;
        	soundData[30] = (byte)0x50;
        	soundData[31] = (byte)0x14;
        	soundData[34] = (byte)0xFF;
        	soundData[35] = (byte)0x2F;
        }

        return soundData;
    }

    private static byte[] getFallbackSound() {
        return getSoundData();
    }

    // Format code of the fallback sound
    private static byte getFormat() {
        return 0; // midi
    }

    // Returns the MIME type for an audio format code, MIDI by default
    String mimeTypeOf(byte formatCode) {
        // Codes not listed here map to MIDI.
        String mimeType = "audio/midi";
        if (formatCode == 1) {
            mimeType = "audio/x-wav";
        } else if (formatCode == 2) {
            mimeType = "audio/mpeg";
        } else if (formatCode == 3) {
            mimeType = "audio/amr";
        } else if (formatCode == 4) {
            mimeType = "audio/aac";
        } else if (formatCode == 5) {
            mimeType = "audio/basic";
        } else if (formatCode == 0) {
            mimeType = "audio/midi";
        } else if (formatCode == 8) {
            mimeType = "audio/x-tone-seq";
        } else if (formatCode == 27) {
            mimeType = "audio/x-ms-wma";
        }

        return mimeType;
    }

    /**
     * Pauses for the given number of milliseconds while a sound is stopping.
     *
     * @param wait
     */
    private static void sleepMillis(long wait) {
        BaseCanvas2.sleep((int) wait);
    }

    /**
     * The stream covers the whole array; offset and length are not used.
     */
    private static Player createPlayer(byte[] data, int offset, int length, String mimeType) throws IOException, MediaException {
        return Manager.createPlayer(new ByteArrayInputStream(data), mimeType);
    }

    /**
     * Plays the scheduled sound.
     */
    public synchronized void run() {
        // Playback needs both isEnabled() and app.enabledFlag, so when the persisted setting is in
        // use, enabledFlag must be set as well.
        if (!isEnabled() || !app.enabledFlag) {
            return;
        }
        // Read before stopCurrent, which resets toPlay.
        int idToPlay = toPlay;
        if (idToPlay < 0) {
            return;
        }
        if (currentId >= 0) {
            stopCurrent(0);
        }
        // Cleared before the attempt, so a sound that fails to prefetch or start is dropped, not
        // retried.
        toPlay = NO_SOUND;
        Player playerObj = player[idToPlay];
        try {
            // A null slot or a failed prefetch ends here with nothing playing.
            playerObj.prefetch();
        } catch (Throwable t) {
            return;
        }
        try {
            // Rewinding and setting the loop count are best effort; playback goes on if either
            // fails.
            playerObj.setMediaTime(0L);
        } catch (Throwable t) {
        }
        try {
            playerObj.setLoopCount(defaultRepeats[idToPlay]);
        } catch (Throwable t) {
        }
        VolumeControl volControl = (VolumeControl) playerObj.getControl("VolumeControl");
        if (volControl != null) {
            // Volume is applied each time a sound starts, on a 0 to 100 scale.
            volControl.setLevel(volume);
        }
        try {
            playerObj.start();
        } catch (Throwable t) {
            return;
        }
        // Recorded only after start succeeds, so currentId and activePlayer are set and cleared
        // together.
        currentId = idToPlay;
        activePlayer = playerObj;
    }

    /**
     * Loads a sound resource into a player slot.
     *
     * @param id the slot for the sound
     * @param resourceId the resource holding the sound data
     * @param repeats the default number of repeats
     * @param prio the priority of the sound
     */
    public synchronized void loadClip(int id, int resourceId, int repeats, int prio) {
        // Replacing a slot closes its old player first. Repeats and priority are stored even when
        // loading fails; the slot is then left empty.
        if (isClosed) {
            return;
        }
        if (player[id] != null) {
            closePlayer(id);
        }
        defaultRepeats[id] = repeats;
        priority[id] = prio;
        try {
            byte[] data = ResourceLoader.loadBytes(resourceId);
            String mimeType = mimeTypeOf(ResourceLoader.getMimeCode(resourceId));
            player[id] = createPlayer(data, 0, data.length, mimeType);
            player[id].realize();
            player[id].prefetch();
        } catch (Throwable t) {
            closePlayer(id);
            return;
        }
    }

    /**
     * Stops the sound if it is scheduled or playing and closes its player.
     * An id of -1 closes every player.
     */
    public synchronized void closePlayer(int id) {
        if (id == -1) {
            for (int i = 0; i < numPlayers; i++)
                closePlayer(i);
            return;
        }
        // stopCurrent stops whatever is active and clears the schedule, not only this id.
        if ((currentId == id) || (toPlay == id)) {
            stopCurrent(0);
        }
        if (player[id] != null) {
            player[id].close();
            player[id] = null;
        }
    }

    /**
     * Schedules the sound with the given ID, unless a sound with higher
     * priority is scheduled or playing.
     *
     * @param soundId
     *          the slot of the sound to play
     */
    public synchronized void schedule(int id, int soundId) {
        // A new sound replaces the scheduled one when its priority is at least as high, and is
        // ignored while a started sound has higher priority. With a scheduled sound of priority 2
        // and a playing one of priority 3, a priority 2 sound is dropped.
        if (!isEnabled()) {
            return;
        }
        if (player[soundId] == null) {
            return;
        }
        boolean safeToStop = ((toPlay < 0) || (priority[toPlay] <= priority[soundId]));
        if (safeToStop) {
            int currentSound = currentId;
            Player player = activePlayer;
            // activePlayer is only non-null while currentId holds its slot, so the priority lookup
            // stays in range.
            if ((player != null) && (player.getState() == Player.STARTED)) {
                if (priority[currentSound] > priority[soundId]) {
                    return;
                }
            }
            toPlay = soundId;
        }
    }

    /**
     * Immediately stops the sound, in case it's playing audio.
     */
    public synchronized void stopCurrent(int nums) {
        // The latency pause happens only when the player was actually started.
        if (activePlayer != null) {
            try {
                if (activePlayer.getState() == Player.STARTED) {
                    activePlayer.stop();
                    sleepMillis(LATENCY);
                }
            } catch (Throwable t) {
            }
            activePlayer = null;
        }
        toPlay = NO_SOUND;
        currentId = NO_SOUND;

    }

    public boolean hasPlayer(int id) {
        return player[id] != null;
    }

    /**
     * Reports whether the indicated sound is being currently played.
     * An id of -1 checks every player.
     */
    public synchronized boolean isPlaying(int id) {
        // An id of -1 checks every slot.
        if (id == -1) {
            for (int i = 0; i < numPlayers; i++) {
                if (isPlaying(i)) {
                    return true;
                }
            }
            return false;
        }
        if (!isClosed) {
            Player playerObj = player[id];
            if (playerObj != null) {
                return playerObj.getState() == Player.STARTED;
            }
        }
        return false;
    }

    /**
     * Directly plays the fallback sound.
     *
     * @return false if the fallback sound could not be started.
     */
    synchronized boolean playFallback() {
        // Ignores the enabled setting; returns false when the fallback player could not be
        // created.
        if (fallbackPlayer == null) {
            return false;
        }
        try {
            fallbackPlayer.start();
            return fallbackPlayer.getState() == Player.STARTED;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * count fixes the number of slots for the object's life. A failure building the fallback
     * player is ignored and leaves it null. The instance registers itself on app last.
     */
    public SoundPlayer(BaseCanvas2 app, int count) {
        this.app = app;
        toPlay = NO_SOUND;
        currentId = NO_SOUND;
        numPlayers = count;
        defaultRepeats = new int[count];
        priority = new int[count];
        player = new Player[count];

        // Initialize the fallback sound.
        try {
            byte[] data = getFallbackSound();
            byte format = getFormat();
            fallbackPlayer = createPlayer(data, 0, data.length, mimeTypeOf(format));
            fallbackPlayer.realize();
            fallbackPlayer.prefetch();
        } catch (Throwable t) {
        }

        // Register the sound player in the application.
        app.soundPlayer = this;
    }

}
