package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.moreexchange.R;

import java.io.File;

public class ShareUtil {

    /**
     * Shares the PNG at path, with the share_content text.
     */
    public static void share(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Shares a text with the score, and with the mode when it is not null.
     */
    public static void share(Activity activity, String score, String mode) {
        String text;
        if (mode == null) {
            text = activity.getString(R.string.share_content_score, score);
        } else {
            text = activity.getString(R.string.share_content_score_mode, score, mode);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
