/*
 * Shows a full-screen splash image chosen by orientation and fades it in over two seconds. When
 * the fade ends, it starts the activity whose class name is given in the application's manifest
 * meta-data and finishes itself. onCreate builds the view and prepares the animation, onResume
 * attaches it, and the animation's end callback performs the launch.
 */
package com.talvavia.rhsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 启动屏实现
 */
public class SplashActivity extends Activity {
    private ImageView splashImage;
    private AlphaAnimation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout);

        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(splashImage);

        // Drawables are looked up by name at run time; getIdentifier returns 0 for an unknown
        // name, and a 0 id leaves the image without a background.
        int landResId = getResources().getIdentifier("shunbsdk_splash_0", "drawable", getPackageName());
        int portResId = getResources().getIdentifier("shunbsdk_splash_1", "drawable", getPackageName());

        // Landscape uses the _0 image; every other orientation uses the _1 image.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashImage.setBackgroundResource(landResId);
        } else {
            splashImage.setBackgroundResource(portResId);
        }

        setupFadeAnimation();
    }

    private void setupFadeAnimation() {
        fadeAnimation = new AlphaAnimation(0f, 1f);
        // With a repeat count of 0 the animation plays once, so REVERSE has no effect and
        // onAnimationEnd fires after the 2000 ms fade.
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setDuration(2000);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                launchMainActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void launchMainActivity() {
        try {
            // metaData is null when the application declares none, and getString returns null for
            // a missing key; either case throws here and ends in the toast below, leaving the
            // splash on screen.
            String className = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).metaData.getString("TALVAVIA_SDK_MAINACTIVITY");    
            Intent intent = new Intent();
            intent.setClass(this, Class.forName(className));
            startActivity(intent);
            // finish removes the splash from the back stack so Back does not return to it.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            String message = e == null ? "发生异常" : e.toString();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the animation prepared in onCreate each time the activity resumes.
        splashImage.setAnimation(fadeAnimation);
    }
}
