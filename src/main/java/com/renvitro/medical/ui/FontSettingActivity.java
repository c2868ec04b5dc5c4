/*
 * Font size picker: it reads level "font" from AppConfig (default 2), checks the matching radio
 * button and sizes the sample text through Constants.hashFont. Each change writes the new level
 * back and resizes the sample right away.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;

/**
 * 字体设置：选择的级别存于 "font"，详情页按 Constants.hashFont 取对应字号。
 */
public class FontSettingActivity extends BaseActivity {

	/**
	 * 下标即字体级别 0..4
	 */
	private static final int[] RADIO_IDS = { R.id.radioFont0, R.id.radioFont1,
			R.id.radioFont2, R.id.radioFont3, R.id.radioFont4 };

	RadioGroup radioGroupFont;
	TextView txtFontSample;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.font_setting);
		addBackButton();
		txtTitle.setText(R.string.font_setting);

		radioGroupFont = (RadioGroup) findViewById(R.id.radioGroupFont);
		txtFontSample = (TextView) findViewById(R.id.txtFontSample);

		// The stored level indexes RADIO_IDS directly, so it must lie in 0..4 or the lookup throws
		// ArrayIndexOutOfBoundsException.
		int level = AppConfig.getInstance(app).getInt("font", 2);
		radioGroupFont.check(RADIO_IDS[level]);
		txtFontSample.setTextSize(Constants.hashFont.get(level));

		// Registered after the initial check, so restoring the saved level does not trigger a
		// write.
		radioGroupFont.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its index; for example, R.id.radioFont3 gives level
				// 3. An id that is not in the table is ignored.
				for (int i = 0; i < RADIO_IDS.length; i++) {
					if (RADIO_IDS[i] == checkedId) {
						AppConfig.getInstance(app).setInt("font", i);
						txtFontSample.setTextSize(Constants.hashFont.get(i));
						break;
					}
				}
			}
		});
	}
}
