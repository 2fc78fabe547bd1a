package com.welvato.music;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the subclass's layout and shows the action bar with the up arrow, which the subclasses
 * handle as android.R.id.home.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected abstract int getLayoutResource();

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
