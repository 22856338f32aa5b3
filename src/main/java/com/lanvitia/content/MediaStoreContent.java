package com.lanvitia.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.seamless.util.MimeType;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The phone's MediaStore audio, video and image files as content items, and the HTTP handler that
 * serves them. Item ids are "a", "v" or "i" followed by the MediaStore row id, e.g. "a12"; the
 * URLBuilder turns an item into its URL and a request path back into the id. Each list is read on
 * first use and re-read on update*() or when MediaStore reports a change (between
 * registerObservers and unregisterObservers).
 */
public class MediaStoreContent implements HttpRequestHandler {

    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private final Context context;
    private final URLBuilder urlBuilder;

    private volatile List<Item> audioList;
    private volatile List<Item> videoList;
    private volatile List<Item> imageList;

    // A null handler makes onChange run on a binder thread, so the queries stay off the UI thread
    private final ContentObserver audioObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            updateAudioList();
        }
    };
    private final ContentObserver videoObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            updateVideoList();
        }
    };
    private final ContentObserver imageObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            updateImageList();
        }
    };

    public MediaStoreContent(Context context, URLBuilder urlBuilder) {
        this.context = context;
        this.urlBuilder = urlBuilder;
    }

    public void registerObservers() {
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(AUDIO_URI, true, audioObserver);
        resolver.registerContentObserver(VIDEO_URI, true, videoObserver);
        resolver.registerContentObserver(IMAGE_URI, true, imageObserver);
    }

    public void unregisterObservers() {
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(audioObserver);
        resolver.unregisterContentObserver(videoObserver);
        resolver.unregisterContentObserver(imageObserver);
    }

    public List<Item> getAudioList() {
        if (audioList == null) {
            updateAudioList();
        }
        return audioList;
    }

    public List<Item> getVideoList() {
        if (videoList == null) {
            updateVideoList();
        }
        return videoList;
    }

    public List<Item> getImageList() {
        if (imageList == null) {
            updateImageList();
        }
        return imageList;
    }

    public void updateAll() {
        updateAudioList();
        updateVideoList();
        updateImageList();
    }

    public void updateAudioList() {
        audioList = query(AUDIO_URI, "a");
    }

    public void updateVideoList() {
        videoList = query(VIDEO_URI, "v");
    }

    public void updateImageList() {
        imageList = query(IMAGE_URI, "i");
    }

    /**
     * The item whose content:// Uri is mediaStoreContentUri, e.g.
     * "content://media/external/audio/media/12"; null when there is none.
     */
    public DIDLObject getDIDLObjectByMediaStoreUri(String mediaStoreContentUri) {
        for (List<Item> list : allLists()) {
            for (Item item : list) {
                if (((MediaStoreItem) item).getMediaStoreUri().toString().equals(mediaStoreContentUri)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The HTTP URL the item with this content:// Uri is served at; null when there is none.
     */
    public String getContentURIByMediaStoreUri(String mediaStoreContentUri) {
        DIDLObject object = getDIDLObjectByMediaStoreUri(mediaStoreContentUri);
        return object != null ? urlBuilder.getURL(object) : null;
    }

    /**
     * Serves GET and HEAD for the item named by the request path; 404 when no item has that id.
     */
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws HttpException, IOException {
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.US);
        if (!method.equals("GET") && !method.equals("HEAD")) {
            response.setStatusCode(HttpStatus.SC_NOT_IMPLEMENTED);
            return;
        }
        String path = Uri.parse(request.getRequestLine().getUri()).getPath();
        MediaStoreItem item = null;
        if (path != null && path.length() > 1) {
            item = findById(urlBuilder.getObjectId(path));
        }
        if (item == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        AssetFileDescriptor fd;
        try {
            fd = context.getContentResolver().openAssetFileDescriptor(item.getMediaStoreUri(), "r");
        } catch (FileNotFoundException e) {
            fd = null;
        }
        if (fd == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        // -1 when unknown; the body is then sent without a length and the connection closed
        long length = fd.getLength();
        fd.close();
        MediaEntity entity = new MediaEntity(item.getMediaStoreUri(), length);
        entity.setContentType(item.getMimeType().toString());
        response.setStatusCode(HttpStatus.SC_OK);
        response.setEntity(entity);
    }

    private MediaStoreItem findById(String id) {
        if (id == null) {
            return null;
        }
        for (List<Item> list : allLists()) {
            for (Item item : list) {
                if (id.equals(item.getId())) {
                    return (MediaStoreItem) item;
                }
            }
        }
        return null;
    }

    private List<List<Item>> allLists() {
        List<List<Item>> lists = new ArrayList<>();
        lists.add(getAudioList());
        lists.add(getVideoList());
        lists.add(getImageList());
        return lists;
    }

    /**
     * Reads one MediaStore table. Without read permission or storage the list is empty.
     */
    private List<Item> query(Uri tableUri, String idPrefix) {
        List<Item> items = new ArrayList<>();
        String[] projection = {
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(tableUri, projection, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                long rowId = cursor.getLong(0);
                String mime = cursor.getString(2);
                MimeType mimeType;
                try {
                    mimeType = MimeType.valueOf(mime != null ? mime : "application/octet-stream");
                } catch (IllegalArgumentException e) {
                    mimeType = MimeType.valueOf("application/octet-stream");
                }
                items.add(new MediaStoreItem(
                        idPrefix + rowId,
                        cursor.getString(1),
                        ContentUris.withAppendedId(tableUri, rowId),
                        mimeType));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Collections.unmodifiableList(items);
    }

    /**
     * Body of a media response; the file is opened only when the body is written, so a HEAD reply
     * opens nothing.
     */
    private class MediaEntity extends AbstractHttpEntity {

        private final Uri uri;
        private final long length;

        MediaEntity(Uri uri, long length) {
            this.uri = uri;
            this.length = length;
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public long getContentLength() {
            return length;
        }

        @Override
        public InputStream getContent() throws IOException {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return in;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            InputStream in = getContent();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                in.close();
            }
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
