/*
 * Common base for the app's activities; it adds nothing to AppCompatActivity.
 */
package com.galmetra.android.defaults.app.business.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
}
