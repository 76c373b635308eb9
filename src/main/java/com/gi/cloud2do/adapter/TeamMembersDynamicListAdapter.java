/*
 * Adapts a tree of team members to a multi-level list: the list asks getSubObjects for each item's
 * children and isExpandable whether it can open, then calls getViewForObject to fill one row. A
 * row shows the member's name, their position with report counts, a rounded score percentage with
 * its color swatch, an avatar loaded by Glide, an expand arrow and a background tinted by nesting
 * level. Every tap on a row's name, position, score, avatar or details button goes to the
 * AddListener's onShowDetailsButtonClicked, so setAddInterface has to be called before the list is
 * shown.
 */
package com.gi.cloud2do.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.customview.LevelBeamView;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.model.BaseItem;
import com.gi.cloud2do.model.GroupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.melraro.multilevellistview.ItemInfo;
import pl.melraro.multilevellistview.MultiLevelListAdapter;

public class TeamMembersDynamicListAdapter extends MultiLevelListAdapter {

    /**
     * Callbacks for row actions; this adapter invokes only onShowDetailsButtonClicked, passing the
     * tapped member, the whole row view and its ItemInfo.
     */
    public interface AddListener{
        public void onAddChildButtonClicked(Object object, View view, ItemInfo itemInfo);
        public void onShowDetailsButtonClicked(Object object, View view, ItemInfo itemInfo);
        public void onEditChildButtonClicked(Object object, View view, ItemInfo itemInfo);
    }


    private String TAG = TeamMembersDynamicListAdapter.class.getName();
    private Context context;
    private AddListener addInterface;
    /**
     * Fixed at construction, so every row from one adapter either shows or hides the details
     * button.
     */
    private boolean withDetails=false;

    public TeamMembersDynamicListAdapter(Context context,boolean withDetails) {
        this.context = context;
        this.withDetails=withDetails;
    }

    public AddListener getAddInterface() {
        return addInterface;
    }

    public void setAddInterface(AddListener addInterface) {
        this.addInterface = addInterface;
    }

    /**
     * Copies the item's children into a new list, so the list library never holds the item's own
     * collection; the object must be a BaseItem or the cast throws.
     */
    @Override
    public List<?> getSubObjects(Object object) {
        List list = new ArrayList();
        list.addAll(((BaseItem) object).getChilds());
        Log.d(TAG, "called getSubObjects "+list.size());

        return list;
    }

    @Override
    public boolean isExpandable(Object object) {
        return isExpandable((BaseItem)object);
    }

    /**
     * Only GroupItem instances count as expandable, whatever their child count; the arrow check in
     * getViewForObject also requires at least one child.
     */
    public boolean isExpandable(BaseItem object) {
        return object instanceof GroupItem;
    }

