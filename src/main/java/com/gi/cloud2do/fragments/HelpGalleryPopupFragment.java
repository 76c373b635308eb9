package com.gi.cloud2do.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.cloud2do.R;

/**
 * Help popup of a screen: pages through the drawables of the screen's help array
 * (ScreenName.getFreeMsgID() or getNotFreeMsgID()) under the screen's title.
 */
public class HelpGalleryPopupFragment extends PopupDialogFragment {

    private int helpArrayID = -1;
    private int screenTitleID = -1;

    /**
     * screenTitleID may be -1; the app name is shown then.
     */
    public static HelpGalleryPopupFragment createInstance(int helpArrayID, int screenTitleID) {
        HelpGalleryPopupFragment f = new HelpGalleryPopupFragment();
        Bundle b = new Bundle(2);
        b.putInt("com.gi.cloud2do.extras.HelpArrayID", helpArrayID);
        b.putInt("com.gi.cloud2do.extras.ScreenTitleID", screenTitleID);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            helpArrayID = getArguments().getInt("com.gi.cloud2do.extras.HelpArrayID", -1);
            screenTitleID = getArguments().getInt("com.gi.cloud2do.extras.ScreenTitleID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflate(inflater, R.layout.help_gallery_popup, container);
        if (screenTitleID == -1) screenTitleID = R.string.app_name;
        ((TextView) v.findViewById(R.id.screenName)).setText(getResources().getString(screenTitleID));

        // The help array holds drawable references.
        final int[] images;
        if (helpArrayID != -1) {
            TypedArray array = getResources().obtainTypedArray(helpArrayID);
            images = new int[array.length()];
            for (int i = 0; i < images.length; i++) {
                images[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        } else {
            images = new int[0];
        }

        ((ViewPager) v.findViewById(R.id.pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(images[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return v;
    }
}
