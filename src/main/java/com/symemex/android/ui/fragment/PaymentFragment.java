/*
 * Shows either a form for the signed-in user's payout details or a redeem panel, depending on
 * whether their PersonalInfo record exists in the Firebase Realtime Database under
 * Data/PersonalInfo/<uid>. onCreateView inflates the layout, finds the views, then reads that
 * record once, and the read callback picks which panel is visible. The radio group sets both the
 * account hint and typeOfPayment. The submit button checks that the account text is not empty and
 * writes the record back behind a progress dialog, switching to the redeem panel on success. The
 * personalInfo field is shared between the read and the write, so a loaded record is edited and
 * saved rather than replaced by a fresh one.
 */
package com.symemex.android.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.symemex.android.R;
import com.symemex.android.model.PersonalInfo;
import com.symemex.android.util.LocalManager;
import com.symemex.android.util.UiConstants;
import com.symemex.android.util.UiUtil;

import mehdi.sakout.fancybuttons.FancyButton;

public class PaymentFragment extends Fragment implements View.OnClickListener {

    private View view;

    private DatabaseReference mFirebaseDatabase;
    /**
     * Default database instance, which submitPaymentData takes its root reference from, so
     * initialiseFirebase must run before any submit click.
     */
    private FirebaseDatabase mFirebaseInstance;
    private RadioGroup accountTypeRG;
    private EditText accontEdttv;
    LinearLayout noPaymentLL;
    LinearLayout redeemLL;
    FancyButton redeemPoint, submit;
    /**
     * Record loaded by getUserData; it is null until the read arrives or when the user has none,
     * and submitPaymentData fills it in and writes it.
     */
    PersonalInfo personalInfo;

    TextView pointEarnedTv;

    /**
     * Payment type saved along with the account text; it starts as the Paytm value, so a submit
     * without touching the radio group still carries a type.
     */
    String typeOfPayment = UiConstants.PAYTM;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_payment, container, false);
        initialiseFirebase();
        initUi();
        // Runs after initUi because the async callback toggles the views found there.
        getUserData();
        return view;
    }

    private void initialiseFirebase() {
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();

    }

    private void initUi() {
        accountTypeRG = view.findViewById(R.id.accountTypeRG);
        accontEdttv = view.findViewById(R.id.accontEdttv);

        noPaymentLL = view.findViewById(R.id.noPaymentLL);
        redeemLL = view.findViewById(R.id.redeemLL);
        redeemPoint = view.findViewById(R.id.redeemPoint);
        redeemPoint.setOnClickListener(this);

        submit = view.findViewById(R.id.submit);

        pointEarnedTv = view.findViewById(R.id.pointEarnedTv);

        submit.setOnClickListener(this);

        // Each selection changes both the hint and typeOfPayment; any checked id other than paypal
        // or paytm falls to the UPI branch.
        accountTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.paypal) {
                    accontEdttv.setHint("Please enter your paypal account email");
                    typeOfPayment = UiConstants.PAYPAL;
                } else if (i == R.id.paytm) {
                    accontEdttv.setHint("Please enter your paytm mobile number");
                    typeOfPayment = UiConstants.PAYTM;
                } else {
                    accontEdttv.setHint("Please enter your UPI id");
                    typeOfPayment = UiConstants.UPI_PAYMENT;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PaymentFragment", "PaymentFragment");
    }

    /**
     * Shows the point total held by LocalManager, turned into text by appending an empty string;
     * pointEarnedTv must already be found, so call this only after onCreateView.
     */
    public void setEarnedPoint(long point) {
        pointEarnedTv.setText(LocalManager.getInstance().getPoints()+"");
    }

    private void getUserData() {
        DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
        // Same path that submitPaymentData writes, so once a record is saved, later loads show the
        // redeem panel; a signed-in user is a precondition because getCurrentUser is used without
        // a check.
        DatabaseReference uidRef = mRootRef.child("Data").child("PersonalInfo").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("111111getUserData", "" + dataSnapshot);
                // A missing node gives a null value, which shows the form and submit button and
                // hides the redeem panel; otherwise the record is kept for reuse and the opposite
                // panels show.
                if (dataSnapshot.getValue() == null) {
                    noPaymentLL.setVisibility(View.VISIBLE);
                    redeemLL.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                } else {
                    personalInfo = dataSnapshot.getValue(PersonalInfo.class);
                    noPaymentLL.setVisibility(View.GONE);
                    redeemLL.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                UiUtil.cancelProgressDialogue();
            }
        };

        // A single read rather than a lasting listener, so later changes to the node do not update
        // the panels.
        uidRef.addListenerForSingleValueEvent(valueEventListener);

    }

    public void submitPaymentData() {
        // Reuses the loaded record so its other fields are written back as they were; a new one is
        // made when the read has not filled it yet.
        if (personalInfo == null){
            personalInfo = new PersonalInfo();
        }
        personalInfo.setTypeOfPayment(typeOfPayment);
        // The typed account goes into the paymentUrl field whatever its type, whether email, phone
        // number or UPI id.
        personalInfo.setPaymentUrl(accontEdttv.getText().toString());
        DatabaseReference mRootRef = mFirebaseInstance.getReference();
        // The dialog stays up until the completion callback cancels it, on success and on failure
        // alike.
        UiUtil.showProgressDialogue(getActivity(), "", "Submiting your data");
        // setValue replaces the whole node at this path with the fields of personalInfo.
        mRootRef.child("Data").child("PersonalInfo").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(personalInfo, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                UiUtil.cancelProgressDialogue();
                // Success shows the same panels as a loaded record; on failure the form stays up
                // so the user can submit again.
                if (databaseError == null) {
                    noPaymentLL.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    redeemLL.setVisibility(View.VISIBLE);
                } else {
                    UiUtil.showToast(getActivity(), " error in uploading.Please try after some time");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.redeemPoint:
                UiUtil.showToastLong(getActivity(), "You can reddem after you have 5000 points($10/Rs 500)");
                break;
            case R.id.submit:
                // Only an empty string is rejected; text made only of spaces passes and is
                // submitted.
                if (accontEdttv.getText().toString().length() == 0) {
                    UiUtil.showToast(getActivity(), "Please enter your account details");
                } else {
                    submitPaymentData();
                }
                break;

        }
    }
}
