/*
 * Shows an about screen whose toolbar serves as the action bar with a back arrow, and whose three
 * buttons all go through one click handler. onCreate registers this activity as the listener for
 * each button. onClick then picks the action by view id: rating or sharing through BaseActivity
 * helpers, or opening the policy address in a viewing app.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;

public class AboutActivity extends BaseActivity implements  View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_back);

        }

        setBackNavigation(true);

        ((Button) findViewById(R.id.btnRate)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnShare)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnPolicy)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids with no case fall through and do nothing, so a new button needs both a listener in
        // onCreate and a case here.
        switch (v.getId()) {
            case R.id.btnRate:
                rateApp(getPackageName());
                break;

            case R.id.btnShare:
                shareApp(getString(R.string.app_name), getPackageName());
                break;

            case R.id.btnPolicy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.policyUrl)));
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is mapped to the back action, yet super still runs for every item and its
        // result is what gets returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
