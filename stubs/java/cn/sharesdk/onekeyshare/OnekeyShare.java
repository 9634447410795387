/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (outside library, no registry serves it):
 * show(context) opens the system share sheet (ACTION_SEND, text/plain) with the title, text and url.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageData(Bitmap imageData) {
        // A text/plain share carries no image.
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        String link = url != null ? url : titleUrl;
        if (link != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(Intent.createChooser(send, title));
    }
}
