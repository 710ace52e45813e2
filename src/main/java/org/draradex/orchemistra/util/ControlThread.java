package org.draradex.orchemistra.util;

/**
 * Control thread of SPrepare: created there, and not started or called by this program
 */
public class ControlThread {
}
