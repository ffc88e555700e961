/*
 * Thin wrappers over android.util.Log under one fixed tag. log() joins its arguments and always
 * writes them at error level. d, e and i run their arguments through String.format only while
 * DEBUG is true. If an argument is missing, they log the exception and then the raw format string.
 */
package com.eldanor.embedded.core;

import android.util.Log;

import java.util.MissingFormatArgumentException;

public class Logger {


	private final static String TAG = "PAPA";
	public static void log(String... strings) {
		String message = "";
		for (int i = 0; i < strings.length; i++) {
			// Each part gets a leading space, so ("a","b") yields " a b".
			message += " " + strings[i];
		}
		Log.e(TAG, message);
	}
	public final static boolean DEBUG = true;
	public static void d(String fmt, Object... args){
		if(DEBUG){
			try{
				Log.d(TAG, String.format(fmt, args));
			}catch(MissingFormatArgumentException e){
				Log.e(TAG,"papa.Log", e);
				Log.d(TAG, fmt);
			}
		}
	}

	public static void e(String fmt, Object... args){
		if(DEBUG){
			try{
				Log.e(TAG, String.format(fmt, args));
			}catch(MissingFormatArgumentException e){
				Log.e(TAG,"papa.Log", e);
				Log.e(TAG, fmt);
			}
		}
	}
	public static void i(String fmt, Object... args){
		if(DEBUG){
			try{
				Log.i(TAG, String.format(fmt, args));
			}catch(MissingFormatArgumentException e){
				Log.e(TAG,"papa.Log", e);
				Log.i(TAG, fmt);
			}
		}
	}
}
