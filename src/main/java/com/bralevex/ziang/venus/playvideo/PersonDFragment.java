/*
 * Shows a paged list of a curriculum's questions, each with its first answer, in a pull-to-refresh
 * list, and opens a detail screen when a row is tapped. The loading flow matches PersonCFragment:
 * initData runs once per view, pull-down resets currentPage to 1, and pull-up advances it.
 * base_askgetlist then replaces or appends to the shared jsonarray that TWAnswerAdapter renders.
 * Tapping a row copies that question's fields into an Intent for TWWeekActivity, and FinishRefresh
 * ends the refresh indicator one second after each response is handled.
 */
package com.bralevex.ziang.venus.playvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.bralevex.ziang.venus.weekheadlines.TWWeekActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework re-creates fragments with the no-argument constructor; curriculumid then comes
 * from the host's intent.
 */
@SuppressLint("ValidFragment")
public class PersonDFragment extends Fragment implements View.OnClickListener {
	/**
	 * Most recently initialised instance, set in initData, so it is null until a view has been
	 * created.
	 */
	public static PersonDFragment persondfragment;

	View view;
	PullToRefreshListView activity_planswer_lv;

	/**
	 * Next page to request; raised before a load-more and rolled back when that request fails or
	 * its response cannot be parsed.
	 */
	public int currentPage = 1;
	String curriculumid;
	private JSONArray jsonarray;

	TWAnswerAdapter plansweradapter;
	LinearLayout planswer_datanull;

	HttpDialog dia;

	/**
	 * An id given here takes precedence: initData reads the CURRICULUM_ID intent extra only when
	 * curriculumid is still null.
	 */
	@SuppressLint("ValidFragment")
	public PersonDFragment(String curriculumid) {
		this.curriculumid = curriculumid;
	}

