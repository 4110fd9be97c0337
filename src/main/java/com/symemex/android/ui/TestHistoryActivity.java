/*
 * Lists the signed-in user's past tests. getData attaches a live listener to
 * Data/ExamHistory/<uid>, and on each change it rebuilds modelList from the children and hands it
 * to TestHistoryAdapter. A progress dialog covers the load and closes on data or on error, and
 * onDestroy detaches the listener.
 */
package com.symemex.android.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.symemex.android.R;
import com.symemex.android.adapter.TestHistoryAdapter;
import com.symemex.android.model.UserAttemptedTest;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class TestHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView testhistoryREecycler;
    List<UserAttemptedTest> testList=new ArrayList<>();
    /**
     * testList starts the adapter empty; modelList is rebuilt on every snapshot and passed to the
     * adapter's notifyDataChanged.
     */
    List<UserAttemptedTest> modelList=new ArrayList<>();
    TestHistoryAdapter adapter;
    DatabaseReference historyRef;
    ValueEventListener historyListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testhistory);

        initUi();
        getData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on getData having run in onCreate to set historyRef and historyListener; removing
        // the listener stops updates once the screen is gone.
        historyRef.removeEventListener(historyListener);
    }

    private void initUi() {
        testhistoryREecycler=findViewById(R.id.testhistoryREecycler);
        adapter=new TestHistoryAdapter(TestHistoryActivity.this,testList,this);
        testhistoryREecycler.setLayoutManager(new LinearLayoutManager(TestHistoryActivity.this,RecyclerView.VERTICAL,false));
        testhistoryREecycler.setAdapter(adapter);

    }

    private void getData() {
        modelList.clear();
        // Requires a signed-in user, since getUid is called directly on this result.
        FirebaseUser currentuser= FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference();
        UiUtil.showProgressDialogue(this,"","Fetching data");
        historyRef = mFirebaseDatabase.child("Data").child("ExamHistory").child(currentuser.getUid());
        historyListener = historyRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared on each call because the listener fires again for every later change
                // under the node, not just once.
                modelList.clear();
                for (DataSnapshot postSnapshot:dataSnapshot.getChildren()) {

                    // Each child is mapped to UserAttemptedTest by the database's class mapping
                    // and added in snapshot order.
                    UserAttemptedTest attempted=postSnapshot.getValue(UserAttemptedTest.class);
                    modelList.add(attempted);

                }
                Log.d("TestHistoryActivity",""+modelList.size());
                UiUtil.cancelProgressDialogue();
                adapter.notifyDataChanged(modelList);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(TestHistoryActivity.this, " error in loading.Please try after some time");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
