/*
 * Checked exception whose message is a localized string resource, looked up through the App
 * instance each time it is constructed.
 */
package com.mivato.controller.exception;

import com.mivato.controller.App;
import com.mivato.controller.R;

public class CreateGroupChatMemberCountLessThan3Exception extends Exception {
    public CreateGroupChatMemberCountLessThan3Exception() {
        super(App.getInstance().getString(R.string.create_group_chat_toast_group_chat_member_must_greater_than_3_text));
    }
}
