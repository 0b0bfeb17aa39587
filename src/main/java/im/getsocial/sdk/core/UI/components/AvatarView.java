package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

/**
 * A user's avatar, shown as a plain grey disc: avatar images are not loaded.
 */
public class AvatarView extends View {

    public AvatarView(Context context) {
        super(context);
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(Color.GRAY);
        setBackground(disc);
    }
}
