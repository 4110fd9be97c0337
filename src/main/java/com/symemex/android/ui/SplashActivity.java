/*
 * Shows the splash image dropping in with a bounce, then opens MainActivity or LoginActivity
 * depending on UiUtil.isLoggedin and closes itself. The move to the next screen is driven by
 * onAnimationEnd, not by a timer.
 */
package com.symemex.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.symemex.android.MainActivity;
import com.symemex.android.R;
import com.symemex.android.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    private TextView top_tv,middle_tv,botton_tv;
    private List<String> useridList=new ArrayList<>();

    public static Context mContext;
    ImageView image1,image2;
    ScrollView scroll_view;
    Handler handler;
    Animation slideOutLeft,fadeIn;

    private String  loggedInId=null;

    private List<String> ownLikeTagList =new ArrayList<>();
    private List<String> likedTagList =new ArrayList<>();
    private List<String> myfollowingList =new ArrayList<>();

    private Map<String,Integer> curationCount=new HashMap<>();
    private Map<String,Integer> foloowListOfFollowing=new HashMap<>();
    private Map<String,Integer> followerListOfFollowing=new HashMap<>();

    // scrolls the scroll view to the bottom on layout
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Reads scroll_view, so that field must be assigned before this listener is attached
            // to a view tree.
            scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Passes the launch intent through onNewIntent before any views are looked up.
        onNewIntent(getIntent());
        image1 =  findViewById(R.id.image1);

        image1.clearAnimation();
        //drop in from above
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -1000.0f, 0.0f);
        // Waits 500 ms, then moves the image from 1000 px above its laid-out spot down to it over
        // 2000 ms. Fill-after keeps the final position until the animation is cleared.
        animation.setStartOffset(500);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setInterpolator(new BounceInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {



            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing the finished animation removes the kept transform. Since the end offset
                // is zero, laying the view out again at its own current bounds leaves it in place.
                image1.clearAnimation();

                int left = image1.getLeft();
                int top = image1.getTop();
                int right = image1.getRight();
                int bottom = image1.getBottom();
                image1.layout(left, top, right, bottom);

                // finish removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                Intent intent = new Intent(SplashActivity.this, UiUtil.isLoggedin(SplashActivity.this) ? MainActivity.class : LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        image1.startAnimation(animation);


    }


    @Override
    public void onStart() {
        super.onStart();
    }
    private void getUserData() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