    @Override
    public View getViewForObject(Object object, View convertView, ItemInfo itemInfo) {
        Log.d(TAG, "called getViewForObject");
        final ViewHolder holder;
        View view;
        // The holder is stored as the view's tag, so a recycled row reuses its found views instead
        // of searching the layout again; convertView must therefore come from this adapter.
        if(convertView==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.data_item,null);
            holder.nameView = (TextView) view.findViewById(R.id.dataItemName);
            holder.position = (TextView) view.findViewById(R.id.position);
            holder.arrowView = (ImageView) view.findViewById(R.id.dataItemArrow);
            holder.image = (ImageView)view.findViewById(R.id.image);
            holder.details = (ImageButton)view.findViewById(R.id.details);
            holder.levelBeamView = (LevelBeamView) view.findViewById(R.id.dataItemLevelBeam);
            holder.score = (TextView) view.findViewById(R.id.percentage);
            holder.color = (ImageView) view.findViewById(R.id.color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final TeamMember teamMember = (TeamMember) object;
        holder.nameView.setText(teamMember.getName());



        // A null position name becomes empty so the report text can be appended to it.
        String positionText = teamMember.getPositionName()!=null?teamMember.getPositionName():"";
        Log.d(TAG, "uuuuuuuuuuuuuuuuuuuuuuuuuu"+teamMember +" ----- "+teamMember.getDirectReportNumber()+"  ------ "+teamMember.getTotalReportNumber());
        // Report counts are added only for members with children, and the separator only when a
        // position name exists; e.g. "Manager" with 2 direct and 5 total reports gets "Manager | "
        // followed by the ReportsNumber string filled with "2" and "5", passed as strings.
        if(teamMember.getChilds().size()>0){
            Locale locale = LocaleHelper.getCurrentLocal(context);
            if(positionText.length()>0){
                positionText +=" | ";
            }
            positionText += String.format(locale,context.getResources().getString(R.string.ReportsNumber),teamMember.getDirectReportNumber()+"",teamMember.getTotalReportNumber()+"");
        }
        holder.position.setText(positionText);
        holder.color.setBackgroundColor(C2doUtilities.convertColor(teamMember.getScoreColor()));


        // The score is rounded up before formatting: 72.3 becomes 73.0 and is shown as the
        // formatted number plus "%".
        holder.score.setText(
                C2doUtilities.formatNumber(
                        ((Double) Math.ceil(teamMember.getScore().floatValue())), context
                )+"%"

        );


        // Taps on position, name, score and avatar all open details. addInterface must be set
        // before any tap. The view passed is the row view.
        holder.position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInterface.onShowDetailsButtonClicked(teamMember, view,itemInfo);
            }
        });
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInterface.onShowDetailsButtonClicked(teamMember, view,itemInfo);
            }
        });
        holder.score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInterface.onShowDetailsButtonClicked(teamMember, view,itemInfo);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInterface.onShowDetailsButtonClicked(teamMember, view,itemInfo);
            }
        });


        // Hidden buttons never need to be made visible again, because recycled rows always come
        // from the same adapter with the same flag.
        if(withDetails) {
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addInterface.onShowDetailsButtonClicked(teamMember, view, itemInfo);
                }
            });
        }else{
            holder.details.setVisibility(View.GONE);
        }


        holder.image.setVisibility(View.VISIBLE);
        // The placeholder avatar shows until the image arrives; Glide replaces any earlier load
        // aimed at a recycled ImageView.
        Glide.with(context)
                .load(teamMember.getImage())
                .placeholder(R.drawable.avatar_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

		// The arrow needs both an expandable item and at least one child. The icon follows the
		// expanded state; the collapsed one is turned 180 degrees in right-to-left locales.
		if(itemInfo.isExpandable() && teamMember.getChilds().size()>0) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(itemInfo.isExpanded() ? R.drawable.blue_down_arrow : R.drawable.blue_right_arrow);
            if (LocaleHelper.isRTL(context) && !itemInfo.isExpanded()) {
                holder.arrowView.setRotation(180);
            } else {
                // Resetting to 0 matters because a recycled row may still carry the 180-degree
                // turn from an earlier collapsed row.
                holder.arrowView.setRotation(0);
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        // getLevelColor gives a resource id, which is turned into a color here; level 3 gives
        // level_3, and any level outside 0 to 15 gives level_default.
        view.setBackgroundColor(context.getResources().getColor(getLevelColor(itemInfo.getLevel())));
        holder.levelBeamView.setLevel(itemInfo.getLevel());

        return view;
    }

    private class ViewHolder {
        ImageView arrowView;
        TextView nameView, position;
        ImageView image;
        LevelBeamView levelBeamView;
        TextView score;
        ImageButton details;
        ImageView color;

    }


    /**
     * Scales each of red, green and blue by factor and keeps alpha; with factor 0.8, channels 200,
     * 100 and 50 become 160, 80 and 40, truncated toward zero, and results below 0 are raised to
     * 0.
     */
    public static int darker(final int color, final float factor) {
        final int a = Color.alpha(color);
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }
    /**  getting the color of the view    **/
    public static int getLevelColor(int level) {
        // Maps levels 0 to 15 one to one onto color resources; negative and higher levels share
        // the default.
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
}
