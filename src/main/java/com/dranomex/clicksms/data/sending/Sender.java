/*
 * Contract for delivering a button's message; the module binds it to SMS sending.
 */
package com.dranomex.clicksms.data.sending;

import com.dranomex.clicksms.data.ButtonMessage;

public interface Sender {
    void send(ButtonMessage buttonMessage);
}
