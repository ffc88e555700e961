/*
 * Builder collects the activity, MIME type (text/plain unless set), text, chooser title and file
 * Uri; build wraps them in a Share. shareBySystem puts whatever was set into one ACTION_SEND
 * intent and starts it inside a chooser, so text and a file can go out together.
 */
package com.solririo.helper.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares text or a file through the system chooser (ACTION_SEND).
 */
public class Share {

    private final Builder builder;

    private Share(Builder builder) {
        this.builder = builder;
    }

    /**
     * Nothing is started when there is neither text nor a file to share.
     */
    public void shareBySystem() {
        if (builder.textContent == null && builder.shareFileUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type is not derived from the file, so a file share needs setContentType to match it.
        intent.setType(builder.contentType);
        if (builder.textContent != null) {
            intent.putExtra(Intent.EXTRA_TEXT, builder.textContent);
        }
        if (builder.shareFileUri != null) {
            // The read grant lets the chosen app open a content Uri such as one from
            // ShareFileUtil.getContentUriByProvider.
            intent.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A null title is allowed here; the chooser then shows its default heading.
        builder.activity.startActivity(Intent.createChooser(intent, builder.title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;
        private Uri shareFileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Share build() {
            return new Share(this);
        }
    }
}
