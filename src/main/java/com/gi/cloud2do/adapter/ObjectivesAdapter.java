/*
 * Displays Objective records in a RecyclerView, one objective_list_cell per item, showing the
 * name, a score color swatch, the rounded score percentage, the member share and four perspective
 * cells. The constructor reads the configured perspective list once from the application's
 * service. onBindViewHolder then highlights the perspective cell whose configured id equals the
 * objective's perspective id. ViewHolder finds the cell views once per inflated row, so binding
 * only sets values.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.Objective;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class ObjectivesAdapter extends RecyclerView.Adapter<ObjectivesAdapter.ViewHolder> {
    private Activity context;
    private List<Objective> data;
    private OnButtonClickLinstener onButtonClickLinstener;
    /**
     * Starts as an empty list, so if the configuration lookup fails, binding loops over zero
     * perspectives and leaves the four cells with their layout colors.
     */
    private List<LookUp> prespectives = new ArrayList<>();

    public ObjectivesAdapter(Context context, List<Objective> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // The cast requires an Activity, because getApplication is the way to reach
        // C2doApplication; any other Context throws ClassCastException here.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
        try {
            // On ConfigurationNotFoundException the stack trace is printed and prespectives keeps
            // its empty initial list.
            prespectives = ((C2doApplication) this.context.getApplication()).getC2doService().getConfiguration().getPrespectives();
        } catch (ConfigurationNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_list_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Objective model = data.get(position);
        holder.mCrimeTitleTextView.setText(model.getName());
        if (model.getScoreColor() != null) {
            holder.color.setBackgroundColor(C2doUtilities.convertColor(model.getScoreColor()));
        } else {
            // A color int of 0 is fully transparent in Android's ARGB encoding, so objectives
            // without a score color show no swatch.
            holder.color.setBackgroundColor(0);
        }
        if (model.getScore() != null) {
            // The score is rounded to the nearest whole number before formatting, e.g. 72.5
            // becomes 73 and then "73%" after formatNumber applies the context's number format.
            holder.percentage.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(model.getScore().floatValue())),
                    context) + "%");
        } else {
            holder.percentage.setText("");
        }
        holder.share.setVisibility(View.VISIBLE);
        holder.share.setText(model.getMyShare() + "%");

        Resources resources = context.getResources();

        // Perspective cells in F, C, I, L order, matched by index to the configured perspectives
        List<TextView> prespectivesTv = new ArrayList<TextView>();
        prespectivesTv.add(holder.perspectiveF);
        prespectivesTv.add(holder.perspectiveC);
        prespectivesTv.add(holder.perspectiveI);
        prespectivesTv.add(holder.perspectiveL);
        int i = 0;
        // Index i pairs the i-th configured perspective with the i-th cell, so with two
        // perspectives only F and C are recolored. The configuration must hold at most four
        // entries, or prespectivesTv.get(4) throws IndexOutOfBoundsException.
        while (i < prespectives.size()) {
            // Every cell in range is set on each bind, either dark_blue for the match or level_7
            // otherwise, so a recycled row never keeps the highlight from its previous objective.
            if (model.getPrespectiveID() == prespectives.get(i).getId()) {
                prespectivesTv.get(i).setBackgroundColor(resources.getColor(R.color.dark_blue));
            } else {
                prespectivesTv.get(i).setBackgroundColor(resources.getColor(R.color.level_7));
            }
            i++;
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows rather than failing.
        if (data != null) return data.size();
        else return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mCrimeTitleTextView, share, perspectiveF, perspectiveC, perspectiveI, perspectiveL, header;
        public LinearLayout parentLL, headerLL;
        public ImageView color;
        public TextView percentage;

        public ViewHolder(View itemView) {
            super(itemView);
            mCrimeTitleTextView = (TextView) itemView.findViewById(R.id.name);
            share = (TextView) itemView.findViewById(R.id.share);
            perspectiveC = (TextView) itemView.findViewById(R.id.c);
            perspectiveF = (TextView) itemView.findViewById(R.id.f);
            perspectiveL = (TextView) itemView.findViewById(R.id.l);
            perspectiveI = (TextView) itemView.findViewById(R.id.i);
            parentLL = (LinearLayout) itemView.findViewById(R.id.parentLL);

            mCrimeTitleTextView = (TextView) itemView.findViewById(R.id.name);
            header = (TextView) itemView.findViewById(R.id.categoryName);
            headerLL = (LinearLayout) itemView.findViewById(R.id.header);
            color = (ImageView) itemView.findViewById(R.id.color);
            percentage = (TextView) itemView.findViewById(R.id.percentage);
        }


    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


}