	public PersonDFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is cached, so initData, the listeners and the first request run only once per
		// fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.persondfragment_layout, container, false);
			initData();
		}
		return view;
	}

	private void initData() {
		persondfragment = this;
		if (curriculumid == null) {
			curriculumid = getActivity().getIntent().getStringExtra("CURRICULUM_ID");
		}
		// The loading dialog has no dim and ignores outside touches; base_askgetlist shows it and
		// both callback paths dismiss it.
		dia = new HttpDialog(getActivity());
		dia.getWindow().setDimAmount(0);
		dia.setCanceledOnTouchOutside(false);
		activity_planswer_lv = (PullToRefreshListView) view.findViewById(R.id.activity_planswer_lv);
		planswer_datanull = (LinearLayout) view.findViewById(R.id.planswer_datanull);

		jsonarray = new JSONArray();
		plansweradapter = new TWAnswerAdapter();
		activity_planswer_lv.setAdapter(plansweradapter);
		// 下拉刷新与事件监听
		activity_planswer_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						base_askgetlist();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage++;
						base_askgetlist();
					}
				});
		
		// A tap at list position 1, the first row below the header, reads jsonarray element 0.
		activity_planswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(getActivity(), TWWeekActivity.class);
				// The extras are added one at a time. If a key is missing, the detail page does
				// not open.
				try {// 列表带有头部视图，位置需减一
					intent.putExtra("AVATAR", jsonarray.getJSONObject(position-1).getString("AVATAR"));
					intent.putExtra("NICK", jsonarray.getJSONObject(position-1).getString("NICK"));
					// Response keys are renamed on the way: CREATED is sent as the CREATEDATE
					// extra and ASK_ID as COMMENT_ID.
					intent.putExtra("CREATEDATE", jsonarray.getJSONObject(position-1).getString("CREATED"));
					intent.putExtra("CONTENT", jsonarray.getJSONObject(position-1).getString("CONTENT"));
					intent.putExtra("COMMENT_ID", jsonarray.getJSONObject(position-1).getString("ASK_ID"));
					Log.e("Ziang", jsonarray.getJSONObject(position-1).getString("CREATED") + "--" + jsonarray.getJSONObject(position-1).getString("CONTENT"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The first load uses currentPage 1.
		base_askgetlist();
	}

	// 老师问答列表
	public void base_askgetlist() {
		dia.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", curriculumid);
		params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
		params.addQueryStringParameter("page", "" + currentPage);
		// The page size is fixed at 20 items per request.
		params.addQueryStringParameter("count", "20");
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				MouthpieceUrl.base_askgetlist, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("ZiangS---问题列表", arg0.result);
						try {
							JSONObject jo = new JSONObject(arg0.result);
							// On page 1 a status of 500 shows the empty-state layout; any other
							// status hides it until the 200 branch checks for an empty page.
							if (currentPage == 1) {
								if ("500".equals(jo.getString("status"))) {
									planswer_datanull.setVisibility(View.VISIBLE);
								} else {
									planswer_datanull.setVisibility(View.GONE);
								}
							}
							if ("200".equals(jo.getString("status"))) {
								if (currentPage == 1) {// 刷新
									if (jo.getJSONArray("data").length() == 0) {// 当前页没数据
										planswer_datanull.setVisibility(View.VISIBLE);
									} else {
										planswer_datanull.setVisibility(View.GONE);
									}
									// A refresh replaces all rows, so items from pages loaded
									// earlier are dropped.
									jsonarray = jo.getJSONArray("data");
									plansweradapter.notifyDataSetChanged();
								} else {// 加载更多
									if (jo.getJSONArray("data").length() == 0) {// 当前页没数据
										ToastUtil.showContent(getActivity(), "没有更多了");
									} else {// 当前页有数据
										// New items are appended in server order and the adapter
										// is notified once, after the last one.
										for (int i = 0; i < jo.getJSONArray("data").length(); i++) {
											jsonarray.put(jo.getJSONArray("data").getJSONObject(i));
											if (i == jo.getJSONArray("data").length() - 1) {
												plansweradapter.notifyDataSetChanged();
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure on a load-more lowers currentPage so the next pull
							// asks for the same page again.
							if (currentPage > 1) {
								currentPage--;
							}
						}
						dia.dismiss();
						new FinishRefresh().execute();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("ZiangF-问题列表", arg1);
						// A failed request for page 4 leaves currentPage at 3; page 1 stays at 1.
						if (currentPage > 1) {
							currentPage--;
						}
						dia.dismiss();
						new FinishRefresh().execute();
					}
				});
	}

	/**
	 * One row per element of jsonarray; getItem and getItemId return placeholders, so rows and
	 * taps read jsonarray directly.
	 */
	class TWAnswerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jsonarray.length();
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
			// A fresh row is inflated on every call without reusing convertView, so each row
			// starts from the layout defaults.
			View child = View.inflate(getActivity(), R.layout.persond_item, null);
			// 头像
			ImageView look_item_pic = (ImageView) child.findViewById(R.id.look_item_pic);
			// 留言人
			TextView look_item_username = (TextView) child.findViewById(R.id.look_item_username);
			// 留言时间
			TextView comment_itme_time = (TextView) child.findViewById(R.id.comment_itme_time);
			// 留言内容
			TextView wrap_content = (TextView) child.findViewById(R.id.wrap_content);
			// 回复内容
			TextView wrap_content_answer = (TextView) child.findViewById(R.id.wrap_content_answer);
			LinearLayout wrap_content_answer_ll = (LinearLayout) child.findViewById(R.id.wrap_content_answer_ll);

			// CREATED, CONTENT and REPLY are required: getString and getJSONArray throw when a key
			// is missing, and the catch then leaves the remaining views of the row unset.
			try {
				// 头像
				if (jsonarray.getJSONObject(position).has("AVATAR")) {
					Utils.BJSloadImg(
							getActivity(),
							jsonarray.getJSONObject(position).getString("AVATAR"),
							look_item_pic);
				}
				if (jsonarray.getJSONObject(position).has("NICK")) {
					look_item_username.setText(jsonarray.getJSONObject(position)
							.getString("NICK"));
				}
				// 提问时间
				comment_itme_time
						.setText(jsonarray.getJSONObject(position)
								.getString("CREATED"));
				// 提问内容
				wrap_content.setText(jsonarray.getJSONObject(position).getString("CONTENT"));
				// Only the first reply's REPLYCOUNTENT is shown, even when REPLY holds several
				// entries; an empty array hides the answer box.
				if(jsonarray.getJSONObject(position).getJSONArray("REPLY").length() != 0){//回复内容不为空
					wrap_content_answer_ll.setVisibility(View.VISIBLE);
					wrap_content_answer.setText(jsonarray.getJSONObject(position).getJSONArray("REPLY").getJSONObject(0).getString("REPLYCOUNTENT"));
				}else{
					wrap_content_answer_ll.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return child;
		}
	}
	
	/**
	 * Sleeps one second off the UI thread, then calls onRefreshComplete on the UI thread; an
	 * interrupt only shortens the wait.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity_planswer_lv.onRefreshComplete();
		}
	}
	/**
	 * Required by View.OnClickListener; the empty body makes any click routed here a no-op.
	 */
	@Override
	public void onClick(View v) {
	}
}
