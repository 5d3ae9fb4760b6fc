package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

public class ElsCourseInfo implements Serializable {
}
