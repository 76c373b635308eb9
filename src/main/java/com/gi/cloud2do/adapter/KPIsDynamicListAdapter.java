/*
 * Binds Indicator objects into rows of a multi-level expandable list, taking child rows from
 * BaseItem.getChilds and treating only GroupItem instances as expandable. getViewForObject
 * inflates a tree row when no recycled view is given and caches its widgets in a ViewHolder stored
 * as the view's tag. It also caches the layout's default status colors there. On every call it
 * rewrites the row's name, description, owner line, status colors, expiry highlight, score text
 * and color, arrow state and indentation level. Taps on the name, score, description and member
 * image all pass the same Indicator to the OnButtonClickLinstener given at construction. Static
 * helpers darken a packed ARGB color and map a nesting level to a color resource id.
 */
package com.gi.cloud2do.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.customview.LevelBeamView;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.model.BaseItem;
import com.gi.cloud2do.model.GroupItem;

import java.util.ArrayList;
import java.util.List;

import pl.melraro.multilevellistview.ItemInfo;
import pl.melraro.multilevellistview.MultiLevelListAdapter;

public class KPIsDynamicListAdapter extends MultiLevelListAdapter {

    private String TAG = KPIsDynamicListAdapter.class.getName();
    private Context context;
    private OnButtonClickLinstener onButtonClickLinstener;
    /**
     * Chooses the description source: true shows the indicator's own description, false shows the
     * text built by C2doUtilities.getIndicatorDescription.
     */
    private boolean withDetails = false;

    /**
     * The listener may be null; every click handler below checks for null before calling it.
     */
    public KPIsDynamicListAdapter(Context context,boolean withDetails, OnButtonClickLinstener onButtonClickLinstener) {
        this.context = context;
        this.withDetails = withDetails;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    //From MultiLevelListView
    @Override
    public List<?> getSubObjects(Object object) {
        // Children are added to a new list, so the returned list is separate from the item's own
        // child list. An object that is not a BaseItem fails the cast with ClassCastException, and
        // a null child list makes addAll throw NullPointerException.
        List<Object> list = new ArrayList<Object>();
        list.addAll(((BaseItem) object).getChilds());
        Log.d(TAG, "called getSubObjects "+list.size());
        return list;
    }

    @Override
    public boolean isExpandable(Object o)
    {
        // Casts and delegates to the typed overload, so a non-BaseItem throws ClassCastException
        // here.
        return isExpandable((BaseItem) o);
    }

    public boolean isExpandable(BaseItem baseItem){
        // Only GroupItem rows can expand. getViewForObject additionally requires a non-empty child
        // list before it shows the arrow.
        return (baseItem instanceof GroupItem);
    }



    @Override
    public View getViewForObject(Object object, View convertView, ItemInfo itemInfo) {
        Log.d(TAG, "called getViewForObject");
        final ViewHolder holder;

        // A null convertView means no row can be reused, so a new one is inflated and its holder
        // built. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kpi_list_cell_tree, null);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.ownerName = (TextView) convertView.findViewById(R.id.ownerName);
            holder.expiered = (TextView) convertView.findViewById(R.id.expiered);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.bg);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.statulLL = (LinearLayout) convertView.findViewById(R.id.statusColor);
            holder.score = (TextView) convertView.findViewById(R.id.percentage);
            holder.color = (ImageView) convertView.findViewById(R.id.color);
            holder.monitoryngMemberIV = (ImageView) convertView.findViewById(R.id.reportingMemberImage);
            holder.updateTV = (TextView) convertView.findViewById(R.id.textView2);
            holder.levelBeamView = (LevelBeamView) convertView.findViewById(R.id.dataItemLevelBeam);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.dataItemArrow);
            // The defaults are read right after inflation, before any binding changes them. A
            // recycled row whose status is null or 0 can then be put back to the layout's look
            // instead of keeping the previous indicator's colors.
            holder.defaultStatusTextColors = holder.updateTV.getTextColors();
            holder.defaultStatusBackground = holder.statulLL.getBackground();

