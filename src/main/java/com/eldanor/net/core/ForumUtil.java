/*
 * Keeps a static list of registered contexts so that backToGame can finish every registered
 * Activity at once. It also holds standalone helpers that open a URL in a browser, copy text to
 * the clipboard with a toast, and start ShareWebActivity. The list is created on first
 * registration. Callers pair putBackToGame with removeBackToGame to keep it current.
 */
package com.eldanor.net.core;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldanor.net.pa.activity.ShareWebActivity;

import java.util.ArrayList;
import java.util.List;

public class ForumUtil {

	private static ForumUtil instance;

	public Context context;

	public static List<Context> contexts;
	
	
	public static ForumUtil getInstance() {
		
		if(instance == null) {
			instance = new ForumUtil();
		}
		
		return instance;
	}
	
	/**
	 * Duplicates are allowed, so registering the same context twice adds two entries.
	 */
	public static void putBackToGame(Context context) {
		
		if(contexts == null)
			contexts = new ArrayList<Context>();
		
		contexts.add(context);
	}
	
	public static void removeBackToGame(Context context) {
		
		if(contexts == null || contexts.size() == 0)
			return;
		
		if(contexts.contains(context)) {
			// Removes only the first matching entry, so a context registered twice needs two
			// calls.
			contexts.remove(context);
		}
	}
	
	/**
	 * Finishes activities but leaves them in the list; non-Activity contexts are skipped. Entries
	 * stay until removeBackToGame drops them.
	 */
	public static void backToGame() {
		
		if(contexts == null || contexts.size() == 0)
			return;
		
		
		for(int i = 0; i < contexts.size(); i++) {
			
			Context context = contexts.get(i);
			
			if(context instanceof Activity) {
				
				((Activity)context).finish();
			}
		}
	}
	
	
	public static void goSysBrowser(Context context,String url) {
		final Uri uri = Uri.parse(url);
        // 使用Intent.ACTION_VIEW系统浏览器
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException when nothing on the device handles the URI.
        context.startActivity(it);
	}
	
	public static void copyToClickBoard(Context context, String content) {
		// The content is logged before the null check, so it is logged even when nothing is
		// copied.
		Logger.log("copyToClickBoard method called.", "content=" + content);
		if (context == null) {
			return;
		}
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);
		
		ToastUtils.getInstance(context).showToastSystem("复制成功");
	}
	public static void goShareWebActivity(Context context, IntentDateBean intentDate) {
		Intent intent = new Intent(context, ShareWebActivity.class);
		// With CLEAR_TOP, an existing ShareWebActivity in the task is brought forward and the
		// activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// putExtra only accepts the bean as Serializable or Parcelable, so IntentDateBean must be
		// one of them.
		intent.putExtra("key_intentdate", intentDate);
		context.startActivity(intent);
	}
}
