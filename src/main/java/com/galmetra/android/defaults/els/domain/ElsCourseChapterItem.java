package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

public class ElsCourseChapterItem implements Serializable {
}