            // The controls view in the tree row layout is hidden, and nothing in this adapter puts
            // it back.
            convertView.findViewById(R.id.controls).setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            // This cast relies on every convertView having been created, and tagged, by the branch
            // above.
            holder = (ViewHolder) convertView.getTag();
        }


        // Every object shown by this adapter must be an Indicator, or this cast throws
        // ClassCastException.
        final Indicator indicator = (Indicator) object;
        holder.name.setText(indicator.getName());
        if (withDetails) {
            holder.description.setText(indicator.getDescription());
        } else {
            holder.description.setText(C2doUtilities.getIndicatorDescription(indicator, context));
        }

        // The owner line is cleared when there is no monitoring name, so a reused row does not
        // show the previous indicator's owner.
        if (indicator.getMonitoringByName() != null) {
            String ownerName = String.format(context.getResources().getString(R.string.OwnerBy), indicator.getMonitoringByName());
            holder.ownerName.setText(ownerName);
        } else {
            holder.ownerName.setText("");
        }


        // A null score is written back to the Indicator as 0, changing the model itself.
        // Math.round and getColorRange below therefore never unbox a null Float.
        if (indicator.getKpiScore() == null) {
            indicator.setKpiScore(0.00f);
        }

        // Null and 0 both restore the status colors the layout was inflated with.
        if (indicator.getUpdateStatus() != null && indicator.getUpdateStatus() != 0) {
            holder.updateTV.setTextColor(context.getResources().getColor(C2doUtilities.getStatusTextColor(indicator.getUpdateStatus())));
            holder.statulLL.setBackgroundResource(C2doUtilities.getStatusColor(indicator.getUpdateStatus()));
        } else {
            holder.updateTV.setTextColor(holder.defaultStatusTextColors);
            holder.statulLL.setBackground(holder.defaultStatusBackground);
        }

        // Both branches set the background and label visibility, so a reused row never keeps the
        // other state. Expired rows get the level_5 color and the expired label.
        if (indicator.isExpiered()) {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.level_5));
            holder.expiered.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setBackground(null);
            holder.expiered.setVisibility(View.GONE);
        }

        holder.score.setVisibility(View.VISIBLE);
        // The score is rounded to a whole number before formatting. For example, 72.6 becomes 73
        // and is shown as "73%".
        holder.score.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore())), context) + "%");
        // The color is chosen by precedence. A counter indicator uses getColorRange with no
        // ranges; otherwise an explicit kPIScoreColor wins; otherwise colorRanges are used. If
        // none applies, the value stays 0, which is a fully transparent color.
        int kPIColor = 0;
        if (indicator.getCounter() != null && indicator.getCounter()) {
            kPIColor = C2doUtilities.getColorRange(null, indicator.getKpiScore(), indicator.getCounter());

            // Counter indicators replace the text set above with the bare rounded number, without
            // "%". For example, a score of 72.6 is shown as "73".
            holder.score.setText(C2doUtilities.formatNumber(Integer.valueOf(Math.round(indicator.getKpiScore())), context));
        } else if (indicator.getkPIScoreColor() != null) {
            kPIColor = C2doUtilities.convertColor(indicator.getkPIScoreColor());
        } else if (indicator.getColorRanges() != null) {
            // Here getCounter() is either null or false, because the first branch took the true
            // case.
            kPIColor = C2doUtilities.getColorRange(indicator.getColorRanges(), indicator.getKpiScore(), indicator.getCounter());
        }
        holder.color.setBackgroundColor(kPIColor);

        // Listeners are recreated on each bind, so they capture the indicator currently shown in
        // this reused row.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });
        holder.score.setOnClickListener(new View.OnClickListener() {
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
        holder.monitoryngMemberIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(indicator);
                }
            }
        });

        // The arrow appears only when the list marks the item expandable and the indicator has at
        // least one child. A group with no children shows no arrow.
        if (itemInfo.isExpandable() && indicator.getChilds().size() > 0) {
            holder.arrowView.setVisibility(View.VISIBLE);
            int imageResource =
                    itemInfo.isExpanded() ? R.drawable.blue_down_arrow : R.drawable.blue_right_arrow;
            holder.arrowView.setImageResource(imageResource);
            // mirror the arrow for right-to-left layouts
            if (LocaleHelper.isRTL(context) && !itemInfo.isExpanded()) {
                // Only the collapsed right arrow is mirrored. The rotation is reset to 0 in every
                // other case, so a reused row does not keep a previous flip.
                holder.arrowView.setRotation(180);
            } else {
                holder.arrowView.setRotation(0);
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        // The member image is loaded into the row asynchronously, showing the avatar placeholder
        // until it arrives.
        Glide.with(context).load(indicator.getMonitoringMemberImageUrl())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.monitoryngMemberIV);

        // The indentation beam is drawn from the row's nesting depth in the tree.
        holder.levelBeamView.setLevel(itemInfo.getLevel());

        return convertView;
    }


    /**
     * Scales the red, green and blue channels by factor and keeps alpha unchanged. The (int) cast
     * truncates: with factor 0.5, red 201 gives 100. Negative products are clamped to 0.
     */
    public static int darker (int color, float factor) {
        int a = Color.alpha( color );
        int r = Color.red( color );
        int g = Color.green( color );
        int b = Color.blue( color );

        return Color.argb( a,
                Math.max( (int)(r * factor), 0 ),
                Math.max( (int)(g * factor), 0 ),
                Math.max( (int)(b * factor), 0 ) );
    }

    /**
     * Holds the widgets found once per inflated row, together with the status defaults recorded
     * before the first bind.
     */
    private class ViewHolder {
        TextView name;
        TextView ownerName;
        TextView expiered;
        LinearLayout ll;
        TextView description;
        LinearLayout statulLL;
        TextView score;
        ImageView color;
        ImageView monitoryngMemberIV;
        TextView updateTV;
        ImageView arrowView;
        LevelBeamView levelBeamView;
        ColorStateList defaultStatusTextColors;
        Drawable defaultStatusBackground;
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it through the
     * Resources. Levels 0 to 15 map to their own resource; any other level, including negatives,
     * maps to level_default.
     */
    public static int getLevelColor(int level) {
        switch (level) {
            case 0:
                return R.color.level_0;
            case 1:
                return R.color.level_1;
            case 2:
                return R.color.level_2;
            case 3:
                return R.color.level_3;
            case 4:
                return R.color.level_4;
            case 5:
                return R.color.level_5;
            case 6:
                return R.color.level_6;
            case 7:
                return R.color.level_7;
            case 8:
                return R.color.level_8;
            case 9:
                return R.color.level_9;
            case 10:
                return R.color.level_10;
            case 11:
                return R.color.level_11;
            case 12:
                return R.color.level_12;
            case 13:
                return R.color.level_13;
            case 14:
                return R.color.level_14;
            case 15:
                return R.color.level_15;

            default:
                return R.color.level_default;
        }
    }

    /**
     * Each callback receives the same object, row view and ItemInfo triple that getViewForObject
     * is given.
     */
    public interface AddListener {
        void onAddChildButtonClicked(Object object,View convertView,ItemInfo itemInfo);
        void onEditChildButtonClicked(Object object,View convertView,ItemInfo itemInfo);
        void onShowDetailsButtonClicked(Object object,View convertView,ItemInfo itemInfo);
    }
}
