/*
 * Event base class carrying only the numeric id of an affected button.
 */
package com.dranomex.clicksms.data.events;

public class ButtonChangedEvent {

    private final long id;

    public ButtonChangedEvent(long id) {
        this.id = id;
    }

    public long getButtonId() {
        return id;
    }

}
