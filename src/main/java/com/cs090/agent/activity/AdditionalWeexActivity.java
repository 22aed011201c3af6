/*
 * Shows the activity_additional_weex layout and has no other behaviour.
 */
package com.cs090.agent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cs090.agent.R;

public class AdditionalWeexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_weex);
    }

}
