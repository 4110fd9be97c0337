/*
 * Runs a timed number-grid game. onCreate shuffles the numbers 1 to 60 into numList, and initUi
 * passes them to NormalSeqAdapter in a six-column grid and starts a 61-second CountDownTimer.
 * correctAns and wrongSelected update the score text and the timer colour as taps are reported.
 * When the timer runs out, openPointDialogue turns the score into points and saves them through
 * addPoints to LocalManager and to the Firebase node Data/UserPoint/<uid>. Pressing back pauses
 * the timer behind a confirm dialog, and its cancel button restarts the timer from the time saved
 * in millisLeft.
 */
package com.symemex.android.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.symemex.android.R;
import com.symemex.android.adapter.NormalSeqAdapter;
import com.symemex.android.util.LocalManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalSequenceActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView normalSeqRecycler;
    TextView timerTime;
    List<Integer> numList = new ArrayList<>();
    NormalSeqAdapter normalSeqAdapter;
    /**
     * Read from the IS_REVERSE intent extra and passed unchanged to the adapter; it is false when
     * the extra is absent.
     */
    Boolean isReverse = false;
    CountDownTimer timer;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    /**
     * Point total read from LocalManager once in onCreate; addPoints adds to this snapshot rather
     * than to a fresh read.
     */
    Long pointsEarnedTillNow = 0L;
    /**
     * Last remaining time seen by onTick, kept so timerResume can restart a cancelled timer from
     * where it stopped.
     */
    long millisLeft;
    TextView score;
    int correctAnswers=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normalsequence);

        isReverse = getIntent().getBooleanExtra("IS_REVERSE", false);
        pointsEarnedTillNow = LocalManager.getInstance().getPoints();

        // Sixty numbers fill exactly ten rows of the six-column grid, and shuffling before initUi
        // means the adapter receives them already in random order.
        for (int i = 1; i <= 60; ++i) {
            numList.add(i);
        }
        Collections.shuffle(numList);

        // initUi starts the timer, and addPoints uses mFirebaseInstance set by initialiseFirebase;
        // the timer cannot finish before onCreate returns, so this order is enough.
        initUi();
        initialiseFirebase();
    }

    private void initialiseFirebase() {
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();
    }

    private void initUi() {
        normalSeqRecycler = findViewById(R.id.normalSeqRecycler);
        normalSeqRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        normalSeqAdapter = new NormalSeqAdapter(NormalSequenceActivity.this, this, numList, isReverse);
        normalSeqRecycler.setAdapter(normalSeqAdapter);
        timerTime = findViewById(R.id.timerTime);
        score = findViewById(R.id.score);
        // Starts the round at 61000 ms; startTimer describes how each tick is shown.
        startTimer(61000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void startTimer(Long time) {

        // Ticks every 100 ms. Each call replaces timer, so timerPause cancels only the most recent
        // one.
        timer = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                // From 10 s left the digits switch to the accent colour on every tick, which also
                // replaces the red set by wrongSelected within 100 ms.
                if (millisLeft <= 10000) {
                    timerTime.setTextColor(NormalSequenceActivity.this.getResources().getColor(R.color.colorAccent));
                }
                // Whole seconds by truncation, e.g. 9500 ms gives " 00 : 9"; single digits are not
                // zero-padded.
                long seconds = millisUntilFinished / 1000;

                timerTime.setText(" 00 : " + seconds);
            }

            public void onFinish() {
                // Skips the result dialog when the activity is already closing, since a dialog
                // cannot be shown for a finished window.
                if (!isFinishing() && !isDestroyed()) {
                    timerTime.setText("done!");
                    openPointDialogue();
                }
            }
        }.start();
    }

    public void correctAns() {
        correctAnswers++;
        score.setText(correctAnswers + "");
    }

    /**
     * The red stays only until the ten-second mark, after which each tick resets the colour to the
     * accent.
     */
    public void wrongSelected() {
        timerTime.setTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    public void onBackPressed() {
        openDialogue();
    }

    private void openPointDialogue() {
        normalSeqRecycler.setVisibility(View.GONE);

        int pointsEarned = 0;
        // Parses the count that correctAns wrote into score: 60 gives 10 points, 30 to 59 give 5,
        // and anything lower gives 0, in which case nothing is saved.
        int scored = Integer.parseInt(score.getText().toString());
        if (scored == 60) {
            pointsEarned = 10;
        } else if (scored >= 30) {
            pointsEarned = 5;
        }

        if (pointsEarned > 0) {
            addPoints(pointsEarned);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
/*We have to set our layout to our dialog*/
        dialog.setContentView(R.layout.end_gamedialogue);
/*We have to set some attributes to our dialog*/
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView ok_button = dialog.findViewById(R.id.ok);
        TextView cancelbutton = dialog.findViewById(R.id.cancel);


        TextView text = dialog.findViewById(R.id.headtext);
        text.setText("You have earned " + pointsEarned + " points");

/*cancel closes the game screen; it is hidden in the result dialog*/
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NormalSequenceActivity.this.finish();
            }
        });

        cancelbutton.setVisibility(View.GONE);
/*OK closes the dialog and leaves the game screen*/
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NormalSequenceActivity.this.finish();
            }
        });
        ok_button.setText("OK");

/*this line of code show our dialog to the screen*/
        dialog.show();
    }

    /**
     * Stores the new total locally first, then writes it to Data/UserPoint/<uid>; the completion
     * listener only logs the outcome. Requires a signed-in user, since getUid is called directly
     * on getCurrentUser's result.
     */
    private void addPoints(int points) {
        Long newPoints = pointsEarnedTillNow + points;
        LocalManager.getInstance().setPoints(newPoints);

        FirebaseUser currentuser = FirebaseAuth.getInstance().getCurrentUser();
        mFirebaseInstance.getReference().child("Data").child("UserPoint").child(currentuser.getUid()).setValue(newPoints, new
                DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete (DatabaseError databaseError, DatabaseReference databaseReference){
                        if (databaseError == null) {
                            Log.d("UserPoint", "" + newPoints);
                        } else {
                            Log.d("UserPoint", "Erorororoorororo");
                        }
                    }
                });

    }
    /**
     * Back-press path: hides the grid and cancels the timer before asking. It reuses the
     * end_gamedialogue layout with both buttons visible.
     */
    private void openDialogue() {
        normalSeqRecycler.setVisibility(View.GONE);
        timerPause();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
/*We have to set our layout to our dialog*/
        dialog.setContentView(R.layout.end_gamedialogue);
/*We have to set some attributes to our dialog*/
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView ok_button = dialog.findViewById(R.id.ok);
        TextView cancelbutton = dialog.findViewById(R.id.cancel);

/*cancel closes the dialog and resumes the game*/
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resumes with one second taken off the saved time, e.g. a pause at 25300 ms
                // restarts at 24300 ms.
                timerResume();
                normalSeqRecycler.setVisibility(View.VISIBLE);
            }
        });

/*OK closes the dialog and leaves the game screen*/
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NormalSequenceActivity.this.finish();
            }
        });


/*this line of code show our dialog to the screen*/
        dialog.show();
    }

    public void timerPause() {
        timer.cancel();
    }

    private void timerResume() {
        // With less than one second left, the new timer gets zero or less, so CountDownTimer
        // finishes at once and the points dialog opens.
        startTimer(millisLeft - 1000);
    }
}
