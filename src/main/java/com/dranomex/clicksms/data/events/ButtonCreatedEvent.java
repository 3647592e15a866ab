/*
 * Event for a newly created button; its id is read from the message at construction, so a null
 * message fails immediately.
 */
package com.dranomex.clicksms.data.events;

import com.dranomex.clicksms.data.ButtonMessage;

public class ButtonCreatedEvent extends ButtonChangedEvent {

    private final ButtonMessage buttonMessage;

    public ButtonCreatedEvent(ButtonMessage buttonMessage) {
        super(buttonMessage.getId());
        this.buttonMessage = buttonMessage;
    }

    public ButtonMessage getButtonMessage() {
        return buttonMessage;
    }

}
