/*
 * Shows audiobook categories in a four-column grid. onViewCreated creates an empty list and
 * adapter and starts an HTTP GET for the category list. The response is parsed as JSON on the UI
 * thread into that list, three fixed categories are dropped, and the grid is refreshed. Tapping a
 * cell starts TalkingBookListActivity with that category's name and id.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteza.soundbox.adapter.TalkingBookAdapter;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.TalkingBookBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.TalkingBookListActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TalkingBookFragment extends Fragment {
    private static final String TAG = "TalkingBookFragment";
    private TalkingBookAdapter adapter;
    private RecyclerView recyclerView;
    private List<TalkingBookBean> list;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragemnt_taiking_book,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: -----------");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The adapter receives this list object, so items added later in the response callback
        // appear after notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new TalkingBookAdapter(getContext(),list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        // The OkHttp callback runs off the UI thread; a failed request does nothing, and the grid
        // stays empty.
        OkHttpUtils.doGETRequest(ApiUtils.getXmlyCategoryListApi(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string on the background thread before the work moves to
                // the UI thread.
                final String result = response.body().string();
                // getActivity returns null once the fragment is detached, and the result is then
                // dropped.
                if(getActivity() !=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TalkingBookFragment.class,"talkingbook result is "+result);
                            // The TypeToken keeps the generic element type, so Gson builds
                            // TalkingBookBean objects rather than maps.
                            Type listType = new TypeToken<LinkedList<TalkingBookBean>>(){}.getType();
                            Gson gson = new Gson();
                            final LinkedList<TalkingBookBean> beans = gson.fromJson(result,listType);
                            // Gson returns null for an empty body, and in that case nothing is
                            // added.
                            if(beans != null) list.addAll(beans);
                            // Walking from the end means remove(i) shifts only items already
                            // checked, so none is skipped. For example, with 5 items and index 3
                            // removed, the loop goes on to index 2, which is untouched.
                            for(int i  = list.size()-1; i>=0; i--){
                                // Categories whose name equals any of these three fixed labels are
                                // removed from the grid.
                                if("音乐".equals(list.get(i).getCategory_name())||
                                        "电台".equals(list.get(i).getCategory_name())||
                                        "其他".equals(list.get(i).getCategory_name())){
                                    list.remove(i);
                                }
                            }
                            adapter.notifyDataSetChanged();

                        }
                    });
                }

            }
        });
        // position is an index into list, the same list the adapter shows; the category name and
        // id are taken from it as intent extras.
        adapter.setOnCallback(new TalkingBookAdapter.Callback() {
            @Override
            public void getBack(int position) {
                LogUtils.zk(TalkingBookFragment.class,"有声读物点击 "+list.get(position).getCategory_name()+"进入列表页面");
                Intent intent = new Intent(getContext(), TalkingBookListActivity.class);
                intent.putExtra("category_name",list.get(position).getCategory_name());
                intent.putExtra("id",list.get(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ---------------");
    }
}
