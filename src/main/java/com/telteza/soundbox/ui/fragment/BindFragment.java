/*
 * Runs the add-device flow as a ViewPager of three pages (Wi-Fi setup, waiting for network
 * configuration, bind confirmation), and asks for the location permission and turns Bluetooth on
 * when the view is created. All three pages share one BindModel. Each page receives this fragment
 * as its IBindView, so it can call goPage(BindState) or hideSofetInput. goPage looks up the page
 * that reports the given state and moves to it. When no page matches, the flow ends: the fragment
 * backs out and posts an event. onDestroy hides the keyboard, then releases every page and the
 * model.
 */
package com.telteza.soundbox.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.clj.fastble.BleManager;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.BindModel;
import com.telteza.soundbox.model.BindState;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.HTBindView;
import com.telteza.soundbox.view.IBindStateView;
import com.telteza.soundbox.view.IBindView;
import com.telteza.soundbox.view.NetConfigWaitView;
import com.telteza.soundbox.view.WifiConfigView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 设置配网和 绑定的
 */
public class BindFragment extends BaseFragment implements IBindView {

    private static final String TAG = "BindFragment";
    private ViewPager vpBinder;
    private BindModel mBindModel;
    private BinderAdapter mAdapter;
    private com.clj.fastble.BleManager bleManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The permission check runs before the layout is inflated, so on API 23+ without coarse
        // location the prompt dialog appears as the page opens.
        getPerssion();
        return inflater.inflate(R.layout.fragment_bind, null);
    }

    /**
     * android 6.0以上 需要动态获取权限
     */
    private void getPerssion() {

        // Only coarse location is checked here, although startRequestPermission asks for both
        // coarse and fine.
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
        if (Build.VERSION.SDK_INT >= 23) {
            int camera_permission = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
            if (camera_permission != PackageManager.PERMISSION_GRANTED) {
                LogUtils.e(PersonalFragment.class, "动态获取权限");
                // The user sees an explanation dialog first; the system request is made only from
                // its positive button.
                showDialogTipUserRequestPermission();
            } else {
                LogUtils.i(BindFragment.class, "get 到 定位权限");
            }
        } else {

            LogUtils.i(BindFragment.class, "<23 api");

        }

    }

    /**
     * 引导用户 授予定位权限;
     */
    private void showDialogTipUserRequestPermission() {

        new AlertDialog.Builder(getActivity())
                .setTitle("wifi配网")
                .setMessage("此功能使用到您手机的定位权限,请允许哦")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.e(BindFragment.class, "立即开启camera权限");
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.e(BindFragment.class, "negative button");
                        // Cancelling leaves this page. Dismissing the cancelable dialog without a
                        // button neither requests the permission nor leaves.
                        onBackPressed();
                    }
                }).setCancelable(true).show();

    }

    /**
     * 动态获取权限
     */
    private void startRequestPermission() {
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
        // Request code 1 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(getContext(), permissions, 1);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(view, 0, getResources().getString(R.string.add_dev));

        // The title bar's action text becomes a single-line entry to the network problem help
        // page.
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setTextSize(15);
        tvSure.setSingleLine(true);
        tvSure.setText(getResources().getString(R.string.commen_network_problem));
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastSNS.show(getActivity(), getString(R.string.commen_network_problem));
                // The toast repeats the label, and then the help fragment is pushed onto the back
                // stack.
                getContext().pushFragmentToBackStack(CommentWorkProblemFragment.class);

            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(BindFragment.class,"iv back ..");

                LogUtils.backStack(BindFragment.class,"iv back ");

                getActivity().onBackPressed();
            }
        });


        vpBinder = view.findViewById(R.id.vp_bind);
        // Keeps one page on each side of the current page attached.
        vpBinder.setOffscreenPageLimit(1);
        mAdapter = new BinderAdapter();
        // The adapter starts empty; initView fills it.
        vpBinder.setAdapter(mAdapter);

        // initModel must run before initView, because each page view receives mBindModel in its
        // constructor.
        initModel();
        initView();
        startBluetooth();
    }

    private void startBluetooth() {
        // A new BleManager is created on every call and replaces any earlier one in the field.
        bleManager = new com.clj.fastble.BleManager(getActivity());
        bleManager.enableBluetooth();
    }

    public void closeBlutooth(){
        // The manager is created on demand, so Bluetooth can be disabled even if startBluetooth
        // never ran.
        if(null==bleManager)bleManager = new com.clj.fastble.BleManager(getActivity());
        bleManager.disableBluetooth();
    }

    private void initModel() {
        mBindModel = new BindModel(getActivity());
        int mode = IHTPreferencesUser.getInstance().getNetCConfigMode();
        LogUtils.d(SongBoxListFragment.class, "netconfig  mode is " + mode);
        // The stored int is used as an ordinal into NetConfigMode.values(), so 0 picks the first
        // constant. A value outside the enum's range throws ArrayIndexOutOfBoundsException.
        mBindModel.setNetConfigMode(NetConfigMode.values()[mode]);

    }

    private void initView() {
        IBindStateView wificonfigView = new WifiConfigView(getActivity(), this, mBindModel);
        IBindStateView configWaitView = new NetConfigWaitView(getActivity(), this, mBindModel);
        IBindStateView htbindConfirView = new HTBindView(getActivity(), this, mBindModel);

        // The order of these calls sets the page indices (0 Wi-Fi setup, 1 waiting, 2 bind
        // confirmation), and goPage relies on those indices.
        mAdapter.addView(wificonfigView);
        mAdapter.addView(configWaitView);
        mAdapter.addView(htbindConfirView);
        // The pager starts at index 0, so the first page is given its enter callback directly.
        mAdapter.enterItem(0);
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void goPage(BindState bindState) {
        // Returns -1 when no page reports this state. That is the signal for the flow to end.
        int position = mAdapter.findViewPosition(bindState);
        LogUtils.d(BindFragment.class, "position is " + position + " total size is " + mAdapter.getCount());
        if (position >= 0) {
            // false turns off the scroll animation, so the jump is immediate even across pages.
            vpBinder.setCurrentItem(position, false);
            // The target page's onEnter runs only after the pager has moved to it.
            mAdapter.enterItem(position);
            mAdapter.notifyDataSetChanged();
        } else {
            LogUtils.d(BindFragment.class, "onback 2 songBoxListfragment--------------------->");
            if (getBaseActivity() != null) {
                Log.d(TAG, "goPage: getBaseActivity  getBaseActivity");
                getBaseActivity().onBackPressed();
            } else {

                Log.e(TAG, "goPage: 糟糕此处BaseActivity是空");
            }

            // 绑定流程结束，发送事件通知
            EventBus.getDefault().post(4369);

        }

    }


    /**
     * 隐藏输入法软键盘
     */

    @Override
    public void hideSofetInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(BindFragment.class, "releaseView");
        // Hides the keyboard first, then tears down the pages, then the model they all share.
        hideSofetInput();
        mAdapter.releaseView();
        mBindModel.release();
    }


    /**
     * Pages are IBindStateView objects kept in list order, and each page's root view serves as the
     * pager's key object for that position.
     */
    class BinderAdapter extends PagerAdapter {

        List<IBindStateView> mStateViewlist = new ArrayList<>();


        @Override
        public int getCount() {
            return mStateViewlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself, so a plain identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same root view is reused each time. destroyItem only detaches it and keeps the
            // IBindStateView, so it can be attached again later.
            container.addView(mStateViewlist.get(position).getRootView());
            return mStateViewlist.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        public void addView(IBindStateView view) {
            mStateViewlist.add(view);
        }

        public int findViewPosition(BindState bindState) {
            if (mStateViewlist != null)
                LogUtils.d(BindFragment.class, "mStateViewlist.size() " + mStateViewlist.size());
            // Linear scan that returns the first match. With the three pages here, a state
            // reported by the third page gives 2.
            for (int i = 0; i < mStateViewlist.size(); i++) {
                if (mStateViewlist.get(i).getBindState() == bindState)
                    return i;
            }
            return -1;
        }

        public void releaseView() {

            for (int i = 0; i < mStateViewlist.size(); i++) {
                // Each page gets its onDestory callback; the list itself is not cleared.
                mStateViewlist.get(i).onDestory();
            }

        }

        public void enterItem(int position) {
            // Any exception from a bad index or from onEnter is logged and swallowed, so
            // navigation continues.
            try {
                mStateViewlist.get(position).onEnter();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(BindFragment.class, "error is " + e.getMessage());
            }

        }
    }
}
