/*
 * Plays a raw sound resource once with a new MediaPlayer for each call. The completion callback
 * releases that player, so each instance is freed after it finishes playing.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
    public static void play(Context context, int rawRes){
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawRes);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
