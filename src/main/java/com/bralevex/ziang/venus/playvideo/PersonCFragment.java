/*
 * Shows a paged list of comments for one curriculum id in a pull-to-refresh list. initData runs
 * once, when the view is first inflated. It attaches an adapter over the shared jsonarray and
 * sends the first request. Pulling down resets currentPage to 1 and pulling up advances it, each
 * followed by a base_commentgetlist call. The response callback either replaces jsonarray (page 1)
 * or appends to it (later pages) and toggles the empty-state layout, then FinishRefresh ends the
 * refresh indicator one second later. PLAnswerAdapter renders each comment with up to two replies
 * and a total-count line.
 */
package com.bralevex.ziang.venus.playvideo;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework re-creates fragments with the no-argument constructor; curriculumid then comes
 * from the host's intent.
 */
@SuppressLint("ValidFragment")
public class PersonCFragment extends Fragment implements View.OnClickListener {
	/**
	 * Holds the most recently initialised instance; it is assigned in initData, not in a
	 * constructor, so it stays null until a view has been created.
	 */
	public static PersonCFragment personcfragment;

	View view;
	PullToRefreshListView activity_planswer_lv;
	/**
	 * Page number sent with the next request, starting at 1; it is raised before a load-more
	 * request and lowered again when that request fails, so a failed load-more does not skip a
	 * page on the next pull.
	 */
	public int currentPage = 1;
	String curriculumid;
	/**
	 * Rows shown by the adapter; replaced wholesale on a page-1 response and appended to on later
	 * pages.
	 */
	private JSONArray jsonarray;

	PLAnswerAdapter plansweradapter;
	LinearLayout planswer_datanull;

	HttpDialog dia;

	/**
	 * An id given here takes precedence: initData reads the CURRICULUM_ID intent extra only when
	 * curriculumid is still null.
	 */
	@SuppressLint("ValidFragment")
	public PersonCFragment(String curriculumid) {
		this.curriculumid = curriculumid;
	}

