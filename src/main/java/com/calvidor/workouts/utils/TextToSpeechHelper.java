/*
 * Keeps one process-wide TextToSpeech engine, built on the application context the first time
 * getInstance runs. The engine reports its startup to initListener asynchronously, so ready stays
 * false until onInit receives SUCCESS. Callers should check isReady before speaking through
 * getTts.
 */
package com.calvidor.workouts.utils;

import android.speech.tts.TextToSpeech;

import com.daltedex.business.bbase;

public class TextToSpeechHelper {
    private static volatile TextToSpeechHelper instance;
    private TextToSpeech tts;
    private boolean ready;

    private final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                ready = true;
            } else {
                ready = false;
            }
        }
    };

    private TextToSpeechHelper() {
        tts = new TextToSpeech(bbase.app(), initListener);
    }

    public static TextToSpeechHelper getInstance(){
        // Double-checked locking on the volatile field creates the engine only once, even when
        // threads race.
        if(instance == null){
            synchronized (TextToSpeechHelper.class){
                if(instance == null){
                    instance = new TextToSpeechHelper();
                }
            }
        }
        return instance;
    }

    public TextToSpeech getTts() {
        return tts;
    }

    public boolean isReady() {
        return ready;
    }
}
