/*
 * Immediately opens WelComeActivity and finishes itself so it is not left in the back stack.
 */
package com.cs090.agent.activity;

import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends UIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this,WelComeActivity.class));
        finish();
    }
}
