/*
 * Search screen with a text box whose fl_main container switches between a search fragment and a
 * results fragment. It starts on the search fragment. The search button or the keyboard's search
 * action checks that the text is not empty, then shows the results fragment for that text.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ImpowerFragment;
import com.telteza.soundbox.ui.fragment.SearchImpowerFragment;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

public class ImpowerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys passed to goToFragmentByTag; any other value commits an empty transaction.
     */
    private String SEARCH_TAG = "SearchFragment";
    private String IMPOWER_TAG = "ImpowerFragment";
    private EditText etSearch;
    private ImpowerFragment impowerFragment;
    private SearchImpowerFragment searchFragment;
    private Button mBtnClearEdit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_impower);
        initView();
        // When the activity is recreated, the fragment manager restores its fragments, so the
        // first fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            initFragment();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initFragment() {
        goToFragmentByTag(SEARCH_TAG);
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard search action applies the same empty-input check as the
                    // tv_search_txt button.
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        ToastSNS.show(ImpowerActivity.this, R.string.input_is_empty);
                    } else {
                        goToFragmentByTag(IMPOWER_TAG);
                    }
                }
                // Returning false lets the editor also run its default handling for the action.
                return false;
            }
        });
        mBtnClearEdit = (Button) findViewById(R.id.btn_clear_edit);
        TextView tvSeacher = (TextView) findViewById(R.id.tv_search_txt);
        mBtnClearEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSeacher.setOnClickListener(this);
    }

    /**
     * Keeps one instance of each fragment. The results fragment gets the search text as its
     * "search_word" argument when first created, and through putsearchword on later searches.
     */
    public void goToFragmentByTag(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (tag.equals(SEARCH_TAG)) {
            if (searchFragment == null) {
                searchFragment = new SearchImpowerFragment();
            }
            transaction.replace(R.id.fl_main, searchFragment);
            transaction.show(searchFragment);
        }else if (tag.equals(IMPOWER_TAG)) {
            if (impowerFragment == null) {
                impowerFragment = new ImpowerFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("search_word",etSearch.getText().toString());
                impowerFragment.setArguments(mBundle);
            }else {
                impowerFragment.putsearchword(etSearch.getText().toString());
            }
            transaction.replace(R.id.fl_main,impowerFragment);
            transaction.show(impowerFragment);
        }
        transaction.commit();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            finish();
        }
        else if(v.getId() == R.id.btn_clear_edit){
            // Clearing the text leaves the fragment that is currently shown in place.
            etSearch.setText("");
        }else if (v.getId() == R.id.tv_search_txt) {
            if (etSearch.getText().toString()==null||TextUtils.isEmpty(etSearch.getText().toString())) {
                ToastSNS.show(ImpowerActivity.this, R.string.input_is_empty);
            } else {
                goToFragmentByTag(IMPOWER_TAG);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
