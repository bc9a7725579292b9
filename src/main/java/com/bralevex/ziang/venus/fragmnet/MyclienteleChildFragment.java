/*
 * Shows one question of an answer session from a JSON record and grades the user's answer. The
 * constructor stores the record and its 1-based position. initMyView fills in the text, images and
 * wrong rate, then picks a body by TYPE: an option list for 1 and 2, a free-text area for 3 to 5,
 * and an image grid for 6. Taps build the comma-joined letter string practicalanswer. The submit
 * button grades it against TRUEANSWER, reports the result over HTTP, and writes the answer and a 1
 * (right) or 2 (wrong) mark into lists held by AnswerActivity.answeractivity. beiti re-applies
 * visibility from that shared state.
 */
package com.bralevex.ziang.venus.fragmnet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.answer.AnswerActivity;
import com.bralevex.ziang.venus.answer.PLAnswerActivity;
import com.bralevex.ziang.venus.answer.WrongQuestionsActivity;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.user.FeedbackActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollGridView;
import com.bralevex.ziang.venus.views.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment takes its question record and position through
 * a constructor rather than through an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class MyclienteleChildFragment extends Fragment implements OnClickListener {

	private View view;
	/**
	 * Filled by initWindow before any image is sized. Question and analysis images are stretched
	 * to this width and capped at five widths in height.
	 */
	public int screenWidth, screenHeight;
	/**
	 * 1-based question number: it is shown as "index题:" and every shared list is addressed with
	 * index - 1, so question 1 uses slot 0.
	 */
	int index;
	/**
	 * Loading dialog shown only while a note is being saved; base_notescreat dismisses it on
	 * success, on a server error and on network failure.
	 */
	HttpDialog dia;

	/**
	 * Points at the instance whose view was built most recently, because initMyView overwrites it
	 * each time a fragment's view is created.
	 */
	public static MyclienteleChildFragment myclientelechildfragment;

	@Override
	public void onClick(final View v) {
		// Routes the clicks for the note, text-answer and feedback controls, which initMyView
		// registers against this fragment. The comment control is wired in initMyView as well.
		switch (v.getId()) {
		case R.id.topichelper_crild_edit:
			// Opens the note editor. The dialog stays open until the save succeeds or the user
			// cancels, so a failed save can be retried with the same text.
			final PLAlertView dialog = new PLAlertView(getActivity(), "记笔记", "好记性不如烂笔头", "取消", "确定");
			dialog.show();
			dialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
				@Override
				public void doLeft() {
					dialog.dismiss();
				}

				@Override
				public void doRight(String content) {
					// An empty note is refused before any request is made; the dialog stays open.
					if (content.equals("")) {
						ToastUtil.showContent(getActivity(), "写点东西吧!");
						return;
					}
					// The dialog is passed along so the request callback can close it only after
					// the server accepts the note.
					base_notescreat(content, dialog);
				}

			});
			break;
		case R.id.topichelper_crild_et_quxiao:
			// Only the text field is cleared; nothing is written to the shared answer list until
			// the confirm button is pressed.
			topichelper_crild_et.setText("");
			break;
		case R.id.topichelper_crild_et_queding:
			// 简答题完成为绿色
			AnswerActivity.answeractivity.answerlist.set(index - 1, topichelper_crild_et.getText().toString());
			AnswerActivity.answeractivity.answercard.set(index - 1, 1);
			// Confirming a typed answer marks the card slot as 1, the same value a correct choice
			// gets, so the hand-in score later counts this question's SCORE. The analysis panel is
			// then revealed and both edit buttons are removed, so the text can be confirmed only
			// once.
			topichelper_crild_lldata.setVisibility(View.VISIBLE);
			topichelper_crild_lldata.setEnabled(false);
			topichelper_crild_et_quxiao.setVisibility(View.GONE);
			topichelper_crild_et_queding.setVisibility(View.GONE);
			break;
		case R.id.topichelper_crild_lldata_jiucuo:
			try {
				// The feedback screen receives the question's SELECTQ_ID under the key "id". If
				// the record has no SELECTQ_ID, the exception is printed and no screen opens.
				startActivity(new Intent(getActivity(), FeedbackActivity.class).putExtra("id", jsonObject.getString("SELECTQ_ID")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.topichelper_crild_pl:
			try {
				// The comment screen receives the same SELECTQ_ID but under the key "SELECTQ_ID".
				startActivity(new Intent(getActivity(), PLAnswerActivity.class).putExtra("SELECTQ_ID", jsonObject.getString("SELECTQ_ID")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * View references bound once in initMyView. The same option, answer and image fields are
	 * reused for every question type; only the body container differs.
	 */
	TextView topichelper_crild_num, topichelper_crild_content, topichelper_crild_lldata_rightkey, topichelper_crild_lldata_practicalanswer,
			topichelper_crild_lldata_analysis, topichelper_crild_lldata_proportion, topichelper_crild_lldata_practicalanswers, topichelper_crild_edit,
			topichelper_crild_note, topichelper_crild_et_quxiao, topichelper_crild_et_queding, duoxuanti_btn,topichelper_crild_lldata_jiucuo;
	private NoScrollListView topichelper_crild_nslv;
	NoScrollGridView topichelper_crild_nsgv;
	EditText topichelper_crild_et;
	LinearLayout topichelper_crild_pl, topichelper_crild_lldata;
	LinearLayout topichelper_crild_type3;
	ImageView topichelper_crild_iv, topichelper_crild_lldata_im;

	/**
	 * Only the adapter matching the question's TYPE is created, so the other stays null. Every
	 * refresh call is guarded by a TYPE check for that reason.
	 */
	TYPE1Adapter type1Adapter;
	TYPE6Adapter type6Adapter;
	/**
	 * Filled in step with option by setdata: entry i is the text or image URL for the letter at
	 * option i, so a list position maps to both.
	 */
	private List<String> AnswerLsit;// 所有选项内容
	private List<String> option;// 所有选项
	
	/**
	 * The whole question record. Keys read here include QUESTION, ANALYSIS, TRUEANSWER, YL1, YL2,
	 * YL3, NOTES, TYPE, ANSWER_A to ANSWER_H, SELECTQ_ID, ERRORQ_ID and Proficiency.
	 */
	JSONObject jsonObject;// 接受问题数据

	String rightkey = null;// 正确答案
	/**
	 * Built by splitting the trimmed TRUEANSWER on commas, so "A,C" gives ["A","C"]. A length of 1
	 * switches the list to single-choice toggling.
	 */
	String[] rightkeys = null;// 多选正确答案
	/**
	 * Letters joined by commas in tap order, for example "C,A" after tapping C then A. It is null
	 * while nothing is selected, which is why the submit and render paths test it first.
	 */
	public String practicalanswer = null;//实际提交答案
	/**
	 * Set once the choice has been submitted. From then on, taps on options are ignored and the
	 * adapters switch from the blue selection look to the right/wrong marking.
	 */
	public boolean dut_s = false;//判断多选题是否已提交

	/**
	 * The record and position are kept only in fields; nothing reads them back from saved instance
	 * state.
	 */
	public MyclienteleChildFragment(JSONObject jsonObject, int index) {
		this.jsonObject = jsonObject;
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it, and all views are bound before it is
		// returned, so every field is ready once onCreateView ends.
		view = inflater.inflate(R.layout.topichelper_crild, container, false);
		initMyView(view);
		return view;
	}

	/**
	 * Reads the full display size from the activity's window manager into screenWidth and
	 * screenHeight.
	 */
	private void initWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void initMyView(View view) {
		// Must run first: the YL3 and YL2 image sizing below reads screenWidth.
		initWindow();
		myclientelechildfragment = this;
		dia = new HttpDialog(getActivity());
		Window window = dia.getWindow();
		// A dim amount of 0 leaves the screen behind the loading dialog undimmed. Together with
		// the next line, a tap outside does not close it while a request is pending.
		window.setDimAmount(0f);
		dia.setCanceledOnTouchOutside(false);
		topichelper_crild_num = (TextView) view.findViewById(R.id.topichelper_crild_num);
		topichelper_crild_content = (TextView) view.findViewById(R.id.topichelper_crild_content);
		topichelper_crild_nslv = (NoScrollListView) view.findViewById(R.id.topichelper_crild_nslv);
		topichelper_crild_lldata = (LinearLayout) view.findViewById(R.id.topichelper_crild_lldata);
		topichelper_crild_lldata_rightkey = (TextView) view.findViewById(R.id.topichelper_crild_lldata_rightkey);
		topichelper_crild_lldata_practicalanswer = (TextView) view.findViewById(R.id.topichelper_crild_lldata_practicalanswer);
		topichelper_crild_lldata_analysis = (TextView) view.findViewById(R.id.topichelper_crild_lldata_analysis);
		topichelper_crild_lldata_proportion = (TextView) view.findViewById(R.id.topichelper_crild_lldata_proportion);
		topichelper_crild_lldata_practicalanswers = (TextView) view.findViewById(R.id.topichelper_crild_lldata_practicalanswers);
		topichelper_crild_edit = (TextView) view.findViewById(R.id.topichelper_crild_edit);
		topichelper_crild_note = (TextView) view.findViewById(R.id.topichelper_crild_note);
		topichelper_crild_pl = (LinearLayout) view.findViewById(R.id.topichelper_crild_pl);
		topichelper_crild_nsgv = (NoScrollGridView) view.findViewById(R.id.topichelper_crild_nsgv);
		topichelper_crild_type3 = (LinearLayout) view.findViewById(R.id.topichelper_crild_type3);
		topichelper_crild_et = (EditText) view.findViewById(R.id.topichelper_crild_et);
		topichelper_crild_et_quxiao = (TextView) view.findViewById(R.id.topichelper_crild_et_quxiao);
		topichelper_crild_et_queding = (TextView) view.findViewById(R.id.topichelper_crild_et_queding);
		duoxuanti_btn = (TextView) view.findViewById(R.id.duoxuanti_btn);
		topichelper_crild_iv = (ImageView) view.findViewById(R.id.topichelper_crild_iv);
		topichelper_crild_lldata_im = (ImageView) view.findViewById(R.id.topichelper_crild_lldata_im);
		topichelper_crild_lldata_jiucuo = (TextView) view.findViewById(R.id.topichelper_crild_lldata_jiucuo);
		topichelper_crild_edit.setOnClickListener(this);
		topichelper_crild_pl.setOnClickListener(this);
		topichelper_crild_et_quxiao.setOnClickListener(this);
		topichelper_crild_et_queding.setOnClickListener(this);
		topichelper_crild_lldata_jiucuo.setOnClickListener(this);
		AnswerLsit = new ArrayList<String>();
		option = new ArrayList<String>();
		// One try block covers all JSON reads. A missing QUESTION or TYPE, or a non-numeric YL1 or
		// YL2, throws and skips every step after it, including the type-specific setup at the end.
		try {
			topichelper_crild_num.setText(index + "题:");
			topichelper_crild_content.setText(jsonObject.getString("QUESTION"));
			if (jsonObject.has("ANALYSIS")) {
				topichelper_crild_lldata_analysis.setText(jsonObject.getString("ANALYSIS"));
				Log.e("Tovan9527", jsonObject.getString("ANALYSIS"));
			}
			// rightkey keeps the raw TRUEANSWER for exact single-answer comparison and substring
			// checks. The panel shows it with spaces, so "A,C" reads "A C".
			if (jsonObject.has("TRUEANSWER")) {
				rightkey = jsonObject.getString("TRUEANSWER");
				rightkeys = jsonObject.getString("TRUEANSWER").trim().split(",");
				topichelper_crild_lldata_rightkey.setText(jsonObject.getString("TRUEANSWER").replace(",", " "));
			}
			// A YL3 value containing "http" is treated as an image for the question and shown at
			// full width. Any other YL3 value leaves the image hidden.
			if (jsonObject.has("YL3")) {
				if (jsonObject.getString("YL3").contains("http")) {
					LayoutParams params = topichelper_crild_iv.getLayoutParams();// 得到LayoutParams实例对象
					params.width = screenWidth;
					params.height = LayoutParams.WRAP_CONTENT;
					topichelper_crild_iv.setLayoutParams(params);
					topichelper_crild_iv.setMaxWidth(screenWidth);
					topichelper_crild_iv.setMaxHeight(screenWidth * 5);
					Utils.BJSloadImg(getActivity(), jsonObject.getString("YL3"), topichelper_crild_iv);
					topichelper_crild_iv.setVisibility(View.VISIBLE);
				}
			}
			// When both YL1 and YL2 are present, YL2 holding a link means an analysis image;
			// otherwise the two are read as the numbers for the wrong rate. If either key is
			// absent, the rate text is cleared.
			if (jsonObject.has("YL1") && jsonObject.has("YL2")) {
				if (jsonObject.getString("YL2").contains("http")) {
					LayoutParams params = topichelper_crild_lldata_im.getLayoutParams();// 得到LayoutParams实例对象
					params.width = screenWidth;
					params.height = LayoutParams.WRAP_CONTENT;
					topichelper_crild_lldata_im.setLayoutParams(params);
					topichelper_crild_lldata_im.setMaxWidth(screenWidth);
					topichelper_crild_lldata_im.setMaxHeight(screenWidth * 5);
					Utils.BJSloadImg(getActivity(), jsonObject.getString("YL2"), topichelper_crild_lldata_im);
					topichelper_crild_lldata_im.setVisibility(View.VISIBLE);
				} else {
					// Both counts zero shows no rate. A YL1 (wrong count) of zero shows "错误率0%"
					// without calling getProportion. These branches keep getProportion from
					// dividing two zeros.
					if (jsonObject.getDouble("YL1") == 0 && jsonObject.getDouble("YL2") == 0) {
						topichelper_crild_lldata_proportion.setText("");
					} else if (jsonObject.getDouble("YL1") == 0) {
						topichelper_crild_lldata_proportion.setText("错误率0%");
					} else {
						topichelper_crild_lldata_proportion.setText(getProportion(jsonObject.getDouble("YL1"), jsonObject.getDouble("YL2")));
					}
				}
			} else {
				topichelper_crild_lldata_proportion.setText("");
			}
			// An existing note is shown as it is; a new one replaces it only after a successful
			// base_notescreat.
			if (jsonObject.has("NOTES")) {
				topichelper_crild_note.setText(jsonObject.getString("NOTES"));
			}
			// TYPE 1 and 2 share the list body and TYPE 3 to 5 share the text body. Any other TYPE
			// value builds no body, leaving both adapters null.
			if (jsonObject.getString("TYPE").equals("1")) {
				inittype1();
			} else if (jsonObject.getString("TYPE").equals("2")) {
				inittype1();
			} else if (jsonObject.getString("TYPE").equals("3")) {
				inittype3();
			} else if (jsonObject.getString("TYPE").equals("4")) {
				inittype3();
			} else if (jsonObject.getString("TYPE").equals("5")) {
				inittype3();
			} else if (jsonObject.getString("TYPE").equals("6")) {
				inittype6();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the options in A to H order, skipping missing or empty ones, so letters stay
	 * correct even when a slot is blank. Example: A, B and D filled with C empty gives option
	 * ["A","B","D"], and list position 2 maps to "D". It appends without clearing, so it is called
	 * once per view, from inittype1 or inittype6.
	 */
	private void setdata() {
		try {
			if (jsonObject.has("ANSWER_A")) {
				if (!jsonObject.getString("ANSWER_A").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_A"));
					option.add("A");
				}
			}
			if (jsonObject.has("ANSWER_B")) {
				if (!jsonObject.getString("ANSWER_B").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_B"));
					option.add("B");
				}
			}
			if (jsonObject.has("ANSWER_C")) {
				if (!jsonObject.getString("ANSWER_C").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_C"));
					option.add("C");
				}
			}
			if (jsonObject.has("ANSWER_D")) {
				if (!jsonObject.getString("ANSWER_D").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_D"));
					option.add("D");
				}
			}
			if (jsonObject.has("ANSWER_E")) {
				if (!jsonObject.getString("ANSWER_E").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_E"));
					option.add("E");
				}
			}
			if (jsonObject.has("ANSWER_F")) {
				if (!jsonObject.getString("ANSWER_F").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_F"));
					option.add("F");
				}
			}
			if (jsonObject.has("ANSWER_G")) {
				if (!jsonObject.getString("ANSWER_G").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_G"));
					option.add("G");
				}
			}
			if (jsonObject.has("ANSWER_H")) {
				if (!jsonObject.getString("ANSWER_H").equals("")) {
					AnswerLsit.add(jsonObject.getString("ANSWER_H"));
					option.add("H");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rate = d1 / (d1 + d2) * 100, formatted with two decimals. Example: d1 = 1 and d2 = 3 give
	 * "错误率25.00%". Because the pattern is "0.00", a value below 1 prints with a leading zero,
	 * so 0.5 gives "0.50".
	 */
	private String getProportion(Double d1, Double d2) {
		Double wrongProportion = d1 / (d1 + d2) * 100;
		DecimalFormat myformat2 = new DecimalFormat("0.00");
		return "错误率" + myformat2.format(wrongProportion) + "%";
	}

	/**
	 * Re-applies the answer-panel visibility and refreshes the body from practicalanswer and the
	 * activity's backquestion, type and cheatlist. When an answer exists, it also locks the panel
	 * and hides the text-answer buttons.
	 */
	public void beiti() {
		if (practicalanswer == null) {
			topichelper_crild_lldata_practicalanswer.setText("");
		} else {
			topichelper_crild_lldata_practicalanswer.setText(practicalanswer.replace(",", " "));
			topichelper_crild_lldata.setEnabled(false);
			topichelper_crild_et_quxiao.setVisibility(View.GONE);
			topichelper_crild_et_queding.setVisibility(View.GONE);
		}
		// In answer-reveal mode the panel is shown but the user's answer rows are hidden. The
		// adapters then draw only the correct options, and the text body shows practicalanswer.
		if (AnswerActivity.answeractivity.backquestion) {
			topichelper_crild_lldata.setVisibility(View.VISIBLE);
			topichelper_crild_lldata_practicalanswer.setVisibility(View.GONE);
			topichelper_crild_lldata_practicalanswers.setVisibility(View.GONE);
			try {
				if (jsonObject.getString("TYPE").equals("1")) {
					type1Adapter.notifyDataSetChanged();
				} else if (jsonObject.getString("TYPE").equals("2")) {
					type1Adapter.notifyDataSetChanged();
				} else if (jsonObject.getString("TYPE").equals("3")) {
					topichelper_crild_et.setText(practicalanswer);
				} else if (jsonObject.getString("TYPE").equals("4")) {
					topichelper_crild_et.setText(practicalanswer);
				} else if (jsonObject.getString("TYPE").equals("5")) {
					topichelper_crild_et.setText(practicalanswer);
				} else if (jsonObject.getString("TYPE").equals("6")) {
					type6Adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Outside reveal mode, the panel stays hidden until an answer exists, and the user's
			// answer rows are visible.
			if (practicalanswer == null) {
				topichelper_crild_lldata.setVisibility(View.GONE);
			} else {
				topichelper_crild_lldata.setVisibility(View.VISIBLE);
			}
			topichelper_crild_lldata_practicalanswer.setVisibility(View.VISIBLE);
			topichelper_crild_lldata_practicalanswers.setVisibility(View.VISIBLE);
			try {
				if (jsonObject.getString("TYPE").equals("1")) {
					type1Adapter.notifyDataSetChanged();
				} else if (jsonObject.getString("TYPE").equals("2")) {
					type1Adapter.notifyDataSetChanged();
				} else if (jsonObject.getString("TYPE").equals("3")) {
					topichelper_crild_et.setText(practicalanswer);
				} else if (jsonObject.getString("TYPE").equals("4")) {
					topichelper_crild_et.setText(practicalanswer);
				} else if (jsonObject.getString("TYPE").equals("5")) {
					topichelper_crild_et.setText(practicalanswer);
				} else if (jsonObject.getString("TYPE").equals("6")) {
					type6Adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// In 错题练习 mode this block overrides the visibility chosen above: a 1 in the question's
		// cheatlist slot reveals the panel as reveal mode does. Any other value falls back to the
		// answered/unanswered rule.
		if (AnswerActivity.answeractivity.type.equals("错题练习")) {
			if (AnswerActivity.answeractivity.cheatlist.get(index - 1) == 1) {
				topichelper_crild_lldata.setVisibility(View.VISIBLE);
				topichelper_crild_lldata_practicalanswer.setVisibility(View.GONE);
				topichelper_crild_lldata_practicalanswers.setVisibility(View.GONE);
				try {
					if (jsonObject.getString("TYPE").equals("1")) {
						type1Adapter.notifyDataSetChanged();
					} else if (jsonObject.getString("TYPE").equals("2")) {
						type1Adapter.notifyDataSetChanged();
					} else if (jsonObject.getString("TYPE").equals("3")) {
						topichelper_crild_et.setText(practicalanswer);
					} else if (jsonObject.getString("TYPE").equals("4")) {
						topichelper_crild_et.setText(practicalanswer);
					} else if (jsonObject.getString("TYPE").equals("5")) {
						topichelper_crild_et.setText(practicalanswer);
					} else if (jsonObject.getString("TYPE").equals("6")) {
						type6Adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (practicalanswer == null) {
					topichelper_crild_lldata.setVisibility(View.GONE);
				} else {
					topichelper_crild_lldata.setVisibility(View.VISIBLE);
				}
				topichelper_crild_lldata_practicalanswer.setVisibility(View.VISIBLE);
				topichelper_crild_lldata_practicalanswers.setVisibility(View.VISIBLE);
				try {
					if (jsonObject.getString("TYPE").equals("1")) {
						type1Adapter.notifyDataSetChanged();
					} else if (jsonObject.getString("TYPE").equals("6")) {
						type6Adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 记笔记
	 * 
	 */
	private void base_notescreat(final String content, final PLAlertView delDialog) {
		// Saves a note for this question: the loading dialog is shown first and closed in every
		// callback path. The note dialog closes only on a "200" status.
		dia.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
		params.addQueryStringParameter("Tovan", Utils.getrandom() + "");
		params.addQueryStringParameter("content", content);
		try {
			params.addQueryStringParameter("id", jsonObject.getString("SELECTQ_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// The request is a GET, so the note text travels as a query parameter along with userid,
		// the random Tovan value and the question id.
		httpUtils.send(HttpMethod.GET, MouthpieceUrl.base_notescreat, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TovanS---写笔记", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Only status "200" updates the note text on screen; any other status shows
					// the server's msg and leaves the dialog open for another try.
					if ("200".equals(obj.getString("status"))) {
						ToastUtil.showContent(getActivity(), "添加成功！");
						delDialog.dismiss();
						topichelper_crild_note.setText(content);
					} else {
						ToastUtil.showContent(getActivity(), obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the loading dialog also closes when the response
				// is not valid JSON.
				dia.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TovanF-写笔记", msg);
				// On network failure only the loading dialog closes; the note dialog and its text
				// stay in place.
				dia.dismiss();
			}
		});
	}

	/**
	 * TYPE1和TYPE6做题错误
	 * 
	 */
	private void base_selectqerroradd() {
		// Reports a wrong answer to a TYPE 1 or TYPE 6 question without blocking the UI: no
		// loading dialog is shown. A non-200 status shows the server's msg, and a network failure
		// is only logged.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
		params.addQueryStringParameter("Tovan", Utils.getrandom() + "");
		try {
			params.addQueryStringParameter("id", jsonObject.getString("SELECTQ_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, MouthpieceUrl.base_selectqerroradd, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TovanS---TYPE1错误", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (!"200".equals(obj.getString("status"))) {
						ToastUtil.showContent(getActivity(), obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TovanF-TYPE1错误", msg);
			}
		});
	}

	/**
	 * TYPE1和TYPE6做题正确
	 * 
	 */
	private void base_clozereplyadd() {
		// Reports a correct answer to a TYPE 1 or TYPE 6 question. It sends the same parameters as
		// base_selectqerroradd to a different endpoint, with the same toast-or-log handling.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
		params.addQueryStringParameter("Tovan", Utils.getrandom() + "");
		try {
			params.addQueryStringParameter("id", jsonObject.getString("SELECTQ_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, MouthpieceUrl.base_selectqreplyadd, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TovanS---TYPE1正确", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (!"200".equals(obj.getString("status"))) {
						ToastUtil.showContent(getActivity(), obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TovanF-TYPE1正确", msg);
			}
		});
	}

	/**
	 * Builds the option list used by TYPE 1 and 2. setdata must run before the adapter is
	 * attached, because getCount reads AnswerLsit's size.
	 */
	private void inittype1() {
		setdata();
		type1Adapter = new TYPE1Adapter();
		topichelper_crild_nslv.setVisibility(View.VISIBLE);
		topichelper_crild_nslv.setAdapter(type1Adapter);
		topichelper_crild_nslv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps do nothing in answer-reveal mode or once the choice has been submitted.
				if (AnswerActivity.answeractivity.backquestion || dut_s) {
				} else {
					duoxuanti_btn.setVisibility(View.VISIBLE);
					// The submit listener is replaced on every tap, but each copy reads the
					// current fields, so whichever one is active grades the latest selection.
					duoxuanti_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Submitting with nothing selected is ignored, so dut_s stays false
							// and options remain tappable.
							if (practicalanswer == null) {
								return;
							}
							// dut_s is set before the adapter refresh below so the rows redraw
							// with right/wrong marking instead of the blue selection.
							dut_s = true;
							duoxuanti_btn.setVisibility(View.GONE);
							topichelper_crild_lldata_practicalanswer.setText(practicalanswer.replace(",", " "));
							// 实际答案设置到集合
							AnswerActivity.answeractivity.answerlist.set((index - 1), practicalanswer);	
							//刷新适配器
							type1Adapter.notifyDataSetChanged();
							// A single-key question compares the raw strings; e.g. practicalanswer
							// "B" against TRUEANSWER "B" is right. A multi-key question compares
							// the split arrays through Utils.isEqual.
							if (rightkeys.length == 1) {
								if (practicalanswer.equals(rightkey)) {
									// In 章节练习, 每日竞赛 and 答题闯关 the result is sent to the server.
									// TYPE 1 and 6 use one endpoint pair and TYPE 2 the other.
									if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
											|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
										try {
											if (jsonObject.getString("TYPE").equals("1") || jsonObject.getString("TYPE").equals("6")) {
												base_clozereplyadd();
											} else if (jsonObject.getString("TYPE").equals("2")) {
												base_rfsreplyadd();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
										try {
											// In 错题练习 a correct answer raises Proficiency by one
											// step: "0" becomes "1" and "1" becomes "2". Any other
											// level sends nothing.
											if (jsonObject.getString("Proficiency").equals("0")) {
												AnswerActivity.answeractivity.base_errorqchangetype("1", jsonObject.getString("ERRORQ_ID"));
											} else if (jsonObject.getString("Proficiency").equals("1")) {
												AnswerActivity.answeractivity.base_errorqchangetype("2", jsonObject.getString("ERRORQ_ID"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
									}
									// 为绿色正确
									AnswerActivity.answeractivity.answercard.set((index - 1), 1);
								} else {
									// The wrong-answer branch mirrors the correct one, using the
									// error endpoints for the practice modes.
									if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
											|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
										try {
											if (jsonObject.getString("TYPE").equals("1") || jsonObject.getString("TYPE").equals("6")) {
												base_selectqerroradd();
											} else if (jsonObject.getString("TYPE").equals("2")) {
												base_rfserroradd();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
										try {
											// A wrong answer lowers Proficiency: "2" becomes "1"
											// and "1" becomes "0". A question already at "0" is
											// left unchanged.
											if (jsonObject.getString("Proficiency").equals("2")) {
												AnswerActivity.answeractivity.base_errorqchangetype("1", jsonObject.getString("ERRORQ_ID"));
											} else if (jsonObject.getString("Proficiency").equals("1")) {
												AnswerActivity.answeractivity.base_errorqchangetype("0", jsonObject.getString("ERRORQ_ID"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
									}
									// 为红色错误
									AnswerActivity.answeractivity.answercard.set((index - 1), 2);
								}
							} else {										
								String[] s1={"C","E"};
								Log.e("Tovan",""+Utils.isEqual(practicalanswer.split(","), s1));									
								Log.e("Tovan",""+Utils.isEqual(s1,rightkeys));
								
								try {
									Log.e("Tovan",""+jsonObject.getString("TRUEANSWER"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// For multiple keys the selection is split so it can be compared
								// element-wise with rightkeys. For example, "A,C" becomes
								// ["A","C"].
								String[] practicalanswers = practicalanswer.split(",");
								if (Utils.isEqual(practicalanswers, rightkeys)) {
									if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
											|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
										try {
											if (jsonObject.getString("TYPE").equals("1") || jsonObject.getString("TYPE").equals("6")) {
												base_clozereplyadd();
											} else if (jsonObject.getString("TYPE").equals("2")) {
												base_rfsreplyadd();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
										try {
											if (jsonObject.getString("Proficiency").equals("0")) {
												AnswerActivity.answeractivity.base_errorqchangetype("1", jsonObject.getString("ERRORQ_ID"));
											} else if (jsonObject.getString("Proficiency").equals("1")) {
												AnswerActivity.answeractivity.base_errorqchangetype("2", jsonObject.getString("ERRORQ_ID"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
									}
									// 为绿色正确
									AnswerActivity.answeractivity.answercard.set((index - 1), 1);
								} else {
									if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
											|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
										try {
											if (jsonObject.getString("TYPE").equals("1") || jsonObject.getString("TYPE").equals("6")) {
												base_selectqerroradd();
											} else if (jsonObject.getString("TYPE").equals("2")) {
												base_rfserroradd();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
										try {
											if (jsonObject.getString("Proficiency").equals("2")) {
												AnswerActivity.answeractivity.base_errorqchangetype("1", jsonObject.getString("ERRORQ_ID"));
											} else if (jsonObject.getString("Proficiency").equals("1")) {
												AnswerActivity.answeractivity.base_errorqchangetype("0", jsonObject.getString("ERRORQ_ID"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
									}
									// 为红色错误
									AnswerActivity.answeractivity.answercard.set((index - 1), 2);
								}
							}
							// The analysis panel is revealed after grading so the right answer,
							// analysis and wrong rate become visible.
							topichelper_crild_lldata.setVisibility(View.VISIBLE);
							// 判断当前张集合中是否完成
							int k = 0;
							// Counts the non-zero card slots. The hand-in dialog appears only when
							// the count reaches the list size, which happens on the last slot and
							// only if no slot is 0.
							for (int i = 0; i < AnswerActivity.answeractivity.answercard.size(); i++) {
								if (AnswerActivity.answeractivity.answercard.get(i) != 0) {
									k++;
									if (k == AnswerActivity.answeractivity.answercard.size()) {
										final UIAlertView delDialog = new UIAlertView(getActivity(), "恭喜你！完成答题", "是否交卷?", "取消", "确定");
										delDialog.show();
										delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
											@Override
											public void doLeft() {
												delDialog.dismiss();
											}

											@Override
											public void doRight() {
												// Handing in applies only to the practice modes;
												// 错题练习 instead closes the session and refreshes the
												// wrong-question totals.
												if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
														|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
													// This local object shadows the question record. It
													// maps each answered slot's 0-based index, as a
													// string, to its stored answer, e.g.
													// {"0":"A","2":"B,D"}.
													JSONObject jsonObject = new JSONObject();
													Double score = 0.0;
													for (int i1 = 0; i1 < AnswerActivity.answeractivity.answercard.size(); i1++) {
														if (AnswerActivity.answeractivity.answercard.get(i1) != 0) {
															try {
																jsonObject.put(i1 + "", AnswerActivity.answeractivity.answerlist.get(i1));
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
														// Only slots marked 1 add their question's SCORE.
														// Example: cards [1,2,1] with SCOREs 2, 2 and 3 give
														// 5.0, sent as the text "5.0".
														if (AnswerActivity.answeractivity.answercard.get(i1) == 1) {
															try {
																score += AnswerActivity.answeractivity.jsonarray.getJSONObject(i1).getDouble("SCORE");
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}
													AnswerActivity.answeractivity.base_answercreat(jsonObject.toString(), score + "",
															AnswerActivity.answeractivity.shijian);// 答题提交数据
												} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
													// The activity is finished before
													// WrongQuestionsActivity is asked to reload its
													// totals, which it reads through that activity's
													// static instance.
													AnswerActivity.answeractivity.finish();
													WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();// 获取各个错题类型数据
												} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
												}
												delDialog.dismiss();
											}
										});
										delDialog.tvMessagecoloe();
									}
								}
							}
						}
					});
					// The selection is updated after the submit button is set up, so the first tap
					// both shows the button and sets practicalanswer.
					if (rightkeys.length == 1) {
						if (practicalanswer == null) {
							practicalanswer = option.get(position);
						} else {
							// Single choice: tapping the selected letter clears it. Tapping a
							// different letter while one is selected leaves practicalanswer
							// unchanged, so the old choice must be cleared first.
							if (practicalanswer.equals(option.get(position))) {
								practicalanswer = null;
							}
						}
						type1Adapter.notifyDataSetChanged();
					} else {
						if (practicalanswer == null) {
							practicalanswer = option.get(position);
						} else {
							// Multi-choice toggling works because each letter is one character:
							// contains acts as a membership test on the comma-joined string. New
							// letters are appended with a comma.
							if (!practicalanswer.contains(option.get(position))) {
								practicalanswer = practicalanswer + "," + option.get(position);
							} else {
								if (practicalanswer.length() > 1) {
									// Removal strips the letter with its comma. For "A,C", tapping
									// C finds it at index 2 and removes ",C", leaving "A". Tapping
									// A finds it at 0 and removes "A,", leaving "C". A lone "A"
									// has length 1 and becomes null.
									int o = practicalanswer.indexOf(option.get(position));
									if (o == 0) {
										practicalanswer = practicalanswer.replace(option.get(position) + ",", "");
									} else {
										practicalanswer = practicalanswer.replace("," + option.get(position), "");
									}
								} else {
									practicalanswer = null;
								}
							}
						}
						Log.e("Tovan",""+practicalanswer);
						type1Adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 多选题
	 * 
	 */
	private void inittype6() {
		// Builds the image grid used by TYPE 6. As in inittype1, setdata fills the lists before
		// the adapter is attached.
		setdata();
		type6Adapter = new TYPE6Adapter();
		topichelper_crild_nsgv.setVisibility(View.VISIBLE);
		topichelper_crild_nsgv.setAdapter(type6Adapter);
		topichelper_crild_nsgv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AnswerActivity.answeractivity.backquestion || dut_s) {
				} else {
					duoxuanti_btn.setVisibility(View.VISIBLE);
					duoxuanti_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// practicalanswer is not null here, because the button only appears
							// after a tap, and that same tap sets practicalanswer before this
							// listener can run.
							dut_s = true;
							duoxuanti_btn.setVisibility(View.GONE);
							topichelper_crild_lldata_practicalanswer.setText(practicalanswer.replace(",", " "));
							// 实际答案设置到集合
							AnswerActivity.answeractivity.answerlist.set((index - 1), practicalanswer);
							type6Adapter.notifyDataSetChanged();
							// Every TYPE 6 question, including a single-key one, is graded through
							// Utils.isEqual on the split arrays. The reporting, Proficiency and
							// hand-in steps below match the list version.
							String[] practicalanswers = practicalanswer.split(",");
							if (Utils.isEqual(practicalanswers, rightkeys)) {
								if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
										|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
									try {
										if (jsonObject.getString("TYPE").equals("1") || jsonObject.getString("TYPE").equals("6")) {
											base_clozereplyadd();
										} else if (jsonObject.getString("TYPE").equals("2")) {
											base_rfsreplyadd();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
									try {
										if (jsonObject.getString("Proficiency").equals("0")) {
											AnswerActivity.answeractivity.base_errorqchangetype("1", jsonObject.getString("ERRORQ_ID"));
										} else if (jsonObject.getString("Proficiency").equals("1")) {
											AnswerActivity.answeractivity.base_errorqchangetype("2", jsonObject.getString("ERRORQ_ID"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
								}
								// 为绿色正确
								AnswerActivity.answeractivity.answercard.set((index - 1), 1);
							} else {
								if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
										|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
									try {
										if (jsonObject.getString("TYPE").equals("1") || jsonObject.getString("TYPE").equals("6")) {
											base_selectqerroradd();
										} else if (jsonObject.getString("TYPE").equals("2")) {
											base_rfserroradd();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
									try {
										if (jsonObject.getString("Proficiency").equals("2")) {
											AnswerActivity.answeractivity.base_errorqchangetype("1", jsonObject.getString("ERRORQ_ID"));
										} else if (jsonObject.getString("Proficiency").equals("1")) {
											AnswerActivity.answeractivity.base_errorqchangetype("0", jsonObject.getString("ERRORQ_ID"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
								}
								// 为红色错误
								AnswerActivity.answeractivity.answercard.set((index - 1), 2);
							}
							topichelper_crild_lldata.setVisibility(View.VISIBLE);
							// 判断当前张集合中是否完成
							int k = 0;
							for (int i = 0; i < AnswerActivity.answeractivity.answercard.size(); i++) {
								if (AnswerActivity.answeractivity.answercard.get(i) != 0) {
									k++;
									if (k == AnswerActivity.answeractivity.answercard.size()) {
										final UIAlertView delDialog = new UIAlertView(getActivity(), "恭喜你！完成答题", "是否交卷?", "取消", "确定");
										delDialog.show();
										delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
											@Override
											public void doLeft() {
												delDialog.dismiss();
											}

											@Override
											public void doRight() {
												if (AnswerActivity.answeractivity.type.equals("章节练习") || AnswerActivity.answeractivity.type.equals("每日竞赛")
														|| AnswerActivity.answeractivity.type.equals("答题闯关")) {
													JSONObject jsonObject = new JSONObject();
													Double score = 0.0;
													for (int i1 = 0; i1 < AnswerActivity.answeractivity.answercard.size(); i1++) {
														if (AnswerActivity.answeractivity.answercard.get(i1) != 0) {
															try {
																jsonObject.put(i1 + "", AnswerActivity.answeractivity.answerlist.get(i1));
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
														if (AnswerActivity.answeractivity.answercard.get(i1) == 1) {
															try {
																score += AnswerActivity.answeractivity.jsonarray.getJSONObject(i1).getDouble("SCORE");
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}
													AnswerActivity.answeractivity.base_answercreat(jsonObject.toString(), score + "",
															AnswerActivity.answeractivity.shijian);// 答题提交数据
												} else if (AnswerActivity.answeractivity.type.equals("错题练习")) {
													AnswerActivity.answeractivity.finish();
													WrongQuestionsActivity.wrongquestionsactivity.base_errorqgetsum();// 获取各个错题类型数据
												} else if (AnswerActivity.answeractivity.type.equals("每日竞赛")) {
												}
												delDialog.dismiss();
											}
										});
										delDialog.tvMessagecoloe();
									}
								}
							}
						}
					});
					// In the grid, taps only add letters. A letter already present is ignored, so
					// a selection cannot be shortened before submitting; for example, tapping B,
					// D, then B again gives "B,D".
					if (practicalanswer == null) {
						practicalanswer = option.get(position);
					} else {
						if (!practicalanswer.contains(option.get(position))) {
							practicalanswer = practicalanswer + "," + option.get(position);
						}
						Log.e("TovanMT", practicalanswer + "---" + option.get(position) + "---" + practicalanswer.contains(option.get(position)));
					}
					type6Adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Text questions only reveal their input area. The answer is recorded through the confirm
	 * button handled in onClick.
	 */
	private void inittype3() {
		topichelper_crild_type3.setVisibility(View.VISIBLE);
	}

	/**
	 * TYPE2做题正确
	 * 
	 */
	private void base_rfsreplyadd() {
		// Reports a correct answer to a TYPE 2 question, with the same parameters and handling as
		// the TYPE 1 reports.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
		params.addQueryStringParameter("Tovan", Utils.getrandom() + "");
		try {
			params.addQueryStringParameter("id", jsonObject.getString("SELECTQ_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, MouthpieceUrl.base_rfsreplyadd, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TovanS---TYPE2正确", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (!"200".equals(obj.getString("status"))) {
						ToastUtil.showContent(getActivity(), obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TovanF-TYPE2正确", msg);
			}
		});
	}

	/**
	 * TYPE2做题错误
	 * 
	 */
	private void base_rfserroradd() {
		// Reports a wrong answer to a TYPE 2 question. Failures are only logged, so grading on
		// screen goes ahead either way.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
		params.addQueryStringParameter("Tovan", Utils.getrandom() + "");
		try {
			params.addQueryStringParameter("id", jsonObject.getString("SELECTQ_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, MouthpieceUrl.base_rfserroradd, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TovanS---TYPE2错误", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (!"200".equals(obj.getString("status"))) {
						ToastUtil.showContent(getActivity(), obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TovanF-TYPE2错误", msg);
			}
		});
	}

	/**
	 * Row adapter for the option list. Row count comes from AnswerLsit, and the look of each row
	 * depends on backquestion, practicalanswer and dut_s.
	 */
	class TYPE1Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AnswerLsit.size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are unused: the click handler works only from the position, mapped
			// through option.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused, so each row
			// starts from the layout's default look and the branches below never reset earlier
			// styling.
			View view = View.inflate(getActivity(), R.layout.type1adapter_item, null);
			LinearLayout type1adapter_item_ll = (LinearLayout) view.findViewById(R.id.type1adapter_item_ll);
			TextView type1adapter_item_option = (TextView) view.findViewById(R.id.type1adapter_item_option);
			TextView type1adapter_item_answer = (TextView) view.findViewById(R.id.type1adapter_item_answer);
			View type1adapter_item_v = (View) view.findViewById(R.id.type1adapter_item_v);
			ImageView type1adapter_item_img = (ImageView) view.findViewById(R.id.type1adapter_item_img);
			type1adapter_item_option.setText(option.get(position));
			type1adapter_item_answer.setText(AnswerLsit.get(position));
			// Reveal mode marks every option listed in rightkeys as correct, whatever the user
			// chose.
			if (AnswerActivity.answeractivity.backquestion) {
				for (int i = 0; i < rightkeys.length; i++) {
					if (option.get(position).equals(rightkeys[i])) {
						type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_dui);
						type1adapter_item_option.setText("");
						type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
						type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
						type1adapter_item_img.setVisibility(View.VISIBLE);
						type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
					}
				}
			} else {
				if (practicalanswer != null) {
					if(practicalanswer!=null){
					// Before submission only the chosen letters are tinted. After submission they
					// are marked right or wrong against the key.
					if (dut_s) {
						//已提交，显示对错
						for (int i = 0; i < rightkeys.length; i++) {
							// A selection that equals one whole key, such as "B" with key "B",
							// marks only that option as correct.
							if (practicalanswer.equals(rightkeys[i])) {
								// 正确答案设置为绿色
								if (option.get(position).equals(rightkeys[i])) {
									type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_dui);
									type1adapter_item_option.setText("");
									type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
									type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
									type1adapter_item_img.setVisibility(View.VISIBLE);
									type1adapter_item_img.setImageResource(R.mipmap.answer_dui);	
								}
							} else {
								// For any other selection, each option is styled in three passes,
								// and the later passes win. For key "A,C" and selection "A,B": A
								// is in both and ends correct, B is only chosen and ends wrong, C
								// is only in the key and gets the yuan_02 look.
								if(rightkey.contains(option.get(position))){
									type1adapter_item_option.setBackgroundResource(R.mipmap.yuan_02);
									type1adapter_item_option.setTextColor(Color.parseColor("#ffffff"));
									type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
									type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
									type1adapter_item_img.setVisibility(View.VISIBLE);
									type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
								}
								// An option the user chose is marked wrong here; the next block
								// turns it back to correct if the key also contains it.
								if(practicalanswer.contains(option.get(position))){
									type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_cuo);
									type1adapter_item_option.setText("");
									type1adapter_item_answer.setTextColor(Color.parseColor("#ef4138"));
									type1adapter_item_v.setBackgroundColor(Color.parseColor("#ef4138"));
									type1adapter_item_img.setVisibility(View.VISIBLE);
									type1adapter_item_img.setImageResource(R.mipmap.answer_cuo);
								}								
								if (rightkey.contains(option.get(position))) {
									if(practicalanswer.contains(option.get(position))){
										type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_dui);
										type1adapter_item_option.setText("");
										type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
										type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
										type1adapter_item_img.setVisibility(View.VISIBLE);
										type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
									}
								}
							}
						}
					} else {
						//未提交，选中项设为蓝色
						String practicalanswers[] = practicalanswer.split(",");
						for (int i = 0; i < practicalanswers.length; i++) {
							if (option.get(position).equals(practicalanswers[i])) {
								type1adapter_item_option.setTextColor(Color.parseColor("#00a0e9"));
								type1adapter_item_answer.setTextColor(Color.parseColor("#00a0e9"));
								type1adapter_item_v.setBackgroundColor(Color.parseColor("#00a0e9"));
							}
						}
					}
				}
				}
			}
			return view;
		}
	}

	/**
	 * Grid adapter for image options. Each cell loads the option's image from AnswerLsit and shows
	 * its letter, with the same reveal, right/wrong and selection styling as the list, applied as
	 * cell backgrounds.
	 */
	class TYPE6Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AnswerLsit.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getActivity(), R.layout.type6adapter_item, null);
			ImageView type6adapter_item_img = (ImageView) view.findViewById(R.id.type6adapter_item_img);
			LinearLayout type1adapter_item_ll = (LinearLayout) view.findViewById(R.id.type1adapter_item_ll);
			TextView type1adapter_item_option = (TextView) view.findViewById(R.id.type1adapter_item_option);
			TextView type1adapter_item_answer = (TextView) view.findViewById(R.id.type1adapter_item_answer);
			ImageView type1adapter_item_img = (ImageView) view.findViewById(R.id.type1adapter_item_img);
			// The label slot holds the fixed text "图", and the answer slot shows the letter,
			// because the option content itself is the image.
			type1adapter_item_option.setText("图");
			type1adapter_item_answer.setText(option.get(position));

			Utils.BJSloadImg(getActivity(), AnswerLsit.get(position), type6adapter_item_img);
			// Reveal mode gives each option in rightkeys the half-green background and the correct
			// icon.
			if (AnswerActivity.answeractivity.backquestion) {
				for (int i = 0; i < rightkeys.length; i++) {
					if (option.get(position).equals(rightkeys[i])) {
						type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
						type1adapter_item_option.setTextColor(Color.WHITE);
						type1adapter_item_answer.setTextColor(Color.WHITE);
						type1adapter_item_img.setVisibility(View.VISIBLE);
						type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
					}
				}
			} else {
				if (practicalanswer != null) {
					// With a single key, this branch does not check dut_s, so right/wrong marking
					// appears as soon as a choice is made, before submission.
					if (rightkeys.length == 1) {
						for (int i = 0; i < rightkeys.length; i++) {
							if (practicalanswer.equals(rightkeys[i])) {
								// 正确答案设置为绿色
								if (option.get(position).equals(rightkeys[i])) {
									type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
									type1adapter_item_option.setTextColor(Color.WHITE);
									type1adapter_item_answer.setTextColor(Color.WHITE);
									type1adapter_item_img.setVisibility(View.VISIBLE);
									type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
								}
							} else {
								// The red marking comes first and the green check after it, so an
								// option that is both chosen and in the key ends green.
								if(practicalanswer.contains(option.get(position))){
									type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_red_cricle);
									type1adapter_item_option.setTextColor(Color.WHITE);
									type1adapter_item_answer.setTextColor(Color.WHITE);
									type1adapter_item_img.setVisibility(View.VISIBLE);
									type1adapter_item_img.setImageResource(R.mipmap.answer_cuo);
								}
								if (rightkey.contains(option.get(position))) {
									type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
									type1adapter_item_option.setTextColor(Color.WHITE);
									type1adapter_item_answer.setTextColor(Color.WHITE);
									type1adapter_item_img.setVisibility(View.VISIBLE);
									type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
								}
							}
						}
					} else {
						String[] practicalanswers = practicalanswer.split(",");
						if (practicalanswer != null) {
							// With several keys, marking waits for submission; until then, chosen
							// cells only get the #00a0e9 text tint.
							if (dut_s) {
								//已提交，显示对错
								for (int i = 0; i < rightkeys.length; i++) {
									if (practicalanswer.equals(rightkeys[i])) {
										// 正确答案设置为绿色
										if (option.get(position).equals(rightkeys[i])) {
											type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
											type1adapter_item_option.setTextColor(Color.WHITE);
											type1adapter_item_answer.setTextColor(Color.WHITE);
											type1adapter_item_img.setVisibility(View.VISIBLE);
											type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
										}
									} else {
										if(practicalanswer.contains(option.get(position))){
											type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_red_cricle);
											type1adapter_item_option.setTextColor(Color.WHITE);
											type1adapter_item_answer.setTextColor(Color.WHITE);
											type1adapter_item_img.setVisibility(View.VISIBLE);
											type1adapter_item_img.setImageResource(R.mipmap.answer_cuo);
										}
										if (rightkey.contains(option.get(position))) {
											type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
											type1adapter_item_option.setTextColor(Color.WHITE);
											type1adapter_item_answer.setTextColor(Color.WHITE);
											type1adapter_item_img.setVisibility(View.VISIBLE);
											type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
										}
									}
								}
							} else {
								//未提交，选中项设为蓝色
								for (int i = 0; i < practicalanswers.length; i++) {
									if (option.get(position).equals(practicalanswers[i])) {
										type1adapter_item_option.setTextColor(Color.parseColor("#00a0e9"));
										type1adapter_item_answer.setTextColor(Color.parseColor("#00a0e9"));
									}
								}
							}
						}
					}
				}
			}
			return view;
		}
	}

}
