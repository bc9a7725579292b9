/*
 * Shows a course's chapters and sections as a tappable list and starts playback of the selected
 * section in the hosting player screen. The course id comes from the constructor or the host's
 * intent, and the starting selection (psa, psb) comes from the intent; base_curriculumfind fetches
 * the course and hands its "zhang" array to addview. addview builds one row per section, asks
 * PlayVideoActivity.playvideoactivity to play the section at (psa, psb), and wires row clicks that
 * update psa/psb and rebuild the list, which selects and plays the new section. The purchase gate
 * reads WeekDataActivity.weekdataactivity, so that activity's static instance must exist before a
 * row is tapped.
 */
package com.bralevex.ziang.venus.playvideo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework re-creates fragments with the no-argument constructor; the course id then comes
 * from the host's intent.
 */
@SuppressLint("ValidFragment")
public class PersonAFragment extends Fragment implements View.OnClickListener {
    View view;
    String curriculum_id;
    LinearLayout lostand_found_content_comment;
    /**
     * Last "zhang" array received; row clicks rebuild the list from it.
     */
    JSONArray jsonArray;
    HttpDialog dia;
    /**
     * One entry per section in flat order, 1 when that section's FATHER was first seen there, else
     * 0.
     */
    List<Integer> typeindex;
    String typename;
    /**
     * Selected chapter index (psa) and section index within it (psb); both default to 0 when
     * absent from the intent.
     */
    int psa = 0;
    int psb = 0;

    public PersonAFragment(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public PersonAFragment() {
    }
    /**
     * Set to the most recently initialised instance in initData, giving other screens a static
     * handle.
     */
    public static PersonAFragment personafragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view reuses it and does not refetch the course
        // or reshow the dialog.
        if (view == null) {
            // 防止dialog频繁加载 , 加一个缓存机制
            view = inflater.inflate(R.layout.personafragment_layout, container, false);
            initData();
        }
        return view;
    }


