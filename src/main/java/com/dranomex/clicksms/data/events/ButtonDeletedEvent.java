/*
 * Event for a removed button, carrying only its id.
 */
package com.dranomex.clicksms.data.events;

public class ButtonDeletedEvent extends ButtonChangedEvent {

    public ButtonDeletedEvent(long id) {
        super(id);
    }

}
