/*
 * Lists upcoming question sets read from the Firebase Realtime Database and tracks how many users
 * joined each one and how many tickets the current user has. The user can spend a ticket to join a
 * set or to play either of two number-sequence games. onCreateView attaches a live query on
 * Data/Attendingmember and reads Data/Ticket/<uid> once. onResume builds a fresh HomeAdapter and
 * attaches a live query on Data/QuestionList, which onPause detaches again. Both listeners feed
 * the same adapter through notifyDataChanged with modelList, attendantMap and myAttendedList.
 * Joining writes an attendance record and re-runs the attendance query, while finishedTest decides
 * whether a finished set opens ExamActivity.
 */
package com.symemex.android.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.symemex.android.R;
import com.symemex.android.adapter.HomeAdapter;
import com.symemex.android.model.Attendingmember;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.ui.ExamActivity;
import com.symemex.android.ui.NormalSequenceActivity;
import com.symemex.android.ui.ScratchCardActivity;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Upcoming question sets in ascending time order. The list is rebuilt on every QuestionList
     * update and is the list the adapter is built on.
     */
    List<QuestionModel> modelList = new ArrayList<>();
    /**
     * Event times the signed-in user has joined.
     */
    List<Long> myAttendedList = new ArrayList<>();
    /**
     * Number of attendance records per event time: two records with the same timeOfEvent T give T
     * → 2.
     */
    Map<Long, Integer> attendantMap = new HashMap<>();
    /**
     * Keys made of user id followed by exam id. Exam id is the event time as text, so the join
     * check uid + selectedId and finishedTest's uid + model.getTime() build the same string.
     */
    List<String> attendedUsrList = new ArrayList<>();
    /**
     * Shown count until getTicket's read returns. It is also the starting value when no ticket
     * record exists.
     */
    Long ticketLeft = 20L;
    TextView ticketLeftTv;
    TextView pointEarnedTv;
    RecyclerView itemRecycler;
    HomeAdapter adapter;
    CardView playOtherGame;
    CardView reverseGame;
    CardView scratchCard;
    private DatabaseReference mFirebaseDatabase;
    private FirebaseDatabase mFirebaseInstance;
    /**
     * Event time taken from the tapped join view's tag. It is kept in a field because
     * addUserToAttendDb reads it only after the dialog is confirmed.
     */
    long selectedId;
    View.OnClickListener clickListener;
    Context context;
    /**
     * The queries and their listeners are kept so each listener can be removed from its own query
     * later.
     */
    Query questionQuery, attendingQuery;
    ValueEventListener questionListener, attendingListener;

    private View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        clickListener = this;
        // initUi must run before the Firebase reads, because the ticket callback writes to a view
        // that initUi looks up.
        initUi();
        initialiseFirebase();
        getDataForAttendingMember();
        getTicket();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are read from LocalManager again on every resume, so the label shows any change
        // made while the fragment was paused.
        pointEarnedTv.setText("" + LocalManager.getInstance().getPoints());
        // setData runs before getData, so a new adapter is in place before the question listener's
        // first update calls adapter.notifyDataChanged.
        setData();
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the question listener is detached here; getData attaches a new one on the next
        // onResume, so attachments don't pile up. The attendance listener stays live until
        // onDestroy.
        questionQuery.removeEventListener(questionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (attendingListener != null)
            attendingQuery.removeEventListener(attendingListener);
        // Recycles the rows, which stops their countdowns.
        if (itemRecycler != null)
            itemRecycler.setAdapter(null);
    }

    /**
     * Refreshes the points label from LocalManager.
     */
    public void setEarnedPoint(long point) {
        pointEarnedTv.setText("" + LocalManager.getInstance().getPoints());
    }

    private void getDataForAttendingMember() {

        myAttendedList.clear();

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Calendar calendar = Calendar.getInstance();
        // Removing the previous listener first stops repeated calls, such as the one after a join,
        // from stacking listeners on old queries.
        if (attendingListener != null)
            attendingQuery.removeEventListener(attendingListener);
        // Only records with timeOfEvent at or after the moment of this call are delivered. The
        // lower bound stays fixed until the query is rebuilt.
        attendingQuery = databaseReference.child("Data").child("Attendingmember")
                .orderByChild("timeOfEvent")
                .startAt(calendar.getTimeInMillis());
        attendingListener = attendingQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The three collections are rebuilt from the full snapshot on each change, so
                // counts never carry over between updates.
                attendantMap.clear();
                myAttendedList.clear();
                attendedUsrList.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Attendingmember model = ds.getValue(Attendingmember.class);
                    // Needs a signed-in user: getCurrentUser() returns null otherwise, and this
                    // line throws.
                    if (model.getUsrId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                        myAttendedList.add(model.getTimeOfEvent());
                    }
                    attendedUsrList.add(model.getUsrId() + model.getExamId());
                    if (attendantMap.get(model.getTimeOfEvent()) == null) {
                        attendantMap.put(model.getTimeOfEvent(), 1);
                    } else {
                        int count = attendantMap.get(model.getTimeOfEvent());
                        attendantMap.put(model.getTimeOfEvent(), count + 1);

                    }

                }

                // post defers the adapter update to the view's message queue instead of running it
                // inside the listener callback.
                itemRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataChanged(modelList, attendantMap, myAttendedList);
                    }
                });
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {


            }
        });


    }

    private void initUi() {

        ticketLeftTv = view.findViewById(R.id.ticketLeftTv);
        pointEarnedTv = view.findViewById(R.id.pointEarnedTv);
        playOtherGame = view.findViewById(R.id.playOtherGame);
        playOtherGame.setOnClickListener(this);
        reverseGame = view.findViewById(R.id.reverseGame);
        reverseGame.setOnClickListener(this);
        scratchCard = view.findViewById(R.id.scratchCard);
        scratchCard.setOnClickListener(this);
    }

    private void initialiseFirebase() {
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();

    }

    private void getData() {

        modelList.clear();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // The progress dialog is closed in both onDataChange and onCancelled.
        UiUtil.showProgressDialogue(getActivity(), "", "Fetching data");
        Log.d("---111---", "" + Calendar.getInstance().getTimeInMillis());
        questionQuery = databaseReference.child("Data").child("QuestionList").orderByChild("time")
                .startAt(Calendar.getInstance().getTimeInMillis());
        questionListener = questionQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                modelList.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    QuestionModel model = ds.getValue(QuestionModel.class);
                    // The server filters on the time the listener was attached, while this check
                    // compares with the current time on each update. Sets whose time has passed
                    // since then are therefore dropped from later updates.
                    if (model.getTime() > Calendar.getInstance().getTimeInMillis()) {
                        modelList.add(model);
                    }

                }

                Log.d("111111", "" + modelList.size());
                UiUtil.cancelProgressDialogue();
                adapter.notifyDataChanged(modelList, attendantMap, myAttendedList);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                UiUtil.cancelProgressDialogue();

            }
        });


    }

    private void setData() {


        // A new adapter is created on every resume, bound to modelList, so both listeners update
        // the same backing list.
        itemRecycler = view.findViewById(R.id.itemRecycler);
        adapter = new HomeAdapter(getActivity(), modelList, clickListener);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        itemRecycler.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.scratchCard:
                startActivity(new Intent(getActivity(), ScratchCardActivity.class));
                break;
            // The join view's tag must hold a Long event time. A join is refused with a dialog
            // when no tickets remain. It is ignored without feedback when the user already has an
            // attendance record for this event.
            case R.id.join:

                selectedId = (long) v.getTag();
                Log.d("iiiiiiii", FirebaseAuth.getInstance().getCurrentUser().getUid() + selectedId);
                if (ticketLeft <= 0) {
                    openNoTicketDialogue();
                    return;
                }

                if (attendedUsrList.contains(FirebaseAuth.getInstance().getCurrentUser().getUid() + selectedId)) {
                    return;
                }

                openDialogue(true, "join");
                break;
            // Both games only need a ticket; the dialog text and the mode that is launched depend
            // on the type string.
            case R.id.playOtherGame:
                if (ticketLeft <= 0) {
                    openNoTicketDialogue();
                    return;
                }
                openDialogue(false, "playOtherGame");
                break;
            case R.id.reverseGame:
                if (ticketLeft <= 0) {
                    openNoTicketDialogue();
                    return;
                }
                openDialogue(false, "reverseGame");
                break;


        }
    }

    /**
     * Reuses the confirmation layout as an alert. The ok button is hidden, so only cancel,
     * relabelled OK, closes it.
     */
    private void openNoTicketDialogue() {
        Dialog completionDialog = new Dialog(getActivity());
        completionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        completionDialog.setContentView(R.layout.video_completion);
        completionDialog.setCancelable(false);
        completionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView ok = completionDialog.findViewById(R.id.ok);
        TextView cancel = completionDialog.findViewById(R.id.cancel);
        TextView head = completionDialog.findViewById(R.id.head);
        head.setText("No ticket left");
        head.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
        head.setTextColor(getResources().getColor(android.R.color.white));
        TextView headtext = completionDialog.findViewById(R.id.headtext);
        headtext.setText("Please earn more ticket by playing other game or watching video");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completionDialog.dismiss();
            }
        });
        cancel.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reduceTicket();
                completionDialog.dismiss();

            }
        });
        ok.setVisibility(View.GONE);
        completionDialog.show();
    }

    /**
     * isFromRegularTest chooses between joining the tapped set and starting a game. For a join,
     * the header and text keep the layout's own wording. The dialog is not cancelable, so only its
     * two buttons close it.
     */
    private void openDialogue(Boolean isFromRegularTest, String type) {
        Dialog completionDialog = new Dialog(getActivity());
        completionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        completionDialog.setContentView(R.layout.video_completion);
        completionDialog.setCancelable(false);
        completionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView ok = completionDialog.findViewById(R.id.ok);
        TextView cancel = completionDialog.findViewById(R.id.cancel);
        TextView head = completionDialog.findViewById(R.id.head);
        TextView headtext = completionDialog.findViewById(R.id.headtext);
        if (!isFromRegularTest) {
            head.setText("Play Game");
            headtext.setText("To play the game a ticket will be deducted from your tickets");
            if (type.equals("playOtherGame")) {
                headtext.setText("To play the game a ticket will be deducted from your tickets.");
            } else {

                headtext.setText("To play the game a ticket will be deducted from your tickets.Select numbers from 60 to 1 in a minute to earn 10 points or go halfway to earn 4 points.");
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completionDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticket is deducted before the join write or game launch, whatever happens
                // next.
                reduceTicket();

                if (isFromRegularTest) {
                    addUserToAttendDb();
                } else {
                    // Both games open NormalSequenceActivity; IS_REVERSE is true only for
                    // reverseGame.
                    if (type.equals("playOtherGame")) {
                        Intent intent = new Intent(getActivity(), NormalSequenceActivity.class);
                        intent.putExtra("IS_REVERSE", false);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NormalSequenceActivity.class);
                        intent.putExtra("IS_REVERSE", true);
                        startActivity(intent);
                    }
                }

                completionDialog.dismiss();

            }
        });

        completionDialog.show();
    }

    private void addUserToAttendDb() {

        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference mDatabase = mFirebaseInstance.getReference();
        UiUtil.showProgressDialogue(getActivity(), "", "Loading");
        Attendingmember model = new Attendingmember();
        model.setTimeOfEvent(selectedId);
        model.setUsrId(userId);
        model.setExamId(Long.toString(selectedId));
        // The node key is user id plus event time, so joining the same event again overwrites one
        // record rather than adding a second.
        mDatabase.child("Data").child("Attendingmember").child(userId+Long.toString(selectedId))
                .setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (error == null) {

                    UiUtil.cancelProgressDialogue();
                    // On success the attendance query is rebuilt with a fresh lower bound, so
                    // attendedUsrList and the counts include the new record.
                    getDataForAttendingMember();

                } else {

                    UiUtil.cancelProgressDialogue();
                    UiUtil.showToast(getActivity(), " error in uploading.Please try after some time");
                }
            }
        });

    }

    /**
     * Stores the set in LocalManager, where ExamFragment reads it. A user who joined goes on to
     * ExamActivity. Otherwise the first list entry is removed and the list redrawn; given the
     * ascending time order, that entry is the earliest set.
     */
    public void finishedTest(QuestionModel model, int position) {
        LocalManager.getInstance().setModel(model);
        if (attendedUsrList.contains(FirebaseAuth.getInstance().getCurrentUser().getUid() + model.getTime())) {
            startActivity(new Intent(context, ExamActivity.class));
        } else {

            itemRecycler.post(new Runnable() {
                @Override
                public void run() {
                    if (modelList.size() > 0) {
                        modelList.remove(0);
                    }
                    adapter.notifyDataChanged(modelList, attendantMap, myAttendedList);

                }
            });
        }
    }


    private void getTicket() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("Data").child("Ticket").child(currentUser.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Log.d("111111getUserData", "" + dataSnapshot);

                // No record means the user has never spent a ticket, so the count starts at 20.
                if (dataSnapshot.getValue() == null) {

                    ticketLeft = 20L;
                } else {
                    // The Realtime Database returns whole numbers as Long, which this cast
                    // expects.
                    ticketLeft = (Long) dataSnapshot.getValue();
                }
                ticketLeftTv.setText(""+ticketLeft);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                UiUtil.cancelProgressDialogue();

            }
        });


    }

    /**
     * Optimistic update: the count drops at once and the write then stores it. If the write fails,
     * one ticket is added back, so a count of 5 shows 4 and goes back to 5 on error.
     */
    private void reduceTicket() {

        ticketLeft = ticketLeft - 1;
        ticketLeftTv.setText(""+ticketLeft);
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference mDatabase = mFirebaseInstance.getReference();
        UiUtil.showProgressDialogue(getActivity(), "", "Loading");
        mDatabase.child("Data").child("Ticket").child(currentUser.getUid())
                .setValue(ticketLeft, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                UiUtil.cancelProgressDialogue();
                if (error != null) {
                    ticketLeft = ticketLeft + 1;
                    ticketLeftTv.setText(""+ticketLeft);
                    UiUtil.showToast(getActivity(), " error in uploading.Please try after some time");
                }
            }
        });

    }

    public void setUserdata() {
    }
}
