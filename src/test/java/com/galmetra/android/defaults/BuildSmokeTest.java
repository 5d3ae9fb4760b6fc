package com.galmetra.android.defaults;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appStarts() {
        assertEquals("在线学习", MainApplication.getContext().getString(R.string.app_name));
    }
}
