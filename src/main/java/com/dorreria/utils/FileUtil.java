/*
 * Reports the combined size of the files directly inside cytDownload on external storage as a KB
 * or MB string, without descending into subdirectories.
 */
package com.dorreria.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	private static File tempFile = new File(Environment.getExternalStorageDirectory(), "cytDownload");
	public static String cacheSize(){
		int cacheSize = 0;
		if (tempFile.exists() && tempFile.isDirectory()) {
			for (File file : tempFile.listFiles()) {
				cacheSize += file.length();
			}
		}
		// Above 1024 KB the result switches to MB rounded to two decimals. Example: 3,145,728
		// bytes is 3072 KB, so 3145728/1048576 = 3.0 and the result is "3.0MB". 500,000 bytes
		// gives "488KB" by integer division.
		if(cacheSize/1024>1024){
			return Math.round(cacheSize/(1024*1024f)*100)/100.0+"MB";
		}else{
			return (cacheSize/1024)+"KB";
		}
	}
}
