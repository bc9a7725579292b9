/*
 * Shows an answer sheet for the quiz held in the static AnswerActivity.answeractivity. The sheet
 * is a grid with one numbered cell per question, plus counts of total, answered and collected
 * questions. All of it is read from that activity's answercard list (0 means unanswered, 1 counts
 * toward the score, any other non-zero value is another answered state), its collection flags ("1"
 * means marked), and its answer and question lists, so that activity must still exist. Tapping a
 * cell closes the sheet and moves that activity's pager to the question. Restart and submit ask
 * for confirmation in a dialog and then call back into AnswerActivity; submit may also store
 * progress and refresh HomePager or WrongQuestionsActivity.
 */
package com.bralevex.ziang.venus.answer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCardActivity extends AppCompatActivity implements View.OnClickListener{
    @ViewInject(R.id.activity_answer_card_back)//返回
            RelativeLayout activity_answer_card_back;
    @ViewInject(R.id.activity_answer_gv)//答题卡GridView
            GridView activity_answer_gv;
    @ViewInject(R.id.activity_answer_card_jszt)//交卷自测
            TextView activity_answer_card_jszt;
    @ViewInject(R.id.activity_answer_card_cxks)//重新开始
            TextView activity_answer_card_cxks;
    @ViewInject(R.id.activity_answer_tv)
            TextView activity_answer_tv;//答题数量
    @ViewInject(R.id.activity_answer_content_01)
            TextView activity_answer_content_01;//总题数
    @ViewInject(R.id.activity_answer_content_02)
            TextView activity_answer_content_02;//完成题数
    @ViewInject(R.id.activity_answer_content_03)
            TextView activity_answer_content_03;//收藏题数
    @ViewInject(R.id.activity_answer_card_xyzj)
            TextView activity_answer_card_xyzj;//标记
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_card);
        // inject fills the @ViewInject fields from the content view, so it must follow
        // setContentView and run before any of those fields is used.
        ViewUtils.inject(this);
        activity_answer_card_back.setOnClickListener(this);//返回
        activity_answer_card_cxks.setOnClickListener(this);//重新开始
        activity_answer_card_jszt.setOnClickListener(this);//交卷自测
        activity_answer_card_xyzj.setOnClickListener(this);//标记
        activity_answer_gv.setAdapter(new AnswerCardAdapter());
        activity_answer_tv.setText(AnswerActivity.answeractivity.answercard.size()+"题");
        activity_answer_content_01.setText(""+ AnswerActivity.answeractivity.answercard.size());
        int yes = 0;
        int sc =0;
        // One pass counts non-zero answers and collected flags. collection is read at the same
        // index, so it must be at least as long as answercard. Example: answercard [0,1,2] with
        // collection ["0","1","0"] gives 3 total, 2 answered and 1 collected.
        for (int i =0;i< AnswerActivity.answeractivity.answercard.size();i++){
            if (AnswerActivity.answeractivity.answercard.get(i)!=0){
                yes++;
            }
            if (AnswerActivity.answeractivity.collection.get(i).equals("1")){
                sc++;
            }
        }
        activity_answer_content_02.setText(""+yes);
        activity_answer_content_03.setText(""+ sc);

    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in onCreate send clicks here.
        switch (v.getId()) {
            case R.id.activity_answer_card_back:
            case R.id.activity_answer_gv:
                finish();
                break;
            case R.id.activity_answer_card_cxks:
                // Choosing the right button restarts the quiz in AnswerActivity and closes this
                // sheet; the left button only dismisses the dialog.
                final UIAlertView delDialog = new UIAlertView(AnswerCardActivity.this, "将删除本次答题记录", "是否重新开始?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        AnswerActivity.answeractivity.startRestart();
                        AnswerCardActivity.this.finish();
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            case R.id.activity_answer_card_jszt:
                final UIAlertView delDialog1 = new UIAlertView(AnswerCardActivity.this, "试卷未完成", "是否交卷?", "取消", "确定");
                delDialog1.show();
                delDialog1.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog1.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // Results are submitted only for these three types. For "错题练习" the quiz is
                        // closed and the wrong-question screen reloads its count. For any other
                        // type, only this sheet closes.
                        if (AnswerActivity.answeractivity.type.equals("章节练习") ||AnswerActivity.answeractivity.type.equals("每日竞赛")||AnswerActivity.answeractivity.type.equals("答题闯关")){
                        // If there is no answer list, the quiz activity is simply closed without
                        // submitting.
                        if (AnswerActivity.answeractivity.answercard != null) {
                            Double score =0.0;
                            JSONObject jsonObject = new JSONObject();
                            // Builds a JSON object keyed by question index, holding the answerlist
                            // entry of each answered question, and adds SCORE for entries equal to
                            // 1. Example: answercard [1,0,2] with a SCORE of 2.0 each gives keys
                            // "0" and "2" and a score of 2.0.
                            for (int i = 0;i< AnswerActivity.answeractivity.answercard.size();i++){
                                if(AnswerActivity.answeractivity.answercard.get(i )!= 0) {
                                    try {
                                        jsonObject.put(i+"", AnswerActivity.answeractivity.answerlist.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (AnswerActivity.answeractivity.answercard.get(i )== 1){
                                    try {
                                        score =score+ AnswerActivity.answeractivity.jsonarray.getJSONObject(i).getDouble("SCORE");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The score is sent as text built by Double concatenation, for example
                            // "2.0", together with the activity's shijian value.
                            AnswerActivity.answeractivity.base_answercreat(jsonObject.toString(),score+"",AnswerActivity.answeractivity.shijian);
                            if (AnswerActivity.answeractivity.type.equals("答题闯关")) {
                                int yes = 0;
                                for (int i = 0; i < AnswerActivity.answeractivity.answercard.size(); i++) {
                                    if (AnswerActivity.answeractivity.answercard.get(i) != 0) {
                                        yes++;
                                    }
                                }
                                // For "答题闯关" the totals and the answer JSON are kept in
                                // preferences, so HomePager, refreshed through its static
                                // instance, can show the saved progress.
                                PreferenceUtil.putInt("开始答题总题数", AnswerActivity.answeractivity.answercard.size());
                                PreferenceUtil.putInt("开始答题已答题数", yes);
                                PreferenceUtil.putString("开始答题历年", jsonObject.toString());
                                HomePager.homepager.updataanswer();
                            }
                        } else {
                            AnswerActivity.answeractivity.finish();
                        }
                        }else if(AnswerActivity.answeractivity.type.equals("错题练习")){
                            AnswerActivity.answeractivity.finish();
                            WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();
                        }
                        // Every branch of the confirmation ends by closing this sheet.
                        AnswerCardActivity.this.finish();
                        delDialog1.dismiss();
                    }
                });
                delDialog1.tvMessagecoloe();
                break;
        }
    }
    class AnswerCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell is shown per answercard entry.
            return AnswerActivity.answeractivity.answercard.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View root = View.inflate(AnswerCardActivity.this, R.layout.answercard_item, null);
            TextView tv = (TextView) root.findViewById(R.id.answercard_item_tv);
            ImageView iv = (ImageView) root.findViewById(R.id.answercard_item_im);
            tv.setText(""+(position+1));
            // Cell colors: an unanswered cell uses yuan_01 if it is the page shown (indexpager)
            // and yuan_03 otherwise, both with black text. A 1 uses yuan_02 and any other value
            // uses yuan_04, both with white text.
            if (AnswerActivity.answeractivity.answercard.get(position) == 0 ){
                 if (position == AnswerActivity.answeractivity.indexpager){
                    tv.setBackgroundResource(R.mipmap.yuan_01);
                     tv.setTextColor(Color.parseColor("#000000"));
                }else {
                    tv.setBackgroundResource(R.mipmap.yuan_03);
                     tv.setTextColor(Color.parseColor("#000000"));
                }
            }else if(AnswerActivity.answeractivity.answercard.get(position) == 1){
                tv.setBackgroundResource(R.mipmap.yuan_02);
                tv.setTextColor(Color.parseColor("#ffffff"));
            }else {
                tv.setBackgroundResource(R.mipmap.yuan_04);
                tv.setTextColor(Color.parseColor("#ffffff"));
            }
        if (AnswerActivity.answeractivity.collection.get(position).equals("1")){
            iv.setVisibility(View.VISIBLE);
        }else {
            iv.setVisibility(View.GONE);
        }
            // position is final so the listener can capture it. The pager belongs to
            // AnswerActivity, so it can still be moved after this sheet finishes.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AnswerActivity.answeractivity.activity_answer_vp.setCurrentItem(position);//跳转到当前选择的题
                }
            });


            return root;
        }
    }

}
