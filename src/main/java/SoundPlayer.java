/*
 * Plays one sound or music track at a time through a single static Player. play records the
 * requested id and loop flag in static fields and starts a PlaybackThread. That thread, holding
 * the class lock, stops the previous player, loads the resource for the id, applies the stored
 * volume and starts playback. stop releases the player under the same lock, so creating and
 * closing a player never overlap. setVolume changes the stored level and restarts looping music so
 * the new level takes effect.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundPlayer {
    public static final int SOUND_TITLE = 0;
    public static final int SOUND_MENU = 1;
    public static final int SOUND_GAME = 2;
    public static final int SOUND_BATTLE = 3;
    public static final int SOUND_VICTORY = 4;
    public static final int SOUND_DEFEAT = 5;
    public static final int SOUND_SHOP = 6;
    public static final int SOUND_CLICK = 7;
    public static final int SOUND_ALERT = 8;
    public static final int SOUND_EVENT = 9;
    public static final int SOUND_BOSS = 10;
    public static final int SOUND_MAX_ID = 40;
    public static final int SOUND_EFFECT_START = 100;
    public static final int SOUND_EFFECT_BACK = 101;
    public static final int SOUND_EFFECT_NEXT = 102;
    public static final int SOUND_EFFECT_STOP = 103;
    public static final int SOUND_EFFECT_PAUSE = 104;
    public static final int SOUND_SPECIAL = 204;
    public static final int SOUND_DIALOG = 23;
    public static final int SOUND_SELECT = 24;
    public static final int SOUND_CONFIRM = 25;
    public static final int SOUND_CHARGE = 50;
    public static final int SOUND_RELEASE = 51;
    public static final int SOUND_HIT = 30;
    public static final int SOUND_CRIT = 35;
    public static final int TRACK_OPENING = 300;
    public static final int TRACK_STAGE = 301;
    public static final int TRACK_BATTLE = 302;
    public static final int TRACK_ENDING = 303;
    public static final int TRACK_CREDITS = 304;
    /**
     * Static state is shared by every SoundPlayer instance. The thread reads currentSound and loop
     * when it runs, so it plays whatever was requested last.
     */
    public int pendingTrack;
    public static boolean volumeEnabled;
    public static boolean loop;
    public static int currentSound;
    public long startTime;
    public long endTime;
    /**
     * Level passed to VolumeControl.setLevel, on its 0–100 scale. It starts at 0 until setVolume
     * is called.
     */
    private static int volumeLevel;
    private static int defaultVolume;
    private static Player player;

    public SoundPlayer() {
        defaultVolume = 100;
        loop = false;
        volumeEnabled = false;
    }

    public static void resetVolume(int i) {
    }

    public void play(int sound, boolean repeat) {
        // Requests are ignored while sound 301 is current and HudPanel.gameOver is set, so that
        // track keeps playing.
        if (currentSound == 301 && HudPanel.gameOver) {
            return;
        }
        currentSound = sound;
        loop = repeat;
        new PlaybackThread().start();
    }

    public class PlaybackThread extends Thread {
        public void run() {
            // The class lock is reentrant, so calling stop, which takes the same lock, from inside
            // this block does not deadlock.
            synchronized (SoundPlayer.class) {
                SoundPlayer.this.stop();
                VolumeControl volume = null;
                if (SoundPlayer.player != null) {
                    SoundPlayer.player = null;
                }
                try {
                    // tracks 0-6 and 300-302 are MIDI, everything else is AMR
                    if ((SoundPlayer.currentSound >= 0 && SoundPlayer.currentSound <= 6) || (SoundPlayer.currentSound >= 300 && SoundPlayer.currentSound <= 302)) {
                        // The resource name is a slash, the id and an extension; for example, id 3
                        // loads /3.mid and id 23 loads /23.amr.
                        SoundPlayer.player = Manager.createPlayer(Runtime.getRuntime().getClass().getResourceAsStream(new StringBuffer().append("/").append(SoundPlayer.currentSound).append(".mid").toString()), "audio/midi");
                    } else {
                        SoundPlayer.player = Manager.createPlayer(Runtime.getRuntime().getClass().getResourceAsStream(new StringBuffer().append("/").append(SoundPlayer.currentSound).append(".amr").toString()), "audio/amr");
                    }
                    // realize and prefetch must come before getControl, because controls are only
                    // available once the player is realized.
                    SoundPlayer.player.realize();
                    SoundPlayer.player.prefetch();
                    volume = (VolumeControl) SoundPlayer.player.getControl("VolumeControl");
                    System.out.println(new StringBuffer().append("currentVolume==").append(SoundPlayer.volumeLevel).toString());
                    volume.setLevel(SoundPlayer.volumeLevel);
                    if (SoundPlayer.loop) {
                        // A loop count of -1 repeats the track until it is stopped; 1 plays it
                        // once.
                        SoundPlayer.player.setLoopCount(-1);
                    } else {
                        SoundPlayer.player.setLoopCount(1);
                    }
                    SoundPlayer.player.start();
                } catch (Exception e) {
                    // Any failure, such as a missing resource or an unsupported format, only sets
                    // the canvas error code; nothing is played.
                    GameCanvas.errorCode = 1;
                }
            }
        }
    }

    public void stop() {
        synchronized (SoundPlayer.class) {
            try {
                if (player != null) {
                    // The player is stopped, deallocated and closed in that order, which frees its
                    // resources before the reference is dropped.
                    player.stop();
                    player.deallocate();
                    player.close();
                    player = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVolume(int vol) {
        // Each volume step is 20 level units, so steps 0 to 5 cover the full 0–100 range; step 3
        // gives 60.
        volumeLevel = 20 * vol;
        if (vol == 0) {
            MainCanvas.soundManager.stop();
        }
        if (loop && volumeEnabled) {
            if (vol == 0) {
                MainCanvas.soundManager.stop();
                return;
            }
            // Replaying the current track loads a new player at the new level; a one-shot sound is
            // not restarted.
            play(currentSound, true);
        }
    }

    public int getVolume() {
        return volumeLevel;
    }
}
