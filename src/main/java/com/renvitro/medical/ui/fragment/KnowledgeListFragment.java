/*
 * Shows one page of up to six knowledge items from one category, in one of two layouts chosen by
 * isSingle. The category id, layout flag and page come from the fragment arguments. The items are
 * either handed over through newInstance or fetched by KnowledgeListTask, six at a time starting
 * at page * 6. setContent maps the items to five text slots and an image slot, and
 * itemClickListener uses the same mapping to open KnowledgeDetailActivity with the tapped item's
 * id.
 */
package com.renvitro.medical.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.KnowledgeItemBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqKnowledgeListBean;
import com.renvitro.medical.service.webclient.responsebean.RspKnowledgeListBean;
import com.renvitro.medical.ui.KnowledgeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeListFragment extends BaseFragment {

	View progressLoading, layoutContent;
	/**
	 * page is zero-based and selects which block of six items is requested.
	 */
	private int page, id;
	private boolean isSingle;
	private View layout1, layout2, layout3, layout4, layout5;
	private ImageView imgKnowledge;
	private AQuery aq;

	private List<KnowledgeItemBean> list = new ArrayList<KnowledgeItemBean>();

	/**
	 * Everything goes into the arguments, so a recreated fragment rebuilds the same page from
	 * them.
	 */
	public static KnowledgeListFragment newInstance(int id, boolean isSingle,
			int page) {
		KnowledgeListFragment frag = new KnowledgeListFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putBoolean("issingle", isSingle);
		args.putInt("page", page);
		frag.setArguments(args);

		return frag;
	}
	
	/**
	 * The preloaded list lives only in a field, not in the arguments. A fragment recreated by the
	 * system starts empty and loads page 0, meaning start 0.
	 */
	public static KnowledgeListFragment newInstance(int id, List<KnowledgeItemBean> list) {
		KnowledgeListFragment frag = new KnowledgeListFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putBoolean("issingle", true);
		args.putInt("page", 0);
		
		frag.list = list;
		
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the defaults are id 0, the single layout and page -1.
		id = getArguments() != null ? getArguments().getInt("id") : 0;
		isSingle = getArguments() != null ? getArguments().getBoolean(
				"issingle") : true;
		page = getArguments() != null ? getArguments().getInt("page") : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// The t1 layout puts the image third; the t2 layout leads with it, which shifts item
		// indexes in setContent and in the click listener.
		if (isSingle)
			v = inflater
					.inflate(R.layout.knowledge_list_t1, container, false);
		else
			v = inflater
					.inflate(R.layout.knowledge_list_t2, container, false);

		aq = new AQuery(mActivity, v);

		findViewStubRefresh(v);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressLoading.setVisibility(View.VISIBLE);
				layoutContent.setVisibility(View.GONE);
				layoutRefresh.setVisibility(View.GONE);
				loadData();
			}
		});

		// The content stays hidden behind the progress view until setContent runs.
		progressLoading = aq.id(R.id.progressLoading).getView();
		layoutContent = aq.id(R.id.layoutContent).getView();
		layoutContent.setVisibility(View.GONE);

		imgKnowledge = (ImageView) v.findViewById(R.id.imgKnowledge);

		// All six slots share one listener, which tells them apart by view id.
		layout1 = aq.id(R.id.layout1).clicked(itemClickListener).getView();
		layout2 = aq.id(R.id.layout2).clicked(itemClickListener).getView();
		layout3 = aq.id(R.id.layout3).clicked(itemClickListener).getView();
		layout4 = aq.id(R.id.layout4).clicked(itemClickListener).getView();
		layout5 = aq.id(R.id.layout5).clicked(itemClickListener).getView();
		imgKnowledge = aq.id(R.id.imgKnowledge).clicked(itemClickListener).getImageView();

		return v;
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A slot without an item is hidden (setContent), so a tapped slot always has its item.
			if (list.size() > 0) {
				Intent intent = new Intent(mActivity,
						KnowledgeDetailActivity.class);
				int id = 0;
				// In the single layout, layout1 and layout2 hold items 0 and 1 and the image holds
				// item 2. In the other layout, the image holds item 0 and layout1 and layout2 hold
				// items 1 and 2. Layouts 3 to 5 hold items 3 to 5 in both.
				if (isSingle) {
					switch (v.getId()) {

					case R.id.layout1:
						id = list.get(0).id;
						break;
					case R.id.layout2:
						id = list.get(1).id;
						break;
					case R.id.imgKnowledge:
						id = list.get(2).id;
						break;
					case R.id.layout3:
						id = list.get(3).id;
						break;
					case R.id.layout4:
						id = list.get(4).id;
						break;
					case R.id.layout5:
						id = list.get(5).id;
						break;
					}
				} else {
					switch (v.getId()) {

					case R.id.layout1:
						id = list.get(1).id;
						break;
					case R.id.layout2:
						id = list.get(2).id;
						break;
					case R.id.imgKnowledge:
						id = list.get(0).id;
						break;
					case R.id.layout3:
						id = list.get(3).id;
						break;
					case R.id.layout4:
						id = list.get(4).id;
						break;
					case R.id.layout5:
						id = list.get(5).id;
						break;
					}
				}
				// id stays 0 when the view matches no case, and then no activity starts; the
				// category name is passed on from the host activity's intent.
				if (id > 0) {
					intent.putExtra("id", id);
					intent.putExtra("name", mActivity.getIntent().getStringExtra("name"));
					startActivity(intent);
				}
			}

		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Image height is 150/280 of the screen width; e.g. a width of 720 gives 385 after integer
		// division.
		imgKnowledge
				.getLayoutParams().height = Constants.ScreenWidth * 150 / 280;

		// A list handed over through newInstance is shown without a request; otherwise the page is
		// fetched.
		if (list.size() > 0){
			setContent();
		}
		else
			loadData();
	}
	
	/**
	 * Fills the six slots from list. A partial last page is padded with empty items whose slots
	 * are hidden. Layout5 uses the larger txtBigName/txtBigDate views.
	 */
	private void setContent(){
		// n is the real item count, taken before padding; the padding goes into a local copy, so
		// the field keeps only real items for the click listener.
		int n = list.size();
		List<KnowledgeItemBean> list = new ArrayList<KnowledgeItemBean>(this.list);
		while (list.size() < 6)
			list.add(new KnowledgeItemBean());
		if (isSingle) {
			((TextView) layout1.findViewById(R.id.txtTitle))
					.setText(list.get(0).title);
			((TextView) layout1.findViewById(R.id.txtDate)).setText(list.get(0).author
					+ " " + list.get(0).time);

			((TextView) layout2.findViewById(R.id.txtTitle))
					.setText(list.get(1).title);
			((TextView) layout2.findViewById(R.id.txtDate)).setText(list.get(1).author
					+ " " + list.get(1).time);

			aq.id(R.id.txtImageName).text(list.get(2).title);
			aq.id(R.id.imgKnowledge).image(list.get(2).image, false, true);
		} else {
			((TextView) layout1.findViewById(R.id.txtTitle))
					.setText(list.get(1).title);
			((TextView) layout1.findViewById(R.id.txtDate)).setText(list.get(1).author
					+ " " + list.get(1).time);

			((TextView) layout2.findViewById(R.id.txtTitle))
					.setText(list.get(2).title);
			((TextView) layout2.findViewById(R.id.txtDate)).setText(list.get(2).author
					+ " " + list.get(2).time);

			aq.id(R.id.txtImageName).text(list.get(0).title);
			aq.id(R.id.imgKnowledge).image(list.get(0).image, false, true);
		}

		((TextView) layout3.findViewById(R.id.txtTitle))
				.setText(list.get(3).title);
		((TextView) layout3.findViewById(R.id.txtDate)).setText(list.get(3).author
				+ " " + list.get(3).time);

		((TextView) layout4.findViewById(R.id.txtTitle))
				.setText(list.get(4).title);
		((TextView) layout4.findViewById(R.id.txtDate)).setText(list.get(4).author
				+ " " + list.get(4).time);

		((TextView) layout5.findViewById(R.id.txtBigName))
				.setText(list.get(5).title);
		((TextView) layout5.findViewById(R.id.txtBigDate)).setText(list.get(5).author
				+ " " + list.get(5).time);

		// A slot is visible only if its item index is below n. E.g. with n = 4 in the other
		// layout, the image (0), layout1 (1), layout2 (2) and layout3 (3) show, and layout4 and
		// layout5 are invisible; INVISIBLE keeps their space in the layout.
		layout1.setVisibility(n > (isSingle ? 0 : 1) ? View.VISIBLE : View.INVISIBLE);
		layout2.setVisibility(n > (isSingle ? 1 : 2) ? View.VISIBLE : View.INVISIBLE);
		((View) imgKnowledge.getParent()).setVisibility(n > (isSingle ? 2 : 0) ? View.VISIBLE : View.INVISIBLE);
		layout3.setVisibility(n > 3 ? View.VISIBLE : View.INVISIBLE);
		layout4.setVisibility(n > 4 ? View.VISIBLE : View.INVISIBLE);
		layout5.setVisibility(n > 5 ? View.VISIBLE : View.INVISIBLE);
		progressLoading.setVisibility(View.GONE);
		layoutContent.setVisibility(View.VISIBLE);
	}

	private void loadData() {
		ReqKnowledgeListBean req = new ReqKnowledgeListBean();
		// Six per page matches the six slots; e.g. page 2 requests start 12, which covers items 12
		// to 17.
		req.limit = 6;
		req.start = page * 6;
		req.categoryId = id;
		new KnowledgeListTask().execute(req);
	}

	private class KnowledgeListTask extends
			AsyncTask<ReqKnowledgeListBean, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(ReqKnowledgeListBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadManagerData(
						CommandConstants.CMD_KNOWLEDGE_LIST, params[0],
						RspKnowledgeListBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled())
				return;

			if (result.exception != null) {
				// When items are already shown, a failed reload leaves them in place; with none, a
				// toast and the retry view replace the progress view.
				if (list.size() <= 0) {
					result.exception.makeToast(mActivity);
					progressLoading.setVisibility(View.GONE);
					layoutContent.setVisibility(View.GONE);
					layoutRefresh.setVisibility(View.VISIBLE);
				}
			} else {
				RspKnowledgeListBean rsp = (RspKnowledgeListBean) result.rsp;

				// The items are replaced in place and then drawn; an empty body leaves every slot
				// invisible.
				list.clear();
				list.addAll(rsp.RESPONSE_BODY.careList.body);
				setContent();
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
