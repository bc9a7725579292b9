/*
 * Runs a paged quiz screen that loads a question set from the server in one of four modes, chosen
 * by the intent's "type" extra, and shows one MyclienteleChildFragment per question in a
 * ViewPager. Each loader fills jsonarray and the per-question lists (answercard, answerlist,
 * collection and, in "错题练习" mode, cheatlist and master) at matching indexes, then replays any
 * saved answers through setdata. Page changes keep indexpager and the bottom buttons in step with
 * those lists, and the button handlers change them, some only after a server reply. Submitting
 * turns the answered entries into a JSON object keyed by question index and adds up the SCORE of
 * correct ones before base_answercreat sends it. The dialog callbacks reach state through the
 * static answeractivity, so type must be set in onCreate before any dialog reads it.
 */
package com.bralevex.ziang.venus.answer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.adapter.MyFragmentPagerAdapter;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.fragmnet.MyclienteleChildFragment;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.user.FeedbackActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.DepthPageTransformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in onCreate. Its transformPage is the class's
 * own page transformer, while each loader gives the pager a DepthPageTransformer.
 */
public class AnswerActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.PageTransformer {
    @ViewInject(R.id.answer_back)
    RelativeLayout answer_back;
    @ViewInject(R.id.activity_answer_more)
    RelativeLayout activity_answer_more;
    @ViewInject(R.id.activity_answer_nownum)
    TextView activity_answer_nownum;
    @ViewInject(R.id.activity_answer_num)
    TextView activity_answer_num;
    @ViewInject(R.id.activity_answer_upper)
    ImageView activity_answer_upper;
    @ViewInject(R.id.activity_answer_lower)
    ImageView activity_answer_lower;
    @ViewInject(R.id.activity_answer_vp)
    public ViewPager activity_answer_vp;
    private ArrayList<Fragment> fragmentsList;
    @ViewInject(R.id.activity_answer_bt)
    LinearLayout activity_answer_bt;
    @ViewInject(R.id.activity_answer_da)
    LinearLayout activity_answer_da;
    @ViewInject(R.id.activity_answer_sc)
    LinearLayout activity_answer_sc;
    @ViewInject(R.id.activity_answer_jj)
    LinearLayout activity_answer_jj;
    @ViewInject(R.id.activity_answer_bt_img)
    ImageView activity_answer_bt_img;
    @ViewInject(R.id.activity_answer_bt_tv)
    TextView activity_answer_bt_tv;
    @ViewInject(R.id.activity_answer_sc_img)
    ImageView activity_answer_sc_img;
    @ViewInject(R.id.activity_answer_sc_tv)
    TextView activity_answer_sc_tv;
    @ViewInject(R.id.activity_answer_da_img)
    ImageView activity_answer_da_img;
    @ViewInject(R.id.activity_answer_da_tv)
    TextView activity_answer_da_tv;
    @ViewInject(R.id.activity_answer_yzw)
    LinearLayout activity_answer_yzw;
    @ViewInject(R.id.activity_answer_yzw_img)
    ImageView activity_answer_yzw_img;
    @ViewInject(R.id.activity_answer_yzw_tv)
    TextView activity_answer_yzw_tv;
    @ViewInject(R.id.activity_answer_dtk)
    LinearLayout activity_answer_dtk;
    @ViewInject(R.id.activity_answer_title)
    RelativeLayout activity_answer_title;
    @ViewInject(R.id.activity_answer_title_tv)
    TextView activity_answer_title_tv;
    @ViewInject(R.id.activity_answer_titlename)
    TextView activity_answer_titlename;

    /**
     * Ten-minute countdown created in onCreate. It is started only for the daily-competition TITLE
     * checked in onCreate, and onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * Index of the page on screen, updated by onPageSelected. Every per-question list is read and
     * written at this index by the button handlers and request callbacks.
     */
    public int indexpager = 0;
    /**
     * Questions from the last successful load. Its length fixes the size of fragmentsList and of
     * every per-question list, and it stays null until a load succeeds.
     */
    public JSONArray jsonarray;
    /**
     * Per-question state where setdata assigns 0 for unanswered, 1 for correct and 2 for wrong.
     * Submission counts non-zero entries as answered and adds SCORE only for 1. It stays null
     * until a load succeeds, and several handlers check for that.
     */
    public List<Integer> answercard;
    /**
     * Answer text per question, at the same indexes as answercard. It is an empty string until
     * answered, and startRestart resets it.
     */
    public List<String> answerlist;
    /**
     * Favourite flag per question, kept as a string: "0" or the server's COLLECTION value. Any
     * value other than "0" shows the starred button.
     */
    public List<String> collection;
    /**
     * 0/1 per question. Only base_errorqgetlist creates this list, so it stays null in the other
     * modes. A 1 highlights the button and calls beiti() on that page.
     */
    public List<Integer> cheatlist;//作弊
    /**
     * 0/1 per question, created only in the wrong-question mode. 1 means type "2" was last sent to
     * the server for that question's ERRORQ_ID.
     */
    public List<Integer> master;//已掌握
    /**
     * Toggled by the activity_answer_bt button. After each toggle, beiti() is called on every
     * page.
     */
    public Boolean backquestion = false;
    /**
     * Mode string copied from the intent at the end of onCreate. The dialog callbacks and
     * onPageSelected compare it against the mode literals.
     */
    public String type;
    /**
     * Set to false when a loader restored earlier answers, and to true when it found none.
     */
    public Boolean restart = true;
    /**
     * Raised by one on each timer tick and sent as the duration in seconds. It stays 0 in any flow
     * where the timer is never started.
     */
    public long shijian = 0;
    /**
     * Static handle set in onCreate. onDestroy clears it only if it still points to this instance,
     * so an older instance being destroyed never wipes a newer one.
     */
    public static AnswerActivity answeractivity;
    /**
     * Progress dialog shown around most requests. It is created with no dimming and cannot be
     * closed by touching outside it.
     */
    HttpDialog dia;
    /**
     * Menu popup built and shown by initSelectPopup.
     */
    private PopupWindow typeSelectPopup;
    private static float MIN_SCALE = 0.75f;
    /**
     * Screen height in pixels, read in onCreate and used as the popup's starting height.
     */
    public int screenHeight;
    /**
     * Result dialog built by showScoreDialog. Dismissing it finishes the activity.
     */
    Dialog mAlertDialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // Must run before the listeners below are attached, or every injected view field is still
        // null.
        ViewUtils.inject(this);
        // Published before any load starts, because the dialog callbacks and the submit code read
        // state through this reference.
        answeractivity = this;
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        // 1000 * 60 * 10 is 600000 ms in total with a 1000 ms tick, so onTick runs about once a
        // second.
        time = new TimeCount(1000 * 60 * 10, 1000);
        Window window = getWindow();
        // setStatusBarColor only takes effect when this flag is set. Both calls need API 21, which
        // is why onCreate carries the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        answer_back.setOnClickListener(this);
        activity_answer_dtk.setOnClickListener(this);
        activity_answer_more.setOnClickListener(this);
        activity_answer_upper.setOnClickListener(this);
        activity_answer_lower.setOnClickListener(this);
        activity_answer_sc.setOnClickListener(this);
        activity_answer_bt.setOnClickListener(this);
        activity_answer_da.setOnClickListener(this);
        activity_answer_yzw.setOnClickListener(this);
        activity_answer_jj.setOnClickListener(this);

