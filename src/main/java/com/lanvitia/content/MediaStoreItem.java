package com.lanvitia.content;

import android.net.Uri;

import org.seamless.util.MimeType;
import org.teleal.cling.support.model.item.Item;

/**
 * A MediaStore audio, video or image row: its file path (the DATA column), its content:// Uri and
 * its MIME type.
 */
public class MediaStoreItem extends Item {

    private final String mediaData;
    private final Uri mediaStoreUri;
    private final MimeType mimeType;

    public MediaStoreItem(String id, String mediaData, Uri mediaStoreUri, MimeType mimeType) {
        super(id);
        this.mediaData = mediaData;
        this.mediaStoreUri = mediaStoreUri;
        this.mimeType = mimeType;
    }

    public String getMediaData() {
        return mediaData;
    }

    public Uri getMediaStoreUri() {
        return mediaStoreUri;
    }

    public MimeType getMimeType() {
        return mimeType;
    }
}
