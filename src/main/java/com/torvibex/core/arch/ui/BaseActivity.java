/*
 * Base activity that logs each lifecycle callback under a per-instance tag, forces the overflow
 * menu by clearing the platform's permanent-menu-key flag through reflection, and finishes on the
 * action bar home button.
 */
package com.torvibex.core.arch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        Log.v(getActivityTag(), "onCreate()");
        super.onCreate(savedInstanceState);
        // Pretend there is no hardware menu key so the overflow menu is always shown
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // The field is private in ViewConfiguration, so it is looked up by name and made
            // accessible before being set to false on the instance returned for this activity.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch(Exception e) { }
    }

    @Override protected void onStart() {
        Log.v(getActivityTag(), "onStart()");
        super.onStart();
    }

    @Override protected void onStop() {
        Log.v(getActivityTag(), "onStop()");
        super.onStop();
    }

    @Override protected void onPause() {
        Log.v(getActivityTag(), "onPause()");
        super.onPause();
    }

    @Override protected void onResume() {
        Log.v(getActivityTag(), "onResume()");
        super.onResume();
    }

    @Override protected void onRestart() {
        Log.v(getActivityTag(), "onRestart()");
        super.onRestart();
    }

    @Override protected void onDestroy() {
        Log.v(getActivityTag(), "onDestroy()");
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(getActivityTag(), "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onResumeFragments() {
        Log.v(getActivityTag(), "onResumeFragmentsResult()");
        super.onResumeFragments();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Up/home closes this activity instead of navigating to a parent, returning true to
            // mark the item handled.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private String getActivityTag() {
        // The hashCode suffix separates log lines of two instances of the same activity class,
        // such as before and after a rotation.
        return getClass().getSimpleName() + "@" + hashCode();
    }

    public boolean isAlive() {
        // True until finish() was called or the activity is otherwise finishing.
        return !isFinishing();
    }

}
