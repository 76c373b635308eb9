/*
 * Dialog that shows a title and an HTML-formatted text. It is created in one of two ways: with
 * string resource IDs for the text and the title, or with a screen name whose text is fetched from
 * the application service. onCreate copies the arguments into fields, onCreateView chooses the
 * text and title from them, and onCreateDialog and onStart adjust the window.
 */
package com.gi.cloud2do.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;

/**
 * Dialog fragment to display screen specific description
 */
public class WhatCanIDoFragment extends DialogFragment {

   /**
    * A value of -1 means the ID was not supplied. A missing title falls back to app_name in
    * onCreateView.
    */
   String screenName = null;
    int screenTitleID = -1;
    int screenTxtID=-1;

    public static WhatCanIDoFragment createInstance(int  screenTxtID, int screenTitleID) {
        WhatCanIDoFragment  f =new WhatCanIDoFragment();
        Bundle b = new Bundle(2);
        b.putInt("com.gi.cloud2do.extras.ScreenTxtID", screenTxtID);
        b.putInt("com.gi.cloud2do.extras.ScreenTitleID", screenTitleID);
        f.setArguments(b);


        return f;
    }

    /**
     * Only the screen name is stored, so the text is looked up through getScreenDetails when the
     * view is created.
     */
    public static WhatCanIDoFragment createInstance(String   screenName ) {
        WhatCanIDoFragment  f =new WhatCanIDoFragment();
        Bundle b = new Bundle(2);
        b.putString("com.gi.cloud2do.extras.ScreenName", screenName);

        f.setArguments(b);


        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
            Dialog d = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is only
        // adjusted when a dialog exists.
        if(d!=null){
            d.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it; the close button calls dismiss.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);

            // Each key is read only if present, so absent values keep their defaults.
            if(getArguments()!=null && getArguments().containsKey("com.gi.cloud2do.extras.ScreenName")){
                screenName =  (getArguments().getString("com.gi.cloud2do.extras.ScreenName"));
            }

            if(getArguments()!=null && getArguments().containsKey("com.gi.cloud2do.extras.ScreenTitleID")){
                screenTitleID=  (getArguments().getInt("com.gi.cloud2do.extras.ScreenTitleID"));
            }
        if(getArguments()!=null && getArguments().containsKey("com.gi.cloud2do.extras.ScreenTxtID")){
            screenTxtID=  (getArguments().getInt("com.gi.cloud2do.extras.ScreenTxtID"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_what_can_i_do, container, false);
       final TextView details = (TextView) v.findViewById(R.id.details);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



        details.setVisibility(View.VISIBLE);
           if(screenTitleID==-1) screenTitleID = R.string.app_name;

            // A resource text ID takes precedence over the service lookup. A null or empty answer
            // leaves the details text unchanged.
            if(screenTxtID!=-1){
                details.setText(Html.fromHtml(getResources().getString(screenTxtID)));

            }else {
                String answer = ((C2doApplication) getActivity().getApplication()).getC2doService().getScreenDetails(screenName);

                if (answer != null && !answer.equals("")) {
                    // Concatenating with an empty string turns the Spanned result into a plain
                    // String, so the converted text is shown without its formatting spans.
                    details.setText("" + Html.fromHtml(answer));
                }
            }

            ((TextView) v.findViewById(R.id.screenName)).setText(getResources().getString(screenTitleID));

        setCancelable(true);
        return v;
    }

}
