/*
 * Stand-in for a ShareSDK platform: share() opens Android's share screen (ACTION_SEND) with the
 * title, text and link, then tells the listener it is done.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context mContext;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(Context context) {
        mContext = context;
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * share() uses only title, text, url and titleUrl; imageUrl and shareType are ignored, whereas
     * ShareSDK uses them to choose the kind of share and to attach an image.
     */
    public void share(ShareParams params) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] { params.text, params.url, params.titleUrl }) {
            if (part != null && part.length() > 0 && text.indexOf(part) < 0) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(chooser);
            if (mListener != null) {
                mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(this, ACTION_SHARE, e);
            }
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String url;
        String titleUrl;
        String imageUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
