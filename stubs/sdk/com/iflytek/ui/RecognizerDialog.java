// Stand-in for iFlytek speech SDK's RecognizerDialog: a device and a service; hands the work to Android's SpeechRecognizer.
package com.iflytek.ui;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog {
	private final Context context;
	private RecognizerDialogListener listener;
	private SpeechRecognizer recognizer;

	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows no window: it drives Android's SpeechRecognizer directly in Mandarin, where iFlytek's
	 * RecognizerDialog shows its own recording dialog.
	 */
	public void show() {
		end();
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			public void onResults(Bundle results) {
				ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				ArrayList<RecognizerResult> list = new ArrayList<RecognizerResult>();
				if (texts != null && !texts.isEmpty())
					list.add(new RecognizerResult(texts.get(0)));
				RecognizerDialogListener l = listener;
				end();
				if (l != null) {
					// One call with isLast true carries all the text; iFlytek may send several
					// before the last.
					l.onResults(list, true);
					l.onEnd(null);
				}
			}

			public void onError(int error) {
				RecognizerDialogListener l = listener;
				end();
				if (l != null)
					l.onEnd(new SpeechError(error));
			}

			public void onReadyForSpeech(Bundle params) {
			}

			public void onBeginningOfSpeech() {
			}

			public void onRmsChanged(float rmsdB) {
			}

			public void onBufferReceived(byte[] buffer) {
			}

			public void onEndOfSpeech() {
			}

			public void onPartialResults(Bundle partialResults) {
			}

			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}

	private void end() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}
}
