/*
 * Shows the signed-in Firebase user's name, email and photo above a list of three action rows. The
 * rows are built in initUi and handed to SettingAdapter together with this fragment as the click
 * listener. onClick reads the clicked row's tag as its position: 0 opens the test history screen,
 * 1 asks to confirm sign-out, and 2 opens a support dialog. Confirming sign-out ends the Firebase
 * session, clears the stored login flag and moves to LoginActivity.
 */
package com.symemex.android.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.symemex.android.R;
import com.symemex.android.adapter.SettingAdapter;
import com.symemex.android.model.SettingModel;
import com.symemex.android.ui.LoginActivity;
import com.symemex.android.ui.TestHistoryActivity;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private View view;
    RecyclerView settingRecycler;
    private TextView usrName;
    private ImageView usrImage;
    private TextView email;

    /**
     * Rows in display order; their indices are the positions that onClick matches on.
     */
    List<SettingModel> settingModelsList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_settings, container, false);
        initUi();
        return view;
    }

    private void initUi() {
        // Cleared first because the list field outlives the view, so when onCreateView runs again
        // after the view is recreated, the rows are not added a second time.
        settingModelsList.clear();
        settingModelsList.add(new SettingModel("Test History", R.drawable.test));
        settingModelsList.add(new SettingModel("LogOut", R.drawable.logout));
        settingModelsList.add(new SettingModel("Support", R.drawable.test));

        settingRecycler = view.findViewById(R.id.settingRecycler);
        // The fragment itself is passed as the listener, so row clicks arrive at onClick below.
        SettingAdapter settingAdapter = new SettingAdapter(getActivity(), settingModelsList, this);
        settingRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        settingRecycler.setAdapter(settingAdapter);

        usrName = view.findViewById(R.id.usrName);
        usrImage = view.findViewById(R.id.usrImage);
        email = view.findViewById(R.id.email);

        FirebaseAuth myAuth = FirebaseAuth.getInstance();
        // A signed-in user is a precondition here, since the result is used directly on the lines
        // that follow.
        FirebaseUser currentUser = myAuth.getCurrentUser();

        usrName.setText(currentUser.getDisplayName());
        // Email and photo URL may be null for a Firebase user; when they are, the views keep their
        // layout defaults.
        if (currentUser.getEmail() != null) {
            email.setText(currentUser.getEmail());
        }
        if (currentUser.getPhotoUrl() != null) {
            String profilePicUrl = currentUser.getPhotoUrl().toString();
            UiUtil.showCircularImageUsingGlide(getActivity(), usrImage, profilePicUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settingLL) {
            // The tag is cast to int, so it must hold an Integer matching the row's index in
            // settingModelsList.
            int position = (int) v.getTag();
            if (position == 1) {
                signOut();
            } else if (position == 0) {
                Intent intent = new Intent(getActivity(), TestHistoryActivity.class);
                startActivity(intent);
            } else if (position == 2) {
                support();
            }
        }
    }

    private void support() {
        // Untitled dialog with a transparent window background so the layout's own shape shows; a
        // tap outside or its submit button just closes it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_support);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView submitSupport = dialog.findViewById(R.id.submit);
        submitSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void signOut() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sign_out);
        // Not cancelable, so back presses and outside taps do not close it; the user has to pick
        // ok or cancel.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Ends the Firebase session and stores a false login flag, so UiUtil.isLoggedin
                // reports false after this.
                FirebaseAuth.getInstance().signOut();

                UiUtil.addLoginToSharedPref(getActivity(), false);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP with NEW_TASK starts the login screen as a fresh entry, and finishing
                // the host activity keeps back from returning to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().finish();
                UiUtil.addLoginToSharedPref(getActivity(), false);
                startActivity(intent);
                getActivity().finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
