/*
 * Edits a single text value for its caller: the screen title and starting text come from the
 * "title" and "text" extras, and the keyboard opens on start. Submit returns the edited text as
 * "newname" with result code 1, while back finishes without any result data.
 */
package com.bralevex.ziang.venus.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;

public class UpdataTextActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.updata_nick_name_back)
    private RelativeLayout updata_nick_name_back;
    @ViewInject(R.id.updata_nick_submit)
    private TextView updata_nick_submit;
    @ViewInject(R.id.updata_nick_et)
    private EditText updata_nick_et;
    @ViewInject(R.id.updata_nick_name_title)
    private TextView updata_nick_name_title;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_text);
        ViewUtils.inject(this);
        updata_nick_name_back.setOnClickListener(this);
        updata_nick_submit.setOnClickListener(this);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        // A missing extra yields null, which setText shows as empty.
        updata_nick_et.setText(getIntent().getStringExtra("text"));
        updata_nick_name_title.setText(getIntent().getStringExtra("title"));
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_nick_name_back:
                finish();
                break;

            case R.id.updata_nick_submit:
                Intent intent = new Intent();
                intent.putExtra("newname", updata_nick_et.getText().toString());
                // Uses result code 1 rather than RESULT_OK; SetteingActivity checks only that data
                // is present, so the code value is not read there.
                setResult(1, intent);
                finish();
                break;
        }
    }

    //显示软键盘
    private void showKeyboard(){
        // Focus comes first so the soft keyboard attaches to this field; the window mode and the
        // explicit showSoftInput both request that the keyboard be shown.
        updata_nick_et.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(updata_nick_et, 0);
    }
}
