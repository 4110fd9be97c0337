/*
 * Menu screen whose first two buttons both open NormalSequenceActivity: one passes the IS_REVERSE
 * extra as false and the other as true, so the same screen runs in normal or reverse mode. Clicks
 * from all three buttons go through the one onClick switch on the view id.
 */
package com.symemex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.symemex.android.R;

public class AllNumberGameActivity extends AppCompatActivity implements View.OnClickListener {
	Button noraml, reverse,search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_allnumber);
		noraml = findViewById(R.id.noraml);
		reverse = findViewById(R.id.reverse);
		search = findViewById(R.id.search);
		noraml.setOnClickListener(this);
		reverse.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.noraml:
				Intent intent = new Intent(this, NormalSequenceActivity.class);
				intent.putExtra("IS_REVERSE", false);
				startActivity(intent);
				break;

			case R.id.reverse:
				// Reuses the intent variable declared in the first case, since all cases of a
				// switch share one scope.
				intent = new Intent(this, NormalSequenceActivity.class);
				intent.putExtra("IS_REVERSE", true);
				startActivity(intent);
				break;
			case R.id.search:

				break;
		}
	}
}
