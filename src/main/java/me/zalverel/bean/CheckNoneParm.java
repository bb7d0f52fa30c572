/*
 * Carries a token and a uid as public fields with no checks.
 */
package me.zalverel.bean;

public class CheckNoneParm {
    public String token;
    public String uid;
}
