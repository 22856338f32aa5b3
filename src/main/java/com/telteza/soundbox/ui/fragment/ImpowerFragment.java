/*
 * Searches users by name and lets the current user send an authorize request to one of the
 * results. The search term comes from the "search_word" argument or from putsearchword. Each init
 * posts a search request and, on success, refills the shared list on the UI thread and redraws the
 * list view. Tapping a row's button stores that row's AuthorizeInfo in bean and opens a confirm
 * dialog. Choosing authorize there sends a request for that user's id and reports the outcome in a
 * toast.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.soundbox.bean.AuthorizeInfo;
import com.telteza.soundbox.bean.HTAuthQueries;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImpowerFragment extends Fragment implements View.OnClickListener{

    private ListView lv;
    private List<AuthorizeInfo> list;
    private FriendAdapter adapter;
    private String searchWord;
    private AuthorizeInfo bean;
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_impower, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv = (ListView) view.findViewById(R.id.lv);
        // The fragment must be created with an arguments bundle. If the key is missing, searchWord
        // stays null and init sends nothing.
        searchWord = getArguments().getString("search_word");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start replaces the list and the adapter, so earlier results are dropped and the
        // search runs again.
        list = new ArrayList<>();
        adapter = new FriendAdapter(getContext());
        lv.setAdapter(adapter);
        init();

    }

    /**
     * Replaces the term and searches again right away. onStart must already have run, because the
     * results go into list and adapter.
     */
    public void putsearchword(String word) {
        searchWord = word;
        init();
    }

    private void init(){
        // A null term sends no request and leaves the list as it was.
        if(searchWord != null) {
            HTBaseRequest<HTAuthQueries> searchUser = new HTBaseRequest(HTAuthQueries.class);
            searchUser.setUrl(HTApi.USER_FRIEND_SEARCH.url());
            Map<String, String> params = new HashMap<>();
            params.put("username",searchWord);
            params.put("mode","1");
            searchUser.setParams(params);
            HTRequestExecutor.getInstance().start(searchUser, new IHTRequestResult<HTAuthQueries>() {
                @Override
                public void onRequestSuccess(int code, final HTAuthQueries data) {
                    final Activity activity = getActivity();
                    // Skips the update when there is no activity or it is destroyed, since the
                    // list view belongs to it.
                    if (activity != null && !activity.isDestroyed()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before refilling means repeated searches replace
                                // results instead of appending to them.
                                list.clear();
                                data.getQuerylist(list);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                // Timeouts and errors are ignored, so the list keeps its previous results and
                // nothing is shown.
                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {

                }
            });
        }
    }

    private class FriendAdapter extends BaseAdapter implements View.OnClickListener{
        Context mContext;
        FriendAdapter(Context context){
            mContext = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused view carries its holder in its tag, and only a newly
            // inflated row gets its buttons set up.
            ViewHolder holder ;
            if (convertView != null)
                holder  = (ViewHolder) convertView.getTag();
            else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pager_search_impower,parent,false);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.btnConfirm = (Button) convertView.findViewById(R.id.btn_confirm);
                holder.btnRefect = (Button) convertView.findViewById(R.id.btn_reject);
                // The confirm button is hidden and the reject button is repurposed as the
                // authorize button, with the adapter as its click handler.
                holder.btnConfirm.setVisibility(View.GONE);
                holder.btnRefect.setText(R.string.authorize);
                holder.btnRefect.setBackgroundResource(R.drawable.btn_cyan_bg_shape);
                holder.btnRefect.setOnClickListener(this);
                convertView.setTag(holder);
            }
            holder.tv.setText(list.get(position).name);
            Glide.with(getActivity()).load(list.get(position).icon).into(holder.iv);
            // Set on every bind, because a recycled row's button may now stand for a different
            // position.
            holder.btnRefect.setTag(position);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The position tag set in getView picks the entry that the dialog will act on.
            int position = (int) v.getTag();
            bean = list.get(position);
            showDialog();
        }
        private class ViewHolder{
            public ImageView iv;
            public TextView tv;
            public Button btnConfirm;
            public Button btnRefect;

        }
    }
    private void showDialog() {
        // The dialog is built once and reused; both of its choices are routed to this fragment's
        // onClick.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_impower);
            TextView tvImpower = (TextView) mDialog.findViewById(R.id.tv_impower);
            TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
            tvImpower.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_impower:
                // There is no break after impower(), so choosing authorize falls into the next
                // case and also dismisses the dialog.
                impower();
            case R.id.tv_cancel:

                mDialog.dismiss();
                break;
        }
    }
    private void impower(){
            // Nothing is sent until a row has been chosen.
            if (bean != null) {
                HTBaseRequest addFriend = new HTBaseRequest();
                addFriend.setUrl(HTApi.USER_AUTHORIZE_QUERY.url());
                Map<String, String> param = new HashMap<>();
                // The numeric id is sent as a decimal string.
                param.put("uid", bean.id + "");
                param.put("format", "json");
                addFriend.setParams(param);
                LogUtils.i(ImpowerFragment.class,"uid is:" + bean.id);
                HTRequestExecutor.getInstance().start(addFriend, new IHTRequestResult() {
                    @Override
                    public void onRequestSuccess(final int code, Object data) {
                        // The toast is posted to the main looper instead of being shown from the
                        // callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastSNS.show(getActivity(), R.string.Authorize_request_send_success_wait_for_response);
                            }
                        });
                    }

                    @Override
                    public void onRequestTimeout() {
                    }

                    @Override
                    public void onRequestError(final int errcode, String errmsg) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // An ALREADY_AUTHORIZE2 error gets its own message, and every
                                // other error code shows the generic failure. Timeouts show
                                // nothing.
                                if (errcode == HTStatusCode.ALREADY_AUTHORIZE2.value())
                                    ToastSNS.show(getActivity(), R.string.impower_failed);
                                else
                                    ToastSNS.show(getActivity(), R.string.failed);
                            }
                        });
                    }
                });
            }

    }
}
