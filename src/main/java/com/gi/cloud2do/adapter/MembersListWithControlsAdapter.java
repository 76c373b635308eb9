/*
 * Shows team members in user_managment_list_cell rows with a titled name, optional position and
 * reporting-to lines, and Edit, Activate/Deactivate and Delete buttons. The last two appear only
 * when the showActivate or showDelete flag given to the constructor is set and the member does not
 * match currentUserID. Every click goes to one OnButtonClickLinstener together with the id of the
 * view that was tapped, so the receiver tells the buttons apart by that id. All visibility is set
 * on each bind because holders are reused across members.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.model.LookUp;

import java.util.List;

public class MembersListWithControlsAdapter extends RecyclerView.Adapter<MembersListWithControlsAdapter.ViewHolder> {

    private List<TeamMember> data;
    private Activity context;
    private boolean showActivate, showDelete;
    /**
     * The constructor replaces this 0 default. Because equals is called on it during bind, it must
     * not be null by then.
     */
    Long currentUserID = 0l;
    private OnButtonClickLinstener onButtonClickLinstener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_managment_list_cell, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TeamMember tm = data.get(position);
        String emtyString = " ";
        String titleName = tm.getTitleName();
        if (titleName == null)
            titleName = emtyString;

        // Joins the title and the name with a space. For example, title "Dr" and name "Member"
        // give "Dr Member", while a null title leaves two leading spaces before the name.
        titleName += " ";
        String name = titleName + tm.getName();

        holder.name.setText(name);
        // Both are reset to visible first because an earlier bind on this holder may have hidden
        // the position row.
        holder.posLL.setVisibility(View.VISIBLE);
        holder.reportingTo.setVisibility(View.VISIBLE);


        // Delete needs both the flag and a member whose getTeamID() differs from currentUserID.
        // The else branch stops a recycled row from keeping a visible button it should not have.
        if (showDelete && !currentUserID.equals(tm.getTeamID()))
            holder.delete.setVisibility(View.VISIBLE);
        else
            holder.delete.setVisibility(View.GONE);

        // The defaults describe the deactivate action in red. An inactive member switches to the
        // activate text in green.
        if (showActivate && !currentUserID.equals(tm.getTeamID())) {
            int txt = R.string.DeActivate;
            int color = R.color.red;
            holder.activate.setVisibility(View.VISIBLE);
            if (!tm.isActive()) {
                txt = R.string.Activate;
                color = R.color.green;
            }
            holder.activate.setText(context.getResources().getString(txt));
            holder.activate.setBackgroundResource(color);
        } else
            holder.activate.setVisibility(View.GONE);

        // A null or empty position hides the whole position row, and text is set only when there
        // is something to show.
        if (tm.getPositionName() == null || "".equals(tm.getPositionName()))
            holder.posLL.setVisibility(View.GONE);
        else
            holder.position.setText(tm.getPositionName());
        // reportingLL is not reset at the top of the method, so the else branch has to make it
        // visible again when a holder is reused.
        if (tm.getReportingToName() == null || "".equals(tm.getReportingToName()))
            holder.reportingLL.setVisibility(View.GONE);
        else {
            holder.reportingTo.setText(tm.getReportingToName());
            holder.reportingLL.setVisibility(View.VISIBLE);
        }

        // Each listener captures this bind's member and sends its own view's id. For example, a
        // tap on delete sends delete's id with that member.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(holder.name.getId(), tm);
            }
        });

        holder.reportingTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(holder.reportingTo.getId(), tm);
            }
        });
        // Edit always gets a listener, and its visibility is never changed here.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(holder.edit.getId(), tm);
            }
        });

        holder.activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null) {
                    onButtonClickLinstener.onButtonClicked(holder.activate.getId(), tm);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null)
                    onButtonClickLinstener.onButtonClicked(holder.delete.getId(), tm);
            }
        });

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MembersListWithControlsAdapter(final Activity context, final List<TeamMember> data, OnButtonClickLinstener onButtonClickLinstener,
                                          List<LookUp> companies, boolean showActivate, boolean showDelete, Long currentUserID) {
        this.data = data;
        this.context = context;
        this.onButtonClickLinstener = onButtonClickLinstener;
        this.showActivate = showActivate;
        this.showDelete = showDelete;
        this.currentUserID = currentUserID;

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (data != null)
            return data.size();
        else
            return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, position, reportingTo;
        LinearLayout reportingLL, posLL;
        Button edit, activate, delete;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            position = v.findViewById(R.id.position);
            reportingTo = v.findViewById(R.id.reportingTo);
            reportingLL = v.findViewById(R.id.reportingLL);
            posLL = v.findViewById(R.id.positionLL);
            edit = v.findViewById(R.id.edit);
            activate = v.findViewById(R.id.activateAndDeactivate);
            delete = v.findViewById(R.id.delete);
        }
    }


    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }
}
