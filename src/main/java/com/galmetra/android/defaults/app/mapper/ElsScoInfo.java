package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

public class ElsScoInfo implements Serializable {
}
