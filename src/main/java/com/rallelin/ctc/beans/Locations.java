package com.rallelin.ctc.beans;

/**
 * A place kept with the health calculators; the service sends none yet.
 */
public class Locations {

}
