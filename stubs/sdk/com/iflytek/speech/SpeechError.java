// Stand-in for iFlytek speech SDK's SpeechError: carries Android's SpeechRecognizer error code.
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(int errorCode) {
		super("SpeechRecognizer error " + errorCode);
	}
}
