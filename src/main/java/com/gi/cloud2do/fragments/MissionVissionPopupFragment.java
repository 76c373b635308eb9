package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.R;

/**
 * Popup with the company's mission or vision text under the company logo.
 */
public class MissionVissionPopupFragment extends PopupDialogFragment {

    private String text;
    private String logoUrl;

    public static MissionVissionPopupFragment createInstance(String text, String logoUrl) {
        MissionVissionPopupFragment f = new MissionVissionPopupFragment();
        Bundle b = new Bundle(2);
        b.putString("com.gi.cloud2do.extras.Text", text);
        b.putString("com.gi.cloud2do.extras.LogoUrl", logoUrl);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString("com.gi.cloud2do.extras.Text");
            logoUrl = getArguments().getString("com.gi.cloud2do.extras.LogoUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflate(inflater, R.layout.mission_vission_popup, container);
        ((TextView) v.findViewById(R.id.details)).setText(text);
        // Without a logo the layout's placeholder stays.
        if (logoUrl != null && !"".equals(logoUrl)) {
            Glide.with(getActivity()).load(logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) v.findViewById(R.id.companyLogo));
        }
        return v;
    }
}