    private void initData() {
        personafragment=this;
        dia = new HttpDialog(getActivity());
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        lostand_found_content_comment = (LinearLayout) view.findViewById(R.id.lostand_found_content_comment);
        psa=getActivity().getIntent().getIntExtra("psa",0);
        psb=getActivity().getIntent().getIntExtra("psb",0);
        // The no-argument constructor leaves the id null, so it is read from the host activity's
        // intent.
        if (curriculum_id == null) {
            curriculum_id = getActivity().getIntent().getStringExtra("CURRICULUM_ID");
        }
        base_curriculumfind (curriculum_id);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the dialog, then requests the course by id; both the success and failure callbacks
     * dismiss it, including when JSON parsing fails.
     */
    public void base_curriculumfind(String id) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("ZiangS---查找课程详细",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The getActivity() check skips building rows once the fragment is detached,
                    // since addview inflates views with the activity.
                    if (getActivity() != null && "200".equals(jsonObject.getString("status"))) {
                        jsonArray = jsonObject.getJSONObject("data").getJSONArray("zhang");
                        addview( jsonObject.getJSONObject("data").getJSONArray("zhang"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-查找课程详细",s);
                dia.dismiss();
            }
        });
    }

    /**
     * Rebuilds the chapter list. The first pass marks each section 1 if its FATHER is not yet in
     * the comma-joined typename, otherwise 0. Matching compares whole comma-separated entries.
     */
    public void addview(JSONArray jsonArray){
        // Reset on every call so a rebuild does not inherit names and flags from the previous
        // pass.
        typename = null;
        typeindex = new ArrayList<Integer>();
        try {
        for ( int i = 0; i < jsonArray.length(); i++) {
            for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("jie").length(); j++) {
                if (typename == null) {
                    typename = jsonArray.getJSONObject(i).getJSONArray("jie").getJSONObject(j).getString("FATHER");
                    typeindex.add(1);
                } else {
                    // Wrapping both sides in commas matches whole names: with typename "AB,C",
                    // FATHER "B" gives ",AB,C," against ",B,", no match, so "B" is appended and
                    // flagged 1.
                    if (("," + typename + ",").contains("," + jsonArray.getJSONObject(i).getJSONArray("jie").getJSONObject(j).getString("FATHER") + ",")) {
                        typeindex.add(0);
                    } else {
                        typename =typename+","+ jsonArray.getJSONObject(i).getJSONArray("jie").getJSONObject(j).getString("FATHER");
                        typeindex.add(1);
                    }
                }
            }
        }}catch (JSONException e){
            e.printStackTrace();
        }
        int th = 0;
        // Rows are rebuilt from scratch on every selection change, so old highlights and listeners
        // are dropped.
        lostand_found_content_comment.removeAllViews();
        for ( int j = 0; j < jsonArray.length(); j++) {
            try {
            for (int i = 0; i < jsonArray.getJSONObject(j).getJSONArray("jie").length(); i++) {
                View itme_view = View.inflate(getActivity(), R.layout.comment_itme, null);
                final TextView comment_itme_tv = (TextView) itme_view.findViewById(R.id.comment_itme_tv);
                TextView buycar_item_store_ll = (TextView) itme_view.findViewById(R.id.buycar_item_store_ll);
                comment_itme_tv.setText(jsonArray.getJSONObject(j).getJSONArray("jie").getJSONObject(i).getString("TITLE"));
                // The tag is the flat section number across all chapters (th), which the purchase
                // check compares against CD.
                comment_itme_tv.setTag(th);
                buycar_item_store_ll.setText(jsonArray.getJSONObject(j).getJSONArray("jie").getJSONObject(i).getString("FATHER"));
                // The FATHER label shows only on a chapter's first section, and only when
                // typeindex at flat position th is 1.
                if(typeindex.get(th)==1&&i==0){
                    buycar_item_store_ll.setVisibility(View.VISIBLE);
                }else{
                    buycar_item_store_ll.setVisibility(View.GONE);
                }
                // Matching the selected position both starts playback for that section and records
                // its CURRICULUMZJ_ID on the player activity, then highlights the row.
                if (j==psa&&i==psb){
                    PlayVideoActivity.playvideoactivity.base_playergetplayerauth(jsonArray.getJSONObject(j).getJSONArray("jie").getJSONObject(i).getString("VIDEOID"),jsonArray.getJSONObject(j).getJSONArray("jie").getJSONObject(i).getString("TITLE"));
                    PlayVideoActivity.playvideoactivity.CURRICULUMZJ_ID=jsonArray.getJSONObject(j).getJSONArray("jie").getJSONObject(i).getString("CURRICULUMZJ_ID");
                    comment_itme_tv.setTextColor(Color.parseColor("#00a0e9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_zhangjieblue);
                    comment_itme_tv.setCompoundDrawablesWithIntrinsicBounds(drawable,null, null,null);
                }
                final int finalJ = j;
                final int finalI = i;
                comment_itme_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The very first section can always be selected, whatever the purchase
                        // state.
                        if (finalJ == 0 && finalI == 0) {
                            psa=finalJ;
                            psb=finalI;
                            addview(PersonAFragment.this.jsonArray);
                        } else {
                            // Any button label other than "立即购买" lets every section be selected.
                            if(!WeekDataActivity.weekdataactivity.renting_data_consultation.getText().equals("立即购买")){
                                psa=finalJ;
                                psb=finalI;
                                addview(PersonAFragment.this.jsonArray);
                            }else{
                                // Otherwise only the first CD sections are open: with CD = 3, tags
                                // 0 to 2 are selected and tag 3 shows the toast.
                                if((int)comment_itme_tv.getTag()>WeekDataActivity.weekdataactivity.CD-1){
                                    ToastUtil.showContent(getActivity(),"请先购买课程！");
                                }else{
                                    psa=finalJ;
                                    psb=finalI;
                                    addview(PersonAFragment.this.jsonArray);
                                }
                            }
                        }
                    }
                });
                lostand_found_content_comment.addView(itme_view);
                // Counted after each added row so th stays aligned with typeindex, which was
                // filled in the same order.
                th = th + 1;
            }
        }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
