/*
 * Shows two lists of people: pending authorization requests and current friends. init() loads both
 * lists from the server. Each reply is posted to the UI thread, where it refills its list, updates
 * the empty-state views and notifies its adapter. Row buttons store the tapped entry in the shared
 * field bean and open a dialog. The dialog's confirm action sends an agree, reject or delete
 * request keyed by bean.id (plus bean.time for agree and reject). After an agree or reject,
 * mHandler rejects any other pending requests from the same username and then reloads through
 * init().
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.soundbox.bean.AuthorizeInfo;
import com.telteza.soundbox.bean.HTAuthQueries;
import com.telteza.soundbox.bean.HTFriend;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchImpowerFragment extends Fragment implements View.OnClickListener {
    private static final int MESSAGE_CANCEL_REQUEST = 1;
    private ListView lvImpowers;
    private ListView lvFriends;
    private TextView tvFriendsTitle;
    /**
     * Pending authorization requests, refilled by each init() reply; ImpowerAdapter shows a
     * filtered copy of it rather than this list itself.
     */
    private List<AuthorizeInfo> impowers;
    /**
     * Friends list, refilled by each init() reply and read directly by FriendAdapter, so row
     * positions index this list.
     */
    private List<AuthorizeInfo> friends;
    private Dialog mDialog;
    private Dialog rejectDialog;
    private Dialog deleteDialog;
    private ImpowerAdapter impowerAdapter;
    private FriendAdapter friendAdapter;
    /**
     * Entry picked by the last confirm, reject or delete button tap; the dialog actions and their
     * request callbacks read it later.
     */
    private AuthorizeInfo bean;
    private List<Integer> requestList;
    /**
     * Empty-state tip, shown by gainResult only when both lists are empty.
     */
    private View mRLTipNoContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_impower, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvImpowers = (ListView) view.findViewById(R.id.lv);
        lvFriends = (ListView) view.findViewById(R.id.lv2);
        tvFriendsTitle = (TextView) view.findViewById(R.id.textView1);
        mRLTipNoContent = view.findViewById(R.id.rl_tip_no_content);

        // The lists are created before the adapters are attached, because getCount on either
        // adapter reads them as soon as the ListView asks.
        impowers = new ArrayList<>();
        friends = new ArrayList<>();
        requestList=new ArrayList<>();
        impowerAdapter = new ImpowerAdapter();
        friendAdapter = new FriendAdapter();
        lvImpowers.setAdapter(impowerAdapter);
        lvFriends.setAdapter(friendAdapter);
        // Starts the first load only after the views and adapters exist, since the replies write
        // to both.
        init();

    }


    /** Counts the loads init() starts; a reply of an earlier load that arrives late is dropped. */
    private int loads;

    private void init() {
        // Each call takes a new number. For example, two quick reloads give load 1 and then load
        // 2, which sets loads to 2, so a late reply of load 1 fails the check below and is
        // ignored.
        final int load = ++loads;
        LogUtils.d(SearchImpowerFragment.class, "init----");
        HTBaseRequest friendQuery=new HTBaseRequest(HTAuthQueries.class);
        friendQuery.setUrl(HTApi.USER_AUTHORIZE_LIST.url());
        HTRequestExecutor.getInstance().start(friendQuery, new IHTRequestResult<HTAuthQueries>() {
            @Override
            public void onRequestSuccess(int code, final HTAuthQueries data) {
                LogUtils.d(SearchImpowerFragment.class,"get authqueries success");
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, so loads is read on the same thread that
                            // init() increments it on.
                            if (load != loads) {
                                return;
                            }
                            // Clearing first means the list holds only this reply's entries after
                            // data.getQuerylist fills it.
                            impowers.clear();
                            data.getQuerylist(impowers);
                            // Passes the friends list as it stands now, so the empty tip reflects
                            // whichever replies have arrived so far.
                            gainResult(impowers,friends);
                            LogUtils.d(SearchImpowerFragment.class,"impoweradapter notify ");
                            impowerAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    LogUtils.d(SearchImpowerFragment.class,"getActivity is  nulll");
                }
                }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, final String errmsg) {
                LogUtils.d(SearchImpowerFragment.class,"error "+errmsg);
                // Only this one error text empties the request list; other errors leave the shown
                // entries as they were.
                if ("无好友请求".equals(errmsg)) {
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This path has no load check and no gainResult call, so the empty
                                // tip is not updated here.
                                impowers.clear();
                                impowerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });

        HTBaseRequest friendList=new HTBaseRequest(HTFriend.class);
        friendList.setUrl(HTApi.USER_FRIEND_LIST.url());
        HTRequestExecutor.getInstance().start(friendList, new IHTRequestResult<HTFriend>() {
            @Override
            public void onRequestSuccess(int code, final HTFriend data) throws NullPointerException{
                LogUtils.d(SearchImpowerFragment.class,"get friends success");
                if (getActivity()!=null){
                    if (!getActivity().isDestroyed()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same stale-reply check as for the request list; both replies of
                                // one init() share the same load number.
                                if (load != loads) {
                                    return;
                                }
                                friends.clear();
                                data.getFriendList(friends);
                                // Run again after the friends reply because the two replies can
                                // arrive in either order.
                                gainResult(impowers,friends);
                                friendAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

            }
        });

    }


    /**
     * The parameters shadow the fields of the same names; callers pass those fields.
     */
    private void gainResult(List<AuthorizeInfo> impowers,List<AuthorizeInfo> friends){
        LogUtils.d(SearchImpowerFragment.class,"impowers is "+impowers.size()+" friends is "+friends.size());
        // 既无好友请求又无好友
                if (impowers.isEmpty() && friends.isEmpty()) {
                    LogUtils.d(SearchImpowerFragment.class,"既无好友请求又无好友 ");
                    tvFriendsTitle.setVisibility(View.GONE);
                    mRLTipNoContent.setVisibility(View.VISIBLE);
                } else {
                    tvFriendsTitle.setVisibility(View.VISIBLE);
                    mRLTipNoContent.setVisibility(View.GONE);
                }

    }

    /**
     * A plain Handler() binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there. cancel() and impower() post what = 1 to it after a successful
     * request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A username in obj means a request was just approved or rejected. A null obj
                    // comes from impower() when the server reports the request was already
                    // authorized.
                    if (msg.obj != null) {
                        String username = (String) msg.obj;
                        int count = 0;

                        // Looks for another pending request from the same username. For example,
                        // with two entries for "a", approving one leaves the second, which is then
                        // rejected through removeFriendRequest. The break means at most one such
                        // call starts here, and that call's callback handles any further matches.
                        for (int i = 0; i < impowers.size(); i++) {
                            if (impowers.get(i).username.equals(username)) {
                               removeFriendRequest(impowers.get(i));
                                count++;
                                break;
                            }
                        }
                        // No further matches remain, so the screen reloads from the server and
                        // reports success.
                        if (count == 0) {
                            init();
                            ToastSNS.show(getActivity(), R.string.success);
                        }
                    } else {

                        ToastSNS.show(getActivity(), R.string.already_authorized);
                    }
            }
        }
    };



    /**
     * Rejects one pending request, then repeats for the next entry with the same username. The
     * chain ends when none remain, and only then does it reload and show the toast. Timeouts and
     * errors end the chain silently.
     */
    public void removeFriendRequest(final AuthorizeInfo friendBean) {
        HTBaseRequest rejectRequest=new HTBaseRequest();
        rejectRequest.setUrl(HTApi.USER_AUTHORIZE_DISAGREE.url());
        Map<String,String> param=new HashMap<>();
        param.put("uid",""+friendBean.id);
        param.put("time",friendBean.time);
        param.put("format","json");
        rejectRequest.setParams(param);
        HTRequestExecutor.getInstance().start(rejectRequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                // Posting to the main looper keeps the list edits and the reload on the UI thread,
                // whatever thread runs this callback.
                final Handler handler=new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Matches by equals on the entry object, so it removes the instance that
                        // was sent, not every entry with its username.
                        impowers.remove(friendBean);

                        // The return leaves the reload to the next link of the chain.
                        for (int i = 0; i < impowers.size(); i++) {
                            if (impowers.get(i).username.equals(friendBean.username)) {
                               removeFriendRequest(impowers.get(i));
                                return;
                            }
                        }
                        init();
                        ToastSNS.show(getActivity(), R.string.success);


                    }
                });
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

            }
        });
    }






    //授权请求列表
    private class ImpowerAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Rebuilt from impowers on every getCount call; positions tagged on this adapter's buttons
         * index this list, not impowers.
         */
        List<AuthorizeInfo> filterList=new ArrayList<>();
        @Override
        public int getCount() {
            // Refreshing the filtered list here keeps getItem and getView consistent with the
            // count the ListView just read.
            return getFilterList();
        }

        @Override
        public Object getItem(int position) {
            return filterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pager_search_impower, parent, false);
                //实例化
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.btnConfirm = (Button) convertView.findViewById(R.id.btn_confirm);
                holder.btnRefect = (Button) convertView.findViewById(R.id.btn_reject);
                holder.btnConfirm.setOnClickListener(this);
                holder.btnRefect.setOnClickListener(this);
            }
            // Tags are set on every bind, not only on inflation, because recycled rows move to new
            // positions.
            holder.btnConfirm.setTag(position);
            holder.btnRefect.setTag(position);
            holder.tv.setText(filterList.get(position).name);
            // Loads the icon with Glide on each bind so a recycled row shows the new entry's
            // image.
            Glide.with(getActivity()).load(filterList.get(position).icon).into(holder.iv);
            return convertView;
        }


        @Override
        public void onClick(View v) {
            // This adapter listens both to its row buttons and to the reject dialog's two text
            // views, so one switch serves both.
            switch (v.getId()) {
                case R.id.btn_confirm:
                  bean=  filterList.get((Integer) v.getTag());
                    SearchImpowerFragment.this.showDialog();
                    break;
                // Confirming in the reject dialog sends the reject request, then falls through so
                // the dialog is dismissed as well.
                case R.id.tv_impower:
                    cancel();
                case R.id.tv_cancel:
                    rejectDialog.dismiss();
                    break;
                case R.id.btn_reject:
                    bean=  filterList.get((Integer) v.getTag());
                    showRejectDialog();
                    break;
            }
        }


        private void showRejectDialog() {
            // The dialog is built once and reused; later calls only show it again, with its
            // listeners already set.
            if (rejectDialog == null) {
                rejectDialog = new Dialog(getActivity(), R.style.draw_dialog);
                rejectDialog.setContentView(R.layout.dialog_impower);
                TextView tvImpower = (TextView) rejectDialog.findViewById(R.id.tv_impower);
                TextView tvCancel = (TextView) rejectDialog.findViewById(R.id.tv_cancel);
                TextView tvTitle = (TextView) rejectDialog.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) rejectDialog.findViewById(R.id.tv_content);
                tvTitle.setText(getResources().getString(R.string.tips));
                tvContent.setText(getResources().getString(R.string.tips_cancel_authorize));
                tvImpower.setOnClickListener(this);
                tvCancel.setOnClickListener(this);
            }
            rejectDialog.show();
        }

        //拒绝授权
        private void cancel() {
            // Rejects the request held in bean. Success removes it locally and hands the username
            // to mHandler, which rejects same-user duplicates and reloads.
            HTBaseRequest rejectRequest=new HTBaseRequest();
            rejectRequest.setUrl(HTApi.USER_AUTHORIZE_DISAGREE.url());
            Map<String,String> param=new HashMap<>();
            param.put("uid",""+bean.id);
            param.put("time",bean.time);
            param.put("format","json");
            rejectRequest.setParams(param);
            HTRequestExecutor.getInstance().start(rejectRequest, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {
                    // Copied before the removal so the handler message still carries the username.
                    final String userName = bean.username;
                    impowers.remove(bean);
                    // Sending a message rather than touching views directly moves the follow-up
                    // work onto mHandler's thread.
                    if (mHandler != null) {
                        Message cancel = mHandler.obtainMessage();
                        cancel.obj = userName;
                        cancel.what = 1;
                        mHandler.sendMessage(cancel);
                    }
                    }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {

                }
            });

        }


        private class ViewHolder {
            public ImageView iv;
            public TextView tv;
            public Button btnConfirm;
            public Button btnRefect;

        }

        private int getFilterList(){
            // AuthorizeInfo.FilterFriendBean fills filterList from impowers; the count reported to
            // the ListView is the filtered size.
            AuthorizeInfo.FilterFriendBean(impowers,filterList);
            return filterList.size();
        }
    }

    //好友授权
    private class FriendAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // No filtering here, unlike the request list, so positions map straight into friends.
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pager_search_impower, parent, false);
                //实例化
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.btnConfirm = (Button) convertView.findViewById(R.id.btn_confirm);
                holder.btnRefect = (Button) convertView.findViewById(R.id.btn_reject);

                // Friend rows reuse the request row layout. The confirm button is hidden and the
                // reject button is relabelled as delete, so btn_reject is the only row click this
                // adapter gets.
                holder.btnConfirm.setVisibility(View.GONE);
                holder.btnRefect.setText(getResources().getString(R.string.delete));
                holder.btnRefect.setOnClickListener(this);

            }
            // Re-tagged on every bind so a recycled row deletes the friend it now shows.
            holder.btnRefect.setTag(position);
            holder.tv.setText(friends.get(position).name);
            Glide.with(getActivity()).load(friends.get(position).icon).into(holder.iv);
            return convertView;
        }


        private void deleteDialog() {
            // Same layout as the reject dialog but a separate instance, so its clicks reach this
            // adapter's onClick and not the request adapter's.
            if (deleteDialog == null) {
                deleteDialog = new Dialog(getActivity(), R.style.draw_dialog);
                deleteDialog.setContentView(R.layout.dialog_impower);
                TextView tvImpower = (TextView) deleteDialog.findViewById(R.id.tv_impower);
                TextView tvCancel = (TextView) deleteDialog.findViewById(R.id.tv_cancel);
                TextView tvTitle = (TextView) deleteDialog.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) deleteDialog.findViewById(R.id.tv_content);
                tvTitle.setText(getActivity().getString(R.string.delete));
                tvContent.setText(R.string.tips_cancel_authorize);
                tvImpower.setText(getString(R.string.confirm));
                tvImpower.setOnClickListener(this);
                tvCancel.setOnClickListener(this);
            }
            deleteDialog.show();
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Confirming starts the delete request, then falls through to dismiss the dialog.
                case R.id.tv_impower:
                    delete();
                case R.id.tv_cancel:
                    deleteDialog.dismiss();
                    break;
                case R.id.btn_reject:
                    // The tag is the position in friends, set in getView.
                    bean=friends.get((Integer) v.getTag());
                    deleteDialog();
                    break;
            }
        }



        /**
         * Removes the friend held in bean. Only the uid is sent, with no time, unlike the reject
         * request.
         */
        private void delete() {
            HTBaseRequest deleteRequest=new HTBaseRequest();
            deleteRequest.setUrl(HTApi.USER_FRIEND_DELETE.url());
            Map<String,String> param=new HashMap<>();
            param.put("uid",""+bean.id);
            param.put("format","json");
            deleteRequest.setParams(param);
            HTRequestExecutor.getInstance().start(deleteRequest, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is not edited locally; the reload refetches both lists,
                                // which drops the deleted friend.
                                init();
                                ToastSNS.show(getActivity(), R.string.success);
                            }
                        });
                    }
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    // Failure shows a toast but leaves the list unchanged; timeouts show nothing.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastSNS.show(getActivity(), R.string.failed);

                            }
                        });
                    }
                }
            });
        }




        private class ViewHolder {
            public ImageView iv;
            public TextView tv;
            public Button btnConfirm;
            public Button btnRefect;
        }
    }


    private void showDialog() {
        // Built once and reused, like the adapters' dialogs, but its title and text stay as the
        // layout defines them.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_impower);
            TextView tvImpower = (TextView) mDialog.findViewById(R.id.tv_impower);
            TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
            // The fragment itself listens here, so these clicks reach the fragment's onClick
            // rather than an adapter's.
            tvImpower.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming approves the request in bean, then falls through to dismiss the approval
            // dialog.
            case R.id.tv_impower:
                impower();
            case R.id.tv_cancel:

                mDialog.dismiss();
                break;
        }
    }

    private void impower() {
        // Unlike the reject and delete requests, this one parses the reply as HTResponse so the
        // server's result code can be checked.
        HTBaseRequest agreeFriend=new HTBaseRequest(HTResponse.class);
        agreeFriend.setUrl(HTApi.USER_AUTHORIZE_AGREE.url());
        Map<String,String> params=new HashMap<String ,String>();
        params.put("uid",""+bean.id);
        params.put("time",bean.time);
        agreeFriend.setParams(params);
        HTRequestExecutor.getInstance().start(agreeFriend, new IHTRequestResult<HTResponse>() {
            @Override
            public void onRequestSuccess(int code, HTResponse data) {
                // Only a success code removes the entry and starts the duplicate cleanup through
                // mHandler with the username.
                if (data.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
                    String username = bean.username;
                    impowers.remove(bean);
                    if (mHandler != null) {
                        Message cancelMsg = mHandler.obtainMessage();
                        cancelMsg.what = 1;
                        cancelMsg.obj = username;
                        mHandler.sendMessage(cancelMsg);
                    }
                } else if (data.ret() == HTStatusCode.ALREADY_AUTHORIZE.value()) {
                    if (mHandler != null) {
                        // An empty message has obj null, so the handler shows the
                        // already-authorized toast and does not reload.
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    if (mHandler != null) {
                        // Posting through mHandler puts the failure toast on that handler's
                        // thread, as with the other outcomes.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastSNS.show(getActivity(), R.string.failed);
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

            }
        });
    }

}