        // Pixel height of the default display, kept for the popup size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        // The "TITLE" extra becomes the heading. The same extra later picks the competition branch
        // here and the score dialog in base_answercreat.
        activity_answer_titlename.setText(getIntent().getStringExtra("TITLE"));

        // Keeps indexpager and the bottom buttons in step with the page shown. The pager only has
        // pages after a loader sets its adapter, so the lists read here already exist by the time
        // a page is selected.
        activity_answer_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indexpager = position;
                // The counter is one-based: position 0 shows "1" next to the "/ total" label set
                // by the loader.
                activity_answer_nownum.setText((position + 1) + "");
                // The arrows turn gray at the ends. With 5 questions, position 0 grays the left
                // arrow and position 4 grays the right one; any middle page shows both black.
                if (indexpager == 0) {
                    activity_answer_upper.setImageResource(R.mipmap.left_gray);
                } else {
                    activity_answer_upper.setImageResource(R.mipmap.left_black);
                }
                if (indexpager == jsonarray.length() - 1) {
                    activity_answer_lower.setImageResource(R.mipmap.right_gray);
                } else {
                    activity_answer_lower.setImageResource(R.mipmap.right_black);
                }
                // Re-reads the favourite flag for the new page, so the star always matches
                // collection at indexpager.
                if (collection.get(position).equals("0")) {
                    activity_answer_sc_img.setImageResource(R.mipmap.answer_sc);
                    activity_answer_sc_tv.setText("收藏");
                    activity_answer_sc_tv.setTextColor(Color.parseColor("#000000"));
                } else {
                    activity_answer_sc_img.setImageResource(R.mipmap.answer_scl_blue);
                    activity_answer_sc_tv.setText("已收藏");
                    activity_answer_sc_tv.setTextColor(Color.parseColor("#00a0e9"));
                }
                // cheatlist and master exist only in this mode, so they are read only inside this
                // check.
                if (answeractivity.type.equals("错题练习")) {
                    // When the page's flag is 1, the blue state is shown and beiti() is called on
                    // that page again as it becomes current.
                    if (cheatlist.get(position) == 1) {
                        activity_answer_da_img.setImageResource(R.mipmap.answer_da_blue);
                        activity_answer_da_tv.setTextColor(Color.parseColor("#00a0e9"));
                        ((MyclienteleChildFragment) fragmentsList.get(indexpager)).beiti();
                    } else {
                        activity_answer_da_img.setImageResource(R.mipmap.answer_da);
                        activity_answer_da_tv.setTextColor(Color.parseColor("#000000"));
                    }
                    if (master.get(indexpager) == 1) {
                        activity_answer_yzw_img.setImageResource(R.mipmap.answer_yzw_blue);
                        activity_answer_yzw_tv.setTextColor(Color.parseColor("#00a0e9"));
                    } else {
                        activity_answer_yzw_img.setImageResource(R.mipmap.answer_yzw);
                        activity_answer_yzw_tv.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each mode hides the buttons it doesn't use and starts its own loader. The loaders run
        // asynchronously and fill the lists later in their callbacks.
        if (getIntent().getStringExtra("type").equals("章节练习")) {
            activity_answer_da.setVisibility(View.GONE);
            activity_answer_yzw.setVisibility(View.GONE);
            activity_answer_jj.setVisibility(View.GONE);
            base_questiongetlist();
        } else if (getIntent().getStringExtra("type").equals("错题练习")) {
            activity_answer_jj.setVisibility(View.GONE);
            activity_answer_bt.setVisibility(View.GONE);
            base_errorqgetlist();
        } else if (getIntent().getStringExtra("type").equals("每日竞赛")) {
            activity_answer_da.setVisibility(View.GONE);
            activity_answer_yzw.setVisibility(View.GONE);
            activity_answer_bt.setVisibility(View.GONE);
            // Only this title starts the countdown and loads through base_competitionfind; any
            // other daily-competition entry reuses the chapter loader. The same TITLE check in
            // base_answercreat decides whether a score dialog is shown after submitting.
            if (getIntent().getStringExtra("TITLE").equals("学阶教育·每日竞赛")) {
                time.start();
                base_competitionfind(getIntent().getStringExtra("id"));
                Drawable drawable = getResources().getDrawable(R.mipmap.salou_ic);
                activity_answer_title_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                activity_answer_title_tv.setCompoundDrawablePadding(10);

            } else {
                base_questiongetlist();
            }
        } else if (getIntent().getStringExtra("type").equals("答题闯关")) {
            activity_answer_da.setVisibility(View.GONE);
            activity_answer_yzw.setVisibility(View.GONE);
            activity_answer_jj.setVisibility(View.GONE);
            base_selectqgetlist();
        }
        // Assigned after the loaders start. Their results only arrive through later callbacks, and
        // the dialogs read type only after a user action.
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer_back: {
                // Back button. Confirming submits in the three graded modes. If no load has
                // succeeded (answercard is null), it just finishes.
                UIAlertView delDialog = new UIAlertView(this, "试卷未完成", "是否交卷?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // The same submission routine also appears in onKeyDown, in the finish
                        // button and in the timer dialog.
                        if (answeractivity.type.equals("章节练习") || answeractivity.type.equals("每日竞赛") || answeractivity.type.equals("答题闯关")) {
                            if (answercard != null) {
                                Double shuliang = 0.0;
                                JSONObject jsonObject = new JSONObject();
                                // Builds the payload from the parallel lists. For example,
                                // answercard [1,0,2], answerlist ["A","","B"] and SCORE 2.0 on
                                // each question give {"0":"A","2":"B"} and shuliang 2.0, which is
                                // sent as "2.0".
                                for (int i = 0; i < answercard.size(); i++) {
                                    if (answercard.get(i) != 0) {
                                        try {
                                            jsonObject.put(i + "", answerlist.get(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (answercard.get(i) == 1) {
                                        try {
                                            shuliang += jsonarray.getJSONObject(i).getDouble("SCORE");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                base_answercreat(jsonObject.toString(), shuliang + "", shijian);
                                // In "答题闯关" mode, progress is also saved locally.
                                // base_selectqgetlist reads "开始答题历年" back through setdata when the
                                // server returns no answer. These writes happen right after the
                                // request is sent, without waiting for its reply.
                                if (answeractivity.type.equals("答题闯关")) {
                                    int checknumber = 0;
                                    for (int i = 0; i < answercard.size(); i++) {
                                        if (answercard.get(i) != 0) {
                                            checknumber++;
                                        }
                                    }
                                    PreferenceUtil.putInt("开始答题总题数", answercard.size());//总题数
                                    PreferenceUtil.putInt("开始答题已答题数", checknumber);//已经答题数
                                    PreferenceUtil.putString("开始答题历年", jsonObject.toString());
                                    HomePager.homepager.updataanswer();
                                }
                            } else {
                                answeractivity.finish();
                            }
                        } else if (answeractivity.type.equals("错题练习")) {
                            finish();
                            WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();
                        }
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            }
            case R.id.activity_answer_dtk:
                // The answer card opens only once a load has filled answercard.
                if (answercard == null) {
                    break;
                }
                startActivity(new Intent(this, AnswerCardActivity.class));
                break;
            case R.id.activity_answer_more:
                // Restarting needs the loaded questions, because startRestart walks jsonarray and
                // fragmentsList.
                if (jsonarray == null) {
                    break;
                }
                // After confirmation, startRestart clears the local answers. Nothing is sent to
                // the server.
                final UIAlertView uialertview = new UIAlertView(this, "将删除本次答题记录", "是否重新开始?", "取消", "确定");
                uialertview.show();
                uialertview.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        uialertview.dismiss();
                    }

                    @Override
                    public void doRight() {
                        startRestart();
                        uialertview.dismiss();
                    }
                });
                break;
            case R.id.activity_answer_upper:
                // return and break end this case the same way here. The toast only marks the first
                // question.
                if (indexpager == 0) {
                    ToastUtil.showContent(this, "已经是第一道题了！");
                    return;
                } else {
                    activity_answer_vp.setCurrentItem(indexpager - 1);
                }
                break;
            case R.id.activity_answer_lower:
                // The last-question check needs jsonarray, so this does nothing before a load
                // finishes.
                if (jsonarray == null) {
                    break;
                }
                if (indexpager == jsonarray.length() - 1) {
                    ToastUtil.showContent(this, "已经是最后道题了！");
                    return;
                } else {
                    activity_answer_vp.setCurrentItem(indexpager + 1);
                }
                break;
            case R.id.activity_answer_bt:
                if (fragmentsList == null) {
                    break;
                }
                // Flips backquestion and the button colours, then calls beiti() on every page.
                // fragmentsList holds every page, so each one receives the call.
                if (backquestion) {
                    activity_answer_bt_img.setImageResource(R.mipmap.answer_bt);
                    backquestion = false;
                    activity_answer_bt_tv.setTextColor(Color.parseColor("#000000"));
                } else {
                    activity_answer_bt_img.setImageResource(R.mipmap.answer_bt_blue);
                    backquestion = true;
                    activity_answer_bt_tv.setTextColor(Color.parseColor("#00a0e9"));
                }
                for (int i = 0; i < fragmentsList.size(); i++) {
                    ((MyclienteleChildFragment) fragmentsList.get(i)).beiti();
                }
                break;
            case R.id.activity_answer_sc:
                if (collection == null || collection.isEmpty()) {
                    break;
                }
                // Picks add or cancel from the local flag. The flag and the star change only in
                // the request callback, after status 200.
                if (collection.get(indexpager).equals("0")) {
                    //添加收藏
                    try {
                        base_collectioncreat(jsonarray.getJSONObject(indexpager).getString("SELECTQ_ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //取消收藏
                    try {
                        base_collectioncancle(jsonarray.getJSONObject(indexpager).getString("SELECTQ_ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.activity_answer_da:
                // Only the wrong-question mode creates cheatlist, so the null check makes this
                // button do nothing elsewhere.
                if (cheatlist == null || cheatlist.isEmpty()) {
                    break;
                }
                // Toggles the flag for the current page and calls beiti() on that page in either
                // direction. This stays local and is never sent.
                if (cheatlist.get(indexpager) == 0) {
                    cheatlist.set(indexpager, 1);
                    activity_answer_da_img.setImageResource(R.mipmap.answer_da_blue);
                    activity_answer_da_tv.setTextColor(Color.parseColor("#00a0e9"));
                    ((MyclienteleChildFragment) fragmentsList.get(indexpager)).beiti();
                } else {
                    cheatlist.set(indexpager, 0);
                    activity_answer_da_img.setImageResource(R.mipmap.answer_da);
                    activity_answer_da_tv.setTextColor(Color.parseColor("#000000"));
                    ((MyclienteleChildFragment) fragmentsList.get(indexpager)).beiti();
                }
                break;
            case R.id.activity_answer_yzw:
                if (master == null || master.isEmpty()) {
                    break;
                }
                // Marking sends type "2" for this ERRORQ_ID. Unmarking sends the question's own
                // Proficiency value from the loaded data. The local flag and button change at
                // once, without waiting for the reply.
                if (master.get(indexpager) == 0) {
                    try {
                        base_errorqchangetype("2", jsonarray.getJSONObject(indexpager).getString("ERRORQ_ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    master.set(indexpager, 1);
                    activity_answer_yzw_img.setImageResource(R.mipmap.answer_yzw_blue);
                    activity_answer_yzw_tv.setTextColor(Color.parseColor("#00a0e9"));
                } else {
                    try {
                        base_errorqchangetype(jsonarray.getJSONObject(indexpager).getString("Proficiency"), jsonarray.getJSONObject(indexpager).getString("ERRORQ_ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    master.set(indexpager, 0);
                    activity_answer_yzw_img.setImageResource(R.mipmap.answer_yzw);
                    activity_answer_yzw_tv.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case R.id.activity_answer_jj: {
                // Finish button. It builds the same payload as the back dialog but skips the local
                // progress save. If no data has loaded, it finishes directly.
                UIAlertView delDialog = new UIAlertView(this, "恭喜你！完成答题", "是否交卷?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        if (answeractivity.type.equals("章节练习") || answeractivity.type.equals("每日竞赛") || answeractivity.type.equals("答题闯关")) {
                            if (answeractivity.answercard == null) {
                                answeractivity.finish();
                                delDialog.dismiss();
                                return;
                            }
                            Double shuliang = 0.0;
                            JSONObject jsonObject = new JSONObject();
                            for (int i = 0; i < answeractivity.answercard.size(); i++) {
                                if (answeractivity.answercard.get(i) != 0) {
                                    try {
                                        jsonObject.put(i + "", answeractivity.answerlist.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (answeractivity.answercard.get(i) == 1) {
                                    try {
                                        shuliang += answeractivity.jsonarray.getJSONObject(i).getDouble("SCORE");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            answeractivity.base_answercreat(jsonObject.toString(), shuliang + "", shijian);
                        } else if (answeractivity.type.equals("错题练习")) {
                            answeractivity.finish();
                            WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();
                        } else if (answeractivity.type.equals("每日竞赛")) {

                        }
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            }
        }
    }

    /**
     * Builds a menu with restart, share and feedback actions and shows it below the title bar.
     * Each action dismisses the popup.
     */
    private void initSelectPopup() {
        View titleSelectView = View.inflate(this, R.layout.activity_answer_pop, null);
        LinearLayout cxks = (LinearLayout) titleSelectView.findViewById(R.id.answer_pop_cxks);
        LinearLayout fx = (LinearLayout) titleSelectView.findViewById(R.id.answer_pop_fx);
        LinearLayout ctfk = (LinearLayout) titleSelectView.findViewById(R.id.answer_pop_ctfk);
        /** 点击重新开始 */
        cxks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same restart confirmation as the more button. The popup is dismissed as soon as
                // the dialog appears.
                final UIAlertView uialertview = new UIAlertView(AnswerActivity.this, "将删除本次答题记录", "是否重新开始?", "取消", "确定");
                uialertview.show();
                uialertview.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        uialertview.dismiss();
                    }

                    @Override
                    public void doRight() {
                        startRestart();
                        uialertview.dismiss();
                    }
                });
                typeSelectPopup.dismiss();
                uialertview.tvMessagecoloe();
            }
        });
        /** 点击分享 */
        fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showShare(AnswerActivity.this);
                typeSelectPopup.dismiss();
            }
        });
        ctfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //传递id
                try {
                    // Feedback receives the current page's SELECTQ_ID as the "id" extra.
                    startActivity(new Intent(AnswerActivity.this, FeedbackActivity.class).putExtra("id", jsonarray.getJSONObject(indexpager).getString("SELECTQ_ID")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                typeSelectPopup.dismiss();
            }
        });
        // The width follows the title bar, so the bar must already be laid out. The height starts
        // at the full screen height, and the third argument makes the popup focusable.
        typeSelectPopup = new PopupWindow(titleSelectView, activity_answer_title.getWidth(), screenHeight, true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bg_corner);
        typeSelectPopup.setBackgroundDrawable(drawable);
        // 开启pop的焦点,才能有选择框的效果
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });
        //布局pop显示的位置
        if (null != typeSelectPopup && !typeSelectPopup.isShowing()) {
            // On API 24 and later, the height is recomputed as the space below the title bar. On a
            // 1920-pixel screen with the title's visible bottom at 200, the popup is 1720 pixels
            // tall. Both branches open it 10 pixels below the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0版本处理
                Rect visibleFrame = new Rect();
                activity_answer_title.getGlobalVisibleRect(visibleFrame);
                int height = activity_answer_title.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                typeSelectPopup.setHeight(height);
                typeSelectPopup.showAsDropDown(activity_answer_title, 0, 10);
            } else {
                typeSelectPopup.showAsDropDown(activity_answer_title, 0, 10);
            }
        }
    }

    /**
     * 章节练习答题页面接口
     */
    private void base_questiongetlist() {
        // Shows the progress dialog. Both callbacks dismiss it, and a JSONException in the success
        // path is caught before the dismissal, so it still runs.
        dia.show();
        RequestParams params = new RequestParams();
        // The query carries the intent's "id", the stored USER_ID (an empty string if none is
        // stored) and the value from Utils.getrandom().
        params.addQueryStringParameter("id", getIntent().getStringExtra("id"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_questiongetlist, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---试卷", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                // Fresh lists replace any earlier ones. Each loop pass appends one
                                // entry to every list, so index i means question i everywhere.
                                fragmentsList = new ArrayList<Fragment>();
                                answercard = new ArrayList<Integer>();
                                collection = new ArrayList<String>();
                                answerlist = new ArrayList<String>();
                                jsonarray = jsonObject.getJSONArray("data");
                                activity_answer_num.setText("/ " + jsonObject.getJSONArray("data").length());
                                // The offscreen limit equals the question count, so the pager
                                // keeps every page rather than destroying pages far from the
                                // current one.
                                activity_answer_vp.setOffscreenPageLimit(jsonarray.length());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // The fragment is given a page number starting at 1, while
                                    // list indexes start at 0.
                                    Fragment fg = new MyclienteleChildFragment(jsonarray.getJSONObject(i), i + 1);
                                    fragmentsList.add(fg);
                                    answercard.add(0);
                                    answerlist.add("");
                                    // A question without COLLECTION counts as not favourited.
                                    if (jsonarray.getJSONObject(i).has("COLLECTION")) {
                                        collection.add(jsonarray.getJSONObject(i).getString("COLLECTION"));
                                    } else {
                                        collection.add("0");
                                    }
                                }
                                activity_answer_vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
                                activity_answer_vp.setPageTransformer(true, new DepthPageTransformer());
                                activity_answer_vp.setCurrentItem(0);
                                // Sets the star for page 0 here instead of leaving it to
                                // onPageSelected.
                                if (collection.isEmpty() || collection.get(0).equals("0")) {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_sc);
                                    activity_answer_sc_tv.setText("收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#000000"));
                                } else {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_scl_blue);
                                    activity_answer_sc_tv.setText("已收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#00a0e9"));
                                }
                                // getJSONObject("answer") throws if the key is missing; the catch
                                // then skips the restore. ANSWER holds a JSON string, which is
                                // parsed again before setdata replays it.
                                if (jsonObject.getJSONObject("answer").has("ANSWER")) {
                                    restart = false;
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getJSONObject("answer").getString("ANSWER"));
                                    setdata(jsonObject1);
                                } else {
                                    //没有历史数据
                                    restart = true;
                                }
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-试卷", msg);
                        dia.dismiss();
                    }
                });
    }

    /**
     * Replays saved answers keyed by question index ("0", "1", ...) into answercard, answerlist
     * and each fragment. With TRUEANSWER present, TYPE "3", "4" or "5" counts as correct whatever
     * the answer; other types are correct only on exact string equality. Without TRUEANSWER the
     * card entry keeps its value, but the answer is still stored. For example, saved {"1":"B"}
     * against TRUEANSWER "C" of TYPE "1" sets answercard[1] to 2. All four lists must have
     * jsonarray's length.
     */
    private void setdata(JSONObject jsonObject1) {
        for (int i = 0; i < jsonarray.length(); i++) {
            if (jsonObject1.has(i + "")) {
                try {
                    if (jsonarray.getJSONObject(i).has("TRUEANSWER")) {
                        if (jsonarray.getJSONObject(i).getString("TYPE").equals("3") || jsonarray.getJSONObject(i).getString("TYPE").equals("4") || jsonarray.getJSONObject(i).getString("TYPE").equals("5")) {
                            answercard.set(i, 1);
                        } else {
                            if (jsonObject1.getString(i + "").equals(jsonarray.getJSONObject(i).getString("TRUEANSWER"))) {
                                answercard.set(i, 1);
                            } else {
                                answercard.set(i, 2);
                            }
                        }
                    }
                    // The answer is stored in the list and on the fragment. practicalanswer is
                    // assigned before beiti() is called, and dut_s is set after it.
                    answerlist.set(i, jsonObject1.getString(i + ""));
                    ((MyclienteleChildFragment) fragmentsList.get(i)).practicalanswer = jsonObject1.getString(i + "");
                    ((MyclienteleChildFragment) fragmentsList.get(i)).beiti();
                    ((MyclienteleChildFragment) fragmentsList.get(i)).dut_s = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * position is the page's offset in page widths: 0 is centred, -1 is one page left and 1 is one
     * page right. Pages at or left of centre are shown plainly, pages up to one width right fade
     * while held in place, and pages beyond are hidden.
     */
    @Override
    public void transformPage(View page, float position) {
        // pageWidth feeds the counter-translation. At position 0.25, a 1080-pixel page gets alpha
        // 0.75 and translationX -270, so it stays put while it fades.
        int pageWidth = page.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            // Resets translation and scale, because a page can arrive here after the right-hand
            // branch changed them.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);

            // Counteract the default slide transition
            page.setTranslationX(pageWidth * -position);

            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
        } else { // (1,+Infinity]
            page.setAlpha(0);
        }

    }

    /**
     * 创建收藏的接口
     *
     * @param obj
     */
    private void base_collectioncreat(String obj) {
        // Adds the given question id to favourites with "type" "0". On status 200 it sets
        // collection at indexpager to "1" and stars the button; otherwise it shows the server's
        // msg.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", obj);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        params.addQueryStringParameter("type", "0");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectioncreat, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---添加收藏", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                ToastUtil.showContent(AnswerActivity.this, "收藏成功！");
                                // Writes at indexpager as it stands when the reply arrives. The
                                // progress dialog is shown while the request runs.
                                collection.set(indexpager, "1");
                                activity_answer_sc_img.setImageResource(R.mipmap.answer_scl_blue);
                                activity_answer_sc_tv.setText("已收藏");
                                activity_answer_sc_tv.setTextColor(Color.parseColor("#00a0e9"));
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-添加收藏", msg);
                        dia.dismiss();
                    }
                });
    }

    /**
     * 取消收藏的接口
     *
     * @param obj
     */
    private void base_collectioncancle(String obj) {
        // Same as base_collectioncreat but with no type parameter. On status 200, the flag at
        // indexpager goes back to "0".
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", obj);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectioncancle, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---取消收藏", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                ToastUtil.showContent(AnswerActivity.this, "取消收藏成功！");
                                collection.set(indexpager, "0");
                                activity_answer_sc_img.setImageResource(R.mipmap.answer_sc);
                                activity_answer_sc_tv.setText("收藏");
                                activity_answer_sc_tv.setTextColor(Color.parseColor("#000000"));
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-取消收藏", msg);
                        dia.dismiss();
                    }
                });
    }

    /**
     * Catches the back key to show the same submit dialog as the back button. Other keys fall
     * through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("MPAndroidChart", "onKeyDown: keyCode -- " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                UIAlertView delDialog = new UIAlertView(this, "试卷未完成", "是否交卷?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        if (answeractivity.type.equals("章节练习") || answeractivity.type.equals("每日竞赛") || answeractivity.type.equals("答题闯关")) {
                            if (answeractivity.answercard != null) {
                                Double shuliang = 0.0;
                                JSONObject jsonObject = new JSONObject();
                                for (int i = 0; i < answeractivity.answercard.size(); i++) {
                                    if (answeractivity.answercard.get(i) != 0) {
                                        try {
                                            jsonObject.put(i + "", answeractivity.answerlist.get(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (answeractivity.answercard.get(i) == 1) {
                                        try {
                                            shuliang += answeractivity.jsonarray.getJSONObject(i).getDouble("SCORE");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Same payload, score and local challenge save as the back-button
                                // dialog.
                                answeractivity.base_answercreat(jsonObject.toString(), shuliang + "", shijian);
                                if (answeractivity.type.equals("答题闯关")) {
                                    int checknumber = 0;
                                    for (int i = 0; i < answercard.size(); i++) {
                                        if (answercard.get(i) != 0) {
                                            checknumber++;
                                        }
                                    }
                                    PreferenceUtil.putInt("开始答题总题数", answercard.size());//总题数
                                    PreferenceUtil.putInt("开始答题已答题数", checknumber);//已经答题数
                                    PreferenceUtil.putString("开始答题历年", jsonObject.toString());
                                    HomePager.homepager.updataanswer();
                                }
                            } else {
                                answeractivity.finish();
                            }
                        } else if (answeractivity.type.equals("错题练习")) {
                            finish();
                            WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();
                        } else if (answeractivity.type.equals("每日竞赛")) {

                        }
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                // Returning false without calling super skips the default back handling, so the
                // activity stays open until a dialog choice finishes it.
                return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 提交答案
     */
    public void base_answercreat(String answer, String score, long duration) {
        // Sends the answer JSON, the score string and the duration, together with the intent's id
        // and the stored categoryid. The answered count num is worked out from answercard, so
        // answercard must already be loaded.
        dia.show();
        int checknumber = 0;
        for (int i = 0; i < answercard.size(); i++) {
            if (answercard.get(i) != 0) {
                checknumber++;
            }
        }
        // Utils.base_dacreat receives a summary text. With 10 questions, 4 answered and score
        // "6.0", it reports 10, 4 and 6.0.
        Utils.base_dacreat("交卷：" + "本次总计" + answercard.size() + "道题  已答：" + checknumber + "道  得分 " + score + "分");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("questionid", getIntent().getStringExtra("id"));
        params.addQueryStringParameter("answer", answer);
        params.addQueryStringParameter("score", score);
        params.addQueryStringParameter("belongid", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("duration", duration + "");//完成总用时 单位秒
        params.addQueryStringParameter("num", checknumber + "");//已答题数
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_answercreat, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---交卷", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                // The competition title shows the score dialog, which finishes the
                                // activity when dismissed. Other flows show a toast, finish at
                                // once and ask HomePager to refresh.
                                if (getIntent().getStringExtra("TITLE").equals("学阶教育·每日竞赛")) {
                                    showScoreDialog(score, duration + "");
                                } else {
                                    ToastUtil.showContent(AnswerActivity.this, "交卷成功！已保存当前进度！");
                                    finish();
                                    HomePager.homepager.updata();
                                }
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-交卷", msg);
                        dia.dismiss();
                    }
                });
    }


    /**
     * Resets answers for the loaded questions: a new zero-filled answercard, an empty answerlist,
     * a return to page 0, and on every fragment practicalanswer cleared, beiti() called and dut_s
     * set to false. collection, cheatlist and master are left unchanged, and nothing is sent to
     * the server. jsonarray and fragmentsList must already be loaded.
     */
    public void startRestart() {
        answercard = new ArrayList<Integer>();
        answerlist = new ArrayList<String>();
        activity_answer_vp.setCurrentItem(0);
        for (int i = 0; i < jsonarray.length(); i++) {
            answercard.add(0);
            answerlist.add("");
            ((MyclienteleChildFragment) fragmentsList.get(i)).practicalanswer = null;
            ((MyclienteleChildFragment) fragmentsList.get(i)).beiti();
            ((MyclienteleChildFragment) fragmentsList.get(i)).dut_s = false;
        }
    }


    /**
     * 错题考试答题页面接口
     */
    private void base_errorqgetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        // The intent's "id" picks the filter. Three values send "type" 0, 1 or 2 with "sort" all;
        // three others send "type" all with "sort" 0, 1 or 2. Any other id sends neither
        // parameter.
        if (getIntent().getStringExtra("id").equals("未掌握")) {
            params.addQueryStringParameter("type", "0");
            params.addQueryStringParameter("sort", "all");
        } else if (getIntent().getStringExtra("id").equals("待强化")) {
            params.addQueryStringParameter("type", "1");
            params.addQueryStringParameter("sort", "all");
        } else if (getIntent().getStringExtra("id").equals("已掌握")) {
            params.addQueryStringParameter("type", "2");
            params.addQueryStringParameter("sort", "all");
        } else if (getIntent().getStringExtra("id").equals("章节练习")) {
            params.addQueryStringParameter("type", "all");
            params.addQueryStringParameter("sort", "0");
        } else if (getIntent().getStringExtra("id").equals("历年精选")) {
            params.addQueryStringParameter("type", "all");
            params.addQueryStringParameter("sort", "1");
        } else if (getIntent().getStringExtra("id").equals("模拟考试")) {
            params.addQueryStringParameter("type", "all");
            params.addQueryStringParameter("sort", "2");
        }
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");

        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_errorqgetlist, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---错题试卷", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                fragmentsList = new ArrayList<Fragment>();
                                answercard = new ArrayList<Integer>();
                                collection = new ArrayList<String>();
                                answerlist = new ArrayList<String>();
                                // Only this loader creates cheatlist and master, both filled with
                                // zeros and sized like the other lists.
                                cheatlist = new ArrayList<Integer>();
                                master = new ArrayList<Integer>();
                                jsonarray = jsonObject.getJSONArray("data");
                                activity_answer_num.setText("/ " + jsonObject.getJSONArray("data").length());
                                activity_answer_vp.setOffscreenPageLimit(jsonarray.length());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    Fragment fg = new MyclienteleChildFragment(jsonarray.getJSONObject(i), i + 1);
                                    fragmentsList.add(fg);
                                    answercard.add(0);
                                    cheatlist.add(0);
                                    master.add(0);
                                    answerlist.add("");
                                    if (jsonarray.getJSONObject(i).has("COLLECTION")) {
                                        collection.add(jsonarray.getJSONObject(i).getString("COLLECTION"));
                                    } else {
                                        collection.add("0");
                                    }
                                }
                                activity_answer_vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
                                activity_answer_vp.setPageTransformer(true, new DepthPageTransformer());
                                activity_answer_vp.setCurrentItem(0);
                                if (collection.isEmpty() || collection.get(0).equals("0")) {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_sc);
                                    activity_answer_sc_tv.setText("收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#000000"));
                                } else {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_scl_blue);
                                    activity_answer_sc_tv.setText("已收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#00a0e9"));
                                }
                                // As in the chapter loader, a missing "answer" key throws and
                                // skips the restore.
                                if (jsonObject.getJSONObject("answer").has("ANSWER")) {
                                    restart = false;
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getJSONObject("answer").getString("ANSWER"));
                                    setdata(jsonObject1);
                                } else {
                                    //没有历史数据
                                    restart = true;
                                }
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-错题试卷", msg);
                        dia.dismiss();
                    }
                });
    }

    /**
     * 错题更改统计状态
     */
    public void base_errorqchangetype(String proficiency, String errorId) {
        // Sends a status change without a progress dialog. The caller has already set the local
        // master flag, so a non-200 reply only shows msg, and a failure is only logged.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", proficiency);
        params.addQueryStringParameter("id", errorId);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        Log.e("Ziang", errorId + "---" + proficiency);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_errorqchangetype, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---更改错题状态", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-更改错题状态", msg);
                    }
                });
    }

    /**
     * Loads the challenge set by the stored categoryid instead of an intent id. The list setup
     * matches the chapter loader.
     */
    private void base_selectqgetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("belongid", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");

        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_selectqgetlist, params, new
                RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---答题闯关", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                fragmentsList = new ArrayList<Fragment>();
                                answercard = new ArrayList<Integer>();
                                collection = new ArrayList<String>();
                                answerlist = new ArrayList<String>();
                                jsonarray = jsonObject.getJSONArray("data");
                                activity_answer_num.setText("/ " + jsonObject.getJSONArray("data").length());
                                activity_answer_vp.setOffscreenPageLimit(jsonarray.length());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    Fragment fg = new MyclienteleChildFragment(jsonarray.getJSONObject(i), i + 1);
                                    fragmentsList.add(fg);
                                    answercard.add(0);
                                    answerlist.add("");
                                    if (jsonarray.getJSONObject(i).has("COLLECTION")) {
                                        collection.add(jsonarray.getJSONObject(i).getString("COLLECTION"));
                                    } else {
                                        collection.add("0");
                                    }
                                }
                                activity_answer_vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
                                activity_answer_vp.setPageTransformer(true, new DepthPageTransformer());
                                activity_answer_vp.setCurrentItem(0);
                                if (collection.isEmpty() || collection.get(0).equals("0")) {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_sc);
                                    activity_answer_sc_tv.setText("收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#000000"));
                                } else {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_scl_blue);
                                    activity_answer_sc_tv.setText("已收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#00a0e9"));
                                }
                                // Restores from the server's answer.ANSWER when present. Otherwise
                                // it falls back to the "开始答题历年" JSON saved locally at submission,
                                // and with neither, restart is set to true. Unlike the other
                                // loaders, a missing "answer" key is checked with has() instead of
                                // throwing.
                                if (jsonObject.has("answer")) {
                                    if (jsonObject.getJSONObject("answer").has("ANSWER")) {
                                        //在线历史记录
                                        restart = false;
                                        JSONObject jsonObject1 = new JSONObject(jsonObject.getJSONObject("answer").getString("ANSWER"));
                                        setdata(jsonObject1);
                                    } else {
                                        if (!PreferenceUtil.getString("开始答题历年", "").equals("")) {
                                            JSONObject jsonObject1 = new JSONObject(PreferenceUtil.getString("开始答题历年", ""));
                                            setdata(jsonObject1);
                                            restart = false;
                                        } else {
                                            restart = true;
                                        }
                                    }
                                } else {
                                    if (!PreferenceUtil.getString("开始答题历年", "").equals("")) {
                                        JSONObject jsonObject1 = new JSONObject(PreferenceUtil.getString("开始答题历年", ""));
                                        setdata(jsonObject1);
                                        restart = false;
                                    } else {
                                        restart = true;
                                    }
                                }
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-答题闯关", msg);
                        dia.dismiss();
                    }
                });
    }

    //查看每日竞赛的题
    private void base_competitionfind(String id) {
        // Same list setup as the chapter loader but without the progress dialog; a failed request
        // shows a retry toast. It runs while the countdown started in onCreate is already ticking.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_competitionfind, params, new
                RequestCallBack<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---查看每日竞赛的题", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                fragmentsList = new ArrayList<Fragment>();
                                answercard = new ArrayList<Integer>();
                                collection = new ArrayList<String>();
                                answerlist = new ArrayList<String>();
                                jsonarray = jsonObject.getJSONArray("data");
                                activity_answer_num.setText("/ " + jsonObject.getJSONArray("data").length());
                                activity_answer_vp.setOffscreenPageLimit(jsonarray.length());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    Fragment fg = new MyclienteleChildFragment(jsonarray.getJSONObject(i), i + 1);
                                    fragmentsList.add(fg);
                                    answercard.add(0);
                                    answerlist.add("");
                                    if (jsonarray.getJSONObject(i).has("COLLECTION")) {
                                        collection.add(jsonarray.getJSONObject(i).getString("COLLECTION"));
                                    } else {
                                        collection.add("0");
                                    }
                                }
                                activity_answer_vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
                                activity_answer_vp.setPageTransformer(true, new DepthPageTransformer());
                                activity_answer_vp.setCurrentItem(0);
                                if (collection.isEmpty() || collection.get(0).equals("0")) {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_sc);
                                    activity_answer_sc_tv.setText("收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#000000"));
                                } else {
                                    activity_answer_sc_img.setImageResource(R.mipmap.answer_scl_blue);
                                    activity_answer_sc_tv.setText("已收藏");
                                    activity_answer_sc_tv.setTextColor(Color.parseColor("#00a0e9"));
                                }
                                // A missing "answer" key throws here and skips the restore, as in
                                // the other loaders.
                                if (jsonObject.getJSONObject("answer").has("ANSWER")) {
                                    restart = false;
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getJSONObject("answer").getString("ANSWER"));
                                    setdata(jsonObject1);
                                } else {
                                    //没有历史数据
                                    restart = true;
                                }
                            } else {
                                ToastUtil.showContent(AnswerActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-查看每日竞赛的题", msg);
                        ToastUtil.showContent(AnswerActivity.this, "请求异常，请稍后重试");
                    }
                });
    }

    /**
     * Countdown that drives the competition timer label and shijian. onFinish offers to give up or
     * submit.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            activity_answer_title_tv.setText("时间到了");
            //提交记录时间，交卷、放弃
            UIAlertView delDialog = new UIAlertView(AnswerActivity.this, "参考时间结束", "交卷or放弃", "放弃", "交卷");
            delDialog.show();
            delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    delDialog.dismiss();
                }

                @Override
                public void doRight() {
                    if (answeractivity.type.equals("章节练习") || answeractivity.type.equals("每日竞赛") || answeractivity.type.equals("答题闯关")) {
                        if (answeractivity.answercard == null) {
                            answeractivity.finish();
                            delDialog.dismiss();
                            return;
                        }
                        Double shuliang = 0.0;
                        JSONObject jsonObject = new JSONObject();
                        for (int i = 0; i < answeractivity.answercard.size(); i++) {
                            if (answeractivity.answercard.get(i) != 0) {
                                try {
                                    jsonObject.put(i + "", answeractivity.answerlist.get(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (answeractivity.answercard.get(i) == 1) {
                                try {
                                    shuliang += answeractivity.jsonarray.getJSONObject(i).getDouble("SCORE");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        answeractivity.base_answercreat(jsonObject.toString(), shuliang + "", shijian);
                    } else if (answeractivity.type.equals("错题练习")) {
                        answeractivity.finish();
                        WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();
                    } else if (answeractivity.type.equals("每日竞赛")) {

                    }
                    delDialog.dismiss();
                }
            });
            delDialog.tvMessagecoloe();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The cast applies to millisUntilFinished before the division, which is fine within
            // 600000 ms. For example, 425000 ms gives second 425, fen 7 and miao 5, and the label
            // shows "7:5" without zero padding.
            int second = (int) millisUntilFinished / 1000;
            int fen = (int) second % 3600 / 60;
            int miao = (int) second % 60;
            // Counts ticks, one per second, so shijian tracks elapsed seconds independently of the
            // remaining time shown.
            shijian += 1;
            activity_answer_title_tv.setText(fen + ":" + (miao));
        }
    }

    /**
     * @param score:得分
     */
    private void showScoreDialog(String score, String duration) {
        // The correct count is the number of answercard entries equal to 1.
        int checkr = 0;
        for (int i = 0; i < answercard.size(); i++) {
            if (answercard.get(i) == 1) {
                checkr++;
            }
        }
        View ma = View.inflate(this, R.layout.showscore_dialog, null);
        TextView showscore_dialog_fenshu = (TextView) ma.findViewById(R.id.showscore_dialog_fenshu);
        TextView showscore_dialog_lookcuoti = (TextView) ma.findViewById(R.id.showscore_dialog_lookcuoti);
        TextView content_version_btn = (TextView) ma.findViewById(R.id.content_version_btn);
        TextView showscore_dialog_dui = (TextView) ma.findViewById(R.id.showscore_dialog_dui);
        TextView showscore_dialog_duitilv = (TextView) ma.findViewById(R.id.showscore_dialog_duitilv);
        TextView showscore_dialog_haoshi = (TextView) ma.findViewById(R.id.showscore_dialog_haoshi);
        showscore_dialog_fenshu.setText(score);
        showscore_dialog_dui.setText("答对" + checkr + "题");
        // For example, 7 correct out of 9 gives "对题率77%".
        showscore_dialog_duitilv.setText(getProportion(checkr, answercard.size()));
        showscore_dialog_haoshi.setText("耗时" + duration + "秒");
        mAlertDialog = new Dialog(this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(ma);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.show();
        // The background is made transparent after show, so only the layout's own shape is
        // visible.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        showscore_dialog_lookcuoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AnswerActivity.this, WrongQuestionsActivity.class));
            }
        });
        content_version_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showShare(AnswerActivity.this);
            }
        });
        // Closing the dialog in any way finishes the activity.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish stop updating this instance's views after
        // destruction.
        time.cancel();
        if (answeractivity == this) {
            answeractivity = null;
        }
    }

    /**
     * Integer percentage, truncated toward zero: 2 of 3 gives 200 / 3 = 66, so "对题率66%".
     * totalCount must be above zero for the division.
     */
    private String getProportion(int correctCount, int totalCount) {
        int f = correctCount * 100 / totalCount;
        DecimalFormat df = new DecimalFormat("#");
        return "对题率" + df.format(f) + "%";
    }
}
