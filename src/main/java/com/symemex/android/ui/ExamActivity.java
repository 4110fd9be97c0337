/*
 * Runs a timed quiz: each question of the model held by LocalManager becomes one tabbed ViewPager
 * page, and answers are recorded per question position in answerMap. A 30-second countdown starts
 * as soon as the screen is built. When it ends, the score, elapsed time and user name are written
 * to Firebase under Data/ExamData/<exam time>/<new key>, and on success the results screen opens
 * for that exam time. currentPos is shared by the tab listener and the previous/next buttons so
 * both work from the same page.
 */
package com.symemex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.symemex.android.R;
import com.symemex.android.model.ExamResult;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.ui.fragment.ExamFragment;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamActivity extends AppCompatActivity implements View.OnClickListener {
	QuestionModel model;
	private FirebaseDatabase mFirebaseInstance;
	private DatabaseReference mFirebaseDatabase;

	int currentPos = 0;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private LinearLayout prevLL;
	private LinearLayout nextLL;
	TextView timerTime;
	CountDownTimer timer;
	/**
	 * Maps question position to whether its answer was right; a later answer for the same position
	 * replaces the earlier one, so each question counts at most once in the score.
	 */
	Map<Integer, Boolean> answerMap = new HashMap<>();
	TextView nextTv;
	/**
	 * Remaining time from the latest timer tick, used to work out the elapsed time sent with the
	 * result.
	 */
	long millisLeft;

	RelativeLayout blockingRL, dataRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		// The model must already be stored in LocalManager, since initUi builds one page per
		// question from it.
		model = LocalManager.getInstance().getModel();
		initUi();
		initialiseFirebase();
	}

	private void initialiseFirebase() {

		//Get Firebase instance
		mFirebaseInstance = FirebaseDatabase.getInstance();

		// Get Firebase reference
		mFirebaseDatabase = mFirebaseInstance.getReference();

	}

	private void initUi() {
		viewPager = findViewById(R.id.viewpager);

		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(
				new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						final int position = tab.getPosition();
						Log.d("positionposition", position + "");
						// Keeps currentPos in step when the user taps or swipes to another tab, so
						// prev/next move from the page actually shown.
						currentPos = position;
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});
		setupViewPager(viewPager);
		prevLL = findViewById(R.id.prevLL);
		nextLL = findViewById(R.id.nextLL);
		prevLL.setOnClickListener(this);
		nextLL.setOnClickListener(this);
		timerTime = findViewById(R.id.timerTime);

		// Counts down 30000 ms with a tick every 100 ms, and starts as soon as it is created.
		timer = new CountDownTimer(30000L, 100) {

			public void onTick(long millisUntilFinished) {
				millisLeft = millisUntilFinished;
				// From 10 seconds left the timer text turns accent-coloured; nothing resets the
				// colour afterwards.
				if (millisUntilFinished <= 10000) {
					timerTime.setTextColor(getResources().getColor(R.color.colorAccent));
				}
				// Integer division shows whole seconds, e.g. 25400 ms left displays 00 : 25.
				timerTime.setText(" 00 : " + millisUntilFinished / 1000);
			}

			public void onFinish() {
				// Skips submission once the activity is finishing or destroyed, because
				// CountDownTimer callbacks can still arrive after the screen closes.
				if (!isFinishing() && !isDestroyed()) {
					timerTime.setText("done!");
					// The only call of the private sendDataToServer, so the result is submitted
					// when the countdown ends.
					sendDataToServer(true);
				}
			}
		}.start();
		nextTv = findViewById(R.id.nextTv);
		blockingRL = findViewById(R.id.blockingRL);
		dataRL = findViewById(R.id.dataRL);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.nextLL:
				// Advances while not on the last page; on the last page, next hides the question
				// area and shows the blocking layout instead.
				if (currentPos < model.getQuestionList().size() - 1) {
					viewPager.setCurrentItem(++currentPos);
				} else {
					blockingRL.setVisibility(View.VISIBLE);
					dataRL.setVisibility(View.GONE);
				}
				Log.d("answerMap", answerMap.size() + "");
				// Checked after moving, so arriving on the last page relabels the button: with 5
				// questions, moving from index 3 to 4 shows Submit.
				if (currentPos == model.getQuestionList().size() - 1) {
					nextTv.setText("Submit");
					nextLL.setBackgroundColor(getResources().getColor(R.color.colorAccent));
				}
				break;
			case R.id.prevLL:
				if (currentPos > 0)
					viewPager.setCurrentItem(--currentPos);
				break;
		}
	}

	/**
	 * Builds an ExamResult and writes it to Firebase; showProgress only decides whether a progress
	 * dialog is shown while the write runs.
	 */
	private void sendDataToServer(Boolean showProgress) {
		String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
		// Falls back to the first four characters of the email when the account has no display
		// name.
		if (name == null || name.length() == 0)
			name = FirebaseAuth.getInstance().getCurrentUser().getEmail().substring(0, 4);
		ExamResult result = new ExamResult();
		// The score is the number of stored answers that are true; unanswered questions are absent
		// from the map and add nothing.
		result.setScores(Collections.frequency(answerMap.values(), true));
		// Elapsed time in ms: e.g. 12000 ms left on the last tick gives 18000.
		result.setTime(30000 - millisLeft);
		result.setName(name);
		result.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
		final DatabaseReference mFirebase = mFirebaseInstance.getReference();
		// push() is used here only to generate a unique key; the result is stored with that key
		// under the exam-time child below.
		final String key = mFirebase.child("Data").child("ExamData").push().getKey();

		if (showProgress)
			UiUtil.showProgressDialogue(this, "", "Submiting your result. Please wait");
		// Results of one exam are grouped under the exam's time value, the same number that is
		// passed on as TIME_EXTRA.
		mFirebase.child("Data").child("ExamData").child(Long.toString(model.getTime())).child(key).setValue(result, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError error, DatabaseReference mFirebaseDatabase) {

				// On success the results screen opens for this exam time and this activity closes;
				// on failure the dialog is dismissed and the user is asked to retry.
				if (error == null) {
					Intent intent = new Intent(ExamActivity.this, ExamResultActivity.class);
					intent.putExtra("TIME_EXTRA", model.getTime());
					startActivity(intent);
					finish();

				} else {
					UiUtil.cancelProgressDialogue();
					UiUtil.showToast(ExamActivity.this, " error in uploading.Please try after some time");
				}

			}
		});
	}

	/**
	 * Creates one ExamFragment per question, passing its index as POS and naming its tab with the
	 * 1-based number, e.g. index 0 gets tab 1.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		int pos = 0;
		while (pos < model.getQuestionList().size()) {


			Fragment fragment = new ExamFragment();
			Bundle args = new Bundle();
			args.putInt("POS", pos);
			fragment.setArguments(args);
			adapter.addFragment(fragment, (pos + 1) + "");
			pos++;

		}
		viewPager.setAdapter(adapter);
	}

	/**
	 * Records whether the answer to question pos is right, replacing any earlier answer for that
	 * position.
	 */
	public void setAnswer(int pos, boolean isRight) {
		answerMap.put(pos, isRight);
	}

	/**
	 * Keeps fragments and tab titles in parallel lists so index i of each describes the same page;
	 * addFragment is what keeps the two lists aligned.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}
}
