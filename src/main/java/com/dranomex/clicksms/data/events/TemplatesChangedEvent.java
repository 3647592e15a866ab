/*
 * Marker event with no data, signalling only that templates changed.
 */
package com.dranomex.clicksms.data.events;

public class TemplatesChangedEvent {

}
