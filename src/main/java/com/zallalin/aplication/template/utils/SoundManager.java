/*
 * Plays short sound effects through a SoundPool and background music through MediaPlayers chained
 * one after another for gapless looping. One lazily created instance keeps the first context it is
 * given. init must run before loadSounds or playSound, since it creates the pool and the list of
 * loaded sounds in which effects are looked up by raw resource id. Pausing music is delayed by one
 * second through schedulePause, so a quick resumeMusic can cancel it by way of the resumed flag.
 */
package com.zallalin.aplication.template.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.util.CmsUtils;

import java.util.ArrayList;

public class SoundManager {

    private float currentVolume;
    private static SoundManager instance;
    private Context context;
    private ArrayList<SoundEntry> sounds;
    private SoundPool soundPool;
    public static final String TAG = SoundManager.class.getSimpleName();
    private float leftVolume;
    private float rightVolume;
    private float maxVolume;
    private AudioManager audioManager;

    private int loopCount = 1;
    private MediaPlayer currentPlayer = null;
    private MediaPlayer nextPlayer = null;
    private float musicVolume = -1.0f;
    private boolean soundEnabled = true, musicEnabled = true;
    private boolean musicStarted = false;
    private boolean resumed = false;

    /**
     * soundId holds the id returned by SoundPool.load, and play is given that id. streamIds
     * collects the ids that play returns and never shrinks.
     */
    class SoundEntry{
        int resId;
        int soundId=-1;
        ArrayList<Integer> streamIds;

        public SoundEntry(int resId, int soundId){
            this.resId=resId;
            this.soundId=soundId;
            this.streamIds=new ArrayList<>();


        }
    }

    public static SoundManager getInstance(Context context) {
        if(instance==null){
            instance = new SoundManager(context);
        }
        return instance;
    }

    private SoundManager(Context context){
        this.context=context;
    }

