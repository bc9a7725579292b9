/*
 * Asks the user to choose teacher or student before signing up, and opens RegisterActivity with
 * "who" set to "teacher" or "student". When this screen was started with an "openid" extra, that
 * value is forwarded too, which sends RegisterActivity down its openid registration path. The
 * running instance is published in a static field.
 */
package com.bralevex.ziang.venus.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;

/**
 * 选择工作和学生
 */

public class SelectWorkerActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set in onCreate and cleared in onDestroy; null when no instance is alive.
     */
    public static SelectWorkerActivity selectworkeractivity;
    @ViewInject(R.id.select_worker_back)
    public RelativeLayout select_worker_back;
    @ViewInject(R.id.select_worker_teacher)
    public LinearLayout select_worker_teacher;
    @ViewInject(R.id.select_worker_student)
    public LinearLayout select_worker_student;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_worker);
        ViewUtils.inject(SelectWorkerActivity.this);

        selectworkeractivity = SelectWorkerActivity.this;

            Window window = getWindow();
        // Let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#F8F8FF"));


        select_worker_back.setOnClickListener(SelectWorkerActivity.this);

        select_worker_teacher.setOnClickListener(SelectWorkerActivity.this);
        select_worker_student.setOnClickListener(SelectWorkerActivity.this);

    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points to this instance, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (selectworkeractivity == SelectWorkerActivity.this) {
            selectworkeractivity = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.select_worker_back:

                finish();

                break;

            case R.id.select_worker_teacher:

                // Without an openid only "who" is passed, and RegisterActivity then uses its plain
                // base_register call.
                if (getIntent().getStringExtra("openid") != null){

                    startActivity(new Intent(SelectWorkerActivity.this, RegisterActivity.class)
                            .putExtra("who","teacher")
                            .putExtra("openid",getIntent().getStringExtra("openid")));

                }else {

                    startActivity(new Intent(SelectWorkerActivity.this, RegisterActivity.class).putExtra("who","teacher"));

                }
                break;

            case R.id.select_worker_student:

                // Same as the teacher case but with "student", which RegisterActivity maps to
                // identity 1.
                if (getIntent().getStringExtra("openid") != null){

                    startActivity(new Intent(SelectWorkerActivity.this, RegisterActivity.class)
                            .putExtra("who","student")
                            .putExtra("openid",getIntent().getStringExtra("openid")));
                }else {

                    startActivity(new Intent(SelectWorkerActivity.this, RegisterActivity.class).putExtra("who","student"));
                }

                break;

        }
    }
}
