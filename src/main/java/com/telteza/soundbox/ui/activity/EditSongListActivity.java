/*
 * Lets the user change a song menu's title, description, tags and cover, then sends them to the
 * server. initData fills the views from the shared item. Tags appear as chips in the flow layout,
 * followed by an edit chip that opens ActivitySelectTag. A new cover comes from the camera or the
 * gallery and passes through the system crop screen, which writes a PNG to external storage.
 * onActivityResult routes each result by request code (0, 99, 100, 98). On finish,
 * updateSongMenuRequest copies the text into item, chooses the cropped file or a re-encoded bitmap
 * as the upload, and on success refreshes ActivityMyMusicMenu and posts an EventBus string.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.HttpUploadQuery;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MenuIntroductionFragment;
import com.telteza.soundbox.ui.view.XCFlowLayout;
import com.telteza.soundbox.ui.window.LocalSongMenuEditWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Screen for editing one song menu's title, description, tags and cover. It edits the object held
 * in LocalSongMenuEditWindow.item in place, and all changes are sent to the server when the screen
 * is left (onPause while finishing).
 */
public class EditSongListActivity extends HTBaseActivity implements TextWatcher, View.OnClickListener {

    private EditText etTitle;
    private EditText etContent;
    private TextView tvTitleLength;
    private TextView tvContentLength;
    private TextView tvLogo;
    private ImageView ivIcon;
    /**
     * The cover currently shown, set by the Glide load or a successful crop; updateSongMenuRequest
     * re-encodes it when no cropped file exists.
     */
    private Bitmap iconBitmap;
    private Activity mActivity;
    private XCFlowLayout xcf;
    /**
     * Set true after a gallery pick and false whenever the source dialog is dismissed.
     */
    private boolean hasPic;

    private TextView tvBack;
    /**
     * Request codes for onActivityResult; the tag chooser uses the plain code 0.
     */
    private static final int PHOTO_REQUEST_CAMERA = 99;// 拍照
    private static final int PHOTO_REQUEST_CUT = 98;// 结果
    private static final int PHOTO_REQUEST_GALLERY = 100;// 从相册中选择

    /**
     * Camera output file, rebuilt from PHOTO_FILE_NAME when the camera returns.
     */
    private File tempFile;
    /**
     * Crop output URI; non-null means a new cover was cropped, and a cancelled crop clears it.
     */
    private Uri uritempFile;

    /**
     * The same object as LocalSongMenuEditWindow.item, so edits made here are visible there too.
     */
    private HTSongMenuInfo item;
    private static final String PHOTO_FILE_NAME = "user_menu.jpg";
    private static final String LOGO_FILE_NAME = "menu.png";
    private String image;
    @InjectView(R.id.tv_tag)
    TextView tvTag;
    @InjectView(R.id.rl_tag)
    RelativeLayout rlTag;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Leaving the screen is what submits the edits.
        if (isFinishing()) {
            updateSongMenuRequest();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A translucent status bar is only available from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.account_edit_song);
        // Must follow setContentView so the injected views exist, and must precede initData, which
        // writes to tvTag and tvInfo.
        ButterKnife.inject(this);
        setTitle(0, R.string.edit_menu);
        mActivity = this;

