/*
 * Renders a ranked list of exam results in a RecyclerView, one row per ExamResult in the order the
 * list is given. Each bound row shows the name, a rank equal to its list position plus one, the
 * score, and the elapsed time formatted by getTimeInMinSec. A row whose uid matches the signed-in
 * Firebase user is tinted and reported back to ExamResultActivity through setDataInDb, so the
 * context passed in must be that activity. notifyDataChanged swaps in a new list and redraws every
 * row.
 */
package com.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.symemex.android.R;
import com.symemex.android.model.ExamResult;
import com.symemex.android.ui.ExamResultActivity;

import java.util.List;

public class ExamResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ExamResult> resultList;

    public ExamResultAdapter(Context context, List<ExamResult> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examresult, parent, false);
        return new ResultListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultListHolder) {
            // Rank is purely positional: index 0 shows rank 1, so any sorting by score or time has
            // to happen before the list reaches this adapter.
            final ExamResult result = resultList.get(position);
            final ResultListHolder resultHolder = (ResultListHolder) holder;
            resultHolder.name.setText(result.getName());
            resultHolder.rank.setText(position + 1 + "");
            resultHolder.score.setText(result.getScores() + "");
            resultHolder.timeTaken.setText(getTimeInMinSec(result.getTime()));

            // Only results that carry a uid are compared, case-insensitively, with the signed-in
            // user's uid, which assumes a user is signed in whenever such a row binds. The else
            // branch resets the row to white because recycled holders keep the tint of whatever
            // row they showed before.
            if (result.getUid() != null && result.getUid().equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                // Besides tinting, the matching row passes its result, position and list size to
                // the activity; this runs on every bind, so scrolling the row back into view
                // repeats the call.
                resultHolder.parentLL.setBackgroundColor(context.getResources().getColor(R.color.ownresult));
                ((ExamResultActivity) context).setDataInDb(result, position, resultList.size());
            } else
                resultHolder.parentLL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Converts milliseconds to whole seconds, dropping any remainder, and splits into minutes only
     * above 60: 125000 ms gives 125 s, shown as 2 Min : 5 Sec, while exactly 60000 ms stays 60
     * Sec.
     */
    private String getTimeInMinSec(long timeMilli) {
        long timeSec = timeMilli / 1000;

        if (timeSec > 60)
            return timeSec / 60 + " Min : " + timeSec % 60 + " Sec";
        else
            return timeSec + " Sec";
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Replaces the list reference without copying it, so ranks and the own-result callback are
     * recomputed from the new order on the next bind.
     */
    public void notifyDataChanged(List<ExamResult> resultList) {
        this.resultList = resultList;
        notifyDataSetChanged();
    }

    public class ResultListHolder extends RecyclerView.ViewHolder {
        CardView parent_item;
        LinearLayout parentLL;
        private TextView rank,
                name,
                score,
                timeTaken;

        /**
         * Looks up the row's views once per holder so each bind only sets text and colour.
         */
        public ResultListHolder(@NonNull View itemView) {

            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            timeTaken = itemView.findViewById(R.id.timeTaken);
            score = itemView.findViewById(R.id.score);
            parentLL = itemView.findViewById(R.id.parentLL);
        }
    }
}
