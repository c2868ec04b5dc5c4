/*
 * Loads the details of one disease, chosen by the id passed in the intent, and shows its name and
 * description plus collapsible cause, symptom and prevention sections. DiseaseDetailTask makes the
 * request in the background and fills in the texts. On failure it toasts and shows the refresh
 * panel, and tapping that panel hides it and retries. The section headers are CheckedTextViews
 * that share one listener, which flips their checked state and toggles the matching description.
 * Body text sizes come from the stored font setting.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.DiseaseDetailBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqDiseaseDetailBean;
import com.renvitro.medical.service.webclient.responsebean.RspDiseaseDetailBean;

/**
 * 疾病详情
 * 
 */
public class DiseaseDetailActivity extends BaseActivity {
	private int id;
	private int fontSize;
	
	View scrollView;
	TextView txtName;
	TextView txtDesc;
	
	CheckedTextView txtTreatment;
	CheckedTextView txtCause;
	CheckedTextView txtSymptom;
	CheckedTextView txtPrevention;
	
	TextView txtCauseDesc;
	TextView txtSymptomDesc;
	TextView txtPreventionDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.disease_detail);
		
		addBackButton();
		txtTitle.setText(R.string.disease_detail);
		
		// Defaults to 0 when the intent carries no "id"; the value is sent unchanged as req.id.
		id = getIntent().getIntExtra("id",0);
		
		findViewStubRefresh();
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				new DiseaseDetailTask().execute();
			}
		});
		
		scrollView = findViewById(R.id.scrollView);
		txtName = (TextView)findViewById(R.id.txtName);
		txtDesc = (TextView)findViewById(R.id.txtDesc);
		txtTreatment = (CheckedTextView)findViewById(R.id.txtTreatment);
		txtCause = (CheckedTextView)findViewById(R.id.txtCause);
		txtSymptom = (CheckedTextView)findViewById(R.id.txtSymptom);
		txtPrevention = (CheckedTextView)findViewById(R.id.txtPrevention);
		
		txtCauseDesc = (TextView)findViewById(R.id.txtCauseDesc);
		txtSymptomDesc = (TextView)findViewById(R.id.txtSymptomDesc);
		txtPreventionDesc = (TextView)findViewById(R.id.txtPreventionDesc);
		
		txtTreatment.setOnClickListener(clickListener);
		txtCause.setOnClickListener(clickListener);
		txtSymptom.setOnClickListener(clickListener);
		txtPrevention.setOnClickListener(clickListener);
		
		// The stored font level (default 2) is turned into a size through Constants.hashFont and
		// applied to the four body texts; txtName keeps its layout size.
		fontSize = AppConfig.getInstance(app).getInt("font", 2);
		txtDesc.setTextSize(Constants.hashFont.get(fontSize));
		txtCauseDesc.setTextSize(Constants.hashFont.get(fontSize));
		txtPreventionDesc.setTextSize(Constants.hashFont.get(fontSize));
		txtSymptomDesc.setTextSize(Constants.hashFont.get(fontSize));
		
		new DiseaseDetailTask().execute();
	}
	
	/**
	 * A field initializer runs at construction, so the listener already exists when onCreate
	 * attaches it to the headers.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View sectionDesc = null;
			
			// txtTreatment has no case here, so clicking it only flips its checked state and shows
			// or hides no section.
			switch(v.getId()){
			case R.id.txtCause:
				sectionDesc = txtCauseDesc;
				break;
			case R.id.txtSymptom:
				sectionDesc = txtSymptomDesc;
				break;
			case R.id.txtPrevention:
				sectionDesc = txtPreventionDesc;
				break;
			}
			
			// In this class the listener is attached only to the four CheckedTextView headers; the
			// check just guards the cast.
			if(v instanceof CheckedTextView){
				CheckedTextView ctv = (CheckedTextView)v;
				ctv.setChecked(!ctv.isChecked());
			}
			
			if(sectionDesc != null){
				// Each click reverses the visibility: GONE becomes VISIBLE, and VISIBLE or
				// INVISIBLE becomes GONE.
				if(sectionDesc.getVisibility() == View.GONE)
					sectionDesc.setVisibility(View.VISIBLE);
				else
					sectionDesc.setVisibility(View.GONE);
			}
		}
	};
	
	class DiseaseDetailTask extends AsyncTask<Void, Void, ResponseBean>{

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response = new ResponseBean();
			try {
				ReqDiseaseDetailBean req = new ReqDiseaseDetailBean();
				req.id = id;
				// Uses loadManagerData, unlike the loadData calls in the other screens.
				response.rsp = ApiClient.loadManagerData(CommandConstants.CMD_DISEASE_DETAIL, req, RspDiseaseDetailBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if(isCancelled() || isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			
			if(result.exception != null){
				result.exception.makeToast(mContext);
				// On failure the scroll view is left as it was and only the refresh panel is
				// shown; tapping it retries.
				layoutRefresh.setVisibility(View.VISIBLE);
			}else{
				// The content is made visible only once data has arrived.
				scrollView.setVisibility(View.VISIBLE);
				
				DiseaseDetailBean bean = ((RspDiseaseDetailBean)result.rsp).RESPONSE_BODY.diseaseDetail;
				txtName.setText(bean.name);
				txtDesc.setText(bean.descript);
				txtCauseDesc.setText(bean.cause);
				txtPreventionDesc.setText(bean.prevention);
				txtSymptomDesc.setText(bean.symptom);
			}
			
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
		
	}
	
}
