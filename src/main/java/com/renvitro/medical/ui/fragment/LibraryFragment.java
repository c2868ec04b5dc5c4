/*
 * Shows the disease library screen: a searchable list of subjects and a tappable body diagram,
 * both of which open LibraryDiseaseActivity. The subject list is filled first from memory or from
 * a JSON copy cached in AppConfig, and SubjectTask then refreshes it and rewrites that cache on
 * success. The body diagram keeps its facing and sex in two flags. The button listener changes
 * these flags and the touch listener reads them. A touch-down records which part overlay was hit,
 * and the matching touch-up opens the disease screen for that body region.
 */
package com.renvitro.medical.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.adapter.LibraryAdapter;
import com.renvitro.medical.bean.DiseaseBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspLibrarySubjectBean;
import com.renvitro.medical.ui.LibraryDiseaseActivity;
import com.renvitro.medical.widget.CustomButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment {
	EditText editSearchDisease;
	CustomButton btnSearch;
	
	ListView lvSubject;
	LibraryAdapter adapter;
	/**
	 * Created in onActivityCreated and passed to LibraryAdapter there. SubjectTask refills it in
	 * place instead of assigning a new list, and item clicks index into it by position.
	 */
	List<DiseaseBean> list;
	
	View layoutSubject; /*科目列表Layout*/
	View layoutContent;
	
	ImageView imgBody, imgHead, imgNeck, imgPrivate, imgHand, imgLeg, imgChest, imgBelly;
	CustomButton btnDirection;
	CustomButton btnSex;
	
	/**
	 * Diagram state: front or back view, male or female. The click listener toggles these flags,
	 * and the touch listener reads them to choose region names and the sex extra.
	 */
	private boolean isFront = true;
	private boolean isMan = true;
	private View currentTouchView = null;
	private int topY;
	
	/**
	 * Set when a SubjectTask starts, so onActivityCreated running again for this instance does not
	 * start another fetch. After that, only the refresh layout restarts it.
	 */
	private boolean isLoadSubject = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.library_subject, container, false);
		setupUI(v);
		setTitle(v, R.string.menu_disease_library);
		addMenuButton();
		
		editSearchDisease = (EditText) v.findViewById(R.id.editSearchDisease);
		btnSearch = (CustomButton) v.findViewById(R.id.btnSearch);
		
		lvSubject = (ListView) v.findViewById(R.id.lvSubject);
		layoutSubject = v.findViewById(R.id.layoutSubject);
		layoutContent = v.findViewById(R.id.layoutContent);
		
		// SubjectTask shows the refresh layout when loading fails with nothing to display; tapping
		// it hides it and fetches again.
		findViewStubRefresh(v);
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				new SubjectTask().execute();
			}
		});
		
		imgBody = (ImageView) v.findViewById(R.id.imgBody);
		imgHead = (ImageView) v.findViewById(R.id.imgHead);
		imgNeck = (ImageView) v.findViewById(R.id.imgNeck);
		imgPrivate = (ImageView) v.findViewById(R.id.imgPrivate);
		imgHand = (ImageView) v.findViewById(R.id.imgHand);
		imgLeg = (ImageView) v.findViewById(R.id.imgLeg);
		imgChest = (ImageView) v.findViewById(R.id.imgChest);
		imgBelly = (ImageView) v.findViewById(R.id.imgBelly);
		
		btnDirection = (CustomButton) v.findViewById(R.id.btnDirection);
		btnSex = (CustomButton) v.findViewById(R.id.btnSex);
		btnDirection.setOnClickListener(clickListener);
		btnSex.setOnClickListener(clickListener);
		imgBody.setOnTouchListener(touchListener);
		
		// The body diagram hint overlay stays visible until tapped once. The tap saves isbodytips
		// as true, so the hint stays hidden on later visits.
		if (!AppConfig.getInstance(app).getBoolean("isbodytips", false))
		{
			final View layoutBodyInstru = v.findViewById(R.id.layoutBodyInstru);
			layoutBodyInstru.setVisibility(View.VISIBLE);
			layoutBodyInstru.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					layoutBodyInstru.setVisibility(View.GONE);
					AppConfig.getInstance(app).setBoolean("isbodytips", true);
				}  
			});
		}
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed, so a query of only spaces counts as empty and
				// shows a toast instead of opening the search.
				String str = editSearchDisease.getText().toString().trim();
				
				
				if (TextUtils.isEmpty(str))
				{
					UIHelper.ToastMessage(mActivity, "请输入疾病名称！");
				}
				else
				{
					Intent it = new Intent(mActivity,LibraryDiseaseActivity.class);
					it.putExtra("key", str);
					startActivity(it);
				}
			}
		});
		
		
		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(mActivity, LibraryDiseaseActivity.class);
				// A subject tap sends id and name, a text search sends key, and the body diagram
				// sends name, position and sex.
				it.putExtra("id", list.get(position).id);
				it.putExtra("name", list.get(position).name);
				
				startActivity(it);
			}
		});
		
		// A list still held by this instance is reused without a fetch. Otherwise the cached JSON
		// gives an immediate list (empty if nothing was cached), and a fetch starts unless one has
		// already begun.
		if (list != null && list.size() > 0)
		{
			adapter = new LibraryAdapter(mActivity, list, R.layout.news_item);
			lvSubject.setAdapter(adapter);
		}
		else
		{
			String strJson = AppConfig.getInstance(app).getString("library_disease_subject", "");
			if (!strJson.equals(""))
			{
				list = new Gson().fromJson(strJson, new TypeToken<List<DiseaseBean>>(){}.getType());
			}
			else
				list = new ArrayList<DiseaseBean>();
			
			adapter = new LibraryAdapter(mActivity, list, R.layout.news_item);
			lvSubject.setAdapter(adapter);
			
			if (!isLoadSubject)
				new SubjectTask().execute();
		}
	}
	
	
	/**
	 * 判断触摸点是否落在该部位图片的不透明区域，是则显示该图片并记为当前触摸部位
	 * @param img
	 * @param x
	 * @param y
	 * @return 触摸点是否落在该图片上
	 */
	private boolean checkTouch(ImageView img, int x, int y)
	{
		img.buildDrawingCache();
		// getPixel returns a packed ARGB int, and shifting right by 24 then masking with 0xFF
		// keeps the alpha byte. For example, 0x80FF0000 gives 0x80 = 128, which is a hit, while a
		// fully transparent pixel gives 0, which is a miss.
		int color = img.getDrawingCache().getPixel(x, y);
		int alpha = (color >> 24) & 0xFF;
		if (alpha > 0)
		{
			img.setVisibility(View.VISIBLE);
			currentTouchView = img;
			return true;
		}
		return false;
	}
	
	// 隐藏图片
	private void hideAllImage()
	{
		// Only the seven part overlays are hidden; imgBody, the base figure, stays visible.
		imgBelly.setVisibility(View.INVISIBLE);
		imgHead.setVisibility(View.INVISIBLE);
		imgHand.setVisibility(View.INVISIBLE);
		imgLeg.setVisibility(View.INVISIBLE);
		imgChest.setVisibility(View.INVISIBLE);
		imgNeck.setVisibility(View.INVISIBLE);
		imgPrivate.setVisibility(View.INVISIBLE);
	}
	
	
	class SubjectTask extends AsyncTask<Void, Void, ResponseBean>
	{
		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response = new ResponseBean();
			try 
			{	
				response.rsp = ApiClient.loadManagerData(CommandConstants.CMD_LIBRARY_SUBJECT_LIST, null, RspLibrarySubjectBean.class);
			} 
			catch (AppException ex) 
			{
				response.exception = ex;
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			if (!isCancelled())
			{
				dialog_loading.closeDialog();
				if (result.exception != null)
				{
					result.exception.makeToast(mActivity);
					// The refresh prompt appears only when there is nothing to show. With cached
					// subjects, a failure just shows a toast.
					if (list == null || list.size() <= 0)
						layoutRefresh.setVisibility(View.VISIBLE);
				}
				else
				{
					// Clearing and refilling the existing list changes the same object
					// LibraryAdapter was built with, so notifyDataSetChanged shows the new
					// subjects. The result is then saved as JSON for the next start.
					list.clear();
					list.addAll(((RspLibrarySubjectBean)result.rsp).RESPONSE_BODY.deptList);
					adapter.notifyDataSetChanged();
					
					AppConfig.getInstance(app).setString("library_disease_subject", new Gson().toJson(list));
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			// The blocking loading dialog is shown only when the list is empty; with cached data
			// the refresh runs without it.
			if (list == null || list.size() <= 0)
				dialog_loading.show();
			isLoadSubject = true;
		}
	}
	
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The branch reads isFront before flipping it, so it loads the opposite side for the
			// current sex. The button background then shows the side that the next tap switches
			// to.
			case R.id.btnDirection:
				if (isFront)
				{
					if (isMan)
						imgBody.setImageResource(R.drawable.man_behind);
					else
						imgBody.setImageResource(R.drawable.woman_behind);
					btnDirection.setBackgroundResource(R.drawable.button_front);
				}
				else
				{
					if (isMan)
						imgBody.setImageResource(R.drawable.man_front);
					else
						imgBody.setImageResource(R.drawable.woman_front);
					btnDirection.setBackgroundResource(R.drawable.button_behind);
				}
				isFront = !isFront;
				break;
			case R.id.btnSex:
				// The body image follows the new sex and the current facing, but the seven
				// overlays are set to the front-view parts of the new sex in both facings.
				if (isMan)
				{
					if (isFront)
						imgBody.setImageResource(R.drawable.woman_front);
					else
						imgBody.setImageResource(R.drawable.woman_behind);
					imgBelly.setImageResource(R.drawable.woman_front_belly);
					imgChest.setImageResource(R.drawable.woman_front_chest);
					imgHand.setImageResource(R.drawable.woman_front_hand);
					imgHead.setImageResource(R.drawable.woman_front_head);
					imgLeg.setImageResource(R.drawable.woman_front_leg);
					imgNeck.setImageResource(R.drawable.woman_front_neck);
					imgPrivate.setImageResource(R.drawable.woman_front_private);
				}
				else
				{
					if (isFront)
						imgBody.setImageResource(R.drawable.man_front);
					else
						imgBody.setImageResource(R.drawable.man_behind);
					imgBelly.setImageResource(R.drawable.man_front_belly);
					imgChest.setImageResource(R.drawable.man_front_chest);
					imgHand.setImageResource(R.drawable.man_front_hand);
					imgHead.setImageResource(R.drawable.man_front_head);
					imgLeg.setImageResource(R.drawable.man_front_leg);
					imgNeck.setImageResource(R.drawable.man_front_neck);
					imgPrivate.setImageResource(R.drawable.man_front_private);
				}
				isMan = !isMan;
				break;
			}
		}
	};

	
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			// Parts are tested in a fixed order, and the first with an opaque pixel at the point
			// wins. Where overlays overlap, belly takes precedence over chest, and so on down to
			// private.
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY() - topY;
				if (y < 0)
					y = 0;
				
				if (checkTouch(imgBelly, x, y))
					return true;
				
				if (checkTouch(imgChest, x, y))
					return true;
				
				if (checkTouch(imgNeck, x, y))
					return true;
				
				if (checkTouch(imgLeg, x, y))
					return true;
				
				if (checkTouch(imgHead, x, y))
					return true;
				
				if (checkTouch(imgHand, x, y))
					return true;
				
				if (checkTouch(imgPrivate, x, y))
					return true;
				
				break;
			// Cancel is handled like up, so an interrupted gesture still opens the disease screen
			// if a part was hit on touch-down.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				hideAllImage();
				if (currentTouchView != null)
				{
					Intent it = new Intent(mActivity, LibraryDiseaseActivity.class);
					
					String str = "";
					// The region name depends on the part and, for belly, chest and private, also
					// on facing. It is sent as both name and position, with sex 1 for male and 2
					// for female.
					switch (currentTouchView.getId()) {
					case R.id.imgHead:
						str = "头部";
						break;
					case R.id.imgBelly:
						if (isFront)
							str = "腹部";
						else
							str = "腰部";
						break;
					case R.id.imgChest:
						if (isFront)
							str = "胸部";
						else
							str = "背部";
						break;
					case R.id.imgHand:
						str = "上肢";
						break;
					case R.id.imgLeg:
						str = "下肢";
						break;
					case R.id.imgNeck:
						str = "颈部";
						break;
					case R.id.imgPrivate:
						if (isFront)
							str = "生殖部位";
						else
							str = "臀部";
						break;
					default:
						break;
					}
					it.putExtra("name", str);
					it.putExtra("position", str);
					it.putExtra("sex", isMan?1:2);
					startActivity(it);
				}
				currentTouchView = null;
				break;
			// An outside event clears the highlight and the selection without opening anything.
			case MotionEvent.ACTION_OUTSIDE:
				hideAllImage();
				currentTouchView = null;
				break;
			}
			// Returning true for every action, including a down that hit no part, keeps this view
			// receiving the rest of the gesture, so the up event reaches this listener.
			return true;
		}
	};
	
}
