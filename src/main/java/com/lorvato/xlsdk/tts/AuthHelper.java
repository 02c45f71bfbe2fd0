/*
 * Sets up the AISpeech authorization engine and keeps it in a static field. It takes the shared
 * instance and initializes it, only printing a FileNotFoundException, then attaches a listener
 * with empty callbacks.
 */
package com.lorvato.xlsdk.tts;

import android.content.Context;

import com.aispeech.export.listeners.AIAuthListener;
import com.aispeech.speech.AIAuthEngine;

import java.io.FileNotFoundException;

public class AuthHelper {

    static AIAuthEngine authEngine;

    public static void initAuth(Context context){
        authEngine = AIAuthEngine.getInstance(context);
        try {
            authEngine.init("","","");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        authEngine.setOnAuthListener(new AIAuthListener() {
            public void a() {
            }

            public void a(String s) {
            }
        });
    }
}
