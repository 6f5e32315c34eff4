package com.microsoft.clarity.g;

/** Stand-in for a Clarity analytics event. */
public class A_2 {
}
