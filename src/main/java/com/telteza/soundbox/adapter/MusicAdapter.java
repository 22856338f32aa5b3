/*
 * Lists apps by name and icon URL. Tapping the entry named exactly "iHeartRadio" goes to the
 * OnCallBack, while any other entry goes to gotoApp. gotoApp searches the launcher activities for
 * the entry's package and opens a dialog: open the app if a match is found, or go to the app store
 * if not. The dialog's button listener depends on the resolveInfo and appPackageName fields that
 * gotoApp sets, so those fields carry state from the tap to the button press.
 */
package com.telteza.soundbox.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.soundbox.bean.AppBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<AppBean.AppItem> mList;

    private String TAG = "MusicAdapter";
    private OnCallBack mBack;
    /**
     * The most recently built dialog; the shared button listener dismisses this instance.
     */
    private Dialog mDialog;

    public MusicAdapter(Context context, List<AppBean.AppItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).appname);
        // Both the loading placeholder and the error image come from another library's resource
        // class.
        Glide.with(mContext).load(mList.get(position).imgurl).placeholder(com.ali.member.third.ui.R.drawable.ic_launcher).error(com.ali.member.third.ui.R
                .drawable.ic_launcher).into(holder
                .ivIcon);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList!=null?mList.size():0;
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;

        public MusicViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_local_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_local);
        }
    }

    public void setOnCallBack(OnCallBack back) {
        mBack = back;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        Log.d(TAG, "APP name is " + mList.get(index).appname);
        if (mList.get(index).appname.equals("iHeartRadio")) {
            if (mBack != null) {
                mBack.onItemClick(index);
            }
        } else {
            gotoApp(mList.get(index).androidpackage);
        }
    }

    /**
     * Does not refresh the rows; the caller must notify the adapter after replacing the list.
     */
    public void setAppList(List<AppBean.AppItem> list) {
        mList = list;
    }

    public interface OnCallBack {
        void onItemClick(int position);
    }
    /**
     * The launcher entry matched by the last gotoApp call, or null when none matched; it decides
     * what the yes button does.
     */
    private ResolveInfo resolveInfo;

    /**
     * Shared by both dialog buttons and told apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    if (resolveInfo != null) {
                        // Opens the installed app through the package manager's launch intent for
                        // the matched package.
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
                        mContext.startActivity(intent);
                        mDialog.dismiss();
                        break;
                    } else {
                        try {
                            // Tries the market: scheme first; if no activity can handle it, the
                            // catch opens the same package id on the web store URL instead.
                            mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps" + "/details?id=" + appPackageName)));
                        }
                        mDialog.dismiss();
                    }
                // The store branch has no break, so it continues into this case and calls dismiss
                // a second time.
                case R.id.btn_no:
                    mDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Set only when no launcher activity matches, and used to build the store link.
     */
    private String appPackageName;

    private void gotoApp(String packageName) {
        Intent intent = new Intent();
        // Querying MAIN plus LAUNCHER lists only launchable activities, so an installed package
        // with no launcher activity is treated as not found.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        //同时遍历已经安装的应用程序并且将程序名打印到控制台
        List<ResolveInfo> lists = mContext.getPackageManager().queryIntentActivities(intent, 0);

        // Cleared first so a match from an earlier tap cannot steer the yes button.
        resolveInfo = null;

        for (int i = 0; i < lists.size(); i++) {
            ResolveInfo resolveInfo = lists.get(i);
            LogUtils.i(MusicAdapter.class,resolveInfo.activityInfo.packageName);
            // The first matching activity wins, and the early return leaves appPackageName
            // unchanged.
            if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                this.resolveInfo = resolveInfo;
                showDialog(1);
                return;
            }
        }
        appPackageName = packageName;
        showDialog(0);
    }

    /**
     * 0=应用商店
     * 1=已安装应用
     *
     * @param type
     */
    private void showDialog(int type) {
        // A new Dialog is built on every call. Type 0 keeps the layout's default button labels,
        // type 1 relabels both buttons, and any other value changes no text.
        mDialog = new Dialog(mContext, R.style.draw_dialog);
        mDialog.setContentView(R.layout.dialog_group);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        TextView tv = (TextView) mDialog.findViewById(R.id.textView1);
        TextView btnYes = (TextView) mDialog.findViewById(R.id.btn_yes);
        TextView btnNO = (TextView) mDialog.findViewById(R.id.btn_no);
        if (type == 0) {
            tvTitle.setText(R.string.no_find_app);
            tv.setText(R.string.no_find_app_info);
        }else if(type==1){
            tvTitle.setText(mContext.getString(R.string.tips));
            tv.setText(R.string.disanfang);
            btnYes.setText(R.string.go_forward);
            btnNO.setText(R.string.keep_page);
        }

        btnYes.setOnClickListener(listener);
        btnNO.setOnClickListener(listener);
        mDialog.show();
    }
}
