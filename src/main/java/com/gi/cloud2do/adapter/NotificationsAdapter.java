/*
 * Renders notifications as rows whose body is a template with {ownerName}, {UpdatedValue} and
 * {action} tokens filled from the Notification. Spans colour the owner name and the action word.
 * The action colour comes from matching the action, ignoring case, against the localized added,
 * updated and deleted strings. Rows also show a formatted date and a background that marks seen
 * versus unseen items. Apart from binding, the adapter keeps the selected positions in a
 * SparseBooleanArray and can remove a notification, and each of these changes rebinds everything
 * through notifyDataSetChanged.
 */
package com.gi.cloud2do.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Notification;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private List<?> data;
    private Context context;
    private OnButtonClickLinstener onButtonClickLinstener;

    /**
     * Keys are adapter positions, not notifications, so they are not shifted when remove deletes
     * an item.
     */
    private SparseBooleanArray mSelectedItemsIds;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The list is untyped, so every element must be a Notification or this cast fails.
        final Notification notification = (Notification) data.get(position);
        LocaleHelper.getLanguage(context);
        // Details must not be null, because contains is called on it directly.
        String notificationBody = notification.getDetails();
        // Each token is replaced only when its value is non-null. Otherwise the literal token
        // stays visible in the text.
        if (notificationBody.contains("{ownerName}") && notification.getOwnerName()!=null)
            notificationBody = notificationBody.replace("{ownerName}", notification.getOwnerName());
        if (notificationBody.contains("{UpdatedValue}") && notification.getUpdatedValue()!=null)
            notificationBody = notificationBody.replace("{UpdatedValue}", C2doUtilities.formatNumber(notification.getUpdatedValue(), context));
        if (notificationBody.contains("{action}") && notification.getAction() != null)
            notificationBody = notificationBody.replace("{action}", notification.getAction());

        // For example, details "{ownerName} {action} a KPI" with owner "Sales" and action "added"
        // become "Sales added a KPI" at this point.
        SpannableString word = new SpannableString(notificationBody);
        int colorID = R.color.accent;
        // Accent is the fallback when the action is null or matches none of the three localized
        // strings.
        if (notification.getAction() != null)
            if (context.getResources().getString(R.string.notifications_added).equalsIgnoreCase(notification.getAction()))
                colorID = R.color.green;
            else if (context.getResources().getString(R.string.notifications_updated).equalsIgnoreCase(notification.getAction()))
                colorID = R.color.yellow;
            else if (context.getResources().getString(R.string.notifications_deleted).equalsIgnoreCase(notification.getAction()))
                colorID = R.color.red;


        if (notification.getOwnerName() != null)
            if (notificationBody.contains(notification.getOwnerName())){
                // Pattern.quote makes a name containing regex characters, such as "A.B", match
                // literally. The loop colours every occurrence, not just the first.
                Pattern ownerPatern = Pattern.compile(Pattern.quote(notification.getOwnerName()));
                Matcher matcher2 = ownerPatern.matcher(word);
                while (matcher2.find()) {
                    word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.accent)), matcher2.start(), matcher2.end(), 0);
                }
            }
        if (notification.getAction() != null)
            if (notificationBody.contains(notification.getAction())){
                Pattern pattern = Pattern.compile(Pattern.quote(notification.getAction()));
                Matcher matcher = pattern.matcher(word);
                while (matcher.find()) {
                    // In the example, "added" turns green if it equals the notifications_added
                    // string ignoring case, while "Sales" always gets the accent colour. The
                    // search here is case-sensitive, unlike the colour choice.
                    word.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorID)), matcher.start(), matcher.end(), 0);
                }

            }


        holder.notificationBody.setText(word);


        holder.notificationDate.setText(C2doUtilities.getDateWithFormate("dd MMM yyyy hh:mm aa", notification.getDate()));

        holder.notificationBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickLinstener != null){
                    // Sends the body view's id along with the notification.
                    onButtonClickLinstener.onButtonClicked(v.getId(), notification);
                }
            }
        });
        // Both branches set a colour, so a reused holder never keeps the previous row's seen
        // state.
        if (notification.getSeen()) {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.LightGrey));
        } else{
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.level_10));
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public NotificationsAdapter(Context context, List<?> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        this.context = context;
        this.onButtonClickLinstener = onButtonClickLinstener;
        mSelectedItemsIds = new SparseBooleanArray();


    }

    public void remove(Notification object) {
        // List.remove(Object) drops the first element that is equal to the given notification. If
        // none is equal, the list is unchanged, but everything is still rebound.
        data.remove(object);
        notifyDataSetChanged();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
            return data.size();
    }

    public void toggleSelection(int position) {
        // A position missing from the array reads as false, so the first toggle selects it and a
        // second toggle clears it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(int position, boolean value) {
        // Only true entries are stored, and deselecting deletes the key, so the array holds
        // exactly the selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // The old array is replaced rather than cleared, so a reference taken earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Get selected positions
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so later selectView calls show up in it until removeSelection
        // replaces it.
        return mSelectedItemsIds;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView notificationDate, notificationBody;
        ImageView rightArrow;
        LinearLayout ll;

        public ViewHolder(View v) {
            super(v);
            notificationDate = v.findViewById(R.id.notificationDate);
            ll = v.findViewById(R.id.cell_bg);
            notificationBody = v.findViewById(R.id.notificationBody);
            rightArrow = v.findViewById(R.id.rightArrow);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
