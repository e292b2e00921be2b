/*
 * Base for the app's activities. onCreate sets the layout that the subclass returns from layoutId
 * and then calls the baseInitView hook, so subclasses look up their views there. showBack turns on
 * the action bar's up arrow, and pressing that arrow finishes the activity.
 */
package com.pribevel.rootapp.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        baseInitView();
    }

    protected abstract int layoutId();

    public void baseInitView() {
    }

    public void showBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up item is handled here; every other item goes to the default handling.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
