/*
 * Shows a grid of nine guide buttons and turns each tap into an activity launch. onCreateView
 * inflates the layout and stores the buttons in fields. onActivityCreated runs later: it sizes the
 * buttons from the screen width and attaches one shared listener to all of them. The listener
 * switches on the tapped view's id. Six buttons open AboutActivity with a title under "name" and a
 * command constant under "code", and the other three open their own screens with no extras.
 */
package com.renvitro.medical.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.ui.AboutActivity;
import com.renvitro.medical.ui.ContactActivity;
import com.renvitro.medical.ui.LayoutActivity;
import com.renvitro.medical.ui.NavigationActivity;
import com.renvitro.medical.widget.CustomButton;

/**
 * 就医指南
 */
public class GuideFragment extends BaseFragment {

    /**
     * These fields are set in onCreateView and read in onActivityCreated, so they stay null until
     * the view has been created.
     */
    CustomButton btnRegister;
    CustomButton btnNavigation;
    CustomButton btnGetMedicine;
    CustomButton btnLayout;
    CustomButton btnPay;
    CustomButton btnInHospital;
    CustomButton btnNotice;
    CustomButton btnContact;
    CustomButton btnAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide, container, false);
        setTitle(v, R.string.menu_guide);
        addMenuButton();

        btnNotice = (CustomButton) v.findViewById(R.id.btnNotice);
        btnContact = (CustomButton) v.findViewById(R.id.btnContact);
        btnGetMedicine = (CustomButton) v.findViewById(R.id.btnGetMedicine);
        btnRegister = (CustomButton) v.findViewById(R.id.btnRegister);
        btnAddress = (CustomButton) v.findViewById(R.id.btnAddress);
        // btnInHospital is looked up by the btnPayList id, and the listener's btnPayList case is
        // the one that handles its taps.
        btnInHospital = (CustomButton) v.findViewById(R.id.btnPayList);
        btnNavigation = (CustomButton) v.findViewById(R.id.btnNavigation);
        btnPay = (CustomButton) v.findViewById(R.id.btnPay);
        btnLayout = (CustomButton) v.findViewById(R.id.btnLayout);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Splits the screen width, minus 40dp, into three equal cells. For example, with
        // ScreenWidth 1080 and 40dp converting to 120px, width is (1080 - 120) / 3 = 320. Integer
        // division drops any remainder.
        int width = (Constants.ScreenWidth - UIHelper.dip2px(mActivity, 40.0F)) / 3;
        // Height equals width, so each button sized here is square.
        int height =  width;
        // These buttons get only a height, and their width stays whatever the layout gives them.
        btnNotice.getLayoutParams().height = height;
        btnContact.getLayoutParams().height = height;
        btnGetMedicine.getLayoutParams().height = height;

        // Only the register, navigation and pay buttons also receive the computed width.
        btnRegister.getLayoutParams().width = width;
        btnRegister.getLayoutParams().height = height;
        btnNavigation.getLayoutParams().width = width;
        btnNavigation.getLayoutParams().height = height;

        btnPay.getLayoutParams().width = width;
        btnPay.getLayoutParams().height = height;

        // Same height-only sizing as the first three buttons, using the same computed value.
        btnAddress.getLayoutParams().height = height;
        btnInHospital.getLayoutParams().height = height;
        btnLayout.getLayoutParams().height = height;

        // One listener instance serves all nine buttons and tells them apart by view id.
        btnNotice.setOnClickListener(clickListener);
        btnContact.setOnClickListener(clickListener);
        btnGetMedicine.setOnClickListener(clickListener);
        btnRegister.setOnClickListener(clickListener);
        btnNavigation.setOnClickListener(clickListener);
        btnPay.setOnClickListener(clickListener);
        btnAddress.setOnClickListener(clickListener);
        btnInHospital.setOnClickListener(clickListener);
        btnLayout.setOnClickListener(clickListener);

    }

    /**
     * Created as a field initializer, so it already exists when onActivityCreated attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stays null for an id with no matching case, and the null check below then launches
            // nothing.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btnNotice:
                    intent = new Intent(mActivity,
                            AboutActivity.class);
                    // The title is read from string resources at tap time, so it follows the
                    // current locale. The "code" extra tells AboutActivity which guide entry was
                    // chosen.
                    intent.putExtra("name", getResources().getString(R.string.top_guide_see_doctor));
                    intent.putExtra("code", CommandConstants.CMD_GUIDE_NOTICE);
                    break;
                case R.id.btnContact:
                    // Contact, navigation and layout screens are started without any extras.
                    intent = new Intent(mActivity,
                            ContactActivity.class);
                    break;
                case R.id.btnGetMedicine:
                    intent = new Intent(mActivity,
                            AboutActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.top_guide_getmedicine));
                    intent.putExtra("code", CommandConstants.CMD_GUIDE_NOTICE_GET_MEDICINE);
                    break;
                case R.id.btnAddress:
                    intent = new Intent(mActivity,
                            AboutActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.top_guide_address));
                    intent.putExtra("code", CommandConstants.CMD_GUIDE_ADDRESS);
                    break;
                case R.id.btnPayList:
                    intent = new Intent(mActivity,
                            AboutActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.top_guide_in_hospital));
                    intent.putExtra("code", CommandConstants.CMD_GUIDE_IN_HOSPITAL);
                    break;
                case R.id.btnNavigation:
                    intent = new Intent(mActivity,
                            NavigationActivity.class);
                    break;
                case R.id.btnPay:
                    intent = new Intent(mActivity,
                            AboutActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.top_guide_pay));
                    intent.putExtra("code", CommandConstants.CMD_GUIDE_PAY);
                    break;
                case R.id.btnRegister:
                    intent = new Intent(mActivity,
                            AboutActivity.class);
                    intent.putExtra("name", getResources().getString(R.string.top_guide_register));
                    intent.putExtra("code", CommandConstants.CMD_GUIDE_REGISTER);
                    break;
                case R.id.btnLayout:
                    intent = new Intent(mActivity,
                            LayoutActivity.class);
                    break;

            }
            // Guards against ids that matched no case, so an unexpected view never triggers
            // startActivity with a null intent.
            if(intent != null){
                startActivity(intent);
            }


        }
    };

}
