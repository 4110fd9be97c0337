/*
 * Signs a user in with email and password through FirebaseAuth. loginWithCred reads both fields,
 * rejects empty input and shows a progress dialog during sign-in. On success it opens
 * MainActivity, records the login through UiUtil and closes this screen.
 */
package com.symemex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.symemex.android.MainActivity;
import com.symemex.android.R;
import com.symemex.android.util.UiUtil;

public class LoginActivity extends AppCompatActivity {
	EditText eEmail, etPassword;
	private FirebaseAuth auth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	public void loginWithCred(final View v) {
		eEmail = findViewById(R.id.eEmail);
		etPassword = findViewById(R.id.etPassword);
		auth = FirebaseAuth.getInstance();
		// Stops here without calling Firebase when the email or password is empty.
		if (eEmail.getText().toString().isEmpty() || etPassword.getText().toString().isEmpty()) {
			UiUtil.showToast(this, "Please enter email and password");
			return;
		}
		UiUtil.showProgressDialogue(this, "", "Signing in....");
		auth.signInWithEmailAndPassword(eEmail.getText().toString(), etPassword.getText().toString())
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						// The dialog is closed first so it goes away on either outcome.
						UiUtil.cancelProgressDialogue();
						if (!task.isSuccessful()) {
							// A failed sign-in with fewer than 6 password characters gets a length
							// message; any other failure gets a generic one.
							if (etPassword.getText().toString().length() < 6) {
								UiUtil.showToast(LoginActivity.this, "Please enter 6 digit password");
							} else {
								UiUtil.showToast(LoginActivity.this, "Authentication failed");
							}

						} else {

							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							// With these flags and the finish() below, the login screen is not
							// left on the back stack after sign-in.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							UiUtil.addLoginToSharedPref(LoginActivity.this, true);
							LoginActivity.this.finish();

						}
					}
				});
	}

	public void goBack(final View view) {
		finish();
	}
}
