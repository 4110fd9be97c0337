/*
 * Shows a scratch card that hides a random reward of 0 to 4 points. onCreate picks the reward,
 * writes it under the scratch view and registers a reveal listener. Once the card is revealed, a
 * zero reward shows a failure dialog. Any other reward is added through addPoints to LocalManager
 * and Data/UserPoint/<uid> before a success dialog appears, and either dialog's confirm button
 * closes the activity.
 */
package com.symemex.android.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.symemex.android.R;
import com.symemex.android.util.LocalManager;

import java.util.Random;

public class ScratchCardActivity extends AppCompatActivity implements View.OnClickListener {
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    /**
     * Snapshot of the stored point total taken in onCreate; addPoints adds the reward to it.
     */
    Long pointsEarnedTillNow = 0L;
    String uuid;
    TextView rewardTV;
    /**
     * Set once in onCreate and read on reveal, so the shown text and the awarded points always
     * agree.
     */
    int reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratchcard);

        // Requires a signed-in user, since getUid is called directly on getCurrentUser's result.
        uuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        pointsEarnedTillNow = LocalManager.getInstance().getPoints();


        rewardTV = findViewById(R.id.rewardTV);

        // getRandomNumberInRange(0, 4) calls nextInt(5), so each value from 0 to 4 is equally
        // likely.
        reward = getRandomNumberInRange(0, 4);
        rewardTV.setText("You've won " + reward + " Points");

        ScratchView scratchView = findViewById(R.id.scratch_view);
        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {
                // A zero reward saves nothing; only the dialog is shown.
                if (reward == 0) {
                    new SweetAlertDialog(ScratchCardActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Better luck next time")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    ScratchCardActivity.this.finish();
                                }
                            })
                            .show();
                } else {
                    // Saving starts before the dialog appears and does not wait for the Firebase
                    // write.
                    addPoints(reward);
                    new SweetAlertDialog(ScratchCardActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Good job!")
                            .setContentText("You've won " + reward + " Points")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    ScratchCardActivity.this.finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                // Logs only once half the card or more is scratched; the reveal itself arrives
                // through onRevealed.
                if (percent >= .50) {
                    Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + String.valueOf(percent));
                }
            }
        });
        // Runs after the listener is registered but still inside onCreate, so mFirebaseInstance is
        // set before any reveal can call addPoints.
        initialiseFirebase();

    }
    private void initialiseFirebase() {
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Inclusive on both ends because the span is max - min + 1, e.g. (2, 5) gives nextInt(4) + 2,
     * one of 2 to 5. Equal or reversed bounds throw.
     */
    private static int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Stores the new total locally, then writes it to Data/UserPoint/<uid>; the completion
     * listener only logs the outcome.
     */
    private void addPoints(int reward) {
        Long newPoints = pointsEarnedTillNow + reward;
        LocalManager.getInstance().setPoints(newPoints);

        FirebaseUser currentuser= FirebaseAuth.getInstance().getCurrentUser();
        mFirebaseInstance.getReference().child("Data").child("UserPoint").child(currentuser.getUid()).setValue(newPoints, new
                DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete (DatabaseError databaseError, DatabaseReference databaseReference){
                        if (databaseError == null) {
                            Log.d("UserPoint",""+newPoints);
                        } else {
                            Log.d("UserPoint","Erorororoorororo");
                        }
                    }
                });

    }
}
