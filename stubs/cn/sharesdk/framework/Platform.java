// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * One share target. A share is handed to the platform as the service does for a user who
 * confirms it: it is kept as the last share (ShareSDK.getLastShare) and answered through the
 * listener's onComplete with the shared fields.
 */
public abstract class Platform {

    private static final int ACTION_SHARE = 9;

    /** What to share; each setter fills one field. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String musicUrl;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private PlatformActionListener mListener;

    /** The platform's NAME. */
    protected abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> shared = new HashMap<String, Object>();
        shared.put("platform", getName());
        shared.put("title", params.title);
        shared.put("titleUrl", params.titleUrl);
        shared.put("text", params.text);
        shared.put("imageUrl", params.imageUrl);
        shared.put("url", params.url);
        shared.put("musicUrl", params.musicUrl);
        shared.put("site", params.site);
        shared.put("siteUrl", params.siteUrl);
        shared.put("shareType", params.shareType);
        ShareSDK.setLastShare(shared);
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, shared);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
