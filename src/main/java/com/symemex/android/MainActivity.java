/*
 * Hosts a three-tab pager of home, payment and settings fragments and keeps two Firebase Realtime
 * Database reads running around it. Each time the activity resumes, it reads the user's point
 * total once and pushes the value into local storage and into the home and payment fragments. A
 * live listener on upcoming attendance records rebuilds a count per event time and a list of
 * user-plus-exam keys. A clicked item whose key is not yet in that list opens a confirmation
 * dialog, and its OK button writes an attendance record and then attaches the listener again. The
 * fragment fields are shared by onAttachFragment, the pager adapter and getUserData. onDestroy
 * relies on onCreate having attached the attendance query.
 */
package com.symemex.android;

import android.app.Dialog;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.symemex.android.adapter.HomeAdapter;
import com.symemex.android.model.Attendingmember;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.ui.fragment.HomeFragment;
import com.symemex.android.ui.fragment.PaymentFragment;
import com.symemex.android.ui.fragment.SettingsFragment;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView itemRecycler;
    HomeAdapter adapter;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    QuestionModel model;
    List<QuestionModel> modelList = new ArrayList<>();
    View.OnClickListener clickListener;
    /**
     * Tag of the last clicked item. addUserToAttendDb uses it both as the event time and, as a
     * string, as the exam id.
     */
    long selectedId;
    /**
     * Starts at 50, and getUserData falls back to 50 whenever the user has no stored point record.
     */
    Long pointEarned = 50L;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Indexed by tab position, so the order must match the order in which setupViewPager adds the
     * fragments.
     */
    private int[] tabIcons = {
            R.drawable.home,
            R.drawable.wallet,
            R.drawable.settings
    };
    /**
     * These instances are created with the activity, or replaced in onAttachFragment by those
     * that the fragment manager restores, and reused by getUserData, which pushes the loaded
     * point total straight into them.
     */
    HomeFragment homeFragment = new HomeFragment();
    PaymentFragment paymentFragment = new PaymentFragment();
    SettingsFragment settingsFragment = new SettingsFragment();
    /**
     * getDataForAttendingMember must run here so that attendingQuery and attendingListener are set
     * before onDestroy removes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        clickListener = this;
        initialiseFirebase();
        initUi();
        getDataForAttendingMember();
    }

    /**
     * After a restart the fragment manager brings back its own fragments, so the fields are
     * pointed at those rather than at the instances created with the activity.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only these three concrete types replace a field; any other fragment leaves the fields
        // unchanged.
        if (fragment instanceof HomeFragment)
            homeFragment = (HomeFragment) fragment;
        else if (fragment instanceof PaymentFragment)
            paymentFragment = (PaymentFragment) fragment;
        else if (fragment instanceof SettingsFragment)
            settingsFragment = (SettingsFragment) fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        attendingQuery.removeEventListener(attendingListener);
    }

    /**
     * Runs on the first start and on every return to the foreground, so the point total is read
     * again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserData();
    }

    /**
     * setupTabIcons has to come after setupViewPager, because the tabs exist only once the adapter
     * with its three fragments is attached.
     */
    private void initUi(){
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        setupTabIcons();
    }
    /**
     * Assumes exactly three tabs. getTabAt returns null for a missing position, so adding fewer
     * pages in setupViewPager would fail here.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    /**
     * The order of the addFragment calls fixes the tab positions: 0 is home, 1 is payment and 2 is
     * settings.
     */
    private void setupViewPager(ViewPager viewPager) {
          ViewPagerAdapter adapter = new ViewPagerAdapter(
         getSupportFragmentManager());
        adapter.addFragment(homeFragment, "Home");
        adapter.addFragment(paymentFragment, "Payment");
        adapter.addFragment(settingsFragment, "Setting");

        viewPager.setAdapter(adapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Serves the stored fragment instances in insertion order. getItem returns the instance held
     * in the list and never builds a new one.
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

        /**
         * Both lists are appended together, so index i in each refers to the same page.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        /**
         * Returns null for every position, so the tabs show only the icons set in setupTabIcons.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


    /**
     * addUserToAttendDb takes its reference from mFirebaseInstance, so this must run before any
     * write.
     */
    private void initialiseFirebase() {
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();

    }




    /**
     * Maps an event time to the number of attendance records with that time.
     */
    Map<Long, Integer> attendantMap = new HashMap<>();
    /**
     * Each entry is a user id joined to an exam id, which is the same string used as the record
     * key in addUserToAttendDb.
     */
    List<String> attendedUsrList = new ArrayList<>();
    Query attendingQuery;
    ValueEventListener attendingListener;

    /**
     * Gives the adapter the modelList object itself, so any later changes to that list are the
     * adapter's data.
     */
    private void setData() {
        itemRecycler = findViewById(R.id.itemRecycler);
        adapter = new HomeAdapter(this, modelList, clickListener);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        itemRecycler.setAdapter(adapter);
    }


    /**
     * The tag must be a Long. For example, user "abc" with tag 1700 gives the key "abc1700", and
     * the dialog opens only if that key is absent from attendedUsrList.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.parent_item) {
            selectedId = (Long) view.getTag();
            Log.d("iiiiiiii", FirebaseAuth.getInstance().getCurrentUser().getUid() + selectedId);
            if (!attendedUsrList.contains(FirebaseAuth.getInstance().getCurrentUser().getUid() + selectedId))
                openDialogue();

        }
    }

    /**
     * Reads Data/UserPoint/<uid> once. A missing node yields a null value and the default of 50;
     * otherwise the stored value is cast to Long. The fragments receive the value from whichever
     * instances the fields currently hold.
     */
    private void getUserData() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        databaseReference.child("Data").child("UserPoint").child(firebaseUser.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Log.d("usrpointttt", "" + snapshot);
                        if (snapshot.getValue() == null)
                            pointEarned = 50l;
                        else
                            pointEarned = (Long) snapshot.getValue();

                        LocalManager.getInstance().setPoints(pointEarned);
                        homeFragment.setEarnedPoint(pointEarned);
                        paymentFragment.setEarnedPoint(pointEarned);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        UiUtil.cancelProgressDialogue();
                    }
                });
    }



    /**
     * Because the dialog is not cancelable, back presses and outside taps do nothing; only the OK
     * and cancel views close it.
     */
    private void openDialogue() {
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

                // The write starts here, but its completion callback runs later, after the dialog
                // is already dismissed.
                addUserToAttendDb();
                dialog.dismiss();
            }
        });


        dialog.show();


    }


    /**
     * The node key is the user id followed by selectedId. A second confirmation for the same user
     * and event therefore overwrites the same node rather than adding another.
     */
    private void addUserToAttendDb() {
        String usrId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference databaseReference = mFirebaseInstance.getReference();
        UiUtil.showProgressDialogue(this, "", "Loading");
        Attendingmember attendingmember = new Attendingmember();
        attendingmember.setTimeOfEvent(selectedId);
        attendingmember.setUsrId(usrId);
        attendingmember.setExamId(Long.toString(selectedId));

        databaseReference.child("Data").child("Attendingmember").child(usrId + Long.toString(selectedId)).setValue(attendingmember,
                new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                        // The progress dialog opened above is closed on both success and failure.
                        if (error == null) {
                            UiUtil.cancelProgressDialogue();
                            getDataForAttendingMember();
                        } else {
                            UiUtil.cancelProgressDialogue();
                            UiUtil.showToast(MainActivity.this, " error in uploading.Please try after some time");

                        }
                    }
                });
    }

    /**
     * Queries attendance records ordered by timeOfEvent, starting at the current time. Each
     * callback delivers the whole matching set, not just what changed.
     */
    private void getDataForAttendingMember() {



        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Calendar ne = Calendar.getInstance();

        // attendingListener is null only on the first call. After that, the old listener is
        // removed so that only one stays attached.
        if (attendingListener != null)
            attendingQuery.removeEventListener(attendingListener);
        attendingQuery = databaseReference.child("Data").child("Attendingmember").orderByChild("timeOfEvent").startAt(ne.getTimeInMillis());
        attendingListener = attendingQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Both are rebuilt from scratch on each update.
                        attendantMap.clear();
                        attendedUsrList.clear();
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            Attendingmember attendingmember = snapshot1.getValue(Attendingmember.class);
                            //Logic for make the map of object
                            attendedUsrList.add(attendingmember.getUsrId() + attendingmember.getExamId());

                            // Counting example: records with times 1700, 1700 and 1800 give {1700:
                            // 2, 1800: 1}.
                            if (attendantMap.get(attendingmember.getTimeOfEvent()) == null)
                                attendantMap.put(attendingmember.getTimeOfEvent(), 1);
                            else {
                                int curValue = attendantMap.get(attendingmember.getTimeOfEvent());
                                attendantMap.put(attendingmember.getTimeOfEvent(), curValue + 1);
                            }
                        }

                        // The list lives in HomeFragment, so there is no recycler here unless
                        // setData was called.
                        if (itemRecycler != null)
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
     * Forwards to whichever HomeFragment the field holds, which after a restart is the one
     * restored through onAttachFragment.
     */
    public void finishedTest(QuestionModel questionModel, int index){
        homeFragment.finishedTest(questionModel,index);
    }
}
