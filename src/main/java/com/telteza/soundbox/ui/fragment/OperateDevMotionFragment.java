/*
 * Shows a directional pad and action buttons that send motion commands to one stored device.
 * onCreateView inflates the layout and binds the controls, and every click goes through
 * onViewClicked. That handler marks the chosen direction as selected and calls requestDevMotion
 * with one of the MOTION codes. requestDevMotion looks up the device id saved in user preferences
 * and reports the outcome with a toast.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.ToastSNS;

public class OperateDevMotionFragment extends BaseFragment {
    @InjectView(R.id.btn_motion_center)
    ImageView btnMotionCenter;
    @InjectView(R.id.btn_motion_up)
    Button btnMotionUp;
    @InjectView(R.id.btn_motion_down)
    Button btnMotionDown;
    @InjectView(R.id.btn_motion_left)
    Button btnMotionLeft;
    @InjectView(R.id.btn_motion_right)
    Button btnMotionRight;
    @InjectView(R.id.iv_motion_jump)
    ImageView ivMotionJump;
    @InjectView(R.id.iv_motion_stand)
    ImageView ivMotionStand;
    @InjectView(R.id.iv_motion_stop)
    ImageView ivMotionStop;
    /**
     * Command codes passed unchanged to cmdMotionRequest; the center control and the stand image
     * both send MOTION_STAND.
     */
    private static final int MOTION_STAND = 0;
    private static final int MOTION_FORWARD = 1;
    private static final int MOTION_BACKWARD = 2;
    private static final int MOTION_LEFT = 3;
    private static final int MOTION_RIGHT = 4;
    private static final int MOTION_STOP = 5;
    private static final int MOTION_JUMP = 6;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_operate_dev_motion,container,false);
        setTitle(view, 2, R.string.motion);
        tvSure.setVisibility(View.GONE);
        // Binding must follow inflation, since the injector finds the controls inside this view;
        // until it runs, the control fields are null.
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Only the four direction buttons carry a selected state. Clearing them before each click
     * leaves at most the latest direction highlighted, and center, jump, stand or stop leave none
     * highlighted.
     */
    private void resetUi(){
        btnMotionUp.setSelected(false);
        btnMotionDown.setSelected(false);
        btnMotionLeft.setSelected(false);
        btnMotionRight.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, matching the inject in onCreateView, so resetUi must not run
        // after this.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.btn_motion_center, R.id.btn_motion_up, R.id.btn_motion_down, R.id.btn_motion_left, R.id.btn_motion_right, R.id.iv_motion_jump, R.id.iv_motion_stand, R.id.iv_motion_stop})
    public void onViewClicked(View view) {
        resetUi();
        // Example: tapping down clears all four highlights, selects btnMotionDown and sends code 2
        // (MOTION_BACKWARD).
        switch (view.getId()) {
            case R.id.btn_motion_center:
                requestDevMotion(MOTION_STAND);
                break;
            case R.id.btn_motion_up:
                btnMotionUp.setSelected(true);
                requestDevMotion(MOTION_FORWARD);
                break;
            case R.id.btn_motion_down:
                btnMotionDown.setSelected(true);
                requestDevMotion(MOTION_BACKWARD);
                break;
            case R.id.btn_motion_left:
                btnMotionLeft.setSelected(true);
                requestDevMotion(MOTION_LEFT);
                break;
            case R.id.btn_motion_right:
                btnMotionRight.setSelected(true);
                requestDevMotion(MOTION_RIGHT);
                break;
            case R.id.iv_motion_jump:
                requestDevMotion(MOTION_JUMP);
                break;
            case R.id.iv_motion_stand:
                requestDevMotion(MOTION_STAND);
                break;
            case R.id.iv_motion_stop:
                requestDevMotion(MOTION_STOP);
                break;
        }
    }
    // Sends the motion command to the currently selected device, if it is connected
    private void requestDevMotion(int motion){
        // A device id unknown to FplayDeviceMng yields a null device, which is handled like an
        // offline one: no command is sent, only the not-online toast is shown.
        long did=IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice device= FplayDeviceMng.getInstance().getDeviceByDid(did);
        if(device!=null&&device.checkConnection()){
            device.cmdMotionRequest(motion);
            ToastSNS.show(getActivity(),"发送成功");
        }else{
            ToastSNS.show(getActivity(),"当前设备不在线");
        }
    }

}
