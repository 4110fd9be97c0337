/*
 * Lists a user's past test attempts, one row per UserAttemptedTest in the order given. Each bind
 * shows the attempt's stored position plus one as its rank, the appearance time as a local
 * date-time, and the score and elapsed seconds from the nested ExamResult. notifyDataChanged swaps
 * in a new list and redraws every row.
 */
package com.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symemex.android.R;
import com.symemex.android.model.UserAttemptedTest;

import java.text.SimpleDateFormat;
import java.util.List;

public class TestHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<UserAttemptedTest> testList;
    View.OnClickListener onClickListener;

    public TestHistoryAdapter(Context context, List<UserAttemptedTest> itemList, View.OnClickListener onClickListener) {
        this.context = context;
        this.testList = itemList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_testhistory, parent, false);
        return new TestHistoryHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TestHistoryHolder) {
            TestHistoryHolder testHolder = (TestHistoryHolder) holder;
            UserAttemptedTest test = testList.get(position);
            // Rank comes from the attempt's stored position, not from the row index, so it does
            // not depend on where the attempt sits in this list; a stored 0 shows as 1.
            testHolder.itmrank.setText(test.getPosition() + 1 + "");
            // The pattern uses 24-hour time with the device's default time zone; format accepts a
            // Date or a millisecond Number, so getExamAppearedTime must return one of those.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Dividing by a float keeps the fraction: 12345 ms shows as 12.345 sec, unlike the
            // whole-second truncation in the exam result list.
            float timeTakenSec=(test.getExamResult().getTime())/(float)1000;
            testHolder.itmDate.setText(df.format(test.getExamAppearedTime())+ "");
            testHolder.itmScore.setText(test.getExamResult().getScores() + "");
            testHolder.itmTimeTaken.setText(timeTakenSec + " sec");
        }
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    /**
     * Replaces the list reference and redraws every row in one go, with no per-item change
     * notifications.
     */
    public void notifyDataChanged(List<UserAttemptedTest> userAttemptedTests) {
        this.testList = userAttemptedTests;
        notifyDataSetChanged();
    }


    public class TestHistoryHolder extends RecyclerView.ViewHolder {
        LinearLayout settingLL;
        ImageView itmImage;
        private TextView itmScore, itmDate,itmrank, itmTimeTaken;

        /**
         * Looks up the four text views once per holder so each bind only sets text.
         */
        public TestHistoryHolder(@NonNull View itemView, final View.OnClickListener onClickListener) {
            super(itemView);
            itmScore = itemView.findViewById(R.id.itmScore);
            itmDate = itemView.findViewById(R.id.itmDate);
            itmrank = itemView.findViewById(R.id.itmrank);
            itmTimeTaken = itemView.findViewById(R.id.itmTimeTaken);

        }
    }
}
