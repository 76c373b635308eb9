/*
 * RecyclerView adapter for Indicator rows that carry an actions button, inflated from
 * kpi_list_cell_with_controls. Binding fills the owner line, status colors, expiry highlight,
 * score text and color, and member image. Taps on the name and owner pass the tapped view's id
 * along with the indicator. Taps on the score, background and description pass only the indicator,
 * and a tap on the whole cell passes the cell view. A plain click on the actions button triggers a
 * long click, which opens the context menu built by the ViewHolder. Each menu item's id is an
 * ACTION_ constant and its order slot holds the row's adapter position.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;

import java.util.List;

public class KPIsListAdapterWithControls extends RecyclerView.Adapter<KPIsListAdapterWithControls.ViewHolder> {
    /**
     * These constants are used as the context menu item ids, so a menu handler can tell the chosen
     * action by item id.
     */
    public static final int ACTION_EDIT = 0;
    public static final int ACTION_COPY = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_VIEW = 4;
    private List<Indicator> data;
    private Activity context;
    private OnButtonClickLinstener onButtonClickLinstener;


    // Provide a suitable constructor (depends on the kind of dataset)
    public KPIsListAdapterWithControls(Context context, List<Indicator> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.context = (Activity) context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        //inflate your layout and pass it to view holder

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kpi_list_cell_with_controls, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //bind your view here
        final Indicator indicator = data.get(position);
        holder.name.setText(indicator.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    // The view id lets the listener tell a name tap from an owner-name tap, which
                    // uses the same two-argument callback.
                    onButtonClickLinstener.onButtonClicked(holder.name.getId(),indicator);
                }
            }
        });
        holder.description.setText(indicator.getDescription());

        if (indicator.getMonitoringByName() != null) {
            String ownerName = String.format(context.getResources().getString(R.string.OwnerBy),
                    indicator.getMonitoringByName());
            holder.ownerName.setText(ownerName);
            holder.ownerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onButtonClickLinstener != null) {
                        onButtonClickLinstener.onButtonClicked(holder.ownerName.getId(),indicator);
                    }
                }
            });
        } else {
            holder.ownerName.setText("");
            // The handler is removed when there is no owner, so a recycled row does not keep a
            // click bound to an earlier indicator.
            holder.ownerName.setOnClickListener(null);
        }

        // A null score is written back to the model as 0, so the rounding and color lookups below
        // never unbox null.
        if (indicator.getKpiScore() == null) {
            indicator.setKpiScore(0.00f);
        }

        // Any non-null status, including 0, is colored by C2doUtilities. Only null restores the
        // defaults recorded in the ViewHolder.
        if (indicator.getUpdateStatus() != null) {
            holder.updateTV.setTextColor(context.getResources().getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            holder.statulLL.setBackgroundResource(C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
        } else {
            holder.updateTV.setTextColor(holder.defaultUpdateTextColors);
            holder.statulLL.setBackground(holder.defaultStatusBackground);
        }

        if (indicator.isExpiered()) {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.level_5));
            holder.expiered.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setBackground(null);
            holder.expiered.setVisibility(View.GONE);
        }

        // The actions button is made visible on every bind.
        holder.actions.setVisibility(View.VISIBLE);

        holder.score.setVisibility(View.VISIBLE);
        // For example, a score of 72.6 rounds to 73 and is shown as "73%".
        holder.score.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore())), context) + "%");
        int kPIColor = 0;
        if (indicator.getCounter() != null && indicator.getCounter()) {
            kPIColor = C2doUtilities.getColorRange(null, indicator.getKpiScore(), indicator.getCounter());

            // Counter indicators overwrite the text with the bare rounded number, without "%".
            holder.score.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore())), context));
        } else if (indicator.getkPIScoreColor() != null) {
            kPIColor = C2doUtilities.convertColor(indicator.getkPIScoreColor());
        } else if (indicator.getColorRanges() != null) {
            kPIColor = C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter());
        }

        // If no branch above applied, kPIColor is still 0, which paints a transparent color.
        holder.color.setBackgroundColor(kPIColor);

        holder.score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });
        holder.description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });

        // a plain click opens the context menu of the actions button
        holder.actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works only because the constructor registered the holder as the button's
                // context-menu listener. The long click is what builds and shows the menu.
                holder.actions.performLongClick();
            }
        });

        Glide.with(context).load(indicator.getMonitoringMemberImageUrl())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.monitoryngMemberIV);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        if (data != null) {

            return data.size();

        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView name;
        TextView ownerName;
        TextView expiered;
        LinearLayout ll;
        TextView description;
        LinearLayout statulLL;
        TextView score;
        ImageView color, monitoryngMemberIV;
        TextView updateTV;
        ImageButton actions;
        ColorStateList defaultUpdateTextColors;
        Drawable defaultStatusBackground;

        public ViewHolder(final View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.name);
            ownerName = (TextView) v.findViewById(R.id.ownerName);
            expiered = (TextView) v.findViewById(R.id.expiered);
            ll = (LinearLayout) v.findViewById(R.id.bg);
            description = (TextView) v.findViewById(R.id.description);
            statulLL = (LinearLayout) v.findViewById(R.id.statusColor);
            score = (TextView) v.findViewById(R.id.percentage);
            color = (ImageView) v.findViewById(R.id.color);
            monitoryngMemberIV = (ImageView) v.findViewById(R.id.reportingMemberImage);
            updateTV = (TextView) v.findViewById(R.id.textView2);
            // The defaults are read before the first bind, so a row with a null status can return
            // to the layout's original colors.
            defaultUpdateTextColors = updateTV.getTextColors();
            defaultStatusBackground = statulLL.getBackground();
            actions = (ImageButton) v.findViewById(R.id.controls);
            // Registering here means a long press on the actions button calls onCreateContextMenu
            // below.
            actions.setOnCreateContextMenuListener(this);

            // Set once per holder. This listener passes the cell view rather than an indicator, so
            // the receiver must map the view back to its data.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onButtonClickLinstener != null) {
                        onButtonClickLinstener.onCellClicked(v);
                    }
                }
            });
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The strings are resolved through the adapter's Activity held in the enclosing class.
            Resources res = context.getResources();
            contextMenu.setHeaderTitle(res.getString(R.string.selectTheAction));

            // Every item uses group 0, takes its ACTION_ constant as id, and takes this row's
            // adapter position as its order. The handler can read the row from the item's order.
            // The ids do not set the display order: View is added before Delete even though
            // ACTION_VIEW is 4 and ACTION_DELETE is 3.
            contextMenu.add(0, ACTION_EDIT, getAdapterPosition(), res.getString(R.string.Edit));
            contextMenu.add(0, ACTION_COPY, getAdapterPosition(), res.getString(R.string.Copy));
            contextMenu.add(0, ACTION_UPDATE, getAdapterPosition(), res.getString(R.string.update));
            contextMenu.add(0, ACTION_VIEW, getAdapterPosition(), res.getString(R.string.View));
            contextMenu.add(0, ACTION_DELETE, getAdapterPosition(), res.getString(R.string.delete));
        }
    }
}
