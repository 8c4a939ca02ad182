/*
 * Mutable holder of one int, passed by showOffer into the header ContainerItem.
 */
package com.brivirel.sos.variant.scroll;

public class ScrollOffset {
    public int offset;
}
