package im.getsocial.sdk.core.unity;

import im.getsocial.sdk.core.activities.Activity;

/**
 * Makes an activity post from what Unity sends.
 */
class ActivityHelper {

    static Activity build(String text, byte[] imageData, String buttonText, String action, String tags) {
        return new Activity(text, InviteHelper.decodeImage(imageData), buttonText, action, tags);
    }
}