        xcf = (XCFlowLayout) findViewById(R.id.xcf);
        ivIcon = (ImageView) this.findViewById(R.id.iv_icon);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.tv_jianjie);
        tvTitleLength = (TextView) findViewById(R.id.tv_title_num);
        tvContentLength = (TextView) findViewById(R.id.tv_jianjie_num);
        tvLogo = (TextView) findViewById(R.id.tv_change);
        // Both fields share one watcher, so any edit refreshes both counters.
        etTitle.addTextChangedListener(this);
        etContent.addTextChangedListener(this);
        tvLogo.setOnClickListener(this);

        initData();

    }

    public void initData() {
        // Reads the item another screen left in the static field.
        item = LocalSongMenuEditWindow.item;
        LogUtils.i(EditSongListActivity.class, "item " + item.toString());
        setTag();
        if (item != null && item.getSubTitle() != null) {
            tvInfo.setText(item.getSubTitle());
        }
        etTitle.setText(item.getTitle());
        etContent.setText(item.getSubTitle());
        // Counters show length over limit, e.g. a title "Rock" gives "4/20".
        tvTitleLength.setText(item.getTitle().length() + "/20");
        tvContentLength.setText(item.getSubTitle().length() + "/500");
        // Loads the poster asynchronously; the callback fills ivIcon later, after initData has
        // returned.
        Glide.with(this).load(item.getPoster()).into(new SimpleTarget<GlideDrawable>() {

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Drawables that are not plain bitmaps are displayed but leave iconBitmap
                // unchanged, so they give no fallback upload image.
                if (!(resource instanceof GlideBitmapDrawable)) {
                    ivIcon.setImageDrawable(resource);
                    return;
                }
                iconBitmap = ((GlideBitmapDrawable) resource).getBitmap();
                ivIcon.setImageBitmap(iconBitmap);
            }
        });
    }


    /**
     * Joins the tags with commas and no trailing comma: ["pop","jazz"] gives "pop,jazz", and an
     * empty list gives "".
     */
    public void updateTag(List<String> tagList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tagList.size(); i++) {
            if (i != tagList.size() - 1) {
                builder.append(tagList.get(i) + ",");
            } else {
                builder.append(tagList.get(i));
            }
        }
        item.setTag(builder.toString());
        setTag();
    }

    private void setTag() {
        if (item != null) {
            tvTag.setText(item.getTag());
        }
        // One layout-params object is shared by every chip; the margins are raw pixels.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lp.leftMargin = 5;
        lp.rightMargin = 15;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        // Clears the old chips so that re-rendering after a tag change does not duplicate them.
        xcf.removeAllViews();
        // Values of one character or less and the literal text "null" give no chips; "pop,jazz"
        // gives two.
        if (item.getTag() != null && item.getTag().length() > 1 && !"null".equals(item.getTag())) {
            String[] s = item.getTag().split(",");
            for (int i = 0; i < s.length; i++) {
                TextView tv = new TextView(mActivity);
                tv.setBackgroundResource(R.drawable.icon_tag_bg);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(Color.WHITE);
                // The leading space and trailing tabs pad the text inside the chip background.
                tv.setText(" " + s[i] + "\t\t\t");
                xcf.addView(tv, lp);
            }
        }
        // The edit chip is always appended last, even when there are no tags.
        TextView tv = new TextView(mActivity);
        tv.setText(R.string.bianjibiaoq);
        tv.setBackgroundResource(R.drawable.red_share);
        tv.setTextColor(0xfff54337);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivitySelectTag.class);
                intent.putExtra("songlist", item.toSimpleJson().toString());
                // Request code 0 sends the chosen tags back through onActivityResult into
                // updateTag.
                mActivity.startActivityForResult(intent, 0);
            }
        });
        xcf.addView(tv, lp);
    }

    /**
     * Required by TextWatcher; only onTextChanged does work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    private void showImgRecourceSelectedDialog() {

        // Each button starts its picker before dismissing, so onDismiss resets hasPic before the
        // gallery result sets it again.
        final Dialog dialog = new Dialog(this, R.style.draw_dialog);
        dialog.setContentView(R.layout.phone_res_chosse);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                hasPic = false;
            }
        });
        TextView tvGallery = (TextView) dialog.findViewById(R.id.tv_gallery);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.tv_camera);
        //从相册获取
        tvGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //从相册获取
                goGetPhoneGalleryImg();
                dialog.dismiss();

            }
        });
        //直接拍照获取
        tvCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //直接拍照获取
                goGetPhoneCameraImgFile();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 相机获取
     */
    private void goGetPhoneCameraImgFile() {

        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is only requested when storage is mounted; the camera result branch
        // reads the same file name back.
        if (hasSdcard()) {
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME))
            );
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

    }

    /**
     * 从相册获取
     */
    public void goGetPhoneGalleryImg() {

        // The gallery result arrives under PHOTO_REQUEST_GALLERY with the picked image's URI in
        // the returned intent.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, PHOTO_REQUEST_GALLERY);
    }

    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The tag chooser's result is accepted only with result code 0, the value of
        // RESULT_CANCELED.
        if (requestCode == 0) {
            if (resultCode == 0) {
                if (data != null) {
                    // The chooser returns the selected tags as a string array under "tag".
                    String[] tags = data.getStringArrayExtra("tag");
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < tags.length; i++) {
                        String s = tags[i];
                        list.add(s);
                    }
                    updateTag(list);
                }
            }
        }
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // No result code is checked here; a non-null intent is taken as a picked image.
            if (data != null) {
                Uri uri = data.getData();
                LogUtils.d(EditSongListActivity.class, "get gallery image uri is " + uri);
                crop(uri);
                hasPic = true;
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                tempFile = new File(Environment
                        .getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(this, R.string.can_not_find_sd, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // After a cancelled crop, uritempFile is cleared so that the upload falls back to
            // iconBitmap.
            if (resultCode != RESULT_OK) {
                uritempFile = null;
                return;
            }
            try {
                // Reads back the PNG that the crop screen wrote to uritempFile.
                InputStream in = getContentResolver().openInputStream(uritempFile);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // A failed decode keeps the previous iconBitmap as the upload fallback.
                if (bitmap != null) {
                    iconBitmap = bitmap;
                }
                LogUtils.i(EditSongListActivity.class, "ivIcon " + ivIcon);
                if (ivIcon != null) {
                    ivIcon.setImageBitmap(bitmap);
                }
                if (tvBack != null) {
                    tvBack.setBackgroundDrawable(null);
                }
                // Removes the camera capture once its crop has been read.
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(EditSongListActivity.class, " exception is " + e.getMessage());
            }
        }


    }

    private void crop(Uri uri) {

        // Asks a system crop activity to produce a square 250×250 PNG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The millisecond prefix gives each crop its own file, e.g. "<millis>menu.png".
        String img = System.currentTimeMillis() + LOGO_FILE_NAME;
        uritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath() + "/"
                + img);
        // The crop screen writes to this URI, and the PHOTO_REQUEST_CUT branch reads it back from
        // uritempFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Turns a URI into a filesystem path. A null URI gives null. A URI with no scheme or a file
     * scheme gives its path. A content URI gives the DATA column of its first row, or null if
     * there is no row or no such column. Any other scheme gives null.
     */
    public static String getRealFilePath(Context context, Uri uri) {

        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both counters are recomputed because the shared watcher does not tell which field
        // changed.
        tvTitleLength.setText(etTitle.getText().length() + "/20");
        tvContentLength.setText(etContent.getText().length() + "/500");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void updateSongMenuRequest() {
        Map<String, String> param = new HashMap<String, String>();
        // Title and description are trimmed before being stored in item and sent.
        item.setTitle(etTitle.getText().toString().trim());
        // The description the user edits (updateIntro also writes it there).
        item.setSubtitle(etContent.getText().toString().trim());
        LogUtils.i(EditSongListActivity.class, "updateSongMenuRequest item " + item.toString());
        // Sends the fields as id, name, des and tag; tag is the comma-joined string from
        // updateTag.
        param.put("id", "" + item.getId());
        param.put("name", item.getTitle());
        param.put("des", item.getSubTitle());
        param.put("tag", item.getTag());
        LogUtils.d(EditSongListActivity.class, "updateSongMenuRequest " + uritempFile);
        String filePath = null;
        File uploadFile = null;
        // Prefers the freshly cropped file. Otherwise it re-encodes the displayed bitmap, whether
        // it came from the poster or an earlier crop.
        if (uritempFile != null) {
            filePath = getRealFilePath(this, uritempFile);
        } else if (iconBitmap != null) {
            Uri uri = saveBitmapFile(iconBitmap);
            filePath = getRealFilePath(this, uri);
        }
        // With no path, the upload query is built with a null file.
        if (filePath != null) {
            uploadFile = new File(filePath);
        }
        HttpUploadQuery uploadQuery = new HttpUploadQuery(uploadFile, "imgFiles");
        final HTBaseRequest uploadRequest = new HTBaseRequest(uploadQuery, HTResponse.class);
        // The query and the request hold references to each other, so this link is set before the
        // request starts.
        uploadQuery.setIHTRequest(uploadRequest);
        uploadRequest.setUrl(HTApi.USER_SONGMENU_MOTIFY.musicUrl());
        uploadRequest.setParams(param);
        HTRequestExecutor.getInstance().start(uploadRequest, new IHTRequestResult() {
            // A timeout is ignored and an error is only logged; item keeps the local edits either
            // way.
            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestSuccess(int requestType, Object result) {
                // Moves the refresh onto the main thread, whatever thread the callback runs on,
                // since it touches other screens' UI.
                Observable.just("")
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                LogUtils.i(EditSongListActivity.class, "success  is " + s);
                                // The menu list screen is reached through its static field and
                                // refreshed only if it exists.
                                ActivityMyMusicMenu mActivity = ActivityMyMusicMenu.mActivity;
                                if (mActivity != null) {
                                    mActivity.refreshSongMenu();
                                }
                                // Other parts listen for this exact string on the default
                                // EventBus.
                                EventBus.getDefault().post("notifyToolFragmentRefreshData");
                            }
                        });
            }

            @Override
            public void onRequestError(int requestType, String errmsg) {

                LogUtils.i(EditSongListActivity.class, "errmsg is " + errmsg);
            }
        });

    }

    /**
     * create temp file to save the bitmap from bitmap object.
     * @return Uri.parse("file:///" + filepath), or null if the file could not be written
     */
    public Uri saveBitmapFile(Bitmap bitmap){
        // Always writes the same "text.jpg" in external storage, so each call overwrites the
        // previous file.
        Uri uri = null;
        /*Create and get temp file.*/
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "text.jpg";
        File file = new File(filepath);

        try{
            /*Try open this temp file to output.*/
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));

            try {
                /*Compress the object bitmap, and save it to outStream steam.*/
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                /*Close the file output stream.*/
                outStream.close();
            }

            /*Create temp file output url.*/
            uri = Uri.parse("file:///" + filepath);
        }catch(IOException ex)
        {
            ex.printStackTrace();
            uri = null;
        }

        return uri;
    }


    /**
     * Returns null to the base activity as the close warning.
     */
    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        // The base activity is given this id as the fragment container.
        return R.id.framelayout;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    public void onClick(View v) {
        // Only the "change" label (tv_change) is registered with this listener, in onCreate.
        switch (v.getId()) {
            case R.id.tv_change:
                showImgRecourceSelectedDialog();
                break;
        }
    }

    @InjectView(R.id.tv_info)
    TextView tvInfo;
    @InjectView(R.id.rlInfomation)
    RelativeLayout rlInfomation;

    @OnClick({R.id.rl_tag, R.id.rlInfomation})
    public void onViewClicked(View view) {
        // Bound by the injector to rl_tag and rlInfomation only.
        switch (view.getId()) {
            case R.id.rl_tag:
                // Does the same as the edit chip built in setTag, with request code 0.
                Intent intent = new Intent(mActivity, ActivitySelectTag.class);
                intent.putExtra("songlist", item.toSimpleJson().toString());
                mActivity.startActivityForResult(intent, 0);
                break;
            case R.id.rlInfomation:
                LogUtils.d(EditSongListActivity.class, "rlinfomatin");
                // Opens the introduction editor as a fragment in this activity.
                pushFragmentToBackStack(MenuIntroductionFragment.class, null);
                break;
        }
    }

    /**
     * update intro of song menu
     */
    public void updateIntro(String intro) {
        // Writing etContent also fires onTextChanged, which refreshes the length counter.
        tvInfo.setText(intro);
        etContent.setText(intro);
    }
}
