/*
 * Builds ad errors in the GMA domain; its two factories take ad metadata, form a message naming
 * the placement and pair it with a b_2 error code.
 */
package com.unity3d.scar.adapter.common;

import scar.ScarAdMetadata;
import text.ScarStrings;

public final class ScarAdError extends h_2 {

    public ScarAdError(Enum errorCode, String message, Object[] args) {
        super(errorCode, message, args);
    }

    public static ScarAdError createQueryNotFoundError(ScarAdMetadata adMetadata){
        String message = ScarStrings.concat("Missing queryInfoMetadata for ad ", adMetadata.placementId);
        // The arguments are the placement id, the ad id and then the same message again.
        Object[]args = new Object[]{adMetadata.placementId, adMetadata.adId, message};
        return  new ScarAdError(b_2.QUERY_NOT_FOUND_ERROR, message,args);
    }


    public static ScarAdError createNotLoadedError(ScarAdMetadata adMetadata){
        String message = ScarStrings.concat("Cannot show ad that is not loaded for placement ", adMetadata.placementId);
        Object[]args = new Object[]{adMetadata.placementId, adMetadata.adId, message};
        return  new ScarAdError(b_2.AD_NOT_LOADED_ERROR, message,args);
    }

    @Override
    public String getDomain() {
        // Every error of this class reports this fixed domain.
        return "GMA";
    }
}
