/*
 * Keeps a small disk cache of downscaled copies of large MediaStore images under the app cache
 * directory, keyed by each item's media data string. A singleton holds the list of cache entries,
 * which init loads from a JSON index file and each add or removal rewrites. Callers first run
 * checkMediaStorePhoto, and only when it returns 1 does it leave an open stream, the item and a
 * sample size in shared fields. putMediaStorePhoto then decodes that stream, writes it as a JPEG,
 * records the entry and clears those fields. getTempFileInputStream later serves the cached copy,
 * or null when there is none.
 */
package com.lanvitia.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaStoreTempFile {
    /**
     * The cache holds at most this many entries; adding one beyond it evicts the oldest.
     */
    private static final int MAX_COUNT = 10;
    /**
     * An image larger than either of these dimensions is downscaled before caching; smaller images
     * are never cached.
     */
    private static final int MAX_IMAGE_WIDTH = 1920;
    private static final int MAX_IMAGE_HEIGHT = 1080;

    private static MediaStoreTempFile mInstance = null;
    /**
     * Hand-off state set by checkMediaStorePhoto when it returns 1 and read, then reset, by
     * putMediaStorePhoto.
     */
    private MediaStoreItem mMediaStoreItem = null;
    private InputStream mMediaImputStream = null;
    private int mInSampleSize = 0;

    private String mRootDirPath = null;
    /**
     * Kept in insertion order, so index 0 is the oldest entry and the first to be evicted.
     */
    private List<TempStoreFile> mTempFiles = new ArrayList<TempStoreFile>();

    private MediaStoreTempFile() {

    }

    static public MediaStoreTempFile getInstance() {
        if(mInstance == null) {
            mInstance = new MediaStoreTempFile();
        }

        return mInstance;
    }

    /**
     * Must run before any other method, since every cache and index path is built from
     * mRootDirPath; load appends the saved entries to the in-memory list.
     */
    public void init(Context context) {
        mRootDirPath = context.getCacheDir().getAbsolutePath() + "/tmp_img";

        try {
            File ff = new File(mRootDirPath);
            if (!ff.exists()) {
                ff.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        load();
    }

    public void exit() {

    }

    /**
     * Returns 0 when the item is not an image, is already cached or fits within 1920x1080; returns
     * 1 when it is larger and a fresh stream was kept for putMediaStorePhoto; returns -1 when the
     * stream cannot be opened, the bounds cannot be read or an exception occurs.
     */
    public int checkMediaStorePhoto(Context context, MediaStoreItem mediaItem) {
        InputStream is = null;
        int result = 0;

        try {
            if(mediaItem.getMimeType().getType().contains("image")) {
                String mediaStoreUrl = mediaItem.getMediaData();
                TempStoreFile tempItem = getTempStore(mediaStoreUrl);

                if (tempItem != null) {
                    return 0;
                }

                is = context.getContentResolver().openInputStream(mediaItem.getMediaStoreUri());

                if(is == null) {
                    return -1;
                }

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                option.inSampleSize = 0;
                // A bounds-only decode reads just the header into outWidth and outHeight without
                // allocating pixels, but it consumes the stream.
                option.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeStream(is, null, option);

                if (bmp != null)
                {
                    bmp.recycle();
                }

                int imgWidth = option.outWidth;
                int imgHeight = option.outHeight;

                // A failed bounds decode leaves the dimensions at -1, which routes to the -1
                // result.
                if(imgWidth >= 0 && imgHeight >= 0) {
                    mInSampleSize = 0;

                    // The sample size grows from 2 until both divided dimensions fit: a 4000x3000
                    // image gives 2000x1500 at 2, still too wide, then 1333x1000 at 3, so 3 is
                    // stored.
                    if((imgWidth > MAX_IMAGE_WIDTH) || (imgHeight > MAX_IMAGE_HEIGHT)) {
                        mInSampleSize = 2;
                        int tarWidth = imgWidth/mInSampleSize;
                        int tarHeight = imgHeight/mInSampleSize;

                        while((tarWidth > MAX_IMAGE_WIDTH) || (tarHeight > MAX_IMAGE_HEIGHT)){
                            mInSampleSize++;
                            tarWidth = imgWidth/mInSampleSize;
                            tarHeight = imgHeight/mInSampleSize;
                        }

                        // Reopen the stream so the full decode can start from the beginning
                        is.close();
                        is = context.getContentResolver().openInputStream(mediaItem.getMediaStoreUri());
                        mMediaStoreItem = mediaItem;
                        mMediaImputStream = is;
                        result = 1;
                    } else {
                        is.close();
                    }
                } else {
                    if(is != null) {
                        is.close();
                    }

                    result = -1;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();

            result = -1;
        }

        return result;
    }

    /**
     * Decodes the kept stream at the stored sample size and caches the result as a JPEG named from
     * the hex hash code of the item's media data. The hand-off fields are cleared afterward even
     * when decoding or writing fails.
     */
    public void putMediaStorePhoto() {
        if(mMediaImputStream != null && mMediaStoreItem != null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inSampleSize = mInSampleSize;
            option.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeStream(mMediaImputStream, null, option);

            if (bmp != null) {
                try {
                    String mediaStoreUrl = mMediaStoreItem.getMediaData();
                    String tmpFilePath = mRootDirPath + "/tmp.jpg";
                    String tarFilePath = mRootDirPath + "/P" + Integer.toHexString(mediaStoreUrl.hashCode()) + ".jpg";

                    File ff = new File(tmpFilePath);

                    // The image is written to tmp.jpg first, then any existing target is deleted
                    // and tmp.jpg is renamed onto it, so the target name appears only once the
                    // file is fully written.
                    if (!ff.exists()) {
                        ff.createNewFile();
                    }

                    FileOutputStream fout=new FileOutputStream(ff);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);//压缩bmp，第二个参数为压缩质量，结果写入fout
                    fout.flush();
                    fout.close();

                    ff = new File(tarFilePath);

                    if (ff.exists()) {
                        ff.delete();
                    }

                    ff = new File(tmpFilePath);
                    ff.renameTo(new File(tarFilePath));

                    XLanvitiaCom.chmod(tarFilePath, "777");

                    ff = new File(tarFilePath);
                    // The size is read after the rename, from the final path.
                    addTempStore(mediaStoreUrl, tarFilePath, ff.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bmp.recycle();
            }
        }

        mMediaStoreItem = null;
        if(mMediaImputStream != null) {
            try {
                mMediaImputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mMediaImputStream = null;
        }
    }


    /**
     * Looks up the cached copy by the same media data string used when caching. An entry whose
     * file has vanished is dropped and the index rewritten, and any exception while opening yields
     * null.
     */
    public InputStream getTempFileInputStream(String contentUrl) {
        if(contentUrl != null) {
            TempStoreFile storeFile = getTempStore(contentUrl);
            if (storeFile != null) {
                try {
                    File ff = new File(storeFile.fileUrl);
                    if (!ff.exists()) {
                        storeFile.releaseResource();
                        mTempFiles.remove(storeFile);
                        save();
                        return null;
                    }
                    return new FileInputStream(ff);
                }catch (Exception e) {

                }
            }
        }

        return null;
    }

    /**
     * A linear scan by exact string match that returns the first matching entry.
     */
    private TempStoreFile getTempStore(String orgUrl) {
        for (TempStoreFile file : mTempFiles) {
            if(orgUrl.equals(file.oriUrl)) {
                return file;
            }
        }

        return null;
    }

    /**
     * Appends the entry, and once the list exceeds MAX_COUNT deletes the file at index 0 and
     * removes it, so the 11th addition evicts the oldest. The index is then rewritten.
     */
    private void addTempStore(String oriUrl, String filePath, long fsize) {
        TempStoreFile storeFile = new TempStoreFile();
        storeFile.fileUrl = filePath;
        storeFile.oriUrl = oriUrl;
        storeFile.fsize = fsize;

        mTempFiles.add(storeFile);

        if(mTempFiles.size() > MAX_COUNT) {
            TempStoreFile storeItem = mTempFiles.get(0);
            storeItem.releaseResource();
            mTempFiles.remove(0);
        }

        save();
    }

    private void removeTempStore(String orgUrl) {
        for (int i = mTempFiles.size() - 1; i >= 0; i--) {
            TempStoreFile store = mTempFiles.get(i);

            if(orgUrl.equals(store.oriUrl)) {
                store.releaseResource();
                mTempFiles.remove(i);
            }
        }

        save();
    }


    /**
     * Rewrites mng.txt as a JSON array of objects with ori, path and size keys, the same keys load
     * reads; failures are only printed.
     */
    private void save() {
        try {
            JSONArray jsonArray = new JSONArray();

            for(TempStoreFile store : mTempFiles) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("ori", store.oriUrl);
                jsonObj.put("path", store.fileUrl);
                jsonObj.put("size", store.fsize);

                jsonArray.put(jsonObj);
            }

            String tmpPath = mRootDirPath + "/mng.txt";
            XLanvitiaCom.saveStringToFile(tmpPath, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or malformed index stops parsing at the exception, keeping any entries already
     * added. Listed files are not checked for existence here; getTempFileInputStream handles that
     * on access.
     */
    private void load() {
        try {
            String tmpPath = mRootDirPath + "/mng.txt";
            String jsonTxt = XLanvitiaCom.readStringFromFile(tmpPath);
            JSONArray jsonArray = new JSONArray(jsonTxt);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                TempStoreFile store = new TempStoreFile();
                store.oriUrl = jsonObj.getString("ori");
                store.fileUrl = jsonObj.getString("path");
                store.fsize = jsonObj.getLong("size");

                mTempFiles.add(store);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One cache entry mapping a source media data string to its cached file path and size.
     * releaseResource deletes only the file, leaving removal from the list to the caller.
     */
    class TempStoreFile {
        String oriUrl;
        String fileUrl;
        long fsize;

        void releaseResource() {
            try {
                File ff = new File(fileUrl);
                if(ff.exists()){
                    ff.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
