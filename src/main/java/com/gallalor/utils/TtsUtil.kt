package com.gallalor.utils

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * 语音播报（Android 的 TextToSpeech）。引擎首次使用时创建，初始化完成后播报这句话。
 */
private var tts: TextToSpeech? = null
private var ttsReady = false

fun speakTts(context: Context, msg: String?) {
    if (msg.isNullOrEmpty()) return
    val engine = tts
    if (engine == null) {
        tts = TextToSpeech(context.applicationContext) { status ->
            ttsReady = status == TextToSpeech.SUCCESS
            if (ttsReady) {
                tts?.language = Locale.CHINESE
                tts?.speak(msg, TextToSpeech.QUEUE_FLUSH, null, msg)
            }
        }
    } else if (ttsReady) {
        engine.speak(msg, TextToSpeech.QUEUE_FLUSH, null, msg)
    }
}
