/*
 * Event for an edited button carrying the updated message, whose id is taken from that message at
 * construction so both name the same button.
 */
package com.dranomex.clicksms.data.events;

import com.dranomex.clicksms.data.ButtonMessage;

public class ButtonModifiedEvent extends ButtonChangedEvent {

    private final ButtonMessage modifiedButtonMessage;

    public ButtonModifiedEvent(ButtonMessage modifiedButtonMessage) {
        super(modifiedButtonMessage.getId());
        this.modifiedButtonMessage = modifiedButtonMessage;
    }

    public ButtonMessage getButtonMessage() {
        return modifiedButtonMessage;
    }

}
