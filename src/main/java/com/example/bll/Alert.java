/*
 * Helpers for a one-button dialog and for measuring, deleting and sizing files. Alert_QR moves to
 * the UI thread when it is given an Activity. The folder helpers walk directories depth-first.
 * getFormatSize divides by 1024 and reuses Conn's two-decimal formatting and trimming.
 */
package com.example.bll;

import android.app.Activity;
import android.content.Context;

import com.example.util.CustomDialog;

import java.io.File;

public class Alert {
	/** 弹出提示框 */
	public static void Alert_QR(final Context context, final String text) {
		Runnable show = new Runnable() {
			public void run() {
				try {
					new CustomDialog(context, text, "关闭", "").show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Only an Activity offers runOnUiThread, so any other Context shows the dialog on the
		// calling thread.
		if (context instanceof Activity)
			((Activity) context).runOnUiThread(show);
		else
			show.run();
	}

	/** 目录的文件大小 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or for a directory that can't be listed, so such
		// a path counts as its own length.
		if (files == null)
			return file.length();
		for (File f : files)
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		return size;
	}

	/** 删除目录下的文件，deleteThisPath为true时删除目录本身 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		// Children are deleted first because File.delete fails on a non-empty directory. Passing
		// true empties and removes every subdirectory, while deleteThisPath decides only about the
		// top one.
		if (files != null)
			for (File f : files)
				deleteFolderFile(f.getAbsolutePath(), true);
		if (deleteThisPath)
			file.delete();
	}

	/** 格式化文件大小 */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int i = 0;
		// Scaling stops at TB, so larger sizes stay in TB. For example, 1536 becomes 1.5, is
		// formatted as "1.50" and is trimmed to "1.5KB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return Conn.subZeroAndDot(Conn.formatDouble(size)) + units[i];
	}
}
