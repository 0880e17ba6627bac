/*
 * True when MessageUtil reports messaging as ready, read again on every evaluation. bind registers
 * nothing, so a later change is not pushed to widgets.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.softphone.message.MessageUtil;

public class MessagingEnabledCondition extends Condition {
    public MessagingEnabledCondition(Context originator, Json.Dict json) {
        super(originator, json);
    }

    @Override
    protected boolean evaluate() {
        return MessageUtil.isReadyForMessaging();
    }

    @Override
    public void bind(Item widget) {

    }
}
