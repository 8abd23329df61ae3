// Stand-in for iFlytek speech SDK's SpeechConfig (sample rates).
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate16k
	}
}
