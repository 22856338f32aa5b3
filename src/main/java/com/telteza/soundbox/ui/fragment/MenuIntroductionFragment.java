/*
 * Screen for editing a song list's introduction. onCreateView inflates the layout, sets the title,
 * binds the views and registers the fragment as a text watcher on the input, so the counter
 * follows the text length. The back icon hides the keyboard and goes back. The save button hides
 * the keyboard, hands non-empty text to the hosting EditSongListActivity through updateIntro, and
 * then goes back. onDestroyView resets the bindings, so the view fields are null from then on.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.EditSongListActivity;

/**
 * Description：修改歌单简介 菜单界面
 */
public class MenuIntroductionFragment extends BaseFragment implements TextWatcher {
    @InjectView(R.id.iv_song_box_add)
    ImageView ivSongBoxAdd;
    @InjectView(R.id.et_introduction)
    EditText etIntroduction;
    @InjectView(R.id.tv_count)
    TextView tvCount;
    @InjectView(R.id.btn_saveInfo)
    Button btnSaveInfo;

    public MenuIntroductionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_introduction, container, false);
        setTitle(view, 0, R.string.Introduction);
        // Binding has to happen before addTextChangedListener, because etIntroduction stays null
        // until inject fills it.
        ButterKnife.inject(this, view);
        etIntroduction.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick({R.id.iv_song_box_add, R.id.btn_saveInfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_song_box_add:
                // Any exception while hiding the keyboard, for example when getActivity returns
                // null, is only printed, so onBackPressed still runs and the screen closes.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etIntroduction.getWindowToken(), 0); //强制隐藏键盘
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onBackPressed();
                break;
            case R.id.btn_saveInfo: //保存数据
                saveInfo();
                break;
        }
    }

    /**
     * Saving and cancelling both close the screen; only the save path may pass text on. Empty text
     * leaves the introduction unchanged, while text of only spaces, such as "  ", is not equal to
     * "" and is saved. Nothing is saved when the host is not an EditSongListActivity.
     */
    private void saveInfo() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etIntroduction.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
        Editable text = etIntroduction.getText();
        if (!text.toString().equals("")) {
            if (getActivity() instanceof EditSongListActivity) ((EditSongListActivity) getActivity()).updateIntro(text.toString());
        }
        onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the edit is applied: the count shows the length now, out of 300.
        tvCount.setText(etIntroduction.getText().length() + "/300");
    }
}
