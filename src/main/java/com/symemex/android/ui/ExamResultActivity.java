/*
 * Shows the ranked results of one exam, identified by the TIME_EXTRA long passed in, and records
 * what the current user earned. After a 5-second delay it attaches a live listener to
 * Data/ExamData/<exam time> ordered by score, and each update rebuilds the list with the highest
 * score first for the adapter. setDataInDb turns a 0-based position into points and stores the
 * attempt under Data/ExamHistory/<uid>/<exam time>. For points above zero it opens a dialog whose
 * OK button adds them to the user's total, both in LocalManager and under Data/UserPoint/<uid>.
 */
package com.symemex.android.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.gson.Gson;
import com.symemex.android.R;
import com.symemex.android.adapter.ExamResultAdapter;
import com.symemex.android.model.ExamResult;
import com.symemex.android.model.UserAttemptedTest;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamResultActivity extends AppCompatActivity implements View.OnClickListener {

	RecyclerView resultRecycler;
	List<ExamResult> modelList = new ArrayList<>();
	AVLoadingIndicatorView loadingView;
	private FirebaseDatabase mFirebaseInstance;
	ExamResultAdapter adapter;
	private DatabaseReference mFirebaseDatabase;
	String uuid;
	long resId;
	/**
	 * The user's total as read from LocalManager in onCreate; addPoints adds to this value, not to
	 * a running total.
	 */
	Long pointsEarnedTillNow = 0L;
	/**
	 * Kept together with resultListener so onDestroy can detach the live listener.
	 */
	Query resultQuery;
	ValueEventListener resultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_examresult);
		//get current logged in user uuid
		uuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		//get user points earned till now
		pointsEarnedTillNow = LocalManager.getInstance().getPoints();
		// Exam time key of the results to show; 0 when the extra is missing.
		resId = getIntent().getLongExtra("TIME_EXTRA", 0L);
		Log.d("pointsEarnedTill", "" + pointsEarnedTillNow);
		initUi();
		UiUtil.showProgressDialogue(this, "", "Fetching data");
		// getData runs 5 seconds after creation; the progress dialog covers that wait and is
		// dismissed by the listener callbacks.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}, 5000);
		// addPoints and setDataInDb use mFirebaseInstance, while getData gets its own database
		// instance.
		initialiseFirebase();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the screen closing before the delayed getData has registered a
		// listener.
		if (resultListener != null)
			resultQuery.removeEventListener(resultListener);
	}

	private void initialiseFirebase() {

		//Get Firebase instance
		mFirebaseInstance = FirebaseDatabase.getInstance();

		// Get Firebase reference
		mFirebaseDatabase = mFirebaseInstance.getReference();

	}

	private void initUi() {
		loadingView = findViewById(R.id.loadingView);
		resultRecycler = findViewById(R.id.resultRecycler);
		adapter = new ExamResultAdapter(ExamResultActivity.this, modelList);
		resultRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		resultRecycler.setAdapter(adapter);
	}

	@Override
	public void onClick(final View v) {

	}

	/**
	 * fetch the results of the exam identified by "resId" from firebase, ordered by score
	 */
	private void getData() {

		modelList.clear();
		FirebaseDatabase firebaseDb = FirebaseDatabase.getInstance();
		final DatabaseReference mFirebase = firebaseDb.getReference();
		// Firebase returns children in ascending order of scores, so the list is reversed below to
		// put the highest score first.
		resultQuery = mFirebase.child("Data").child("ExamData")
				.child(Long.toString(resId))
				.orderByChild("scores");
		resultListener = resultQuery.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(final DataSnapshot dataSnapshot) {
				// whenever data at this location is updated.
				modelList.clear();
				loadingView.setVisibility(View.GONE);
				for (DataSnapshot ds : dataSnapshot.getChildren()) {
					ExamResult game = ds.getValue(ExamResult.class);

					Log.d("111111", "" + new Gson().toJson(game));
					modelList.add(game);
				}
				// Example: scores arriving as 3, 5, 8 are shown as 8, 5, 3.
				Collections.reverse(modelList);
				adapter.notifyDataChanged(modelList);
				UiUtil.cancelProgressDialogue();

			}

			@Override
			public void onCancelled(DatabaseError error) {
				// On a failed read the dialog is closed and a toast shown; the list keeps its
				// previous contents.
				UiUtil.cancelProgressDialogue();
				UiUtil.showToast(ExamResultActivity.this, " error in loading.Please try after some time");

			}
		});

	}

	/**
	 * The dialog is not cancelable, so the points are added only when the user presses OK.
	 */
	private void openPointWinDialogue(final int pointsEarned) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.point_win);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView okButton = dialog.findViewById(R.id.ok);

		TextView headline = dialog.findViewById(R.id.headtext);
		headline.setText("You have won " + pointsEarned + " Points");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				addPoints(pointsEarned);
			}
		});
		dialog.show();

	}

	private void addPoints(final int pointsEarned) {

		// Example: 20 stored points plus 4 earned gives 24.
		final Long totalPoints = pointsEarnedTillNow + pointsEarned;
		// Saved locally before the server write and restored to the old value if that write fails,
		// so the local total matches the server.
		LocalManager.getInstance().setPoints(totalPoints);
		FirebaseUser user;
		final FirebaseAuth auth = FirebaseAuth.getInstance();
		user = auth.getCurrentUser();
		DatabaseReference mFirebase = mFirebaseInstance.getReference();
		// Overwrites the user's stored total with the new sum rather than incrementing it on the
		// server.
		mFirebase.child("Data").child("UserPoint").child(user.getUid()).setValue(totalPoints, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError error, DatabaseReference ref) {
				if (error == null) {
					Log.d("UserPoint", "" + totalPoints);
				} else {
					Log.d("UserPoint", "Erorororoorororo");
					LocalManager.getInstance().setPoints(pointsEarnedTillNow);
					UiUtil.showToast(ExamResultActivity.this, " error in uploading.Please try after some time");
				}
			}
		});

	}

	public void setDataInDb(final ExamResult item, final int i, final int totalResultSize) {
		// Position 0 earns 10, positions 1 to 3 earn 4 and all others 0; e.g. i = 2 gives 4 and i
		// = 5 gives 0.
		final int pointsEarned = (i == 0 ? 10 : i <= 3 ? 4 : 0);
		if (pointsEarned > 0)
			openPointWinDialogue(pointsEarned);
		UserAttemptedTest userAttemptedTest = new UserAttemptedTest();
		userAttemptedTest.setExamResult(item);
		userAttemptedTest.setPosition(i);
		userAttemptedTest.setTotalNoParticipant(totalResultSize);
		userAttemptedTest.setExamAppearedTime(resId);
		userAttemptedTest.setPointsEarned(pointsEarned);
		FirebaseUser user;
		DatabaseReference mFirebase = mFirebaseInstance.getReference();
		user = FirebaseAuth.getInstance().getCurrentUser();
		// Keyed by exam time, so a later write for the same exam replaces the earlier record; the
		// completion callback takes no action.
		mFirebase.child("Data").child("ExamHistory").child(user.getUid()).child("" + resId).setValue(userAttemptedTest, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(final DatabaseError error, final DatabaseReference ref) {

			}
		});
	}
}
