/*
 * Shows one indicator's details: description, start and end dates, composite equation, target with
 * unit, and update frequency. A row is hidden when its value is missing. createInstance stores the
 * indicator in the arguments, onCreate reads it back, and onCreateView inflates the layout and
 * sets up the favorite button. fillViewWithData then fills the views, using the frequency lookup
 * list from the service configuration.
 */
package com.gi.cloud2do.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class KPIDescriptionFragment extends KPIDetailsBaseFragment {

    /**
     * Starts empty, so if the configuration lookup fails the frequency loop finds nothing and the
     * frequency row is hidden.
     */
    List<LookUp> frequencies = new ArrayList<LookUp>();

    @Override
    public void init() {

        super.init();
        screenTitleID = R.string.KPIDesc;
        favType = Favoriteype.KPI;
        // indicator may still be null at this point, so onCreate repeats this assignment after
        // reading the arguments.
        if (indicator != null) {

            favoriteItem = indicator;
        }
    }

    @Override
    protected void fillViewWithData() {

        super.fillViewWithData();

        // getFavorite() is checked for null before it is unboxed, so a missing flag leaves the
        // default icon in place.
        if (addToFavorite != null && indicator.getFavorite() != null && indicator.getFavorite()) {

            addToFavorite.setImageResource(R.drawable.favorites_orange);
        }

        // Set Description
        ((TextView) view.findViewById(R.id.desc)).setText(indicator
                .getDescription());

        // Dates use the pattern "dd MMM yy". A null date hides its whole row.
        if (indicator.getStartDate() != null) {
            ((TextView) view.findViewById(R.id.startDate)).setText(C2doUtilities
                    .getDateWithFormate("dd MMM yy",
                            indicator.getStartDate()));
        } else {
            view.findViewById(R.id.startDateLL).setVisibility(View.GONE);
        }
        if (indicator.getEndDate() != null) {
            ((TextView) view.findViewById(R.id.endDate)).setText(C2doUtilities
                    .getDateWithFormate("dd MMM yy",
                            indicator.getEndDate()));
        } else {
            view.findViewById(R.id.endDateLL).setVisibility(View.GONE);
        }
        // Only complex indicators show their composite equation; the row is hidden for all others.
        if (indicator != null && indicator.isComplex()) {

            view.findViewById(R.id.equationLL).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.equation)).setText(indicator
                    .getCompositeEquation());
        } else {
            view.findViewById(R.id.equationLL).setVisibility(View.GONE);
        }

        if (indicator.getTarget() != null) {

            // The text is the formatted target, a space, then the unit. With a null unit the space
            // remains at the end.
            String targetString = C2doUtilities.removeDotZeroFromNumber(indicator.getTarget(), activity) + " ";
            targetString += indicator.getUnit() != null ? indicator.getUnit()
                    : "";
            ((TextView) view.findViewById(R.id.target)).setText(targetString);
        } else {
            view.findViewById(R.id.targetLL).setVisibility(View.GONE);
        }

        try {
            frequencies = ((C2doApplication) activity.getApplication()).getC2doService().getConfiguration().getFrequencies();
        } catch (ConfigurationNotFoundException e) {

            e.printStackTrace();
        }

        String unit = null;
        // Scans every lookup. When several share the indicator's frequency id, the last one's name
        // is used.
        for (LookUp l : frequencies) {

            if (indicator.getUpdateFrequencyID() != null
                    && l.getId() == indicator.getUpdateFrequencyID().intValue())
                unit = l.getName();
        }
        // The frequency row shows only when the indicator has an id and a matching lookup name was
        // found.
        if (indicator.getUpdateFrequencyID() != null && unit != null) {
            ((TextView) view.findViewById(R.id.monitored))
                    .setText(unit);
        } else {
            view.findViewById(R.id.freqLL).setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments or this key, indicator keeps whatever value it already had.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {

                indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
            }
        }
        if (indicator != null) {

            favoriteItem = indicator;//for setting view.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_indicator_describtion, container, false);

        setupAddToFavorite(view);

        return view;
    }

    /**
     * The indicator is stored in the fragment's arguments, so onCreate can read it back even after
     * the fragment is recreated.
     */
    public static KPIDescriptionFragment createInstance(Indicator indicator) {

        KPIDescriptionFragment fragment = new KPIDescriptionFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
        fragment.setArguments(args);
        return fragment;
    }

}
