/*
 * Keeps one shared, lazily created list of tool-menu entries, each an ItemBean holding a function
 * id, a title string and an icon resource. The constructor fills the list through
 * FilterToolViewBeans in a fixed order. It puts the Taobao entry first only when IHTUserMng
 * reports the user as authorized or the device as supporting it. showTaobaoItem re-checks the same
 * two flags later and inserts or removes that entry, so the list follows changes in them.
 * getItemBeanList hands out the live list, so callers see these edits, and the Context given to
 * the first getInstance call serves all string lookups.
 */
package com.telteza.soundbox.bean;

import android.content.Context;
import android.util.Log;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ToolViewBean {
    private static final String TAG = "ToolViewBean";

    /**
     * Function ids stored in each ItemBean; getTaobaoItemPosition finds the Taobao entry by
     * comparing against TIANMAO_IMPOWER_FUNC_ID.
     */
    public static final int TIANMAO_IMPOWER_FUNC_ID =0x08;
    public static final int UPDATE_DEV_FUNC_ID = 0x02;
    public static final int DEV_SLEEP2_FUNC_ID = 0x17;
    public static final int DEV_ALARM =0x04;
    public static final int DEV_SLEEP =0x03;
    public static final int DEV_MEMBER=0x05;
    public static final int DEV_SONGLIST=0x07;

    public static final int HELP_FUNC_ID=0x09;
    public static final int USER_UNBIND_DEV = 0x06;


    // === 蓝牙默认通讯使用的功能id
    public static final int ATTRIBUTE_FUNC_ID              = 0x01;    // 属性
    public static final int RESET_DEV_FUNC_ID              = 0x0A;    // 重置
    public static final int LOCAL_FILE_FUNC_ID             = 0x0B;    // 本地文件传输
    public static final int FACE_CONTROL_FUNC_ID           = 0x0C;
    public static final int EAR_LOGHT_CONTROL_FUNC_ID      = 0x0D;
    /**
     * A leading zero after 0x changes nothing, so 0x018 is 0x18 (24) and 0x012 below is 0x12 (18),
     * not octal.
     */
    public static final int EYE_LOGHT_CONTROL_FUNC_ID      = 0x018;
    public static final int CHILD_LOCK_FUNC_ID             = 0x0E;    // 童锁
    public static final int AUDIO_EFFECT_FUNC_ID          = 0x0F;    // 音效
    public static final int REMOTE_SHUTDOWN_FUNC_ID        = 0x10;    // 远程关机
    public static final int DOWNLOAD_FUNC_ID               = 0x11;    // 远程下载
    public static final int BATTERY_FUNC_ID                = 0x012;    // 电量
    public static final int MOTION_FUNC_ID                 = 0x013;    // 运动计步
    public static final int DUER_IMPOWER_FUNC_ID           = 0x014;    // 百度授权
    public static final int MESSAGE_FEED_FUNC_ID           = 0x015;    // 百度推送内容
    public static final int MESSAGE_FUNC_ID                = 0x016;    // 信息查看
    public static final int Fm_FUNC_ID = 0x1E;//fm


    // ================ 以下暂时可以不用
    @Deprecated public static final int AUTHORY_DEV_FUNC_ID            = 52003;    // 授权管理
    @Deprecated public static final int FIND_DEV_FUNC_ID               = 52004;    // 查找设备
    @Deprecated public static final int MY_COLLEC_FUNC_ID              = 52006;    // 我的收藏
    @Deprecated public static final int MY_HISTORY_FUNC_ID             = 52007;    // 历史播放
    @Deprecated public static final int MY_SONGMENU_FUNC_ID            = 52008;    // 我的歌单




    /**
     * Only the first call creates the instance, so its Context is kept and contexts passed on
     * later calls are ignored.
     */
    public static ToolViewBean getInstance(Context mContext){
        if(mInstance==null){
            mInstance=new ToolViewBean(mContext);
        }
        return mInstance;
    }


    /**
     * Re-evaluates the same two flags as FilterToolViewBeans so the Taobao entry can appear or
     * disappear after construction without rebuilding the list.
     */
    public void showTaobaoItem(){
        boolean taoBaoAuthorized = IHTUserMng.getInstance().isUserTaoBaoAuthoried();

        boolean devSupportTaoBaoAuth = IHTUserMng.getInstance().isDevSupportTaoBaoAuth();


        if(taoBaoAuthorized || devSupportTaoBaoAuth){
            Log.d(TAG,"showTaobaoItem: 添加淘宝" );
            // Inserting only when absent keeps repeated calls from adding duplicates; a second
            // call with the flags unchanged leaves the list as it is.
            if(getTaobaoItemPosition()<0){
                ToolViewBean.ItemBean taobaoItemBean=new ToolViewBean.ItemBean(TIANMAO_IMPOWER_FUNC_ID,getString(R.string.taobao_intelligent_control),R.mipmap.icon_tool_intelligent_control);
                // Index 0 matches the construction order, where the Taobao entry is added before
                // all others.
                itemBeanList.add(0,taobaoItemBean);
            }


        }else{
            Log.d(TAG,"showTaobaoItem: 不添加淘宝"  );
            // Removal is by index, so with the entry first in an 8-item list, position 0 is
            // removed and the remaining 7 shift down by one.
            if(getTaobaoItemPosition()>=0){
                itemBeanList.remove(getTaobaoItemPosition());
            }
        }
    }


    /**
     * Scans the whole list without stopping early, so it returns the index of the last matching
     * entry, or -1 when there is none or the list is empty.
     */
    private int getTaobaoItemPosition(){
        int pos=-1;
        for(int i = 0; i< itemBeanList.size(); i++){
            if(itemBeanList.get(i).getFounctionId()==TIANMAO_IMPOWER_FUNC_ID){
                pos=i;
            }
        }
        return pos;
    }





    private static ToolViewBean mInstance =null;
    private Context mContext;
    private List<ItemBean> itemBeanList;

    /**
     * The context must be stored before FilterToolViewBeans runs, because every title is resolved
     * through getString and thus mContext.
     */
    private ToolViewBean(Context mcontext){
        this.mContext=mcontext;
        if(itemBeanList==null){
            itemBeanList=new ArrayList<ItemBean>();
        }
        FilterToolViewBeans();

    }

    /**
     * Returns the field itself, not a copy, so callers that add or remove items change the shared
     * singleton list.
     */
    public List<ItemBean> getItemBeanList(){
        return itemBeanList;
    }


    /**
     * Builds the default order: the optional Taobao entry, then alarm, timing, song list, unbind,
     * help, member and upgrade, giving 8 items with Taobao or 7 without.
     */
    private void FilterToolViewBeans() {
        boolean taoBaoAuthorized = IHTUserMng.getInstance().isUserTaoBaoAuthoried();

        boolean devSupportTaoBaoAuth = IHTUserMng.getInstance().isDevSupportTaoBaoAuth();


        if(taoBaoAuthorized || devSupportTaoBaoAuth){
            ItemBean taobaoItemBean=new ItemBean(TIANMAO_IMPOWER_FUNC_ID,getString(R.string.taobao_intelligent_control),R.mipmap.icon_tool_intelligent_control);
            itemBeanList.add(taobaoItemBean);
        }
        ItemBean devAlarmItemBean=new ItemBean(DEV_ALARM,getString(R.string.alarm),R.mipmap.icon_tool_alarm);
        itemBeanList.add(devAlarmItemBean);
        ItemBean devSleepItemBean=new ItemBean(DEV_SLEEP,getString(R.string.timing),R.mipmap.icon_tool_sleep);
        itemBeanList.add(devSleepItemBean);
        ItemBean devSonglistItemBean=new ItemBean(DEV_SONGLIST,getString(R.string.dev_songlist),R.mipmap.icon_tool_devsonglist);
        itemBeanList.add(devSonglistItemBean);

        ItemBean unbindItemBean=new ItemBean(USER_UNBIND_DEV,getString(R.string.unbind),R.mipmap.icon_tool_unbind_dev);
        itemBeanList.add(unbindItemBean);

        ItemBean helpItemBean=new ItemBean(HELP_FUNC_ID,getString(R.string.my_help_article),R.mipmap.icon_tool_help);
        itemBeanList.add(helpItemBean);

        ItemBean devMemberItemBean=new ItemBean(DEV_MEMBER,getString(R.string.dev_member),R.mipmap.icon_tool_devmember);
        itemBeanList.add(devMemberItemBean);

        ItemBean UpadateImgItemBean=new ItemBean(UPDATE_DEV_FUNC_ID,getString(R.string.upgrad),R.mipmap.icon_tool_upgrad);
        itemBeanList.add(UpadateImgItemBean);
    }


    /**
     * Looks up titles through the resources of the retained context.
     */
    private String getString(int resId){


        return mContext.getResources().getString(resId);
    }


    /**
     * A non-static inner class, so each ItemBean needs an enclosing ToolViewBean instance to be
     * created.
     */
    public class ItemBean{
        private String tile;
        private int founctionId;
        private int imgId;

        /**
         * Constructor arguments come in the order id, title, icon, which differs from the field
         * declaration order.
         */
        public ItemBean(int founctionIdp,String tilep,int imgIdp){
            founctionId=founctionIdp;
            tile=tilep;
            imgId=imgIdp;
        }

        public String getTile() {
            return tile;
        }

        public void setTile(String tile) {
            this.tile = tile;
        }

        public int getFounctionId() {
            return founctionId;
        }

        public void setFounctionId(int founctionId) {
            this.founctionId = founctionId;
        }

        public int getImgId() {
            return imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }

        @Override
        public String toString() {
            return "ItemBean{" +
                    "tile='" + tile + '\'' +
                    ", founctionId=" + founctionId +
                    ", imgId=" + imgId +
                    '}';
        }
    }
}
