/*
 * Declares an empty public class with no fields or methods.
 */
package com.selrino.resonance.network;

public class PortFinder {}