    public void init(int maxSoundChanels){
        soundPool = createSoundPool(maxSoundChanels);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP )
    private SoundPool createSoundPool(int maxSoundChanels){
        // Returns the existing pool when init is called again, so the sound list is reset only the
        // first time.
        SoundPool pool = soundPool;
        if(pool==null){
            sounds = new ArrayList<>();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                pool=new SoundPool.Builder()
                        .setMaxStreams(maxSoundChanels)
                        .setAudioAttributes(attributes)
                        .build();

                // On the builder path effects always play at full volume; the older path instead
                // uses the music stream's current level over its maximum, read once here, e.g. 9
                // of 15 gives 0.6.
                rightVolume=leftVolume=1.0f;
            }else{
                audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                rightVolume=leftVolume=currentVolume/maxVolume;
                pool = new SoundPool(maxSoundChanels,AudioManager.STREAM_MUSIC,0);
            }
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                }
            });
            soundPool=pool;

        }
        return soundPool;
    }

    // Chains a fresh player after the current one so the music loops without a gap
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // setNextMediaPlayer has already started the next player when this runs, so the
            // finished one is released and the next becomes current; prepareNextTrack then queues
            // a fresh player behind it.
            mp.release();
            currentPlayer = nextPlayer;
            prepareNextTrack();
            Log.d(TAG,String.format("Loop #%d",loopCount++));
        }
    };

    int musicResId=0;

    // Maps a linear volume to a logarithmic one
    private void setPlayerVolume(MediaPlayer player, float volume){
        if(player!=null){
            // Volume v maps to 1 - ln(100 - round(100v)) / ln(100): 0.5 gives about 0.15 and 0.9
            // gives 0.5, so low settings stay quiet and the level rises fast near the top.
            float adjVolume = (float) (1-Math.log(100-Math.round(volume*100))/Math.log(100));
            player.setVolume(adjVolume,adjVolume);
        }
    }

    private Handler handler = new Handler();

    private Runnable pauseTask=new Runnable() {
        @Override
        public void run() {
            pauseMusic();
        }
    };

    /**
     * Needs currentPlayer to be non-null; builds the next player from musicResId at musicVolume
     * and hooks it and the completion listener onto the current one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void prepareNextTrack(){

        nextPlayer = MediaPlayer.create(context, musicResId);
        setPlayerVolume(nextPlayer,musicVolume);
        currentPlayer.setNextMediaPlayer(nextPlayer);
        currentPlayer.setOnCompletionListener(completionListener);
    }

    public void loadSounds(int ... args){
        for(int i : args){
            // An id already in the list with a sound id is skipped, so loading twice does not load
            // the sample again; load returns at once and decoding finishes later.
            if(!isLoaded(i)) {
                instance.sounds.add(new SoundEntry(i, instance.soundPool.load(instance.context, i, 1)));
            }
        }
    }

    public void setSoundEnabled(boolean enabled){
        soundEnabled = enabled;
    }

    public boolean isLoaded(int id){
        SoundEntry sound = findSound(id);
        // True only means load returned an id above -1, not that decoding has finished.
        return sound!=null && sound.soundId>-1;
    }

    private void showError(CharSequence error){
        if(!CmsUtils.isReleaseMode(context))
            Toast.makeText(context,error, Toast.LENGTH_LONG).show();
    }

    private boolean showResourceError(int soundId){
        if(!CmsUtils.isReleaseMode(context)) {
            TypedValue outValue = new TypedValue();
            context.getResources().getValue(soundId, outValue, true);
            // Shown only outside release mode; outValue.string holds the resource's value, such as
            // its file path.
            Toast.makeText(context, TextUtils.concat(Html.fromHtml("<big>Ton<br/>****<big>"), outValue.string, Html.fromHtml("****<br><big><b>nije loadovan</b></big>")), Toast.LENGTH_LONG).show();
        }
        // Always false, which is what turns playSound's result to false.
        return false;
    }

    public boolean playSound(int ... args){
        boolean success = true;
        // With sound off nothing plays and the result stays true.
        if(soundEnabled) {
            for (int i : args) {
                if (isLoaded(i)) {
                    SoundEntry sound = findSound(i);
                    // Plays once (loop 0) at normal rate and priority 1; the returned stream id is
                    // added to the entry.
                    sound.streamIds.add(soundPool.play(sound.soundId, leftVolume, rightVolume, 1, 0, 1.0f));
                } else {
                    success = showResourceError(i);
                }
            }
        }
        return success;
    }

    private SoundEntry findSound(int res){
        // Linear search returning the first entry with that resource id, or null when nothing has
        // been loaded or init has not run.
        if(instance.sounds!=null && instance.sounds.size()>0){
            for(int i = 0; i<instance.sounds.size(); i++){
                if(instance.sounds.get(i).resId ==res){
                    return instance.sounds.get(i);
                }
            }
        }
        return null;
    }

    /**
     * resumed is false after schedulePause and true after resumeMusic. A resume within the
     * one-second delay therefore turns the pending pause into a no-op.
     */
    public void pauseMusic() {
        if(!resumed){
            try {
                if (currentPlayer != null && currentPlayer.isPlaying()) {
                    currentPlayer.pause();
                }
            } catch (IllegalStateException e) {
                showError(Html.fromHtml("<big>Greska:<br/>****")+e.getMessage()+Html.fromHtml("****<br></big>"));
            }
        }
    }

    public void resumeMusic() {
        resumed=true;
        try {
            // Starts only when music is enabled and musicStarted is true.
            if (currentPlayer != null && !currentPlayer.isPlaying() && musicEnabled && musicStarted) {
                currentPlayer.start();
            }
        } catch (IllegalStateException e) {
            showError(Html.fromHtml("<big>Greska:<br/>****")+e.getMessage()+Html.fromHtml("****<br></big>"));
        }
    }

    public void onResume() {
        resumeMusic();
    }

    public void schedulePause() {
        resumed=false;
        // Runs on the thread whose Looper the handler was created on; every call posts another
        // pause and none are removed, so only the resumed flag decides whether they act.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseMusic();
            }
        },1000);
    }
}
