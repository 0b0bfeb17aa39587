package im.getsocial.sdk.core.rawdata;

/**
 * Receives the server's answer as raw JSON, or an error message.
 */
public interface OnRawDataListener {

    void onSuccess(String rawData);

    void onFailure(String rawData);
}
