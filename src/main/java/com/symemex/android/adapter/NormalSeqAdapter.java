/*
 * Drives a tap-the-numbers-in-order game over a fixed grid of 60 cells, each showing the value at
 * that index of numList. A tap compares the cell's value with nextNumber, which starts at 1 and
 * counts up, or at 60 and counts down when isReverse is set. A match is added to numListSelected,
 * reported to NormalSequenceActivity through correctAns and moves nextNumber on; a mismatch is
 * added to wrongNumListSelected and reported through wrongSelected. Every tap redraws the whole
 * grid, and each bind colours a cell green, red or default from those two lists, so the context
 * must be NormalSequenceActivity.
 */
package com.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symemex.android.R;
import com.symemex.android.ui.NormalSequenceActivity;

import java.util.ArrayList;
import java.util.List;

public class NormalSeqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    View.OnClickListener onClickListener;
    List<Integer> numList;
    Boolean isReverse;
    /**
     * Both lists hold number values, not positions, so a cell's colour follows its value wherever
     * that value sits in numList.
     */
    List<Integer> numListSelected = new ArrayList<>();
    List<Integer> wrongNumListSelected = new ArrayList<>();
    int nextNumber = 1;
    int wrongSelectedNum=-1;
    Boolean wrongSelected=false;

    public NormalSeqAdapter(Context context, View.OnClickListener onClickListener, List<Integer> numberList, Boolean isReverse) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.numList = numberList;
        this.isReverse = isReverse;
        // Reverse mode starts at 60 to match the 60 cells that getItemCount reports.
        if (isReverse)
            nextNumber = 60;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_normalseq, parent, false);
        return new NormalSeqHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NormalSeqHolder) {
            NormalSeqHolder numberHolder = (NormalSeqHolder) holder;
            numberHolder.number.setText("" + String.valueOf(numList.get(position)));
            // The correct list is checked first, so a value tapped wrongly earlier and correctly
            // later shows green; the default branch is needed to clear colours left on recycled
            // holders.
            if (numListSelected.contains(numList.get(position))) {
                numberHolder.parentLL.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
                numberHolder.number.setTextColor(context.getResources().getColor(android.R.color.white));
            }else if(wrongNumListSelected.contains(numList.get(position))){
                numberHolder.parentLL.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
                numberHolder.number.setTextColor(context.getResources().getColor(android.R.color.white));
            }
            else {
                numberHolder.parentLL.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
                numberHolder.number.setTextColor(context.getResources().getColor(android.R.color.black));
            }

            // A new listener is attached on each bind and captures that bind's position, but it
            // reads nextNumber at tap time, so the check always uses the current target.
            numberHolder.number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward example: after tapping 1 and 2, nextNumber is 3; tapping the cell
                    // holding 3 turns it green and moves the target to 4, while tapping 7 turns 7
                    // red and leaves the target at 3.
                    if (nextNumber == numList.get(position)) {
                        numListSelected.add(nextNumber);
                        ((NormalSequenceActivity) context).correctAns();
                        notifyDataSetChanged();
                        if (isReverse)
                            nextNumber--;
                        else
                            nextNumber++;
                    } else {
                        // Repeated wrong taps add the value again and call wrongSelected each
                        // time; re-tapping an already green cell also lands here, because
                        // nextNumber has moved on, yet it stays drawn green.
                        wrongNumListSelected.add(numList.get(position));
                        ((NormalSequenceActivity) context).wrongSelected();
                        wrongSelected=true;
                        notifyDataSetChanged();
                    }


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 60 whatever numList's size, so numList needs at least 60 entries or binding a
        // later cell throws.
        return 60;
    }

    public class NormalSeqHolder extends RecyclerView.ViewHolder {
        private TextView number;
        private LinearLayout parentLL;

        public NormalSeqHolder(@NonNull View itemView, final View.OnClickListener onClickListener) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            parentLL = itemView.findViewById(R.id.parentLL);
        }
    }
}
