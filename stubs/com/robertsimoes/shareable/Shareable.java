// Stand-in for Shareable (com.robertsimoes.shareable, not served here): shares a message and an
// image with ACTION_SEND, aimed at one app by channel (0 = the system chooser).
package com.robertsimoes.shareable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Shareable {
    public static final int ANY = 0;
    public static final int FACEBOOK = 1;
    public static final int EMAIL = 8;
    public static final int INSTAGRAM = 10;

    private final Context context;
    private final int channel;
    private final String message;
    private final Uri image;

    private Shareable(Builder builder) {
        context = builder.context;
        channel = builder.channel;
        message = builder.message;
        image = builder.image;
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image != null ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private void start(Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the channel's app with the message and image, or the chooser for ANY. */
    public void share() {
        Intent intent = sendIntent();
        if (channel == FACEBOOK) {
            intent.setPackage("com.facebook.katana");
        } else if (channel == INSTAGRAM) {
            intent.setPackage("com.instagram.android");
        } else {
            intent = Intent.createChooser(intent, "Share via");
        }
        start(intent);
    }

    /** Opens the feedback channels (e-mail apps) with the message as subject and the image attached. */
    public void feedback() {
        Intent intent = sendIntent();
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        start(Intent.createChooser(intent, "Send feedback"));
    }

    public static class Builder {
        private final Context context;
        private int channel = ANY;
        private String message = "";
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder socialChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Shareable build() {
            return new Shareable(this);
        }
    }
}
