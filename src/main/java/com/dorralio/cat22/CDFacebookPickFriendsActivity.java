package com.dorralio.cat22;

import b.i.a.j;

public class CDFacebookPickFriendsActivity extends j {
    static public CDFacebookGlue mFacebookGlue = null;
    static public String mTitleText;

    static public void setFacebookGlue(CDFacebookGlue glue) {
        mFacebookGlue = glue;
    }
}
