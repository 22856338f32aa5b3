// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.framework;

/**
 * One share target. This build carries no client for any platform, so a share answers at once
 * through the listener's onError.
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
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE,
                    new UnsupportedOperationException("sharing to " + getName() + " is not available"));
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
