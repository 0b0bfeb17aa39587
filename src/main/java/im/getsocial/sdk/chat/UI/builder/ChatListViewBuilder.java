/*
 * Builds the chat-list screen for the ViewBuilder framework. getContentView creates a ChatList,
 * applies any title, and hands the view to the listener. When an action listener is registered
 * with GetSocial, it is first asked about OPEN_CHAT_LIST, and a false answer delivers null instead
 * of the view.
 */
package im.getsocial.sdk.chat.UI.builder;

import android.content.Context;

import im.getsocial.sdk.chat.UI.content.ChatList;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ViewBuilder;

public class ChatListViewBuilder extends ViewBuilder
{
    public static ChatListViewBuilder construct()
    {
        return new ChatListViewBuilder();
    }

    /**
     * Protected, so instances come from construct or from subclasses.
     */
    protected ChatListViewBuilder()  {
    }

    @Override
    public ChatListViewBuilder setTitle(String title)
    {
        super.setTitle(title);
        // Returns this typed as the subclass so calls can be chained.
        return this;
    }

    @Override
    protected void getContentView(Context context, final OnContentViewListener onContentViewListener)
    {
        // The view is built before the action listener answers and is dropped if the answer is
        // false.
        final ChatList view = new ChatList(context);

        if (getTitle() != null)
        {
            view.setTitle(getTitle());
        }

        if (GetSocial.getInstance().getOnActionPerformListener() != null)
        {
            GetSocial.getInstance().getOnActionPerformListener().onActionPerform(GetSocial.Action.OPEN_CHAT_LIST, new GetSocial.OnActionPerformListener.ActionFinalizer()
            {
                @Override
                public void finalize(boolean answer)
                {
                    if (answer)
                    {
                        onContentViewListener.onContentView(view);
                    }
                    else
                    {
                        onContentViewListener.onContentView(null);
                    }
                }
            });
        }
        else
        {
            onContentViewListener.onContentView(view);
        }
    }
}
