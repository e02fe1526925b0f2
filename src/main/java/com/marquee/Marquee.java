package com.marquee;

/**
 * One entry of the home page's scrolling notice list.
 */
public class Marquee {
}
