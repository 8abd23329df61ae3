// Stand-in for Umeng update SDK's UpdateStatus.
package com.umeng.update;

public class UpdateStatus {
	public static final int No = 1;
}
