package com.brivirel.sos;

/**
 * Base class representing screen views
 */
public abstract class SosScreen {

}