	public PersonCFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so initData and the first network request run
		// only once per fragment instance; later calls return the same view with its loaded rows.
		if (view == null) {
			view = inflater.inflate(R.layout.personcfragment_layout, container,
					false);
			initData();
		}
		return view;
	}

	private void initData() {
		personcfragment = this;
		if (curriculumid == null) {
			curriculumid = getActivity().getIntent().getStringExtra("CURRICULUM_ID");
		}
		// The loading dialog has no background dim and cannot be closed by touching outside it;
		// base_commentgetlist shows it and both callback paths dismiss it.
		dia = new HttpDialog(getActivity());
		dia.getWindow().setDimAmount(0);
		dia.setCanceledOnTouchOutside(false);
		activity_planswer_lv = (PullToRefreshListView) view
				.findViewById(R.id.activity_planswer_lv);
		planswer_datanull = (LinearLayout) view
				.findViewById(R.id.planswer_datanull);

		// The array and adapter must exist before the first request, since getCount reads
		// jsonarray as soon as the adapter is attached.
		jsonarray = new JSONArray();
		plansweradapter = new PLAnswerAdapter();
		activity_planswer_lv.setAdapter(plansweradapter);
		// 下拉刷新与事件监听
		activity_planswer_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						base_commentgetlist();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage++;
						base_commentgetlist();
					}
				});

		// The first load uses currentPage 1.
		base_commentgetlist();

	}

	public void base_commentgetlist() {
		dia.show();
		// 评论列表
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", curriculumid);
		params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
		params.addQueryStringParameter("page", "" + currentPage);
		// The page size is fixed at 20 items per request.
		params.addQueryStringParameter("count", "20");
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				MouthpieceUrl.base_commentgetlist, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("ZiangS---评论", arg0.result);
						try {
							JSONObject jo = new JSONObject(arg0.result);
							// On the first page a status of 500 is treated as no data and shows
							// the empty-state layout; any other status hides it, and the 200
							// branch below may show it again for an empty page.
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
									// A refresh replaces the rows instead of merging them, so
									// pulling down after loading pages 1 to 3 drops back to the
									// first page's items only.
									jsonarray = jo.getJSONArray("data");
									plansweradapter.notifyDataSetChanged();
								} else {// 加载更多
									if (jo.getJSONArray("data").length() == 0) {// 当前页没数据
										ToastUtil.showContent(getActivity(), "没有更多了");
									} else {// 当前页有数据
										// Each new item is appended in server order, and the
										// adapter is notified once, after the last one is added.
										for (int i = 0; i < jo.getJSONArray(
												"data").length(); i++) {
											jsonarray.put(jo.getJSONArray(
													"data").getJSONObject(i));
											if (i == jo.getJSONArray("data")
													.length() - 1) {
												plansweradapter
														.notifyDataSetChanged();
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure on a load-more rolls currentPage back so the same
							// page is asked for again next time; page 1 is never lowered below 1.
							if (currentPage > 1) {
								currentPage--;
							}
						}
						// The dialog is dismissed and the refresh finished after the status
						// handling, so the indicator is cleared after each handled response.
						dia.dismiss();
						new FinishRefresh().execute();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("ZiangF-评论", arg1);
						// Same rollback as on a parse failure: a failed request for page 4 leaves
						// currentPage at 3.
						if (currentPage > 1) {
							currentPage--;
						}
						dia.dismiss();
						new FinishRefresh().execute();
					}
				});
	}

	/**
	 * Builds one row per element of jsonarray; getItem and getItemId return placeholders, so row
	 * data is read straight from jsonarray by position.
	 */
	class PLAnswerAdapter extends BaseAdapter {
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
			// A fresh row is inflated on every call and convertView is not reused, so each row
			// starts from the layout's default visibilities.
			View child = View.inflate(getActivity(),
					R.layout.planswer_item, null);
			// 头像
			ImageView look_item_pic = (ImageView) child.findViewById(R.id.look_item_pic);
			// 删除按钮
			ImageView look_item_del = (ImageView) child.findViewById(R.id.look_item_del);
			// 留言人
			TextView look_item_username = (TextView) child.findViewById(R.id.look_item_username);
			// 留言时间
			TextView comment_itme_time = (TextView) child.findViewById(R.id.comment_itme_time);
			//留言内容
			TextView comment_itme_content = (TextView) child.findViewById(R.id.comment_itme_content);

			// 回复框
			LinearLayout comment_itme_hf_ll = (LinearLayout) child.findViewById(R.id.comment_itme_hf_ll);

			TextView comment_itme_tva = (TextView) child.findViewById(R.id.comment_itme_tva);
			TextView comment_itme_tvb = (TextView) child.findViewById(R.id.comment_itme_tvb);
			TextView comment_itme_tvc = (TextView) child.findViewById(R.id.comment_itme_tvc);
			
			// The delete button is hidden in this list.
			look_item_del.setVisibility(View.GONE);

			// CREATEDATE and CONTENT are read with getString, which throws when the key is
			// missing; the catch below then leaves the rest of the row, including replies,
			// unfilled.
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
				// 评论时间
				comment_itme_time
						.setText(jsonarray.getJSONObject(position)
								.getString("CREATEDATE"));
				// 评论内容
				comment_itme_content.setText(jsonarray.getJSONObject(
						position).getString("CONTENT"));
				
				
				// When COMMENTREPLY is absent the reply box keeps the layout's default visibility;
				// when it is present but empty the box is hidden.
				if (jsonarray.getJSONObject(position).has("COMMENTREPLY")) {// 有回复
					if (jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() != 0) {
						comment_itme_hf_ll.setVisibility(View.VISIBLE);
						if (jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() == 1) {// 回复数量为1
							comment_itme_tva.setVisibility(View.VISIBLE);
							comment_itme_tvb.setVisibility(View.GONE);
							comment_itme_tvc.setVisibility(View.GONE);
							// Each reply line is the replier's NICK, a colon, then the reply
							// CONTENT.
							comment_itme_tva
									.setText(jsonarray
											.getJSONObject(position)
											.getJSONArray("COMMENTREPLY")
											.getJSONObject(0).getString("NICK")
											+ ":"
											+ jsonarray
													.getJSONObject(position)
													.getJSONArray(
															"COMMENTREPLY")
													.getJSONObject(0)
													.getString("CONTENT"));
						} else if (jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() == 2) {// 回复数量为2
							comment_itme_tva.setVisibility(View.VISIBLE);
							comment_itme_tvb.setVisibility(View.VISIBLE);
							comment_itme_tvc.setVisibility(View.GONE);
							comment_itme_tva
									.setText(jsonarray
											.getJSONObject(position)
											.getJSONArray("COMMENTREPLY")
											.getJSONObject(0).getString("NICK")
											+ ":"
											+ jsonarray
													.getJSONObject(position)
													.getJSONArray(
															"COMMENTREPLY")
													.getJSONObject(0)
													.getString("CONTENT"));
							comment_itme_tvb
									.setText(jsonarray
											.getJSONObject(position)
											.getJSONArray("COMMENTREPLY")
											.getJSONObject(1).getString("NICK")
											+ ":"
											+ jsonarray
													.getJSONObject(position)
													.getJSONArray(
															"COMMENTREPLY")
													.getJSONObject(1)
													.getString("CONTENT"));
						} else {// 回复数量为多个
							// With three or more replies only the first two are shown, followed by
							// a total; for 5 replies the third line reads 共5条回复>.
							comment_itme_tva.setVisibility(View.VISIBLE);
							comment_itme_tvb.setVisibility(View.VISIBLE);
							comment_itme_tvc.setVisibility(View.VISIBLE);
							comment_itme_tva
									.setText(jsonarray
											.getJSONObject(position)
											.getJSONArray("COMMENTREPLY")
											.getJSONObject(0).getString("NICK")
											+ ":"
											+ jsonarray
													.getJSONObject(position)
													.getJSONArray(
															"COMMENTREPLY")
													.getJSONObject(0)
													.getString("CONTENT"));
							comment_itme_tvb
									.setText(jsonarray
											.getJSONObject(position)
											.getJSONArray("COMMENTREPLY")
											.getJSONObject(1).getString("NICK")
											+ ":"
											+ jsonarray
													.getJSONObject(position)
													.getJSONArray(
															"COMMENTREPLY")
													.getJSONObject(1)
													.getString("CONTENT"));
							comment_itme_tvc.setText("共" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() + "条回复>");
						}
					} else {// 没有回复信息
						comment_itme_hf_ll.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return child;
		}
	}
	/**
	 * Waits one second on a background thread, then calls onRefreshComplete on the UI thread to
	 * close the pull-to-refresh header or footer; an interrupt just ends the wait early.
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
	 * Required by View.OnClickListener; the body is empty, so any click routed here has no effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
