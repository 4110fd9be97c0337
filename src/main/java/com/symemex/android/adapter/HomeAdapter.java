/*
 * Lists upcoming tests on the home screen, each row counting down to the item's time value and
 * showing how many participants it has. That time value doubles as the test's key: it forms the
 * displayed QC code, looks up the count in attendantMap, is checked against myAttendedList to hide
 * the join button, and is set as the button's tag for the shared click listener. Each holder owns
 * one CountDownTimer, cancelled before rebinding and on recycling; when it finishes, the row calls
 * finishedTest on MainActivity, so the context must be that activity. notifyDataChanged replaces
 * all three data sources together.
 */
package com.symemex.android.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.symemex.android.MainActivity;
import com.symemex.android.R;
import com.symemex.android.model.QuestionModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<QuestionModel> questionList;
    Map<Long, Integer> attendantMap = new HashMap<>();
    View.OnClickListener clickListener;
    List<Long> myAttendedList;

    public HomeAdapter(Context context, List<QuestionModel> questionList, View.OnClickListener onClickListener) {
        this.context = context;
        this.questionList = questionList;
        this.clickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new DashboardHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DashboardHolder) {
            final QuestionModel model=questionList.get(position);
            final DashboardHolder itemHolder = (DashboardHolder) holder;
            // timeLeft is the item's time minus now; with 90500 ms left the first tick shows 90s,
            // and a time already passed gives zero or less, which makes the timer finish straight
            // away.
            Long currentTime = Calendar.getInstance().getTimeInMillis();
            Log.d("currentTime", (questionList.get(position).getTime() - currentTime) + "");
            // Reset to 0 first so a recycled holder never keeps the previous test's count when the
            // map has no entry for this one.
            itemHolder.upcomingTestParticipant.setText("0");
            itemHolder.testNo.setText("QC" + questionList.get(position).getTime() + "");
            final long timeLeft = questionList.get(position).getTime() - currentTime;

            final Gson gson = new Gson();
            Log.d("myAttendedListmyA", gson.toJson(myAttendedList));
            // myAttendedList stays null until notifyDataChanged supplies one, so on the first load
            // every join button is visible.
            if (myAttendedList != null && myAttendedList.contains(questionList.get(position).getTime())) {
                itemHolder.join.setVisibility(View.GONE);
            } else {
                itemHolder.join.setVisibility(View.VISIBLE);
            }

            // Cancelling the holder's previous timer is required; otherwise the old countdown
            // would keep writing into this row and would still call finishedTest with the model
            // and position it captured for a different test.
            if (itemHolder.timer != null)
                itemHolder.timer.cancel();

            itemHolder.timer = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long l) {
                    itemHolder.upcomingTestTime.setText(l / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // finishedTest gets the model and position captured at bind time, and since a
                    // new timer is made on each bind, a row whose time has passed calls it again
                    // every time it is bound.
                    itemHolder.upcomingTestTime.setText("Finished");
                    ((MainActivity) context).finishedTest(model,position);
                }
            };
            itemHolder.timer.start();

            if (position < questionList.size() && attendantMap.get(questionList.get(position).getTime()) != null)
                itemHolder.upcomingTestParticipant.setText("" + attendantMap.get(questionList.get(position).getTime()));

            // The tag is what tells the shared listener which test's join was pressed; it holds
            // the time as a Long, matching the keys of attendantMap and myAttendedList.
            itemHolder.join.setOnClickListener(clickListener);
            itemHolder.join.setTag(questionList.get(position).getTime());
        }
    }

    /**
     * Stops the countdown when the row leaves the screen so off-screen timers neither keep ticking
     * nor call finishedTest.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof DashboardHolder && ((DashboardHolder) holder).timer != null)
            ((DashboardHolder) holder).timer.cancel();
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    public void notifyDataChanged(List<QuestionModel> questionModels, Map<Long, Integer> attendant, List<Long> list) {
        questionList = questionModels;
        attendantMap = attendant;
        this.myAttendedList = list;
        notifyDataSetChanged();
    }

    public class DashboardHolder extends RecyclerView.ViewHolder {
        Button join;
        CardView parent_item;
        private TextView upcomingTestTime,upcomingTestParticipant, testNo;
        /**
         * The timer belongs to the holder rather than the item, so at most one countdown runs per
         * live row.
         */
        CountDownTimer timer;

        public DashboardHolder(@NonNull View itemView, final View.OnClickListener onClickListener) {
            super(itemView);
            upcomingTestTime = itemView.findViewById(R.id.upcomingTestTime);
            upcomingTestParticipant = itemView.findViewById(R.id.upcomingTestParticipant);
            testNo = itemView.findViewById(R.id.testNo);
            parent_item = itemView.findViewById(R.id.parent_item);
            join = itemView.findViewById(R.id.join);
            join.setOnClickListener(onClickListener);
        }
    }
}
