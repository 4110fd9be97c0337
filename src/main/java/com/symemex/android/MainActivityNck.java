/*
 * Shows upcoming questions in a list in this activity and tracks which ones the current user has
 * signed up for. In onCreate, two live Firebase Realtime Database listeners are attached. One
 * rebuilds modelList from questions timed at or after now, and the other rebuilds a per-event
 * count and a list of user-plus-exam keys from attendance records. The adapter shares modelList,
 * so the listener's rebuilds change the list's data in place. Clicking an item not yet signed up
 * for opens a confirmation dialog, and its OK button writes an attendance record. finishedTest
 * stores the question, opens the exam screen if the user is signed up and removes the item.
 */
package com.symemex.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.symemex.android.adapter.HomeAdapter;
import com.symemex.android.model.Attendingmember;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.ui.ExamActivity;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityNck extends AppCompatActivity implements View.OnClickListener {

    RecyclerView itemRecycler;
    HomeAdapter adapter;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    List<QuestionModel> modelList = new ArrayList<>();
    View.OnClickListener clickListener;
    /**
     * Tag of the last clicked item, used both as the event time and as the exam id when writing.
     */
    long selectedId;

    /**
     * setData runs before getDataForAttendingMember so that itemRecycler is set when the
     * attendance listener posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        clickListener = this;
        initialiseFirebase();
        getData();
        setData();
        getDataForAttendingMember();
    }



    /**
     * Both queries and listeners are set in onCreate, so neither is null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        questionQuery.removeEventListener(questionListener);
        attendingQuery.removeEventListener(attendingListener);
    }

    private void initialiseFirebase(){
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();
    }


    /**
     * Maps an event time to its number of attendance records, and the list holds
     * user-id-plus-exam-id keys.
     */
    Map<Long,Integer> attendantMap = new HashMap<>();
    List<String> attendedUsrList = new ArrayList<>();
    Query questionQuery, attendingQuery;
    ValueEventListener questionListener, attendingListener;
    /**
     * The progress dialog shown below is closed in both callbacks, and it is closed again on every
     * later update.
     */
    private void getData (){
        modelList.clear();


        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();



        UiUtil.showProgressDialogue(this,"","Fetching data");
        // Reads only questions whose time is at or after now; the listener stays attached until
        // onDestroy, so every later change clears and rebuilds modelList.
        questionQuery = databaseReference.child("Data").child("QuestionList").orderByChild("time").startAt(Calendar.getInstance().getTimeInMillis());
        questionListener = questionQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        modelList.clear();

                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            QuestionModel questionModel = snapshot1.getValue(QuestionModel.class);
                            // keep only questions that are still upcoming

                            if (questionModel.getTime()>Calendar.getInstance().getTimeInMillis())
                                modelList.add(questionModel);
                        }

                        Log.d("111111",""+modelList.size());

                        UiUtil.cancelProgressDialogue();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        UiUtil.cancelProgressDialogue();

                    }
                });
    }

    /**
     * The adapter holds modelList itself, so the rebuilds in getData's listener change its data
     * directly.
     */
    private void setData() {
        itemRecycler = findViewById(R.id.itemRecycler);
        adapter = new HomeAdapter(this, modelList, clickListener);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        itemRecycler.setAdapter(adapter);
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.parent_item){
                // The tag must be a Long, and the cast unboxes it to long.
                selectedId = (long) view.getTag();
            Log.d("iiiiiiii",FirebaseAuth.getInstance().getCurrentUser().getUid()+""+selectedId);
            // Builds the same key shape as the attendance record key, for example "abc" plus 1700
            // gives "abc1700".
            if (!attendedUsrList.contains(FirebaseAuth.getInstance().getCurrentUser().getUid()+""+selectedId))
                openDialogue();

        }
    }

    /**
     * Not cancelable, so only the OK or cancel view closes it.
     */
    private void openDialogue(){
            final Dialog dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.video_completion);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView ok = dialog.findViewById(R.id.ok);
            TextView cancel = dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    addUserToAttendDb();
                    dialog.dismiss();
                }
            });



            dialog.show();


    }


    /**
     * The record key is the user id followed by selectedId, so repeating the action for the same
     * event overwrites a single node.
     */
    private void addUserToAttendDb(){
        String usrId =  FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference databaseReference = mFirebaseInstance.getReference();
        UiUtil.showProgressDialogue(this,"","Loading");
        Attendingmember attendingmember = new Attendingmember();
        attendingmember.setTimeOfEvent(selectedId);
        attendingmember.setUsrId(usrId);
        attendingmember.setExamId(Long.toString(selectedId));

        databaseReference.child("Data").child("Attendingmember").child(usrId+""+Long.toString(selectedId)).setValue(attendingmember,
                new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null){
                    UiUtil.cancelProgressDialogue();
                    // After a successful write the attendance listener is attached again, in place
                    // of the one before.
                    getDataForAttendingMember();
                }
                else
                    UiUtil.showToast(MainActivityNck.this," error in uploading.Please try after some time");

            }
        });


    }

    /**
     * Removes any earlier listener before attaching a new one, so that at most one attendance
     * listener is active.
     */
    private void getDataForAttendingMember() {



        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Calendar ne = Calendar.getInstance();



        if (attendingListener != null)
            attendingQuery.removeEventListener(attendingListener);
        attendingQuery = databaseReference.child("Data").child("Attendingmember").orderByChild("timeOfEvent").startAt(ne.getTimeInMillis());
        attendingListener = attendingQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The per-event counts and the keys are rebuilt from scratch each time.
                        attendantMap.clear();
                        attendedUsrList.clear();
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            Attendingmember attendingmember = snapshot1.getValue(Attendingmember.class);
                            //Logic for make the map of object
                            attendedUsrList.add(attendingmember.getUsrId()+attendingmember.getExamId());

                            Log.d("111111--111111",""+new Gson().toJson(attendingmember));
                            // Counting example: records timed 1700, 1700 and 1800 give {1700: 2,
                            // 1800: 1}.
                            if (attendantMap.get(attendingmember.getTimeOfEvent())==null)
                                attendantMap.put(attendingmember.getTimeOfEvent(),1);
                            else {
                                int curValue = attendantMap.get(attendingmember.getTimeOfEvent());
                                attendantMap.put(attendingmember.getTimeOfEvent(), curValue+1 );
                            }
                        }

                      itemRecycler.post(new Runnable() {
                          @Override
                          public void run() {
                          }
                      });

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }
    /**
     * position indexes modelList, so it must be within the list's current size. The question is
     * stored in LocalManager before any screen starts, and the item is removed whether or not the
     * exam opens.
     */
    public void finishedTest(int position){
        Log.d("finishedTest",new Gson().toJson(modelList.get(position)));
        LocalManager.getInstance().setModel(modelList.get(position));

        // The key joins the user id with the question time, so it matches records written when the
        // clicked tag equaled this question's time.
        if (attendedUsrList.contains(FirebaseAuth.getInstance().getCurrentUser().getUid()+modelList.get(position).getTime())){// if user is qualifed for the test.
            startActivity(new Intent(this, ExamActivity.class));
        }
        modelList.remove(position);
        // The refresh is queued on the recycler's view so that it runs after the removal.
        itemRecycler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

}
