/*
 * Static navigation helpers: open ShareWebActivity carrying an IntentDateBean, open a URL in the
 * system browser, copy text to the clipboard, and keep a shared static list of contexts so
 * backToGame can finish every Activity in it at once. Pages add themselves with putBackToGame and
 * leave with removeBackToGame; backToGame finishes the Activities but keeps them in the list, so
 * they stay there until removeBackToGame is called for each.
 */
package com.eldanor.embedded.core;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldanor.embedded.pa.activity.ShareWebActivity;

import java.util.ArrayList;
import java.util.List;

public class ForumUtil {
    public static List<Context> contexts;
    private static ForumUtil instance;
    public Context context;

    public ForumUtil() {
    }

    public static ForumUtil getInstance() {
        if (instance == null) {
            instance = new ForumUtil();
        }
        return instance;
    }


    /**
     * 打开shareweb
     */
    public static void goShareWebActivity(Context context, IntentDateBean intentDateBean) {
        Intent jumpIntent = new Intent(context, ShareWebActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a ShareWebActivity is already in the task the
        // activities above it are finished instead of another page being stacked on top.
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ShareWebActivity must read the bean back under the same key, "key_intentdate".
        jumpIntent.putExtra("key_intentdate", intentDateBean);
        context.startActivity(jumpIntent);
    }

    //跳系统浏览器
    public static void goSysBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        // If no installed app can view the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    //保存需要跳回游戏的页面
    public static void putBackToGame(Context context) {
        if (contexts == null) {
            contexts = new ArrayList<Context>();
        }
        // Duplicates are kept: adding the same context twice needs two removeBackToGame calls,
        // since each removes one occurrence.
        contexts.add(context);
    }

    //删除需要跳回游戏的页面
    public static void removeBackToGame(Context context) {
        if (contexts == null || contexts.size() == 0) {
            return;
        }
        if (contexts.contains(context)) {
            contexts.remove(context);
        }
    }

    //跳回game
    public static void backToGame() {
        if (contexts == null || contexts.size() == 0) {
            return;
        }
        // Finishes the Activities in the order they were added; contexts that are not Activities
        // are passed over.
        for (int i = 0; i < contexts.size(); i++) {
            Context context = contexts.get(i);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        }

    }

    //复制
    public static void copyToClickBoard(Context context, String content) {
        // The content is logged before the null check, so it is logged even when nothing is
        // copied.
        Logger.log("copyToClickBoard method called.", "content=" + content);
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // Uses the plain-text setter of android.content.ClipboardManager, replacing whatever the
        // clipboard held, then confirms with the "复制成功" toast.
        cm.setText(content);
        ToastUtils.getInstance(context).showToastSystem("复制成功");
    }


}
