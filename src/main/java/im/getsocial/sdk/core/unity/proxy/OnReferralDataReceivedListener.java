package im.getsocial.sdk.core.unity.proxy;

/**
 * Implemented by Unity: receives referral data as a JSON array.
 */
public interface OnReferralDataReceivedListener {

    void onReferralDataReceived(String referralData);
}
