/*
 * Keeps the glue that CDFacebookGlue.onCreate passes in, in a static field this activity can
 * reach.
 */
package com.dorralio.cat22;

import androidx.fragment.app.G_2;

public class CDFacebookPickFriendsActivity extends G_2 {
    static public CDFacebookGlue mFacebookGlue = null;
    static public String mTitleText;

    static public void setFacebookGlue(CDFacebookGlue glue) {
        mFacebookGlue = glue;
    }
}
