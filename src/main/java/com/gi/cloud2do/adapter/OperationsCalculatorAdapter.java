/*
 * Renders calculator Operation values as cells showing each operation's sign, with the Arabic sign
 * when the context is right-to-left. Tapping a cell passes that Operation to the
 * OnButtonClickLinstener given to the constructor.
 */
package com.gi.cloud2do.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.model.enums.Operation;

import java.util.List;

public class OperationsCalculatorAdapter extends RecyclerView.Adapter<OperationsCalculatorAdapter.ViewHolder> {
    private Context context;
    private List<Operation> data;
    private OnButtonClickLinstener onButtonClickLinstener;



    @Override
    public OperationsCalculatorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_operation, parent, false);
        return new OperationsCalculatorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OperationsCalculatorAdapter.ViewHolder holder, final int position) {
        Operation model = data.get(position);

        // The direction is checked at every bind, so the sign follows the current locale layout
        // without rebuilding the adapter.
        if (C2doUtilities.isRTL(context)) {
            holder.name.setText(model.getSignAR());
        } else {
            holder.name.setText(model.getSign());
        }


        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than from the bound position,
                // so the reported Operation stays correct after inserts or removals. A listener
                // must have been supplied, or the tap throws NullPointerException.
                onButtonClickLinstener.onButtonClicked(data.get(holder.getAdapterPosition()));
            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name= (TextView) view.findViewById(R.id.name);

        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        if (data != null) return data.size();
        else return 0;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it appear after the adapter is
     * notified.
     */
    public OperationsCalculatorAdapter(Context context, List<Operation> data, OnButtonClickLinstener onButtonClickLinstener) {
        this.data = data;
        this.context = context;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
